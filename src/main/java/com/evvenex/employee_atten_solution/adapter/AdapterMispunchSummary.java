/*
 * Binds a list of mispunch requests to RecyclerView rows and lets the user delete a pending
 * request from its row. Each bind fills text views from a ModelMispunch, replaces empty or literal
 * "null" values with placeholders, colours the status, and shows the delete icon only for Pending
 * rows. Tapping delete checks connectivity and shows the progress dialog. After a one-second delay
 * it serialises the employee id, access key and row id to JSON, posts it on an AsyncTask, and
 * parses the reply back on the main thread. A reply flag of "1" makes the owning FragmentMispunch
 * download its list again, and each path through parseResponse dismisses the dialog.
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
import com.evvenex.employee_atten_solution.fragment.FragmentMispunch;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelMispunch;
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

public class AdapterMispunchSummary extends RecyclerView.Adapter<AdapterMispunchSummary.VHItem> {
        Context mContext;
        int rowLayout;
        List<ModelMispunch> dataMembers;
        /**
         * Copy of the rows taken at construction; binding reads dataMembers, so later changes to
         * the caller's list do not reach this copy.
         */
        ArrayList<ModelMispunch> arraylist;
        /**
         * Row currently being bound; every onBindViewHolder call overwrites it, so it only ever
         * describes the most recently bound row.
         */
        ModelMispunch personaldata;
        String flag;
        /**
         * Request code carried through doPostRequest and parseResponse to onFinishRequest to
         * identify the delete reply; it is never compared with the HTTP status code.
         */
        final int RESULT_DELETE_MISPUNCH=200;
        FragmentMispunch mispunch;
        /**
         * Shown on a delete tap and dismissed only by onFinishRequest or onFailedRequest.
         */
        ProgressDialog pd;
        ConnectionDetector cd;
        /**
         * ids holds the row id captured at the last delete tap and mPostData the JSON body; both
         * are fields written on the main thread and read later by the delayed runnable and the
         * background request.
         */
        String ids="",mPostData,time="",date="";

        public AdapterMispunchSummary(Context mContext, int rowLayout, List<ModelMispunch> dataMembers,String flag_type,FragmentMispunch mispunch) {
            this.mContext = mContext;
            this.rowLayout = rowLayout;
            this.flag=flag_type;
            this.mispunch=mispunch;
            this.dataMembers = dataMembers;
            arraylist = new ArrayList<ModelMispunch>();
            this.arraylist.addAll(this.dataMembers);
            pd=HLUtils.initializeProgressDialog(mContext);
            cd=new ConnectionDetector(mContext);
        }

        @Override
        public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
            return new VHItem(layoutView);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is never
            // handed to another position and per-row state such as the delete icon's visibility
            // cannot carry over.
            return position;
        }

        @Override
        public void onBindViewHolder(VHItem viewHolder, int position) {
            // Keeps this holder out of the recycled pool, so the listener and visibility set below
            // stay with this row.
            viewHolder.setIsRecyclable(false);
            try {
                personaldata = dataMembers.get(position);
                // Every field follows the same rule: an empty value or the literal text "null"
                // gets a placeholder. Here the placeholder is an empty id, so a delete tap on such
                // a row sends an empty delete_id.
                if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("null")) {
                    viewHolder.tv_id.setText(personaldata.getId());
                }else {
                    viewHolder.tv_id.setText("");
                }
                if (!personaldata.getApply_date().isEmpty() && !personaldata.getApply_date().equals("null")) {
                    viewHolder.tv_applied_date.setText(personaldata.getApply_date());
                }else {
                    viewHolder.tv_applied_date.setText("No Data");
                }
                if (!personaldata.getEmpmisdate().isEmpty() && !personaldata.getEmpmisdate().equals("null")) {
                    viewHolder.tv_mispunch_date.setText(personaldata.getEmpmisdate());
                }else {
                    viewHolder.tv_mispunch_date.setText("No Data");
                }
                if (!personaldata.getIn_time().isEmpty() && !personaldata.getIn_time().equals("null")) {
                    viewHolder.tv_in_time.setText(personaldata.getIn_time());
                }else {
                    viewHolder.tv_in_time.setText("No Data");
                }
                if (!personaldata.getOut_time().isEmpty() && !personaldata.getOut_time().equals("null")) {
                    viewHolder.tv_out_time.setText(personaldata.getOut_time());
                }else {
                    viewHolder.tv_out_time.setText("No Data");
                }
                if (!personaldata.getAssign_by().isEmpty() && !personaldata.getAssign_by().equals("null")) {
                    // Only assign_by is checked; assign_by_name is appended as it stands, whatever
                    // it holds.
                    viewHolder.tv_name.setText("Name : "+personaldata.getAssign_by()+" / "+personaldata.getAssign_by_name());
                }else {
                    viewHolder.tv_name.setText("No Data");
                }
                if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("null")) {
                    viewHolder.tv_reason.setText("Reason : "+personaldata.getReason());
                }else {
                    viewHolder.tv_reason.setText("No Data");
                }

                // Known statuses get a colour; any other non-empty status leaves tv_status with
                // the layout's default text and colour. The delete icon is made visible only for
                // "Pending", so other rows keep the visibility the layout gives it.
                if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {
                    if (personaldata.getStatus().equals("Approved")) {
                        viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                        viewHolder.tv_status.setTextColor(mContext.getColor(R.color.green));
                    }else if (personaldata.getStatus().equals("Rejected")){
                        viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                        viewHolder.tv_status.setTextColor(mContext.getColor(R.color.red));
                    }else if (personaldata.getStatus().equals("Pending")){
                        viewHolder.iv_delete.setVisibility(View.VISIBLE);
                        viewHolder.tv_status.setText("Status : "+personaldata.getStatus());
                        viewHolder.tv_status.setTextColor(mContext.getColor(R.color.pink));
                    }
                }else {
                    viewHolder.tv_status.setText("No data");
                }
                // The listener is attached on every row and reads the id back from tv_id rather
                // than from personaldata, which by tap time points at whichever row was bound
                // last.
                viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ids=viewHolder.tv_id.getText().toString();
                        // An offline tap shows a toast and never shows the dialog, so nothing is
                        // posted.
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
    @Override
    public int getItemCount() {
        return dataMembers.size();
    }
    private void postData() {
        // The Handler is created on the main thread during the click, so the runnable runs there
        // after 1000 ms; doPostRequest then moves the network call off that thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so Gson emits the keys as employee_id,
                // accesskey, delete_id.
                LinkedHashMap<String, String> posted_data = new LinkedHashMap<String, String>();
                posted_data.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                posted_data.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                posted_data.put("delete_id", ids);
                // Only the key names are logged, not the values.
                Log.d("posted_data", String.valueOf(posted_data.keySet()));
                String url_SendQuery ="";
                // Must run before doPostRequest, because postRequest reads the body from mPostData
                // rather than taking it as a parameter.
                setPostData(new Gson().toJson(posted_data));
                url_SendQuery = APIConstant.BASE_URL + APIConstant.DeleteMiapunchRequest;
                doPostRequest(url_SendQuery, RESULT_DELETE_MISPUNCH);
                Log.d("url_SendQuery", url_SendQuery);
            }
        }, 1000);
    }
    protected void setPostData(String mPostData) {
        this.mPostData = mPostData;
    }

    protected void doPostRequest(final String url,final int returnCode) {
        // doInBackground runs postRequest on a worker thread; onPostExecute returns to the main
        // thread so parseResponse can dismiss the dialog and show toasts.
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
                    parseResponse(result,returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }.execute();

    }

    private String postRequest(String url) {
        HttpResponse response;
        StringEntity entityPOST;
        String fullResponse = null;
        BasicHttpParams my_httpParams = new BasicHttpParams();
        // Both connecting and waiting for data time out after 30 seconds; a timeout lands in the
        // catch below and the method returns null.
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 30000);
        HttpConnectionParams.setSoTimeout(my_httpParams, 30000);
        HttpClient client = new DefaultHttpClient(my_httpParams);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");

        final HttpPost post = new HttpPost(url);
        try {
            // Set POST params
            if (mPostData != null) {
                entityPOST = new StringEntity(mPostData, "UTF-8");
                entityPOST.setContentType("application/json");
                post.setEntity(entityPOST);
            }

            // The header is added even when no body was set, so the request always declares JSON.
            post.addHeader("Content-Type", "application/json");

            // Execute HTTP Post Request and get response
            response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            // Only a 200 response body is read; any other status returns null, and parseResponse
            // then fails to parse it and reports failure.
            if (statusCode == 200) {
                fullResponse = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullResponse;
    }

    private void parseResponse(String result, int requestCode) {
        JSONObject jo = null;
        String data = "";
        String alert="";
        String status="";
        // This local flag shadows the adapter's flag field and carries the reply's "flag" value
        // into onFinishRequest.
        String flag="";
        try {
            jo = new JSONObject(result);
            // optString returns an empty string for a missing key, so a reply without "data" still
            // goes to onFinishRequest.
            data = jo.optString("data");
            alert = jo.optString("alert");
            status = jo.optString("status");
            flag = jo.optString("flag");
            Log.d("responseData", data);
            // For example {"data":"null","alert":"x"} goes to onFailedRequest, while
            // {"data":"ok","flag":"1"} goes to onFinishRequest with flag "1".
            if (data.equals("null") || data == null) {
                onFailedRequest(alert,requestCode);
            } else {
                onFinishRequest(data,requestCode,flag);
            }
        } catch (Exception e) {
            // A null or malformed result throws while building the JSONObject and is reported here
            // with an empty alert.
            e.printStackTrace();
            onFailedRequest("", requestCode);
        }

    }
        protected void onFinishRequest(String data,int returnCode, String flag) {
            pd.dismiss();
            // Flag "1" asks the fragment to download the list again instead of removing the row
            // from dataMembers here. Any flag other than "1" or "0" only dismisses the dialog.
            if (returnCode == RESULT_DELETE_MISPUNCH) {
                if (flag.equals("1")) {
                    mispunch.downloadMispunch();
                    Toast.makeText(mContext, "Deleted successfully...", Toast.LENGTH_SHORT).show();
                }else if (flag.equals("0")) {
                    Toast.makeText(mContext, "Something getting wrong.Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }

        protected void onFailedRequest(String result, int requestCode) {
            // The alert text and request code passed in are not displayed; every failure shows the
            // same generic toast.
            pd.dismiss();
            Toast.makeText(mContext, "Something getting wrong.Please try again...", Toast.LENGTH_SHORT).show();
        }


        /**
         * Looks up each row view once at creation. An id absent from rowLayout leaves its field
         * null, and binding that field throws into the catch in onBindViewHolder.
         */
        public class VHItem extends RecyclerView.ViewHolder {
            TextView tv_applied_date,tv_mispunch_date,tv_in_time,tv_out_time,tv_name,tv_reason,tv_status,tv_emp_id,tv_attend_id,tv_id;
            LinearLayout ll_main,ll_button;
            ImageView iv_delete;

            public VHItem(View itemView) {
                super(itemView);
                ll_main=(LinearLayout) itemView.findViewById(R.id.ll_main);
                ll_button=(LinearLayout) itemView.findViewById(R.id.ll_button);
                tv_applied_date=(TextView)itemView.findViewById(R.id.tv_applied_date);
                tv_mispunch_date=(TextView)itemView.findViewById(R.id.tv_mispunch_date);
                tv_in_time=(TextView)itemView.findViewById(R.id.tv_in_time);
                tv_out_time=(TextView)itemView.findViewById(R.id.tv_out_time);
                tv_name=(TextView)itemView.findViewById(R.id.tv_name);
                tv_reason=(TextView)itemView.findViewById(R.id.tv_reason);
                tv_status=(TextView)itemView.findViewById(R.id.tv_status);
                tv_emp_id=(TextView)itemView.findViewById(R.id.tv_emp_id);
                tv_attend_id=(TextView)itemView.findViewById(R.id.tv_attend_id);
                tv_id=(TextView)itemView.findViewById(R.id.tv_id);
                iv_delete=(ImageView)itemView.findViewById(R.id.iv_delete);
            }
        }

    }
