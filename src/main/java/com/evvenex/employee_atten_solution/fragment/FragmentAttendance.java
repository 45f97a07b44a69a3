/*
 * Shows the attendance of the signed-in user's team for one day as a list. When the view is
 * created, and again when the apply button is tapped, it shows a progress dialog and, after a
 * one-second delay, posts a JSON body holding the stored employee id, access key and chosen date.
 * The body passes through the mPostData field, so it must be set before doPostRequest starts its
 * background task. postRequest reads the reply off the main thread. The reply is then parsed on
 * the main thread, where a flag "1" reply is flattened into one row per attendance record in the
 * shared HLHashmapUtils list and handed to a recycler adapter. Every path through parseResponse
 * ends in onFinishRequest or onFailedRequest, and each of these dismisses the dialog first.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.adapter.AdapterTeamAttendnaceNew;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.model.ModelMyTeam;
import com.evvenex.employee_atten_solution.model.ModelMyTeamAttendance;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAttendance extends Fragment implements View.OnClickListener {

    /**
     * These hold the picker's opening date and are read from calendar on each tap of the date
     * field. calendar is fixed when the view is created, so the picker always opens on that day
     * rather than on the last chosen one.
     */
    int Year, Month, Day;
    TextView bt_apply;
    EditText et_date;
    View rootView;
    Calendar calendar;
    AdapterTeamAttendnaceNew adapterTeamAttendnace;

    Context mContext;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * This is the JSON body for the next POST. downloadMyTeam sets it and postRequest reads it on
     * the background thread, so it must be assigned before the task is executed.
     */
    String mPostData;
    final int RESULT_GET_APPLY = 200;
    final int RESULT_GET_MY_TEAM = 200;
    List<ModelMyTeam> myteam_list = new ArrayList<>();
    List<ModelAppliedList> appliedLists = new ArrayList<>();

    RecyclerView rv_team_atten;
    TextView tv_msg;
    /**
     * This is the date sent with each request. It starts as today's date and the apply button
     * replaces it with the date field's text.
     */
    String today_Date ="";


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentAttendance() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);
        calendar = Calendar.getInstance();
        Date c = Calendar.getInstance().getTime();
        // The pattern gives day/month/year with two-digit day and month. It is used for the first
        // request, before any date is picked.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        today_Date = df.format(c);
        initializeView();
        // Without a connection no request is made and the progress dialog is never shown, so the
        // list stays empty.
        if (cd.isConnected()) {
            pd.show();
            downloadMyTeam();
        } else {
            HLUtils.showToastShort(mContext,
                    getResources().getString(R.string.internet_msg));
        }
        return rootView;

    }

    private void initializeView() {
        bt_apply = rootView.findViewById(R.id.bt_apply);
        et_date = rootView.findViewById(R.id.et_date);
        rv_team_atten = rootView.findViewById(R.id.rv_team_atten);
        rv_team_atten.setLayoutManager(new LinearLayoutManager(mContext));
        rv_team_atten.setItemAnimator(new DefaultItemAnimator());
        tv_msg = rootView.findViewById(R.id.tv_msg);
        bt_apply.setOnClickListener(this);
        et_date.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == et_date) {
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH);
            Day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datepicker = new DatePickerDialog(mContext,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                              int month, int day) {
                            // DatePicker months are zero-based, so month index 2 is sent as 3. The
                            // day-month-year string is then reformatted by
                            // HLUtils.getFormattedDate1 before it is displayed.
                            et_date.setText((HLUtils.getFormattedDate1(day + "-" + (month + 1) + "-" + year)));
                        }
                    }, Year, Month, Day);
            // Dates after the current moment cannot be chosen.
            datepicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datepicker.show();
        }

        if (v == bt_apply) {
            // The field's text is sent as it stands, including empty text if no date was ever
            // picked.
            today_Date =et_date.getText().toString() ;
            myteam_list.clear();
            if (cd.isConnected()) {
                pd.show();
                downloadMyTeam();
            } else {
                HLUtils.showToastShort(mContext,
                        getResources().getString(R.string.internet_msg));
            }
        }
    }


    private void downloadMyTeam() {

        // The Handler is bound to the calling thread's looper. Both callers run on the main
        // thread, so the body is built there and only the HTTP call moves to a background thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps insertion order, so Gson writes the keys as employee_id,
                // accesskey, date.
                LinkedHashMap post_data = new LinkedHashMap();
                post_data.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                post_data.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                post_data.put("date", today_Date);
                String url = APIConstant.BASE_URL + APIConstant.GetTeamAttendance;
                Gson gson_data = new Gson();
                String json_data = gson_data.toJson(post_data);
                setPostData(json_data);
                // returnCode travels with the task and comes back to onFinishRequest, which only
                // acts on RESULT_GET_MY_TEAM.
                doPostRequest(url, RESULT_GET_MY_TEAM);
                Log.d("url_GetMyTeam", url);
            }
        }, 1000);

    }

    protected void setPostData(String data) {
        mPostData = data;
    }

    protected void doPostRequest(final String url, final int returnCode) {
        // doInBackground runs the blocking POST off the main thread. onPostExecute runs on the
        // main thread, where the dialog and views may be touched.
        AsyncTask<Void, String, String> mTask = new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    parseResponse(response, returnCode);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();

                }
            }
        };
        mTask.execute();
    }

    private String postRequest(String url) {
        // This stays null unless the server answers 200, so any other status, a timeout or an I/O
        // error reaches parseResponse as null.
        String response = null;
        BasicHttpParams parameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(parameters, 30000); // Set
        // the
        // timeout
        // in
        // milliseconds
        // until
        // a
        // connection
        // is
        // established.
        HttpConnectionParams.setSoTimeout(parameters, 30000); // Set the
        // default
        // socket
        // timeout
        // (SO_TIMEOUT)
        // in
        // milliseconds
        // which
        // is
        // the
        // timeout
        // for
        // waiting
        // for
        // data.
        HttpClient httpClient = new DefaultHttpClient(parameters);

        System.out.println(url);
        HttpPost httpPost = new HttpPost(url);
        try {

            StringEntity se;
            // With no body set, the POST is still sent with a JSON content type, but with an empty
            // body.
            if (mPostData != null) {
                se = new StringEntity(mPostData, HTTP.UTF_8);
                se.setContentType("application/json");
                httpPost.setEntity(se);
            }

            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: "
                    + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return response;

    }

    private void parseResponse(String response, int returnCode) {

        // No response (network error or non-200 status): dismiss the progress dialog
        if (response == null) {
            onFailedRequest(null, returnCode);
            return;
        }

        try {

            JSONObject respObj = new JSONObject(response);
            String data = respObj.optString("data");
            String alert = respObj.optString("alert");
            String flag = respObj.optString("flag");
            Log.d("responseData", data);
            // optString turns a JSON null into the text "null", so that case takes the failure
            // path. onFailedRequest ignores the alert passed to it and shows a fixed message.
            if (data.equals("null") || data ==(null)) {
                onFailedRequest(alert, returnCode);
            } else {
                onFinishRequest(data, returnCode, flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }

    }

    /**
     * A flag other than "1" or "0" only dismisses the dialog.
     */
    protected void onFinishRequest(String response, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_GET_MY_TEAM) {
            Log.d("response_string", response);
            if (flag.equals("1")) {
                // The shared list is cleared only on a flag "1" reply, so failed or flag "0"
                // replies leave the previous rows in place.
                HLHashmapUtils.m_my_team_attend_list.clear();
                myteam_list.clear();
                try {
                    JSONArray get_Post_arr = new JSONArray(response);
                    // Rows are flattened so that each member's fields are repeated in one row per
                    // attendance record. Two members with three records and one record yield four
                    // rows, and a member with an empty attendance array yields none.
                    for (int i = 0; i < get_Post_arr.length(); i++) {
                        JSONObject get_object = get_Post_arr.getJSONObject(i);
                        ModelMyTeamAttendance modelMyTeamAttendance = new ModelMyTeamAttendance();
                        modelMyTeamAttendance.setEmployee_id(get_object.optString("employee_id"));
                        modelMyTeamAttendance.setName(get_object.optString("name"));
                        modelMyTeamAttendance.setEmail(get_object.optString("email"));
                        modelMyTeamAttendance.setDesignation(get_object.optString("designation"));
                        modelMyTeamAttendance.setEncryp_emp_id(get_object.optString("encyptemployeeid"));
                        modelMyTeamAttendance.setFeature_img(get_object.optString("feature_image"));

                        // getJSONArray throws if a member has no attendance array. That stops the
                        // loop at that member and skips showAtten, so the rows added so far stay
                        // in the list but are not displayed.
                        JSONArray attdance_arr = get_object.getJSONArray("attendance");


                        for (int j = 0; j < attdance_arr.length(); j++) {
                            JSONObject get_atten_obj = attdance_arr.getJSONObject(j);


                            // For each record, these setters overwrite the record fields, while
                            // the member fields set above stay as they are.
                            modelMyTeamAttendance.setId(get_atten_obj.optString("id"));
                            modelMyTeamAttendance.setDay(get_atten_obj.optString("day"));
                            modelMyTeamAttendance.setS_date(get_atten_obj.optString("sdate"));
                            modelMyTeamAttendance.setIn_time(get_atten_obj.optString("in_time"));
                            modelMyTeamAttendance.setOut_time(get_atten_obj.optString("out_time"));
                            modelMyTeamAttendance.setStatus(get_atten_obj.optString("status"));

                            modelMyTeamAttendance.setAbsent(get_atten_obj.optString("absent"));
                            modelMyTeamAttendance.setMis(get_atten_obj.optString("mis"));
                            modelMyTeamAttendance.setEarly(get_atten_obj.optString("early"));
                            modelMyTeamAttendance.setLate(get_atten_obj.optString("late"));



                            // The Gson round trip below builds a new instance from this object's
                            // JSON, member fields included. The next record's setters therefore
                            // change that new object and not the row just added.
                            HLHashmapUtils.m_my_team_attend_list.add(modelMyTeamAttendance);
                            // the member's next record gets a row of its own
                            modelMyTeamAttendance = new Gson().fromJson(new Gson().toJson(modelMyTeamAttendance), ModelMyTeamAttendance.class);
                        }

                    }
                    // This runs once, after every member has been flattened.
                    showAtten();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mContext, "No team assign to you");
            }
        }

    }

    /**
     * The text argument and returnCode are not used here, so every failure shows the same toast.
     */
    protected void onFailedRequest(String response, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    private void showAtten() {
        Log.d("atten_size", String.valueOf(HLHashmapUtils.m_my_team_list.size()));
        // When the list is empty, the tv_msg view is shown instead of rows.
        if (HLHashmapUtils.m_my_team_attend_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            // On every successful reply, a new adapter is built around the shared list itself
            // instead of updating the previous adapter.
            adapterTeamAttendnace = new AdapterTeamAttendnaceNew(mContext, R.layout.listbar_team_attendnace_new, HLHashmapUtils.m_my_team_attend_list, "team_atten");
            rv_team_atten.setAdapter(adapterTeamAttendnace);
            adapterTeamAttendnace.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
