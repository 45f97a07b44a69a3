/*
 * Shows a list of applied leave records as cards and lets the user delete pending ones through a
 * JSON POST to the server. Each bound row shows its dates, approver, reason, leave type, duration
 * and a colour-coded status; values that are empty or the literal text "null" get a placeholder.
 * Tapping a row's delete icon stores that row's id in the shared field ids, shows the progress
 * dialog and, one second later, builds a JSON body into mPostData and runs the POST on an
 * AsyncTask. The reply goes through parseResponse to onFinishRequest or onFailedRequest, and both
 * dismiss the dialog. A reply with flag "1" makes the owning fragment reload the summary.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.fragment.FragmentApplyLeave;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Each bind overwrites the shared personaldata and listener state, so ids and mPostData hold only
 * the most recent delete request.
 */
public class AdapterAttenSummary extends RecyclerView.Adapter<AdapterAttenSummary.VHItem> {

    Context mContext;
    int rowLayout;
    String flag;
    List<ModelAppliedList> dataMembers;
    /**
     * A separate copy of dataMembers taken at construction; later changes to dataMembers are not
     * reflected in it.
     */
    ArrayList<ModelAppliedList> arraylist;
    ModelAppliedList personaldata;
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Holds the id of the row whose delete icon was tapped last; postData reads it when its
     * delayed runnable runs, not at tap time.
     */
    String ids="";
    /**
     * Request code passed through doPostRequest and parseResponse so that onFinishRequest knows
     * the reply belongs to a delete.
     */
    final int RESULT_DELETE_APPLIED_LEAVE=200;
    /**
     * Receives the reload call after a successful delete.
     */
    FragmentApplyLeave fragmentApplyLeave;



