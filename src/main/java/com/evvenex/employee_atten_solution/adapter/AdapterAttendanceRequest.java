/*
 * Lists attendance change requests and lets a pending one be approved or rejected from its row.
 * onBindViewHolder fills each row from a ModelAttenReqList item, using "No data available" for
 * empty fields, and wires the approve and reject taps. A tap stores the row id and the chosen
 * status in adapter fields, then postData, doPostRequest, postRequest and parseResponse run in
 * that order: a JSON body is built after a one-second delay, posted on a background thread, and
 * the reply is parsed back on the main thread. onFinishRequest or onFailedRequest then dismisses
 * the shared progress dialog and shows a toast.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAttenReqList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterAttendanceRequest  extends RecyclerView.Adapter<AdapterAttendanceRequest.VHItem> {
    private Context mContext;
    private int rowLayout;

    private List<ModelAttenReqList> dataMembers;
    private ModelAttenReqList personaldata;
    private ArrayList<ModelAttenReqList> arraylist;
    String flag;
    ConnectionDetector cd;
    ProgressDialog pDialog;



    /**
     * Keeps the caller's list for binding and counting, and copies its current elements into
     * arraylist. The connection checker and the progress dialog are created once here and shared
     * by every row's approve and reject taps.
     */
    public AdapterAttendanceRequest(Context mContext, int rowLayout,
                                    List<ModelAttenReqList> dataMembers,  String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelAttenReqList>();
        this.arraylist.addAll(dataMembers);
        this.cd = new ConnectionDetector(this.mContext);
        this.pDialog = HLUtils.initializeProgressDialog(mContext);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        return new VHItem(view);
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }


    /**
     * Request code passed through doPostRequest and parseResponse so onFinishRequest knows which
     * call finished; only this code is handled.
     */
    private final int RESULT_APPROVAL = 200;
    /**
     * id and status hold the request being sent. They are shared by all rows, so the values from
     * the latest tap are the ones read when postData's delayed task runs.
     */
    String id="",status="";
    /**
     * JSON body set by setPostData and read by postRequest on the background thread.
     */
    private String mPostData;
    @Override
    public void onBindViewHolder(VHItem viewHolder, int position) {
        // Marks this holder as not reusable, so its button visibility and status colour cannot
        // carry over to another position.
        viewHolder.setIsRecyclable(false);

        try {
            personaldata = dataMembers.get(position);


            // The id view has no else branch, so an empty id leaves tv_id with its inflated text,
            // and that text is what the approve and reject taps send.
            if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("") && !personaldata.getId().equals("null")) {

                viewHolder.tv_id.setText(personaldata.getId());

            }

            if (!personaldata.getEmployee_id().isEmpty() && !personaldata.getEmployee_id().equals("") && !personaldata.getEmployee_id().equals("null")) {

                viewHolder.tv_employee_id.setText(personaldata.getEmployee_id());

            }else {
                viewHolder.tv_employee_id.setText("No data available");
            }


            if (!personaldata.getAtten_id().isEmpty() && !personaldata.getAtten_id().equals("") && !personaldata.getAtten_id().equals("null")) {

                viewHolder.tv_atten_id.setText(personaldata.getAtten_id());

            }else {
                viewHolder.tv_atten_id.setText("No data available");
            }


            if (!personaldata.getDate().isEmpty() && !personaldata.getDate().equals("") && !personaldata.getDate().equals("null")) {

                // The date is split at 'T' and only the part before it is formatted; a value
                // without 'T' throws at date_time[1], and the catch leaves the remaining fields of
                // this row unset.
                String[] date_time = personaldata.getDate().split("T");
                String date_part = date_time[0];
                String ttime = date_time[1];
                String finalDate= HLUtils.getFinalDateFormat(date_part);
                viewHolder.tv_date.setText(finalDate);

            }else {
                viewHolder.tv_date.setText("No data available");
            }
            if (!personaldata.getIn_time().isEmpty() && !personaldata.getIn_time().equals("") && !personaldata.getIn_time().equals("null")) {

                viewHolder.tv_in_time.setText(personaldata.getIn_time());
            } else {
                viewHolder.tv_in_time.setText("No data available");
            }


            if (!personaldata.getOut_time().isEmpty() && !personaldata.getOut_time().equals("")
                    && !personaldata.getOut_time().equals("null")) {

                viewHolder.tv_out_time.setText(personaldata.getOut_time());
            } else {
                viewHolder.tv_out_time.setText("No data available");
            }


            if (!personaldata.getName().isEmpty() && !personaldata.getName().equals("") && !personaldata.getName().equals("null")) {

                // Combines name and employee id, for example "Name : X (E1)"; the id is appended
                // as returned, even when it is empty.
                viewHolder.tv_name.setText("Name : "+personaldata.getName()+" ("+personaldata.getEmployee_id()+")");

            }else {
                viewHolder.tv_name.setText("No data available");
            }


            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {
                // Only the three known statuses are styled, and only "pending" shows the approve
                // and reject buttons. Any other non-empty status leaves the status text and the
                // buttons as the layout set them.
                if (personaldata.getStatus().equals("pending"))
                {
                    viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.pink1));
                    viewHolder.ll_button.setVisibility(View.VISIBLE);

                }else if (personaldata.getStatus().equals("approved"))
                {
                    viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.green));

                }else if (personaldata.getStatus().equals("rejected"))
                {
                    viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.red1));

                }


            }else {
                viewHolder.tv_status.setText("No data available");
            }

            if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("") && !personaldata.getReason().equals("null")) {

                viewHolder.tv_reason.setText("Reason : "+personaldata.getReason());

            }else {
                viewHolder.tv_reason.setText("No data available");
            }
            if (!personaldata.getShift().isEmpty() && !personaldata.getShift().equals("") && !personaldata.getShift().equals("null")) {

                viewHolder.tv_shift.setText(personaldata.getShift());
            }else {
                viewHolder.tv_shift.setText("No data available");
            }



            // The request id is read back from the row's tv_id text rather than from the item, so
            // it is whatever that view shows when the button is tapped.
            viewHolder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id=viewHolder.tv_id.getText().toString();
                    status="approved";
                    // Without a connection, only a toast is shown and no request is started; with
                    // one, the progress dialog opens here and is closed later by onFinishRequest
                    // or onFailedRequest.
                    if (cd.isConnected())
                    {
                        pDialog.show();
                        postData();
                    }else {
                        HLUtils.showToastShort(mContext,mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });

            viewHolder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id=viewHolder.tv_id.getText().toString();
                    status="rejected";
                    if (cd.isConnected())
                    {
                        pDialog.show();
                        postData();
                    }else {
                        HLUtils.showToastShort(mContext,mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the request one second later on a Handler bound to the calling thread, which is
     * the main thread when called from a tap. The id and status fields are read when the task
     * runs, not when it is scheduled.
     */
    private void postData() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            public void run() {
                // LinkedHashMap keeps insertion order, so Gson writes the keys in the order
                // employee_id, id, status, accesskey.
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                params.put("id", id);
                params.put("status", status);
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                // The body must be stored before doPostRequest starts, because postRequest reads
                // mPostData rather than taking the body as a parameter.
                setPostData(new Gson().toJson(params));
                String URL = APIConstant.BASE_URL + APIConstant.UpdateAttendanceStatus;
                doPostRequest(URL, RESULT_APPROVAL);
                Log.d("url_UpdateStatus",APIConstant.BASE_URL + APIConstant.UpdateAttendanceStatus);

            }
        }, 1000);
    }

    protected void setPostData(String data) {
        mPostData = data;
    }

    /**
     * Runs postRequest off the main thread, then hands its result to parseResponse on the main
     * thread in onPostExecute, where the toasts and the dialog can be touched. returnCode is
     * passed through unchanged.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    System.out.println(result);
                    Log.d("result",String.valueOf(result));
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Sends mPostData as a JSON POST with 30-second connect and read timeouts and returns the body
     * only for status 200; any other status or any exception returns null.
     */
    private String postRequest(String url)
    {
        String result = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient client = new DefaultHttpClient(httpParameters);

        System.out.println(url);

        HttpPost post = new HttpPost(url);

        try {
            // attach the JSON body
            if (mPostData != null)
            {
                StringEntity postData_entity = new StringEntity(mPostData, "UTF-8");
                postData_entity.setContentType("application/json");
                post.setEntity(postData_entity);
            }

            // Set up the header types needed to properly transfer JSON
            post.addHeader("Content-Type", "application/json");

            // execute HTTP post request
            HttpResponse response = client.execute(post);

            int statusCode = response.getStatusLine().getStatusCode();
            String reason = response.getStatusLine().getReasonPhrase();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + reason);
            System.out.println("////////////////////////////////");

            if (statusCode == 200) {
                result = EntityUtils.toString(response.getEntity());
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the data, alert, status and flag keys with optString, which gives "" for a missing key
     * and "null" for a JSON null. A "data": null reply therefore counts as a failure, while a
     * missing data key still counts as success.
     */
    private void parseResponse(String result, int returnCode)
    {
        try
        {
            // A null result from postRequest cannot be parsed, so a failed or non-200 call ends in
            // the catch below and reports failure with an empty message.
            JSONObject jsonObject = new JSONObject(result);

            String response = jsonObject.optString("data");
            String responsecommad = jsonObject.optString("alert");
            String responsecommad_status = jsonObject.optString("status");
            String responsecommad_message = jsonObject.optString("flag");

            Log.d("responseData", response);

            // The flag value, not the status key, is what onFinishRequest checks to decide the
            // outcome.
            if (!response.equals("null") && response != null)
                onFinishRequest(response, returnCode, responsecommad_message);
            else
                onFailedRequest(responsecommad, returnCode);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * Closes the dialog, then picks the toast from the flag: "1" confirms using the status that
     * was sent, so "rejected" shows Rejected and anything else shows Approved; "0" shows the error
     * text. Any other flag only closes the dialog.
     */
    protected void onFinishRequest(String result, int requestCode, String responsecommad_message)
    {
        pDialog.dismiss();
        if (requestCode == RESULT_APPROVAL) {
            if (responsecommad_message.equals("1")){
                Toast.makeText(mContext,status.equals("rejected") ? "Rejected " : "Approved ",Toast.LENGTH_SHORT).show();

            }else if (responsecommad_message.equals("0"))
            {
                Toast.makeText(mContext,"Something getting wrong.Please try again ",Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Closes the dialog and always shows the same error text; the message passed in is not
     * displayed.
     */
    protected void onFailedRequest(String result, int requestCode)
    {
        pDialog.dismiss();
        Toast.makeText(mContext,"Something getting wrong.Please try again ",Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so rows are never swapped
        // between positions.
        return position;
    }

    /**
     * Holds one row's views, found by id once when the holder is created; ll_button wraps the
     * approve and reject controls that binding shows for pending requests.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        LinearLayout ll_main,ll_button;
        TextView tv_approve,tv_reject,tv_date,tv_in_time,tv_out_time,tv_shift,
                tv_name,tv_reason,tv_status,tv_id,tv_employee_id,tv_atten_id;

        public VHItem(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
            tv_approve = (TextView) view.findViewById(R.id.tv_approve);
            tv_reject = (TextView) view.findViewById(R.id.tv_reject);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_in_time = (TextView) view.findViewById(R.id.tv_in_time);
            tv_out_time = (TextView) view.findViewById(R.id.tv_out_time);
            tv_shift = (TextView) view.findViewById(R.id.tv_shift);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_id = (TextView) view.findViewById(R.id.tv_id);
            tv_employee_id = (TextView) view.findViewById(R.id.tv_employee_id);
            tv_atten_id = (TextView) view.findViewById(R.id.tv_atten_id);


        }
    }

}
