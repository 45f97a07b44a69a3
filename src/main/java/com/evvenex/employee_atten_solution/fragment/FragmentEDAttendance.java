/*
 * Shows an employee's attendance records in a list and reloads them from a JSON POST endpoint. On
 * creation it requests one month's attendance, the Apply button requests the range between the two
 * picked dates, and pull-to-refresh requests the default month again. Each request puts its JSON
 * body in mPostData before doPostRequest runs. The HTTP call runs on an AsyncTask; parseResponse
 * then sends the reply to onFinishRequest or onFailedRequest. onFinishRequest fills the list held
 * in HLHashmapUtils and showData binds it. The progress dialog is shown before every request and
 * is dismissed only in those two callbacks.
 */
package com.evvenex.employee_atten_solution.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.adapter.AdapterAttendanceRep;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.model.ModelAttendanceList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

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

public class FragmentEDAttendance extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    Context mContext;
    View v;
    EditText et_start_date, et_end_date;
    Button bt_apply;
    String mPostData;
    ProgressDialog pd;
    ConnectionDetector cd;
    RecyclerView rv_ed_leave;
    List<ModelAppliedList> appliedLists = new ArrayList<>();
    SwipeRefreshLayout pullto_refresh_layout;
    String today_date = "";
    String selected_start_date = "";
    String start_date = "", end_date = "";
    /**
     * Return code passed through doPostRequest to parseResponse and onFinishRequest;
     * onFinishRequest handles a reply only when this code matches.
     */
    final int RESULT_GET_ATTENDANCE_LIST = 200;
    List<ModelAttendanceList> att_list = new ArrayList<>();
    TextView tv_msg;
    AdapterAttendanceRep adapterAttendanceRep;
    /**
     * Year, Month and Day seed the date pickers from Calendar, so Month is zero-based here, unlike
     * months below.
     */
    int Year;
    int Month;
    int Day;
    long diff, remaining;
    /**
     * Captured once in onCreateView and never advanced, so both pickers always open on the date
     * the fragment was created.
     */
    Calendar c;
    /**
     * years, months and dates come from today's "yyyy-MM-dd" string, so months runs from 1 to 12.
     */
    int years;
    int months;
    int dates;
    int finalmonth;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.fragment_ed_attendance, container, false);

        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);

        c = Calendar.getInstance();

        Date eDate = Calendar.getInstance().getTime();
        // For example, 2024-03-07 is split by the tokenizer into years 2024, months 3 and dates 7.
        today_date = new SimpleDateFormat("yyyy-MM-dd").format(eDate);

        StringTokenizer tkn = new StringTokenizer(today_date, "-");
        years = Integer.parseInt(tkn.nextToken());
        months = Integer.parseInt(tkn.nextToken());
        dates = Integer.parseInt(tkn.nextToken());

        initializeView();
        // Nothing is requested offline; the list stays empty until a refresh or Apply succeeds.
        if (cd.isConnected()) {
            pd.show();
            downloadAttendance();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }

        return v;
    }

    private void initializeView() {

        pullto_refresh_layout = v.findViewById(R.id.pullto_refresh_layout);//swipe layout
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor, R.color.dark_pink);
        pullto_refresh_layout.setOnRefreshListener(this);
        pullto_refresh_layout.post(new Runnable() {
            public void run() {

            }
        });

        et_start_date = v.findViewById(R.id.et_start_date);
        et_end_date = v.findViewById(R.id.et_end_date);
        bt_apply = v.findViewById(R.id.bt_apply);

        rv_ed_leave = v.findViewById(R.id.rv_ed_leave);
        rv_ed_leave.setLayoutManager(new LinearLayoutManager(mContext));
        rv_ed_leave.setItemAnimator(new DefaultItemAnimator());

        tv_msg = v.findViewById(R.id.tv_msg);

        et_start_date.setOnClickListener(this);
        et_end_date.setOnClickListener(this);
        bt_apply.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v == et_start_date) {

            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);

            // Parses the picked start date back as dd-MM-yyyy and counts whole days from it to
            // today. remaining is only logged.
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    et_start_date.setText(
                            HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));

                    selected_start_date = HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date eDate = Calendar.getInstance().getTime();
                    String today = new SimpleDateFormat("dd-MM-yyyy").format(eDate);

                    Date date2 = null, date1 = null;
                    try {
                        date1 = simpleDateFormat.parse(selected_start_date);
                        date2 = simpleDateFormat.parse(today);
                        // If selected_start_date does not match dd-MM-yyyy, the ParseException is
                        // caught and diff and remaining keep their previous values.
                        diff = date2.getTime() - date1.getTime();
                        // Integer division truncates. A start date three days before today gives
                        // diff 259200000 ms and remaining 3, unless a daylight-saving shift falls
                        // in between.
                        remaining = diff / (24 * 60 * 60 * 1000);
                        Log.d("today", today + " : " + selected_start_date + " : " + diff + " : " + remaining);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, Year, Month, Day);
            datePickerDialog.show();
        }

        if (v == et_end_date) {

            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    et_end_date.setText(
                            HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));

                }
            }, Year, Month, Day);
            datePickerDialog.show();
        }

        // Only Apply sends a request; picking dates just fills the fields.
        if (v == bt_apply) {
            submitData();
        }

    }

    /**
     * Validates the two date fields in order, so the end-date error appears only once a start date
     * is present. Either error stops the request.
     */
    private void submitData() {

        start_date = et_start_date.getText().toString();
        end_date = et_end_date.getText().toString();

        if (start_date.equals("") && start_date.isEmpty()) {
            et_start_date.setError("Select start date");
        } else if (end_date.equals("") && end_date.isEmpty()) {
            et_end_date.setError("Select end date");
        } else {

            // The dialog is shown before the one-second delay in postData and stays up until
            // onFinishRequest or onFailedRequest dismisses it.
            if (cd.isConnected()) {
                pd.show();
                postData();
            } else {
                HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
            }

        }

    }

    /**
     * Builds the date-range request one second after the call, on the thread that owns this
     * Handler. The field texts are converted with HLUtils.getFormattedDateNew before sending.
     */
    private void postData() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                final LinkedHashMap<String, String> post = new LinkedHashMap<>();

                post.put("employee_id", HLUtils.get_Encrypted_ID_Preference(mContext));
                post.put("from_date", HLUtils.getFormattedDateNew(start_date));
                post.put("to_date", HLUtils.getFormattedDateNew(end_date));
                post.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                // The body must be stored before doPostRequest, because postRequest reads
                // mPostData on the background thread.
                setPostData(new Gson().toJson(post));
                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_GET_ATTENDANCE_LIST);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 1000);

    }

    /**
     * Requests the attendance for a single month derived from the date parsed in onCreateView, not
     * the current time. The body is built one second after the call.
     */
    private void downloadAttendance() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                final LinkedHashMap<String, String> post = new LinkedHashMap<>();

                post.put("employee_id", HLUtils.get_Encrypted_ID_Preference(mContext));

                // from the 25th on, the next month's attendance is requested (January of the next year in December)
                if (dates >= 25) {
                    // months % 12 + 1 wraps December to January: months 12 gives 1, and months 5
                    // gives 6.
                    finalmonth = months % 12 + 1;
                    post.put("month", String.valueOf(finalmonth));
                } else {
                    post.put("month", String.valueOf(months));
                }

                // The year moves forward only in the same case that wraps the month. On December
                // 25 of 2024 this sends month 1 and year 2025; on December 24 it sends month 12
                // and year 2024.
                post.put("year", String.valueOf(dates >= 25 && months == 12 ? years + 1 : years));
                post.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                setPostData(new Gson().toJson(post));
                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_GET_ATTENDANCE_LIST);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 1000);

    }

    /**
     * Holds the JSON body for the next postRequest. Each request overwrites it, and it is never
     * cleared.
     */
    protected void setPostData(String post_data) {
        mPostData = post_data;
    }

    /**
     * Runs postRequest off the main thread, then parses the result on the main thread with the
     * same returnCode. A null result reaches parseResponse, whose catch-all turns it into
     * onFailedRequest.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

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
        }.execute();
    }

    /**
     * Sends mPostData as a UTF-8 JSON body with 30-second connect and read timeouts. It returns
     * the response text only for HTTP 200. Any other status, or any exception, returns null.
     */
    private String postRequest(String url) {
        String result = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 30 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        int timeoutSocket = 30 * 1000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        System.out.println(url);
        HttpPost httpost = new HttpPost(url);
        try {
            // With no stored body the POST goes out empty but still carries the JSON Content-Type
            // header.
            if (mPostData != null) {
                StringEntity se = new StringEntity(mPostData, "UTF-8");
                se.setContentType("application/json");
                httpost.setEntity(se);
            }
            httpost.addHeader("Content-Type", "application/json");
            HttpResponse response = httpclient.execute(httpost);
            int status = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + status);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (status == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads "data", "alert", "status" and "flag" with optString, which gives "" for a missing key.
     * status is read but not used in any decision.
     */
    private void parseResponse(String response, int returnCode) {


        try {
            JSONObject jsonObj = new JSONObject(response);
            String data = jsonObj.optString("data");
            String alert = jsonObj.optString("alert");
            String status = jsonObj.optString("status");
            String flag = jsonObj.optString("flag");
            Log.d("responseData", data);

            // A JSON null in "data" comes back from optString as the text "null", so it is treated
            // as a failure and the alert goes to onFailedRequest. A missing key gives "", which
            // passes this check.
            if (!data.equals("null") && data != null) {
                onFinishRequest(data, returnCode, flag);
            } else {
                onFailedRequest(alert, returnCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a null or non-JSON response, ends in the failure path
            // with an empty alert, so the dialog is always dismissed.
            onFailedRequest("", returnCode);
        }

    }

    /**
     * Dismisses the dialog first, so every reply closes it. Only flag "1" replaces the list. Flag
     * "0" shows a toast, and any other flag leaves the list as it was.
     */
    protected void onFinishRequest(final String responseData, final int returnCode, final String flag) {
        if (returnCode == RESULT_GET_ATTENDANCE_LIST) {
            pd.dismiss();
            Log.d("response_string", responseData);

            if (flag.equals("1")) {

                // The shared list is emptied before parsing, so a reply replaces the previous
                // records instead of adding to them.
                HLHashmapUtils.m_attendance_list.clear();
                att_list.clear();

                try {
                    JSONArray jsonArray = new JSONArray(responseData);
                    // Each array element becomes one record, and missing fields become "". The
                    // JSON key "total_hrs" maps to setToatl_hours.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        ModelAttendanceList modelAttendanceList = new ModelAttendanceList();
                        modelAttendanceList.setIds(object.optString("id"));
                        modelAttendanceList.setIn_time(object.optString("in_time"));
                        modelAttendanceList.setOut_time(object.optString("out_time"));
                        modelAttendanceList.setStatus(object.optString("status"));
                        modelAttendanceList.setMis(object.optString("mis"));
                        modelAttendanceList.setLate(object.optString("late"));
                        modelAttendanceList.setEarly(object.optString("early"));
                        modelAttendanceList.setAbsent(object.optString("absent"));
                        modelAttendanceList.setToatl_hours(object.optString("total_hrs"));
                        modelAttendanceList.setDate(object.optString("date"));


                        HLHashmapUtils.m_attendance_list.add(modelAttendanceList);
                    }
                    // Runs only after the whole array parsed. If an element throws, the list keeps
                    // the records added so far and showData is skipped.
                    showData();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }

        }
    }

    /**
     * Both parameters are ignored: the server's alert text is never shown, and every failure gets
     * the same generic toast.
     */
    protected void onFailedRequest(final String alert, final int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new adapter over the shared list each time instead of reusing the old one. For an
     * empty list it only shows tv_msg, and the previous adapter stays attached.
     */
    private void showData() {

        if (HLHashmapUtils.m_attendance_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterAttendanceRep = new AdapterAttendanceRep(mContext, R.layout.listbar_atten_list_rep, HLHashmapUtils.m_attendance_list, "atten_list_rep");
            rv_ed_leave.setAdapter(adapterAttendanceRep);
            adapterAttendanceRep.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A refresh reloads only when records are already shown. It clears them first, requests the
     * default month through downloadAttendance, and empties both date fields. An empty list just
     * stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (HLHashmapUtils.m_attendance_list.size() > 0) {
            HLHashmapUtils.m_attendance_list.clear();
            // The recycled view pool and the adapter notification are cleared together so that no
            // stale rows are drawn after the shared list is emptied.
            rv_ed_leave.getRecycledViewPool().clear();
            if (adapterAttendanceRep != null) adapterAttendanceRep.notifyDataSetChanged();
            pd.show();
            downloadAttendance();
            // The swipe spinner stops at once; the progress dialog shown above tracks the actual
            // request.
            pullto_refresh_layout.setRefreshing(false);
            et_start_date.setText("");
            et_end_date.setText("");
        } else {
            pullto_refresh_layout.setRefreshing(false);
        }
    }
}
