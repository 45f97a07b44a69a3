/*
 * Provides a leave application form: it loads the leave types and the shift list from the server,
 * then loads the duration options for whichever leave type is picked, and finally posts the dates,
 * reason and chosen ids as a leave request. Each request builds a JSON body, stores it with
 * setPostData, and then calls doPostRequest. doPostRequest runs the HTTP POST in the background
 * and hands the reply to parseResponse, which passes it to onFinishRequest or onFailedRequest by
 * return code. The spinners are backed by static lists in HLHashmapUtils. A spinner position
 * indexes the matching parallel id or code list. Most requests are sent one second after they are
 * triggered, from a main-thread Handler.
 */
package com.evvenex.employee_atten_solution.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.model.ModelDurationTypeMaster;
import com.evvenex.employee_atten_solution.model.ModelLeaveMaster;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single click listener serves the from-date field, the to-date field and the apply button, and
 * onClick tells them apart by view identity.
 */
public class FragmentLeaveForm extends Fragment implements View.OnClickListener {
    Context mContext;
    View rootView;
    /**
     * Year, Month and Day seed both date pickers. They are read from calendar, which is captured
     * once in onCreateView, so they hold the moment the view was created, not the moment of the
     * click.
     */
    private int Year;
    private int Month;
    private int Day;

    Calendar calendar;
    String today_date = "";
    /**
     * Formatted start date from the from-date picker. It is parsed again to compute remaining.
     */
    String selected_start_date = "";
    String start_date = "";
    String end_date = "";
    String reason = "";
    String shift = "";
    String from_hours = "";
    String from_minutes = "";
    String to_hours = "";
    String to_minutes = "";
    String final_from_value = "";
    String final_to_value = "";
    /**
     * The selected ids below are filled by the spinner listeners and sent by postData.
     * selected_key_id is also the id that downloadduration sends.
     */
    String selected_key_id = "";
    String selected_key_code = "";
    String selected_shift_id = "";
    String selected_key_id_duration = "";
    /**
     * diff is today minus the chosen start date, in milliseconds, and remaining is that difference
     * in whole days. Both stay 0 until a start date parses, so the to-date minimum is then simply
     * now.
     */
    long diff;
    long remaining;


    EditText et_from_date, et_to_date, et_comment;
    TimePickerDialog timepickerdialog;
    Spinner sp_leave_type, sp_shift, sp_duration;
    Spinner sp_from_hours, sp_from_minutes, sp_to_hours, sp_to_minutes;
    TextView tv_apply;
    ArrayAdapter<String> masterkeylist;
    ArrayAdapter<String> masterkeylist_duration;
    int hours;
    int minutes;
    LinearLayout ll_timing, ll_time_header;
    View vw_time;
    ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;
    /**
     * Body for the next request. It is read by doPostRequest at the moment of the call.
     */
    String mPostData;
    /**
     * Return codes that onFinishRequest uses to tell which request a reply belongs to. Only their
     * distinctness matters.
     */
    final int RESULT_APPLY_LEAVE = 500;
    final int RESULT_GET_LEAVE_MASTER = 200;
    final int RESULT_GET_DURATION = 300;
    final int RESULT_GET_SHIFT = 400;


