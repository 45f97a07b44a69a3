/*
 * Shows attendance records as list rows and lets the user raise a correction request for a row.
 * The request is allowed only for a row whose mispunch, early or late column holds MP, E or HD,
 * and only within two days of the stored today date. Tapping such a row copies its values into
 * adapter fields and opens a dialog, which starts a shift-list download; pressing okay in the
 * dialog posts the correction. Both requests put their JSON body in the shared mPostData slot and
 * then call doPostRequest. That method runs postRequest on an AsyncTask and passes the reply to
 * parseResponse, which hands off to onFinishRequest or onFailedRequest by request code.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAttendanceList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterAttendance extends RecyclerView.Adapter<AdapterAttendance.VHItem> {
    /**
     * The caller's list, read directly by onBindViewHolder and getItemCount; arraylist is a
     * separate copy filled once in the constructor.
     */
    List<ModelAttendanceList> dataMembers;
    ArrayList<ModelAttendanceList> arraylist;
    /**
     * Model of the row bound most recently; each bind overwrites it, so it is only valid during
     * that bind.
     */
    ModelAttendanceList personaldata;
    ProgressDialog pDialog;
    ConnectionDetector cd;
    Dialog dialog = null;
    ArrayAdapter<String> masterkeylist;
    Spinner sp_hours,sp_shift, sp_minutes;
    /**
     * Filled from the tapped row and from the dialog's okay handler, then read later by postData,
     * so they always hold the values of the last tapped row.
     */
    String mispunch ="",sel_in_time="",early="", late="", atten_id="", atten_date="", in_time = "", out_time = "", reason ="", shift = "";
    /**
     * postData joins each group in order with no extra characters: hours, then the separator label
     * text, then minutes.
     */
    String in_hours = "", in_dots = "", in_mins = "", out_hrs = "", out_dots = "", out_mins ="", time, date;
    TextView tv_cancel, tv_okay, tv_in_dots, tv_out_dots;
    EditText et_in_hour, et_in_mins,et_out_hour, et_out_mins, et_comment;
    /**
     * Hour and minute parts of the row's displayed in-time, split on a colon; they prefill the
     * dialog's in-time fields.
     */
    String sp_hour = "", sp_mins = "";
    /**
     * Request codes carried through doPostRequest to onFinishRequest so one handler can tell the
     * correction reply from the shift-list reply.
     */
    private final int RESULT_GET_QUERY_RESPONSE = 200;
    private final int RESULT_GET_SHIFT = 400;
    /**
     * Single body slot shared by both requests; postRequest reads it when its background task
     * runs, so it must not change before then.
     */
    private String mPostData;
    private Context mContext;
    private int rowLayout;
    String flag;
    /**
     * Sent as the shift field unless the user picks a spinner entry other than position 0 in
     * showShift.
     */
    String selected_shift_id = "12";
    /**
     * Besides storing the arguments, copies the list into arraylist and builds the connection
     * checker and progress dialog from the given context, which later also hosts the request
     * dialog and toasts.
     */
    public AdapterAttendance(Context context, int rowLayout, List<ModelAttendanceList> dataMembers, String flag) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        arraylist = new ArrayList<ModelAttendanceList>();
        arraylist.addAll(dataMembers);
        cd = new ConnectionDetector(mContext);
        pDialog = HLUtils.initializeProgressDialog(mContext);
    }


    @Override
        public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the layout id given to the constructor; viewType is not used to pick
            // a layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
            return new VHItem(v);
        }

        @Override
        public void onBindViewHolder(VHItem viewHolder, final int position) {
            // Together with getItemViewType returning the position, this keeps each row on its own
            // holder, so click listeners and texts are never reused for another record.
            viewHolder.setIsRecyclable(false);
            // All binding sits in one try; any exception, such as a null getter result reaching
            // isEmpty, is printed and leaves the remaining fields of that row unset.
            try {
                personaldata = dataMembers.get(position);
                // Each field is shown only when it is non-empty and not the literal text null;
                // otherwise the view is cleared.
                if(!personaldata.getIds().isEmpty() && !personaldata.getIds().equals("") && !personaldata.getIds().equals("null")) {
                    viewHolder.tv_ids.setText(personaldata.getIds());
                }else {
                    viewHolder.tv_ids.setText("");
                }
                if(!personaldata.getDate().isEmpty() && !personaldata.getDate().equals("") && !personaldata.getDate().equals("null")) {
                    // The part before T goes to getFormattedDate for display and the part after is
                    // kept in time; a date without T throws here and skips the later fields.
                    String[] comp_date = personaldata.getDate().split("T");
                    String date_part = comp_date[0];
                    time = comp_date[1];
                    viewHolder.tv_date.setText(HLUtils.getFormattedDate(date_part));
                }else {
                    viewHolder.tv_date.setText("");
                }

                if(!personaldata.getIn_time().isEmpty() && !personaldata.getIn_time().equals("") && !personaldata.getIn_time().equals("null")) {
                    viewHolder.tv_time_in.setText(HLUtils.getTimeFormat(personaldata.getIn_time()));
                }else {
                    viewHolder.tv_time_in.setText("");
                }
                if(!personaldata.getOut_time().isEmpty() && !personaldata.getOut_time().equals("") && !personaldata.getOut_time().equals("null")) {
                    viewHolder.tv_time_out.setText(HLUtils.getTimeFormat(personaldata.getOut_time()));
                }else {
                    viewHolder.tv_time_out.setText("");
                }
                if(!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {
                    // The else branches only clear the text, so a view's visibility there stays
                    // whatever the layout gives it.
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText(personaldata.getStatus());
                }else {
                    viewHolder.tv_status.setText("");
                }
                if(!personaldata.getMis().isEmpty() && !personaldata.getMis().equals("") && !personaldata.getMis().equals("null")) {
                    viewHolder.tv_mispunch.setVisibility(View.VISIBLE);
                    viewHolder.tv_mispunch.setText(personaldata.getMis());
                }else {
                    viewHolder.tv_mispunch.setText("");
                }
                if(!personaldata.getLate().isEmpty() && !personaldata.getLate().equals("") && !personaldata.getLate().equals("null")) {
                    viewHolder.tv_late.setVisibility(View.VISIBLE);
                    viewHolder.tv_late.setText(personaldata.getLate());
                }else {
                    viewHolder.tv_late.setText("");
                }
                if(!personaldata.getEarly().isEmpty() && !personaldata.getEarly().equals("") && !personaldata.getEarly().equals("null")) {
                    viewHolder.tv_early.setVisibility(View.VISIBLE);
                    viewHolder.tv_early.setText(personaldata.getEarly());
                }else {
                    viewHolder.tv_early.setText("");
                }
                if(!personaldata.getAbsent().isEmpty() && !personaldata.getAbsent().equals("") && !personaldata.getAbsent().equals("null")) {
                    viewHolder.tv_absent.setVisibility(View.VISIBLE);
                    viewHolder.tv_absent.setText(personaldata.getAbsent());
                }else {
                    viewHolder.tv_absent.setText("");
                }
                if(!personaldata.getToatl_hours().isEmpty() && !personaldata.getToatl_hours().equals("") && !personaldata.getToatl_hours().equals("null")) {
                    viewHolder.tv_total_hrs.setText(personaldata.getToatl_hours());
                }else {
                    viewHolder.tv_total_hrs.setText("");
                }

                // The handler reads back the texts shown in the row rather than the model, so the
                // date must be in the dd/MM/yyyy form that getFormattedDate produced.
                viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SimpleDateFormat simpleDateFormat = null;
                        String current_date = viewHolder.tv_date.getText().toString();
                         long remaining_day=0;
                        try {
                            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date strDate = simpleDateFormat.parse(current_date);
                            // Both dates are parsed with the same pattern, so the difference is in
                            // whole milliseconds between their midnights.
                            long difference = simpleDateFormat.parse(HLUtils.get_today_date_Preference(mContext)).getTime() - strDate.getTime();
                            // Dividing by 86,400,000 ms truncates to whole days: a row two days
                            // back gives 2 and may be claimed, three days back gives 3 and is
                            // refused; a row after the stored today date gives a negative value
                            // and passes.
                            remaining_day = difference / (24 * 60 * 60 * 1000);
                            Log.d("remaining", String.valueOf(remaining_day));
                            // These copies are what the dialog and postData use, since the dialog
                            // has no reference to the row.
                            atten_id = viewHolder.tv_ids.getText().toString();
                            atten_date = viewHolder.tv_date.getText().toString();
                            mispunch = viewHolder.tv_mispunch.getText().toString();
                            early = viewHolder.tv_early.getText().toString();
                            late = viewHolder.tv_late.getText().toString();
                            sel_in_time = viewHolder.tv_time_in.getText().toString();
                            // An in-time with no colon, including an empty one, makes part[1]
                            // throw, which the catch below turns into no dialog and no toast.
                            String [] part = sel_in_time.split(":");
                            sp_hour = part[0];
                            sp_mins = part[1];
                            // The columns are checked in this order and only the first match
                            // decides; every branch applies the same two-day rule, and rows with
                            // none of the three values do nothing on tap.
                            if(mispunch.equals("MP")) {
                                if(remaining_day <= 2) {
                                    showDailogAttenComment();
                                }else {
                                    HLUtils.showToastShort(mContext,"Date crossed. You can raise your ticket within 2 days");
                                }
                            }else if(early.equals("E")) {
                                if(remaining_day <= 2) {
                                    showDailogAttenComment();
                                }else {
                                    HLUtils.showToastShort(mContext,"Date crossed. You can raise your ticket within 2 days");
                                }
                            }else if(late.equals("HD")) {
                                if(remaining_day <= 2) {
                                    showDailogAttenComment();
                                }else {
                                    HLUtils.showToastShort(mContext,"Date crossed. You can raise your ticket within 2 days");
                                }
                            }
                        } catch (ParseException | ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    /**
     * Accepts an edit only when the current text followed by the typed characters parses to an int
     * within the bounds; returning null keeps the edit and returning an empty string drops it.
     */
    public class MinMaxFilter implements InputFilter
    {
        private int mIntMin, mIntMax;

        public MinMaxFilter(int minValue, int maxValue) {
            this.mIntMin = minValue;
            this.mIntMax = maxValue;
        }

        public MinMaxFilter(String minValue, String maxValue) {
            // Non-numeric bounds throw NumberFormatException out of this constructor to the
            // caller.
            this.mIntMin = Integer.parseInt(minValue);
            this.mIntMax = Integer.parseInt(maxValue);
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            try
            {
                // Ignores dstart and dend, so the check treats new text as appended at the end;
                // with bounds 0 and 23 and text 2, typing 5 tests 25 and is rejected.
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(mIntMin, mIntMax, input))
                    return null;
            }
            catch (NumberFormatException nfe) { }     return "";
        }



        private boolean isInRange(int a, int b, int c) {
            // Bounds may be given in either order and are inclusive: (0, 23, c) and (23, 0, c)
            // both test 0 <= c <= 23.
            return b > a ? c >= a && c <= b : c >= b && c <= a; }





    }

    /**
     * Builds a new dialog on every call and stores its views in adapter fields that the okay
     * handler and showShift read later.
     */
    public void showDailogAttenComment() {
        // custom dialog
        dialog = new Dialog(mContext);
        // Taps outside the dialog do not close it; only cancel or a sent request does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_attend_fb);
        et_in_hour = dialog.findViewById(R.id.et_in_hour);
        // Prefilled from the tapped row's displayed in-time parts set by the click handler.
        et_in_hour.setText(sp_hour);
        et_in_mins = dialog.findViewById(R.id.et_in_mins);
        et_in_mins.setText(sp_mins);
        tv_in_dots = dialog.findViewById(R.id.tv_in_dots);
        tv_out_dots = dialog.findViewById(R.id.tv_out_dots);
        et_comment = dialog.findViewById(R.id.et_comment);
        tv_okay = dialog.findViewById(R.id.tv_okay);
        tv_cancel = dialog.findViewById(R.id.tv_cancel);
        sp_shift = dialog.findViewById(R.id.sp_shift);
            /*SPINNER FOR LOGINS HOUR */
        String[] hour_spinner = mContext.getResources().getStringArray(R.array.hours);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, hour_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            /*SPINNER FOR LOGINS MINUTES */
        String[] min_spinner = mContext.getResources().getStringArray(R.array.minutes);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, min_spinner);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            /* LOGOUTS HOUR SPINNER */
        sp_hours = (Spinner) dialog.findViewById(R.id.sp_hours);
        // Out-time hour and minute spinners take their entries from the hours and minutes
        // string-array resources.
        sp_hours.setAdapter(adapter);
        sp_minutes = dialog.findViewById(R.id.sp_minutes);
        sp_minutes.setAdapter(adapter1);

        /*CALL SHIFT DATA API */
        downloadShift();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog; the row fields copied by the click handler stay
                // set until the next tap.
                dialog.dismiss();
            }
        });
        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are captured here; postData reads these fields a second later, so what is
                // captured here is what gets sent.
                in_hours = et_in_hour.getText().toString();
                in_dots = tv_in_dots.getText().toString();
                in_mins = et_in_mins.getText().toString();
                out_hrs = sp_hours.getSelectedItem().toString().trim();
                out_dots = tv_out_dots.getText().toString();
                out_mins = sp_minutes.getSelectedItem().toString().trim();
                reason = et_comment.getText().toString();
                shift = String.valueOf(sp_shift.getSelectedItem());
                    // Checks run in order: out-time hours, then out-time minutes together with the
                    // out separator text, then the comment; only the first failure is reported.
                    if(!out_hrs.isEmpty() && !out_hrs.equals("")) {
                        // The second condition requires both the minute text and the separator
                        // label to be non-empty.
                        if (!out_mins.isEmpty() && !out_dots.equals("")) {
                            if (!reason.isEmpty() && !reason.equals("")) {
                                // Without a connection, the dialog stays open with its input so
                                // the user can retry.
                                if (cd.isConnected()) {
                                    // The progress dialog is shown before the delayed post and
                                    // stays up until onFinishRequest or onFailedRequest dismisses
                                    // it.
                                    pDialog.show();
                                    postData();
                                    dialog.dismiss();
                                } else {
                                    HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                                }
                            } else {
                                et_comment.setError("Enter comment");
                            }
                        } else {
                            HLUtils.showToastShort(mContext, "Enter Outtime mins");
                        }
                    }else {
                        HLUtils.showToastShort(mContext, "Enter Outtime hours");
                    }

                }
        });
        dialog.show();
    }



    /**
     * Schedules the correction request one second later on the thread that called it, the UI
     * thread here, since a no-argument Handler binds to the current thread's looper.
     */
    private void postData() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they
                // are put.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                // For example, hours 09, separator text s and minutes 30 give 09s30; the separator
                // is taken from the label exactly as shown.
                in_time = in_hours + in_dots + in_mins;
                out_time = out_hrs + out_dots + out_mins;
                map.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                map.put("p_date", atten_date);
                map.put("attendance_id", atten_id);
                map.put("in_time", in_time);
                map.put("out_time", out_time);
                map.put("reason", reason);
                // The shift field carries selected_shift_id from the spinner listener, not the
                // shift string read from the spinner in the okay handler.
                map.put("shift", selected_shift_id);
                // logged before the access key is added
                Log.d("posted_data", String.valueOf(map));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                Gson gson = new Gson();
                String query_data = gson.toJson(map);
                setPostData(query_data);
                // setPostData must come before this call because postRequest reads the body from
                // mPostData rather than taking it as an argument.
                doPostRequest(APIConstant.BASE_URL + APIConstant.MispunchRequest, RESULT_GET_QUERY_RESPONSE);
                Log.d("url_SendQuery", APIConstant.BASE_URL + APIConstant.MispunchRequest);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Requests the shift list a second later, with only the employee id and access key in the
     * body; the reply arrives with request code 400.
     */
    private void downloadShift() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                // logged before the access key is added
                Log.d("posted_data", String.valueOf(map));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                Gson gson = new Gson();
                String query_data = gson.toJson(map);
                setPostData(query_data);
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetShift, RESULT_GET_SHIFT);
                Log.d("url_get_leave_master", APIConstant.BASE_URL + APIConstant.GetShift);
                // Dismisses the progress dialog as soon as the request task starts, not when the
                // reply comes back.
                pDialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 1000);
    }





    //SET POST DATA
    protected void setPostData(String data) {
        // A later call replaces the body for any request whose background task has not yet read
        // it.
        mPostData = data;
    }

    //POST REQUEST
    protected void doPostRequest(final String url, final int returnCode) {

        // doInBackground runs postRequest off the UI thread; onPostExecute runs on the UI thread,
        // where parseResponse may touch views and toasts.
        AsyncTask<Void, String, String> t = new AsyncTask<Void, String, String>(){
            @Override
            protected String doInBackground(Void... params) {


                String response = postRequest(url);

                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {

                    System.out.println(result);
                    Log.d("result",String.valueOf(result));
                    // A null result, returned for a non-200 status or an error, fails the JSON
                    // parse inside parseResponse, which then calls onFailedRequest.
                    parseResponse(result, returnCode);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        };
        t.execute();

    }

    //SEND POST DATA REQUEST
    private String postRequest(String url) {
        HttpParams httpParameters = new BasicHttpParams();

        //Set the timeout in milliseconds until a connection is established
        int timeoutConnection = 30000;
        // Both timeouts are 30,000 ms, that is 30 seconds to connect and 30 seconds of waiting for
        // data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        //Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        //Create the client
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        System.out.println(url);
        //Create the post request and add the parameters
        HttpPost httppost = new HttpPost(url);

        String result = null;

        try {
            // The body is attached only when one has been set; the JSON content type is set on
            // both the entity and the request header.
            if(mPostData!=null){
                StringEntity se = new StringEntity(mPostData, HTTP.UTF_8);
                se.setContentType("application/json");
                httppost.setEntity(se);
            }

            httppost.addHeader("Content-Type", "application/json");
            //Execute and get the response
            HttpResponse response = httpclient.execute(httppost);
            int responseCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: "+responseCode);
            System.out.println("Reason Phrase: "+response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            // Only a 200 reply's body is returned; any other status or any exception leaves result
            // null.
            if(responseCode == HttpStatus.SC_OK){
                result = EntityUtils.toString(response.getEntity());
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    //PARSE RESPONSE
    private void parseResponse(String result, int returnCode) {
        try{
            // optString returns an empty string for a missing key and the text null for a JSON
            // null value, so responseData is never a Java null.
            JSONObject jObject = new JSONObject(result);
            String alert = jObject.optString("alert");
            String responseData = jObject.optString("data");
            String status = jObject.optString("status");
            String flag = jObject.optString("flag");
            Log.d("responseData",responseData);

            // Only the literal text null goes to onFailedRequest; a missing data key gives an
            // empty string and still reaches onFinishRequest.
            if(!responseData.equals("null") && responseData!= null){
                onFinishRequest(responseData, returnCode,flag);
            }else{

                onFailedRequest(alert, returnCode);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Because onFinishRequest runs inside this try, exceptions thrown there also end here
            // and produce the failure toast.
            onFailedRequest("", returnCode);
        }

    }

    //ON FINISH REQUEST
    protected void onFinishRequest(String responseData, int returnCode, String flagval) {
        // For code 200, flag 1 and flag 0 each show a toast and any other flag shows nothing; for
        // code 400, flag 1 fills the shift lists and any other flag shows the failure toast.
        pDialog.dismiss();
        //GET DATA RESPONSE
        if(returnCode == RESULT_GET_QUERY_RESPONSE){
            if (flagval.equals("1")){
                Toast.makeText(mContext, "Query send successfully ", Toast.LENGTH_SHORT).show();
            }else if (flagval.equals("0")) {
                Toast.makeText(mContext, "Something getting wrong. Please try again... ", Toast.LENGTH_SHORT).show();
            }
        }
        //GET shift
        if(returnCode == RESULT_GET_SHIFT){
            pDialog.dismiss();
            if(flagval.equals("1")){
                // The three shared lists are cleared together and filled in step, so index i in
                // each describes the same shift.
                HLHashmapUtils.m_key_shift_id.clear();
                HLHashmapUtils.m_key_shift_code.clear();
                HLHashmapUtils.m_key_shift_name.clear();
                try {
                    JSONArray jParray = new JSONArray(responseData);
                    for (int i = 0; i < jParray.length(); i++) {
                        JSONObject jObject = jParray.getJSONObject(i);
                        String id = jObject.optString("id");
                        String shift_code = jObject.optString("shift_code");
                        String shift_name = jObject.optString("shift_name");

                        HLHashmapUtils.m_key_shift_id.add(id);
                        HLHashmapUtils.m_key_shift_code.add(shift_code);
                        HLHashmapUtils.m_key_shift_name.add(shift_name);
                        // Runs once per array entry, replacing the spinner adapter each time; the
                        // last call holds the full list, and an exception mid-array leaves the
                        // lists partly filled.
                        showShift();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                HLUtils.showToastShort(mContext,"Something getting wrong.Please try again... ");
            }
        }
    }
    //ON FAIL REQUEST
    protected void onFailedRequest(String alert, int returnCode) {
        // The alert text and request code are not used here; every failure shows the same toast.
        pDialog.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again... ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds the shared shift names to the dialog's spinner, so it needs the sp_shift set by
     * showDailogAttenComment.
     */
    private void showShift() {

        masterkeylist = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_shift_name);
        masterkeylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_shift.setAdapter(masterkeylist);

        sp_shift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 leaves selected_shift_id unchanged, so choosing the first entry keeps
                // the previous value, 12 by default; any other position takes the shift code at
                // that index, not the id.
                if(position!=0) {
                    selected_shift_id = HLHashmapUtils.m_key_shift_code.get(position);
                    Toast.makeText(mContext, selected_shift_id, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });
    }
    @Override
        public int getItemViewType(int position) { return position; }

        @Override
        public int getItemCount() {
            return dataMembers.size();
        }

        public class VHItem extends RecyclerView.ViewHolder {
            /**
             * Row views are looked up once per holder here; onBindViewHolder and the click handler
             * read and set them.
             */
            LinearLayout ll_main;
            TextView tv_ids, tv_date, tv_time_in, tv_time_out, tv_status, tv_mispunch, tv_late, tv_early, tv_absent, tv_total_hrs, tv_attend_ids;
            public VHItem(View v) {
                super(v);
                ll_main = v.findViewById(R.id.ll_main);
                tv_ids = v.findViewById(R.id.tv_ids);
                tv_date = v.findViewById(R.id.tv_date);
                tv_time_in = v.findViewById(R.id.tv_time_in);
                tv_time_out = v.findViewById(R.id.tv_time_out);
                tv_status = v.findViewById(R.id.tv_status);
                tv_mispunch = v.findViewById(R.id.tv_mispunch);
                tv_late = v.findViewById(R.id.tv_late);
                tv_early = v.findViewById(R.id.tv_early);
                tv_absent = v.findViewById(R.id.tv_absent);
                tv_total_hrs = v.findViewById(R.id.tv_total_hrs);
                tv_attend_ids = v.findViewById(R.id.tv_attend_ids);
            }
        }
    }