    /**
     * Caches every view of one card so that binding does not repeat the findViewById lookups.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main,ll_button;
        TextView tv_applied_date, tv_from_date, tv_to_date, tv_name, tv_reason, tv_status,tv_emp_id,tv_id,tv_leave_type,tv_duration;
        ImageView iv_delete;

        public VHItem(View view) {
            super(view);
            ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
            ll_button=(LinearLayout)view.findViewById(R.id.ll_button);
            tv_applied_date=(TextView)view.findViewById(R.id.tv_applied_date);
            tv_from_date=(TextView)view.findViewById(R.id.tv_from_date);
            tv_to_date=(TextView)view.findViewById(R.id.tv_to_date);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_reason=(TextView)view.findViewById(R.id.tv_reason);
            tv_status=(TextView)view.findViewById(R.id.tv_status);
            tv_emp_id=(TextView)view.findViewById(R.id.tv_emp_id);
            tv_id=(TextView)view.findViewById(R.id.tv_id);
            tv_leave_type=(TextView)view.findViewById(R.id.tv_leave_type);
            tv_duration=(TextView)view.findViewById(R.id.tv_duration);
            iv_delete=(ImageView)view.findViewById(R.id.iv_delete);

        }
    }


    public AdapterAttenSummary(Context context, int rowLayout,  List<ModelAppliedList> dataMembers,String flag
            ,FragmentApplyLeave fragmentApplyLeave) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag=flag;
        this.dataMembers = dataMembers;
        this.fragmentApplyLeave=fragmentApplyLeave;
        arraylist = new ArrayList<>();
        arraylist.addAll(dataMembers);

        // Created once and shared by all rows; shown on a delete tap and dismissed by whichever
        // outcome handler runs.
        pd = HLUtils.initializeProgressDialog(mContext);

        cd = new ConnectionDetector(mContext);
    }


    @Override
    public VHItem onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {

        // Every view type inflates the same rowLayout, because the types from getItemViewType only
        // keep rows apart.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VHItem(v);
    }

    @Override
    public int getItemCount() {
        // Counts the live list passed in, not the arraylist copy.
        return dataMembers.size();
    }

    @Override
    public void onBindViewHolder(final VHItem viewHolder, final int i) {
        // Together with getItemViewType, this keeps each holder tied to one position, so the
        // visibility and colour changes made below never carry over to another row.
        viewHolder.setIsRecyclable(false);
        try {

            // Any exception from here on, such as a getter returning null, is caught at the end,
            // and the rest of this row, including the delete listener, is left unbound.
            personaldata = dataMembers.get(i);


            // The server can send absent values as the text "null", so both that text and "" count
            // as missing; the id and employee id fall back to an empty string instead of a
            // placeholder.
            if(!(personaldata.getId().isEmpty())&&!(personaldata.getId().equals("null"))) {
                viewHolder.tv_id.setText(personaldata.getId());
            }else {
                viewHolder.tv_id.setText("");
            }

            if (!(personaldata.getEmployee_id().isEmpty())&&!(personaldata.getEmployee_id().equals("null"))) {
                viewHolder.tv_emp_id.setText(personaldata.getEmployee_id());
            } else {
                viewHolder.tv_emp_id.setText("");
            }

            if (!(personaldata.getApply_date().isEmpty())&&!(personaldata.getApply_date().equals("null"))) {
                viewHolder.tv_applied_date.setText(personaldata.getApply_date());
            }else {
                viewHolder.tv_applied_date.setText("No data available");
            }




            if (!(personaldata.getFrom_date().isEmpty())&&!(personaldata.getFrom_date().equals("null"))) {
                viewHolder.tv_from_date.setText(personaldata.getFrom_date());
            } else {
                viewHolder.tv_from_date.setText("No data available");
            }
            if(!(personaldata.getTo_date().isEmpty())&&!(personaldata.getTo_date().equals("null"))) {
                viewHolder.tv_to_date.setText(personaldata.getTo_date());
            }else {
                viewHolder.tv_to_date.setText("No data available");
            }




            // Combines the approver's name and code, e.g. name "Ravi" and code "E12" give "Name :
            // Ravi (E12)"; the code itself is not checked for "null".
            if(!(personaldata.getAssign_by_name().isEmpty())&&!(personaldata.getAssign_by_name().equals("null"))) {
                viewHolder.tv_name.setText("Name : "+personaldata.getAssign_by_name()+" ("+personaldata.getAssign_by()+")");
            }else {
                viewHolder.tv_name.setText("No data available");
            }

            if(!(personaldata.getReason().isEmpty())&&!(personaldata.getReason().equals("null"))) {
                viewHolder.tv_reason.setText("Reason : "+personaldata.getReason());
            }else {
                viewHolder.tv_reason.setText("No data available");
            }

            if(!(personaldata.getLeave_code().isEmpty())&&!(personaldata.getLeave_code().equals("null"))) {
                viewHolder.tv_leave_type.setText("Leave type : "+personaldata.getLeave_code());
            }else {
                viewHolder.tv_leave_type.setText("No data");
            }
            if(!(personaldata.getDuration_code().isEmpty())&&!(personaldata.getDuration_code().equals("null"))) {
                viewHolder.tv_duration.setText("Duration code : "+personaldata.getDuration_code());
            }else {
                viewHolder.tv_duration.setText("No data");
            }



            // Only "Approved", "Rejected" and "Pending" are handled; any other non-empty status
            // leaves tv_status as the layout defines it.
            if(!(personaldata.getStatus().isEmpty())&&!(personaldata.getStatus().equals(""))&&!(personaldata.getStatus().equals("null"))) {
                if(personaldata.getStatus().equals("Approved")){
                    viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.green));
                }else if(personaldata.getStatus().equals("Rejected")){
                    viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.red));
                }else if(personaldata.getStatus().equals("Pending")){
                    // The delete icon is made visible only for pending leave, so this is the only
                    // branch in which the user can tap it.
                    viewHolder.iv_delete.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.pink));
                }
            } else {
                viewHolder.tv_status.setText("No data available");
            }


            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the row's own TextView, so a missing id sends an
                    // empty delete_id.
                    ids=viewHolder.tv_id.getText().toString();
                    // With no connection, only a toast is shown and the progress dialog is never
                    // opened.
                    if (cd.isConnected()) {
                        pd.show();
                        postData();

                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1000 ms on the main thread before it builds the body and starts the network task.
     */
    private void postData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                LinkedHashMap<String, String> postdata = new LinkedHashMap<>();
                postdata.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postdata.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));;
                // Key order is kept by LinkedHashMap, so the JSON always lists employee_id,
                // accesskey, delete_id.
                postdata.put("delete_id",ids);

                // The access key is left out of the log
                Log.d("posted_data", "employee_id=" + postdata.get("employee_id") + ", delete_id=" + ids);
                // setPostData must run before doPostRequest, because postRequest reads mPostData
                // on the background thread.
                setPostData(new Gson().toJson(postdata));
                doPostRequest(APIConstant.BASE_URL + APIConstant.DeleteApplyLeave, RESULT_DELETE_APPLIED_LEAVE);
                Log.d("url_SendQuery", APIConstant.BASE_URL + APIConstant.DeleteApplyLeave);
            }
        }, 1000);
    }


    /**
     * JSON body for the next POST; postRequest sends no entity when it is null.
     */
    String mPostData;

    protected void setPostData(String data) {
        mPostData = data;
    }

    /**
     * Runs postRequest off the main thread and hands its result, possibly null, to parseResponse
     * on the main thread together with the return code.
     */
    protected void doPostRequest(final String url, final int returnCode) {

        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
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

        }.execute();

    }

    /**
     * Returns the response body only for HTTP 200; any other status, or any exception while
     * sending or reading, yields null.
     */
    private String postRequest(String url) {

        HttpParams httpParameters = new BasicHttpParams();
        // Both the connect timeout and the read timeout are 30 seconds, so a silent server can
        // hold the dialog open for up to that long.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        // The body carries the access key, so only its size is printed
        System.out.println(mPostData != null ? mPostData.length() + " chars" : null);
        System.out.println("/////////////////////////////////");
        HttpPost httpPost = new HttpPost(url);

        try {
            String responseBody = null;
            try {

                if (mPostData != null) {
                    StringEntity myEntity = new StringEntity(mPostData, "UTF-8");
                    myEntity.setContentType("application/json");
                    httpPost.setEntity(myEntity);
                }

                // The Content-Type header is added even when no entity is set.
                httpPost.addHeader("Content-Type", "application/json");

                HttpResponse response = httpClient.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                System.out.println("/////////// RESPONSE ///////////");
                System.out.println("Status Code: " + statusCode);
                System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
                System.out.println("////////////////////////////////");
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        } finally {
            httpClient = null;
        }

    }


    /**
     * Reads the top-level fields with optString, which returns "" for a missing key, so a reply
     * without "data" still goes to onFinishRequest.
     */
    private void parseResponse(String content, int returnCode) {
        try {
            JSONObject jsonObj = new JSONObject(content);

            String data = jsonObj.optString("data");
            String alert = jsonObj.optString("alert");

            String status = jsonObj.optString("status");
            String flag = jsonObj.optString("flag");

            Log.d("responseData", data);
            // A null content makes the JSONObject constructor throw, so a failed POST reaches
            // onFailedRequest through the catch with an empty alert.
            if (data.equals("null") || data == null) {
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
     * Only a flag of "1" or "0" shows a toast; any other flag, including "" when the key is
     * absent, just dismisses the dialog.
     */
    protected void onFinishRequest(String data, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_DELETE_APPLIED_LEAVE) {
            if (flag.equals("1")) {
                // The fragment is asked to download the summary again after the delete; this
                // adapter does not remove the row itself.
                fragmentApplyLeave.downloadAttenSummary();
                Toast.makeText(mContext, "Deleted successfully ", Toast.LENGTH_SHORT).show();
            } else if (flag.equals("0")) {
                Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * The alert and return code are ignored, so every failure shows the same generic toast.
     */
    protected void onFailedRequest(String alert, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }


    /**
     * Returning the position gives each row its own view type, so RecyclerView never reuses a
     * holder across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