    String[] leave_category;
    List<ModelAppliedList> appliedLists = new ArrayList<ModelAppliedList>();
    List<ModelLeaveMaster> leaveMasters = new ArrayList<>();
    List<ModelDurationTypeMaster> duration_Masters = new ArrayList<>();
    String[] duration;
    String[] shift_type;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is used as context for toasts, adapters, dialogs and the stored
        // preferences.
        mContext = getActivity();
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_leave_form, container, false);

        connectionDetector = new ConnectionDetector(mContext);
        progressDialog = HLUtils.initializeProgressDialog(mContext);

        // calendar is not refreshed later, so the picker defaults below stay at the view creation
        // time.
        calendar = Calendar.getInstance();
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        Date c = Calendar.getInstance().getTime();

        // Today in day-month-year form with two-digit day and month.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        today_date = df.format(c);

        initializeView();

        // The progress dialog shown here stays up through the leave master reply. It is dismissed
        // by the shift, duration or failure handler.
        if (connectionDetector.isConnected()) {
            progressDialog.show();
            downloadLeaveMaster();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
        return rootView;
    }

    private void initializeView() {
        sp_shift = rootView.findViewById(R.id.sp_shift);
        sp_leave_type = rootView.findViewById(R.id.sp_leave_type);
        sp_duration = rootView.findViewById(R.id.sp_duration);


        et_from_date = rootView.findViewById(R.id.et_from_date);
        et_to_date = rootView.findViewById(R.id.et_to_date);
        // One hours adapter and one minutes adapter are each shared by the from and to spinners.
        // Each spinner still keeps its own selection.
        String hours[] = getResources().getStringArray(R.array.hours);
        ArrayAdapter hh = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, hours);
        hh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String minute[] = getResources().getStringArray(R.array.minutes);
        ArrayAdapter mm = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, minute);
        mm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_from_hours = rootView.findViewById(R.id.sp_from_hours);
        sp_from_hours.setAdapter(hh);


        sp_from_minutes = rootView.findViewById(R.id.sp_from_minutes);
        sp_from_minutes.setAdapter(mm);

        sp_to_hours = rootView.findViewById(R.id.sp_to_hours);
        sp_to_hours.setAdapter(hh);

        sp_to_minutes = rootView.findViewById(R.id.sp_to_minutes);
        sp_to_minutes.setAdapter(mm);


        et_comment = rootView.findViewById(R.id.et_comment);
        tv_apply = rootView.findViewById(R.id.tv_apply);
        ll_timing = rootView.findViewById(R.id.ll_timing);
        ll_time_header = rootView.findViewById(R.id.ll_time_header);
        vw_time = rootView.findViewById(R.id.vw_time);

        // The date fields open pickers on click instead of taking typed input.
        tv_apply.setOnClickListener(this);
        et_from_date.setOnClickListener(this);
        et_to_date.setOnClickListener(this);

    }

    /**
     * Asks for the "leave" key values, then chains downloadShift, which waits one more second
     * before sending. new Handler() binds to the calling thread's looper, so the runnable runs on
     * the main thread.
     */
    private void downloadLeaveMaster() {
        Handler handler = new Handler();
        long delayInMilliseconds = 1000;

        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, String> postParams = new LinkedHashMap<String, String>();

                postParams.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postParams.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postParams.put("key_type", "leave");

                Gson gson = new Gson();
                String json_string = gson.toJson(postParams);
                setPostData(json_string);
                String url_leave_master = APIConstant.BASE_URL + APIConstant.GetKeyValueData;
                // doPostRequest captures the body at once, so the body that downloadShift sets
                // later cannot replace this one.
                doPostRequest(url_leave_master, RESULT_GET_LEAVE_MASTER);
                Log.d("url_get_leave_master", url_leave_master);


                downloadShift();


            }
        }, delayInMilliseconds);

    }

    /**
     * Triggered from a leave type selection. It sends the selected leave id so the server returns
     * the durations that belong to that type.
     */
    private void downloadduration() {
        Handler handler = new Handler();
        long delayInMilliseconds = 1000;

        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, String> postParams = new LinkedHashMap<String, String>();

                postParams.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postParams.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postParams.put("key_type", "duration");
                postParams.put("id", selected_key_id);

                Gson gson = new Gson();
                String json_string = gson.toJson(postParams);
                setPostData(json_string);
                String url_leave_master = APIConstant.BASE_URL + APIConstant.GetKeyValueData;
                doPostRequest(url_leave_master, RESULT_GET_DURATION);
                Log.d("url_get_leave_master", url_leave_master);

            }
        }, delayInMilliseconds);

    }

    /**
     * The shift request carries only the employee id and access key, with no key_type, and goes to
     * the GetShift endpoint.
     */
    private void downloadShift() {
        Handler handler = new Handler();
        long delayInMilliseconds = 1000;

        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, String> postParams = new LinkedHashMap<String, String>();

                postParams.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postParams.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                Gson gson = new Gson();
                String json_string = gson.toJson(postParams);
                setPostData(json_string);
                String url_leave_master = APIConstant.BASE_URL + APIConstant.GetShift;
                doPostRequest(url_leave_master, RESULT_GET_SHIFT);
                Log.d("url_get_shift", url_leave_master);

            }
        }, delayInMilliseconds);

    }

    @Override
    public void onClick(View v) {
        if (v == et_from_date) {
            // Get Current Date
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH);
            Day = calendar.get(Calendar.DAY_OF_MONTH);

            // The picker's month is zero-based, hence the +1. Day 5 with month index 2 builds
            // "5-3-" plus the year before getFormattedNew_ reformats it.
            DatePickerDialog datepickerdialog1 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    et_from_date.setText(HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                    selected_start_date = HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    SimpleDateFormat dates = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
                    String dateText2 = df2.format(date);

                    try {
                        // days from the chosen start date to today
                        Date date1 = dates.parse(selected_start_date);
                        Date date2 = dates.parse(dateText2);
                        // The minimum date keeps the start at today or later, so diff is zero or
                        // negative. A start three days ahead gives diff = −259200000 and remaining
                        // = −3. Division truncates toward zero. On a ParseException, remaining
                        // keeps its previous value.
                        diff = date2.getTime() - date1.getTime();
                        remaining = diff / (1000 * 60 * 60 * 24);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }, Year, Month, Day);


            // Dates before the current moment are blocked for the start date.
            datepickerdialog1.getDatePicker().setMinDate(System.currentTimeMillis());
            datepickerdialog1.show();
        }


        if (v == et_to_date) {
            // Get Current Date
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH);
            Day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datepickerdialog1 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    et_to_date.setText(HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                }
            }, Year, Month, Day);

            datepickerdialog1.getDatePicker().setMinDate(System.currentTimeMillis());
            // This call replaces the minimum set just above. 86400000 is the number of
            // milliseconds in a day. With remaining = −3 the minimum is now + 3 days, the start
            // date. With no start date picked, remaining is 0 and the minimum is now.
            datepickerdialog1.getDatePicker().setMinDate(System.currentTimeMillis() - (remaining * 86400000));
            datepickerdialog1.show();
        }

        if (v == tv_apply) {
            submitData();
        }

    }

    /**
     * Pads with a leading zero by string concatenation: 7 gives "07" and 12 gives "12". Any value
     * below 10, negatives included, gets the "0" prefix, so −3 gives "0-3".
     */
    public String convertDate(int date) {
        if (date >= 10) {
            return String.valueOf(date);
        } else {
            return 0 + String.valueOf(date);
        }
    }

    /**
     * Reads every field first, then validates in this order: leave type, duration, from date, to
     * date, reason. Only the first failing check is reported. The hour and minute spinners are
     * joined into "HH:MM" strings in final_from_value and final_to_value.
     */
    private void submitData() {
        start_date = et_from_date.getText().toString().trim();
        end_date = et_to_date.getText().toString().trim();
        from_hours = sp_from_hours.getSelectedItem().toString().trim();
        from_minutes = sp_from_minutes.getSelectedItem().toString().trim();
        to_hours = sp_to_hours.getSelectedItem().toString();
        to_minutes = sp_to_minutes.getSelectedItem().toString();

        final_from_value = from_hours + ":" + from_minutes;
        final_to_value = to_hours + ":" + to_minutes;
        reason = et_comment.getText().toString().trim();


        // getSelectedItem returns null when the spinner has no adapter or an empty one, for
        // example before the leave master reply has arrived.
        if (sp_leave_type.getSelectedItem() == null || sp_leave_type.getSelectedItem().toString().trim().equals("--Leave type--") || sp_leave_type.getSelectedItem().toString().trim().equalsIgnoreCase("--Leave type--")) {
            HLUtils.showToastShort(mContext, "Select leave type");
        } else if (sp_duration.getSelectedItem() == null || sp_duration.getSelectedItem().toString().trim().equals("--Duration--") || sp_duration.getSelectedItem().toString().trim().equalsIgnoreCase("--Duration--")) {
            HLUtils.showToastShort(mContext, "Select duration");
        }
        else {
            // setError puts an inline error icon and message on the field that is missing.
            if (start_date.isEmpty() || start_date.equals("")) {
                et_from_date.setError("Select From Date");
            } else if (end_date.isEmpty() || end_date.equals("")) {
                et_to_date.setError("Select To Date");
            } else if (reason.isEmpty() || reason.equals("")) {
                et_comment.setError("Enter reason");
            } else {
                // The dialog is shown only when a request will actually be sent. The success,
                // error or failure handler dismisses it.
                if (connectionDetector.isConnected()) {
                    progressDialog.show();
                    postData();

                } else {
                    HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
                }
            }
        }
    }

    /**
     * Sends the request one second later. The dates are converted by getFormattedDateNew, and the
     * ids come from the latest spinner selections. LinkedHashMap keeps the keys in insertion order
     * in the JSON.
     */
    private void postData() {
        Handler handler = new Handler();
        long delayInMilliseconds = 1000;

        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, String> postParams = new LinkedHashMap<String, String>();
                postParams.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postParams.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postParams.put("from_date", HLUtils.getFormattedDateNew(start_date));
                postParams.put("to_date", HLUtils.getFormattedDateNew(end_date));
                postParams.put("reason", reason);
                postParams.put("leave_type", selected_key_id);
                postParams.put("shift", selected_shift_id);
                postParams.put("duration_type", selected_key_id_duration);

                Gson gson = new Gson();
                String json_string = gson.toJson(postParams);
                setPostData(json_string);
                String url_leave_type = APIConstant.BASE_URL + APIConstant.ApplyLeave;
                doPostRequest(url_leave_type, RESULT_APPLY_LEAVE);
                Log.d("url_apply_leave", url_leave_type);


            }
        }, delayInMilliseconds);
    }

    /**
     * Must be called before each doPostRequest, because doPostRequest sends whatever body is
     * stored at the time of the call.
     */
    protected void setPostData(String mPostData) {
        this.mPostData = mPostData;
    }

    /**
     * postRequest runs on a background thread. onPostExecute then calls parseResponse on the main
     * thread with the same return code, so replies are routed by code, not by URL.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        final String postData = mPostData; // this request's body, before a later request sets another
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url, postData);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    System.out.println(result);
                    Log.d("result", String.valueOf(result));
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };
        // By default, execute runs AsyncTasks one after another on a single background thread, so
        // replies arrive in the order the requests were sent.
        task.execute();
    }

    /**
     * Uses 30-second connect and read timeouts. It returns the body only for HTTP 200. Any other
     * status, or any exception, returns null.
     */
    private String postRequest(String url, String postData) {
        String result = null;
        BasicHttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        System.out.println(url);

        HttpPost httppost = new HttpPost(url);
        try {
            // With a null body the POST is sent with no entity, but it still carries the JSON
            // content-type header.
            if (postData != null) {
                StringEntity stringEntity = new StringEntity(postData, "UTF-8");
                stringEntity.setContentType("application/json");
                httppost.setEntity(stringEntity);
            }
            httppost.addHeader("Content-Type", "application/json");

            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * optString gives "" for a missing key and "null" for a JSON null. A null result makes new
     * JSONObject throw, and the catch below turns that into a failure.
     */
    private void parseResponse(String result, int returnCode) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resData = jsonObject.optString("data");
            String alert = jsonObject.optString("alert");
            String status = jsonObject.optString("status");
            String flag = jsonObject.optString("flag");
            Log.d("responseData", resData);

            // Only a JSON null data value takes the failure path. A missing data key yields "" and
            // goes on to onFinishRequest. onFailedRequest shows its own fixed message, not the
            // alert.
            if (resData.equals("null") || resData == null) {
                onFailedRequest(alert, returnCode);
            } else {
                onFinishRequest(resData, returnCode, flag, alert);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * Each return code has its own independent if block. A flag of "1" means success, and data
     * holds a JSON array for the three list requests.
     */
    protected void onFinishRequest(String data, int returnCode, String flag, String alert) {


        // Rebuilds the parallel leave lists by index. m_key_id_leave holds the ids,
        // m_key_code_leave the descriptions shown in the spinner, and m_key_decription the codes.
        // This branch leaves the progress dialog open for the shift reply.
        if (returnCode == RESULT_GET_LEAVE_MASTER) {
            if (flag.equals("1")) {
                HLHashmapUtils.m_leave_master_list.clear();
                leaveMasters.clear();
                HLHashmapUtils.m_key_id_leave.clear();
                HLHashmapUtils.m_key_code_leave.clear();

                try {
                    JSONArray dataArray = new JSONArray(data);
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject entryObject = dataArray.getJSONObject(j);
                        ModelLeaveMaster modelKeyCodeMaster = new ModelLeaveMaster();
                        modelKeyCodeMaster.setId(entryObject.optString("id"));
                        modelKeyCodeMaster.setKey_type(entryObject.optString("key_type"));
                        modelKeyCodeMaster.setKey_description(entryObject.optString("key_description"));
                        modelKeyCodeMaster.setKey_code(entryObject.optString("key_code"));
                        modelKeyCodeMaster.setModify_by(entryObject.optString("modify_by"));
                        modelKeyCodeMaster.setModify_date(entryObject.optString("modify_date"));
                        modelKeyCodeMaster.setPay_code(entryObject.optString("pay_code"));
                        HLHashmapUtils.m_leave_master_list.add(modelKeyCodeMaster);
                        HLHashmapUtils.m_key_id_leave.add(entryObject.optString("id"));
                        HLHashmapUtils.m_key_code_leave.add(entryObject.optString("key_description"));
                        HLHashmapUtils.m_key_decription.add(entryObject.optString("key_code"));

                        showData();
                        downloadShift();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }
        }

        // The dialog is dismissed before the flag is checked, so it closes whether or not this
        // reply succeeded.
        if (returnCode == RESULT_GET_DURATION) {
            progressDialog.dismiss();
            if (flag.equals("1")) {
                HLHashmapUtils.m_duration_master_list.clear();
                duration_Masters.clear();
                HLHashmapUtils.m_key_id_duration.clear();
                HLHashmapUtils.m_key_code_duration.clear();

                // m_key_id_duration and m_key_code_duration are filled at the same index, so a
                // duration spinner position maps straight to its id.
                try {
                    JSONArray dataArray = new JSONArray(data);
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject entryObject = dataArray.getJSONObject(j);
                        ModelDurationTypeMaster modelKeyCodeMaster = new ModelDurationTypeMaster();
                        modelKeyCodeMaster.setId(entryObject.optString("id"));
                        modelKeyCodeMaster.setKey_type(entryObject.optString("key_type"));
                        modelKeyCodeMaster.setKey_description(entryObject.optString("key_description"));
                        modelKeyCodeMaster.setKey_code(entryObject.optString("key_code"));
                        modelKeyCodeMaster.setModify_by(entryObject.optString("modify_by"));
                        modelKeyCodeMaster.setModify_date(entryObject.optString("modify_date"));
                        modelKeyCodeMaster.setPay_code(entryObject.optString("pay_code"));
                        HLHashmapUtils.m_duration_master_list.add(modelKeyCodeMaster);
                        HLHashmapUtils.m_key_id_duration.add(entryObject.optString("id"));
                        HLHashmapUtils.m_key_code_duration.add(entryObject.optString("key_description"));
                        showDataDuration();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }
        }

        // Unlike the leave and duration branches, any flag other than "1" shows the error toast
        // here.
        if (returnCode == RESULT_GET_SHIFT) {
            progressDialog.dismiss();
            if (flag.equals("1")) {
                HLHashmapUtils.m_key_shift_id.clear();
                HLHashmapUtils.m_key_shift_name.clear();

                try {
                    JSONArray dataArray = new JSONArray(data);
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject entryObject = dataArray.getJSONObject(j);


                        String id = entryObject.optString("id");
                        String shiftcode = entryObject.optString("shift_code");
                        String shiftname = entryObject.optString("shift_name");
                        // Three lists are filled per entry (ids, codes, names). The shift spinner
                        // shows the names and sends the code at the same position.
                        HLHashmapUtils.m_key_shift_id.add(id);
                        HLHashmapUtils.m_key_shift_code.add(shiftcode);
                        HLHashmapUtils.m_key_shift_name.add(shiftname);
                        showShift();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }
        }


        // On success the form is reset. Otherwise the server's alert text is shown as is.
        if (returnCode == RESULT_APPLY_LEAVE) {
            progressDialog.dismiss();
            if (flag.equals("1")) {
                HLUtils.showToastShort(mContext, "Your application is submitted successfully");
                clearViews();
            } else {
                HLUtils.showToastShort(mContext, alert);
            }
        }

    }

    /**
     * Dismisses the dialog and shows a fixed message. The text and return code it receives are not
     * used in this body.
     */
    protected void onFailedRequest(String data, int returnCode) {
        progressDialog.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter wraps the static name list. Once an adapter is set, a Spinner reports its first
     * item as selected, so selected_shift_id gets a value without user input.
     */
    private void showShift() {
        masterkeylist = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_shift_name);
        masterkeylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_shift.setAdapter(masterkeylist);


        sp_shift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The value stored is the shift code at this position, and postData sends it as
                // "shift".
                selected_shift_id = HLHashmapUtils.m_key_shift_code.get(arg2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds an array with a placeholder in slot 0 and shifts each description up by one. Two
     * descriptions a and b give {"--Leave type--", a, b}. Nothing is built when the list is empty.
     */
    private void inflateLeaveType() {
        if (HLHashmapUtils.m_key_code_leave.size() > 0) {
            leave_category = new String[HLHashmapUtils.m_key_code_leave.size() + 1];
            leave_category[0] = "--Leave type--";
            for (int i = 0; i < HLHashmapUtils.m_key_code_leave.size(); i++) {
                leave_category[i + 1] = HLHashmapUtils.m_key_code_leave.get(i);
            }
            showData();
        }
    }

    /**
     * The spinner lists the descriptions in m_key_code_leave. The selected position picks the id
     * and code at the same index in the parallel lists.
     */
    private void showData() {
        masterkeylist = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_code_leave);
        masterkeylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_leave_type.setAdapter(masterkeylist);


        sp_leave_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selected_key_id = HLHashmapUtils.m_key_id_leave.get(arg2);
                Log.d("leave_type_id : ", selected_key_id);

                selected_key_code = HLHashmapUtils.m_key_decription.get(arg2);
                Log.d("selected_key_code", selected_key_code);

                // The "Sht. Leave" code hides the time header, the time row and its separator. Any
                // other code shows them again.
                if (selected_key_code.equals("Sht. Leave")) {
                    ll_time_header.setVisibility(View.GONE);
                    ll_timing.setVisibility(View.GONE);
                    vw_time.setVisibility(View.GONE);

                } else {
                    ll_time_header.setVisibility(View.VISIBLE);
                    ll_timing.setVisibility(View.VISIBLE);
                    vw_time.setVisibility(View.VISIBLE);
                }

                // Every leave type selection, including the automatic first one, queues a duration
                // request for the new id.
                downloadduration();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same placeholder pattern as inflateLeaveType, filling duration instead. It does nothing when
     * the list is empty.
     */
    private void inflateDuration() {
        if (HLHashmapUtils.m_key_code_duration.size() > 0) {
            duration = new String[HLHashmapUtils.m_key_code_duration.size() + 1];
            duration[0] = "--Duration--";
            for (int i = 0; i < HLHashmapUtils.m_key_code_duration.size(); i++) {
                duration[i + 1] = HLHashmapUtils.m_key_code_duration.get(i);
            }

        }
    }

    /**
     * Rebinds the duration spinner to the static description list. The selected position picks the
     * matching id from m_key_id_duration.
     */
    private void showDataDuration() {
        masterkeylist_duration = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_code_duration);
        masterkeylist_duration.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_duration.setAdapter(masterkeylist_duration);


        sp_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selected_key_id_duration = HLHashmapUtils.m_key_id_duration.get(arg2);
                Log.d("duration_id : ", selected_key_id_duration);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Only the leave and shift spinners return to position 0, while the duration and time spinners
     * keep their selections. A change of leave type position fires its listener, which requests
     * durations again.
     */
    private void clearViews() {
        et_from_date.setText("");
        et_to_date.setText("");
        et_comment.setText("");
        sp_leave_type.setSelection(0);
        sp_shift.setSelection(0);

    }

}
