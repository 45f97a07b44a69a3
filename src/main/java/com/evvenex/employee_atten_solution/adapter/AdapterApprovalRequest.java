/*
 * Shows leave approval requests in a RecyclerView and lets a pending one be approved or rejected.
 * A tap on either button stores the row's id and the chosen status in shared fields, shows a
 * shared progress dialog and calls postData. postData waits one second, builds a JSON body and
 * calls doPostRequest, which sends the body from a background task. parseResponse then routes the
 * reply to onFinishRequest or onFailedRequest; both dismiss the dialog and show a toast.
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
import com.evvenex.employee_atten_solution.model.ModelApprovalList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterApprovalRequest extends RecyclerView.Adapter<AdapterApprovalRequest.VHItem> {
    private int rowLayout;
    ProgressDialog pDialog;
    private Context mContext;
    ConnectionDetector cd;
    private List<ModelApprovalList> dataMembers = null;
    String flag;
    private ModelApprovalList personaldata;
    private ArrayList<ModelApprovalList> arraylist;
    /**
     * Request code passed through doPostRequest and parseResponse so that onFinishRequest can tell
     * which call answered; it is the only code handled here.
     */
    private final int RESULT_APPROVAL=200;
    /**
     * JSON body for the next POST; setPostData sets it and postRequest reads it on the background
     * thread.
     */
    private String mPostData;
    /**
     * Id and status of the last approve or reject tap; postData reads them when its delayed task
     * runs, not at the moment of the tap.
     */
    String id = "";
    String status = "";

    public AdapterApprovalRequest(Context mContext, int rowLayout, List<ModelApprovalList> dataMembers, String flag) {
        this.mContext = mContext;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelApprovalList>();
        this.arraylist.addAll(this.dataMembers);
        cd = new ConnectionDetector(mContext);
        // One progress dialog serves all rows; it is shown on a tap and dismissed only in
        // onFinishRequest or onFailedRequest.
        pDialog = HLUtils.initializeProgressDialog(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(v);
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @Override
    public void onBindViewHolder(final VHItem viewHolder, int i) {
        // The holder is kept out of the recycle pool, so the button visibility set below is not
        // carried over to another position.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(i);
            // The id cell is filled only when the id is non-blank; the tap handlers read the
            // request id back from this view.
            if (!(personaldata.getId().isEmpty() || personaldata.getId().equals("") || personaldata.getId().equals("null"))) {
                viewHolder.tv_id.setText(personaldata.getId());
            }

            // Each field below follows the same rule: empty or the literal "null" shows a
            // placeholder text, otherwise the value is shown, and dates go through
            // HLUtils.getFormattedDateNew first.
            if (personaldata.getEmployee_id().isEmpty() || personaldata.getEmployee_id().equals("") || personaldata.getEmployee_id().equals("null")) {
                viewHolder.tv_employee_id.setText("No data available");
            } else {
                viewHolder.tv_employee_id.setText(personaldata.getEmployee_id());
            }
            if (personaldata.getApply_date().isEmpty() || personaldata.getApply_date().equals("") || personaldata.getApply_date().equals("null")) {
                viewHolder.tv_applied_date.setText("No data available");
            } else {
                viewHolder.tv_applied_date.setText(HLUtils.getFormattedDateNew(personaldata.getApply_date()));
            }
            if (personaldata.getFrom_date().isEmpty() || personaldata.getFrom_date().equals("") || personaldata.getFrom_date().equals("null")) {
                viewHolder.tv_from_date.setText("No data available");
            } else {
                viewHolder.tv_from_date.setText(HLUtils.getFormattedDateNew(personaldata.getFrom_date()));
            }
            if (personaldata.getTo_date().isEmpty() || personaldata.getTo_date().equals("") || personaldata.getTo_date().equals("null")) {
                viewHolder.tv_to_date.setText("No data available");
            } else {
                viewHolder.tv_to_date.setText(HLUtils.getFormattedDateNew(personaldata.getTo_date()));
            }
            if (personaldata.getReason().isEmpty() || personaldata.getReason().equals("") || personaldata.getReason().equals("null")) {
                viewHolder.tv_reason.setText("No data available");
            } else {
                viewHolder.tv_reason.setText("Reason : " + personaldata.getReason());
            }
            if (personaldata.getStatus().isEmpty() || personaldata.getStatus().equals("") || personaldata.getStatus().equals("null")) {
                viewHolder.tv_status.setText("No data available");
            } else {
                // Only "pending" shows the approve and reject buttons; approved and rejected only
                // colour the text, and any other status leaves the status view as the layout
                // defines it.
                if (personaldata.getStatus().equals("pending")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.pink));
                    viewHolder.ll_button.setVisibility(View.VISIBLE);
                } else if (personaldata.getStatus().equals("approved")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.green));
                } else if (personaldata.getStatus().equals("rejected")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.red));
                }
            }

            if (personaldata.getLeave_id().isEmpty() || personaldata.getLeave_id().equals("") || personaldata.getLeave_id().equals("null")) {
                viewHolder.tv_leave_id.setText("No data available");
            } else {
                viewHolder.tv_leave_id.setText(personaldata.getLeave_id());
            }

            if (personaldata.getLeave_type().isEmpty() || personaldata.getLeave_type().equals("") || personaldata.getLeave_type().equals("null")) {
                viewHolder.tv_leave_type.setText("No data available");
            } else {
                viewHolder.tv_leave_type.setText(personaldata.getLeave_type());
            }
            if (personaldata.getName().isEmpty() || personaldata.getName().equals("") || personaldata.getName().equals("null")) {
                viewHolder.tv_name.setText("No data available");
            } else {
                // The name line carries the employee id too, in the form "Name : <name> (<employee
                // id>)".
                viewHolder.tv_name.setText("Name : " + personaldata.getName() + " (" + personaldata.getEmployee_id() + ")");
            }
            viewHolder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Approve records this row's id and the approved status in the shared fields;
                    // with no connection only a toast appears and nothing is sent.
                    id = viewHolder.tv_id.getText().toString();
                    status = "approved";
                    if (cd.isConnected()) {
                        pDialog.show();
                        postData();
                    } else
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                }
            });

            viewHolder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works the same as approve, but with the rejected status.
                    id = viewHolder.tv_id.getText().toString();
                    status = "rejected";
                    if (cd.isConnected()) {
                        pDialog.show();
                        postData();
                    } else
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                }
            });


        } catch (Exception e) {
            // A null field in the model throws inside the try and is only printed, so the rest of
            // the row stays unset.
            e.printStackTrace();
        }
    }

    private void postData() {
        // The Handler is bound to the thread that calls postData, here the main thread from a
        // click, and it runs the task one second later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String url = APIConstant.BASE_URL + APIConstant.UpdateStatus;
                // LinkedHashMap keeps insertion order, so the JSON keys come out as employee_id,
                // id, status, accesskey.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();

                map.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                map.put("id", id);
                map.put("status", status);
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                // only the keys are logged so the access key stays out of the log
                Log.d("posted_data", String.valueOf(map.keySet()));
                Gson gson1 = new Gson();
                setPostData(gson1.toJson(map));
                doPostRequest(url, RESULT_APPROVAL);

                Log.d("url_UpdateStatus", url);
            }
        }, 1000);
    }

    /**
     * Must be called before doPostRequest, because postRequest reads mPostData when it runs.
     */
    protected void setPostData(final String jsonData) {
        mPostData = jsonData;
    }

    protected void doPostRequest(final String url, final int RETURN_CODE) {
        new AsyncTask<Void, String, String>(){
            // The network call runs off the main thread, while onPostExecute runs back on it, so
            // the dialog and toasts are handled there.
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try{
                    System.out.println(result);
                    Log.d("result",String.valueOf(result));
                    parseResponse(result, RETURN_CODE);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Posts mPostData as UTF-8 JSON with 30-second connect and read timeouts. It returns the body
     * only for status 200; any other status, or an exception during the call, gives null.
     */
    private String postRequest(String url){
        final HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient client = new DefaultHttpClient(httpParameters);

        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        // the body carries the access key, so only its length is printed
        System.out.println(mPostData != null ? mPostData.length() + " chars" : null);
        System.out.println("/////////////////////////////////");

        HttpPost httpost = new HttpPost(url);
        String responseMsg = null;
        try {
            if(mPostData != null){
                StringEntity se = new StringEntity(mPostData, "UTF-8");
                se.setContentType("application/json");
                httpost.setEntity(se);
            }

            httpost.addHeader("Content-Type", "application/json");

            HttpResponse response = client.execute(httpost);

            int sCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + sCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if(sCode == HttpStatus.SC_OK)
                responseMsg = EntityUtils.toString(response.getEntity());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return responseMsg;
    }

    /**
     * A null or non-JSON response throws in the JSONObject constructor and ends in onFailedRequest
     * with an empty alert.
     */
    private void parseResponse(String responseMsg, int retcode){
        try {
            JSONObject jobj = new JSONObject(responseMsg);
            String data = jobj.optString("data");
            String alert = jobj.optString("alert");
            String flag = jobj.optString("flag");
            Log.d("responseData", data);
            // optString turns a JSON null into the text "null", which counts as a failure and
            // passes the server alert on; a missing data key reads as "" and still goes to
            // onFinishRequest.
            if (!data.equals("null") && data != null) {
                onFinishRequest(data, retcode, flag);
            } else {
                onFailedRequest(alert, retcode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFailedRequest("", retcode);
        }
    }

    protected void onFinishRequest(String result, int retcode, String flag) {
        pDialog.dismiss();
        // The dialog closes first. For RESULT_APPROVAL, flag "1" shows Approved or Rejected
        // according to the status field, flag "0" shows the failure toast, and any other flag
        // shows nothing.
        switch (retcode) {
            case RESULT_APPROVAL:
                if (flag.equals("1")) {
                    Toast.makeText(mContext,status.equals("rejected") ? "Rejected " : "Approved ", Toast.LENGTH_SHORT).show();
                } else if (flag.equals("0")) {
                    Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Closes the dialog and shows the generic failure toast; the alert text is not displayed.
     */
    protected void onFailedRequest(String alert, int retcode) {
        pDialog.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so no two positions share a holder type.
        return position;
    }

    /**
     * Looks up every view of a request row once; tv_id holds the request id that the tap handlers
     * send.
     */
    public  class VHItem extends RecyclerView.ViewHolder {
        TextView tv_applied_date,tv_from_date,tv_to_date,tv_leave_type,tv_name,tv_reason,tv_status,tv_approve,tv_reject,tv_id,tv_employee_id,tv_leave_id;
        LinearLayout ll_main,ll_button;
        public VHItem(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_approve = (TextView) itemView.findViewById(R.id.tv_approve);
            tv_reject = (TextView) itemView.findViewById(R.id.tv_reject);
            tv_applied_date = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_from_date = (TextView) itemView.findViewById(R.id.tv_from_date);
            tv_to_date = (TextView) itemView.findViewById(R.id.tv_to_date);
            tv_leave_type = (TextView) itemView.findViewById(R.id.tv_leave_type);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_employee_id = (TextView) itemView.findViewById(R.id.tv_employee_id);
            tv_leave_id = (TextView) itemView.findViewById(R.id.tv_leave_id);

        }
    }
}
