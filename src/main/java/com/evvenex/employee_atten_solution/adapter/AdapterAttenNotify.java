/*
 * Shows leave applications in a RecyclerView and lets the user delete, approve or reject each one
 * by posting to one server endpoint. Binding fills each row from a ModelAppliedList and wires its
 * buttons; a click stores the row id and target status in shared fields, shows the progress dialog
 * and calls postData. postData waits one second, serializes those fields into mPostData, then
 * doPostRequest runs postRequest off the UI thread and hands the body to parseResponse, which
 * routes to onFinishRequest or onFailedRequest; both dismiss the dialog. The shared fields are
 * read when the delayed task runs, not when the button is clicked.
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
import com.evvenex.employee_atten_solution.fragment.FragmentNotifyLeave;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterAttenNotify extends RecyclerView.Adapter<AdapterAttenNotify.VHItem> {

    Context mContext;
    int rowLayout;
    /**
     * ids and status hold the id and target status of the most recently clicked row; status "" is
     * what the delete icon sends, "approved" and "rejected" come from the two buttons.
     */
    String flag, ids = "", status = "";
    List<ModelAppliedList> dataMembers;
    /**
     * Reassigned on every bind; the click listeners read the row id from tv_id instead, so this
     * value only matters during binding.
     */
    ModelAppliedList personaldata;
    FragmentNotifyLeave fragmentNotifyLeave;
    ArrayList<ModelAppliedList> arraylist;
    /**
     * Request code threaded through doPostRequest and parseResponse into onFinishRequest to pick
     * its switch branch; delete, approve and reject all use it.
     */
    final int RESULT_DELETE_APPLIED_LEAVE = 200;
    /**
     * One dialog for the whole adapter: shown by any row's click, dismissed by onFinishRequest or
     * onFailedRequest.
     */
    ProgressDialog pd;
    ConnectionDetector cd;

    public AdapterAttenNotify(Context context, int rowLayout, List<ModelAppliedList> dataMembers, String array_flag, FragmentNotifyLeave fragmentNotifyLeave) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = array_flag;
        this.dataMembers = dataMembers;
        this.fragmentNotifyLeave = fragmentNotifyLeave;
        // Snapshot copy of the rows at construction; getItemCount and binding read dataMembers,
        // not this copy.
        arraylist = new ArrayList<>();
        arraylist.addAll(this.dataMembers);

        // Created once here so every row shares the same dialog instance.
        pd = HLUtils.initializeProgressDialog(mContext);
        cd = new ConnectionDetector(mContext);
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

    @Override
    public void onBindViewHolder(final VHItem viewHolder, final int position) {
        // ll_button is only ever made visible, never hidden, so a reused row could keep the
        // buttons of an earlier pending row; marking holders non-recyclable (with getItemViewType
        // below) avoids that.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(position);
            // Each field is shown only if it is non-empty and not the literal text "null"; a null
            // getter result throws, the catch at the end swallows it and the row stays partly
            // filled.
            if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("null")) {
                viewHolder.tv_id.setText(personaldata.getId());
            } else {
                // Falls back to "" rather than a placeholder because tv_id's text is what the
                // buttons later send as the id.
                viewHolder.tv_id.setText("");
            }
            if (!personaldata.getApply_date().isEmpty() && !personaldata.getApply_date().equals("null")) {
                viewHolder.tv_applied_date.setText(personaldata.getApply_date());
            } else {
                viewHolder.tv_applied_date.setText("No data available");
            }
            if (!personaldata.getFrom_date().isEmpty() && !personaldata.getFrom_date().equals("null")) {
                viewHolder.tv_from_date.setText(personaldata.getFrom_date());
            } else {
                viewHolder.tv_from_date.setText("No data available");
            }
            if (!personaldata.getTo_date().isEmpty() && !personaldata.getTo_date().equals("null")) {
                viewHolder.tv_to_date.setText(personaldata.getTo_date());
            } else {
                viewHolder.tv_to_date.setText("No data available");
            }
            if (!personaldata.getAssign_by().isEmpty() && !personaldata.getAssign_by().equals("null")) {
                viewHolder.tv_name.setText("Name : " + personaldata.getAssign_by());
            } else {
                viewHolder.tv_name.setText("No data available");
            }
            if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("null")) {
                viewHolder.tv_reason.setText("Reason : " + personaldata.getReason());
            } else {
                viewHolder.tv_reason.setText("No data available");
            }
            // approved is green, rejected red, pending pink and also reveals the approve/reject
            // buttons; any other non-empty status leaves tv_status as the layout set it.
            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {
                if (personaldata.getStatus().equals("approved")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.green));
                } else if (personaldata.getStatus().equals("rejected")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.red));
                } else if (personaldata.getStatus().equals("pending")) {
                    viewHolder.ll_button.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(mContext.getColor(R.color.pink));
                }
            } else {
                viewHolder.tv_status.setText("No data available");
            }

            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete reuses the same endpoint as approve and reject, distinguished only by
                    // an empty status.
                    ids = viewHolder.tv_id.getText().toString();
                    status = "";
                    // The dialog is shown only when connected; otherwise a toast appears and no
                    // request is made.
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });
            viewHolder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ids = viewHolder.tv_id.getText().toString();
                    status = "approved";
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });
            viewHolder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ids = viewHolder.tv_id.getText().toString();
                    status = "rejected";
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

    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main, ll_button;
        TextView tv_applied_date, tv_from_date, tv_to_date, tv_name, tv_reason, tv_status, tv_emp_id, tv_approve, tv_reject, tv_id;
        ImageView iv_delete;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_applied_date = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_from_date = (TextView) itemView.findViewById(R.id.tv_from_date);
            tv_to_date = (TextView) itemView.findViewById(R.id.tv_to_date);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_emp_id = (TextView) itemView.findViewById(R.id.tv_emp_id);
            tv_approve = (TextView) itemView.findViewById(R.id.tv_approve);
            tv_reject = (TextView) itemView.findViewById(R.id.tv_reject);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The no-argument Handler posts to the calling thread's looper, here the UI thread from a
     * click, so the runnable runs there after 1000 ms.
     */
    private void postData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps key order, so the JSON is always employee_id, accesskey, id,
                // status; only the key names are logged.
                Map<String, String> postData = new LinkedHashMap();
                postData.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postData.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postData.put("id", ids);
                postData.put("status", status);
                Log.d("posted_data", postData.keySet() + "");
                setPostData(new Gson().toJson(postData));
                doPostRequest(APIConstant.BASE_URL + APIConstant.DeleteApplyLeave, RESULT_DELETE_APPLIED_LEAVE);
                Log.d("url_SendQuery", APIConstant.BASE_URL + APIConstant.DeleteApplyLeave);
            }
        }, 1000);
    }

    /**
     * JSON request body built by postData; postRequest sends no body when it is null.
     */
    String mPostData;

    protected void setPostData(String string) {
        mPostData = string;
    }

    /**
     * doInBackground performs the blocking HTTP call; onPostExecute runs on the UI thread, which
     * the dialog and toasts downstream need.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... unused) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    System.out.println(result);
                    Log.d("result", String.valueOf(result));
                    // result is null when postRequest failed or got a non-200 status;
                    // parseResponse's catch-all turns that into onFailedRequest, so the dialog is
                    // still dismissed.
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Builds a client with 30 s connect and 30 s read timeouts and posts mPostData as UTF-8 JSON;
     * the body is returned only for status 200, and any other status or exception yields null.
     */
    private String postRequest(final String url) {
        String responseBody = null;
        final BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        final HttpClient httpClient = new DefaultHttpClient(params);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        // Logs only the body length, so the access key in the payload is not printed.
        System.out.println(mPostData != null ? mPostData.length() + " chars" : null);
        System.out.println("/////////////////////////////////");
        final HttpPost request = new HttpPost(url);
        try {
            if (mPostData != null) {
                final StringEntity entity = new StringEntity(mPostData, "UTF-8");
                entity.setContentType("application/json");
                request.setEntity(entity);
            }
            request.addHeader("Content-Type", "application/json");
            final HttpResponse response = httpClient.execute(request);
            final int respCode = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + respCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (respCode == 200) {
                responseBody = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * optString returns "" for a missing key and the text "null" for a JSON null, so
     * {"data":null,"alert":"x"} goes to onFailedRequest with "x", while a response without a data
     * key still reaches onFinishRequest with "".
     */
    private void parseResponse(String response, int returnCode) {
        try {
            JSONObject jo = new JSONObject(response);
            String data = jo.optString("data");
            String alert = jo.optString("alert");
            String flag_value = jo.optString("flag");

            // A failure inside onFinishRequest is also caught below and leads to onFailedRequest,
            // which dismisses the dialog again.
            Log.d("responseData", data);
            if (!data.equals("null") && data != null) {
                onFinishRequest(data, returnCode, flag_value);
            } else {
                onFailedRequest(alert, returnCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * Only flag "1" reloads the list through the fragment; flag "0" shows the error toast, and any
     * other flag value just dismisses the dialog. The success toast reads "Deleted successfully"
     * for approve and reject as well.
     */
    protected void onFinishRequest(String data, int returnCode, String flag_value) {
        pd.dismiss();
        switch (returnCode) {
            case RESULT_DELETE_APPLIED_LEAVE:
                if (flag_value.equals("1")) {
                    fragmentNotifyLeave.downloadNotification();
                    Toast.makeText(mContext, "Deleted successfully ", Toast.LENGTH_SHORT).show();
                } else if (flag_value.equals("0")) {
                    Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * alert and returnCode are ignored here; every failure shows the same generic toast.
     */
    protected void onFailedRequest(String alert, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }
}
