/*
 * Shows mispunch notification records in RecyclerView rows and lets the user delete, approve or
 * reject a record over HTTP. onBindViewHolder fills each row and wires three click handlers; each
 * handler stores the row id and a status in shared fields, shows the progress dialog and calls
 * postData. After a one second delay postData builds a JSON body from stored preferences and those
 * fields, and doPostRequest sends it on an AsyncTask through postRequest. parseResponse then
 * routes the reply to onFinishRequest, which on success asks the owning fragment to reload its
 * list, or to onFailedRequest; both dismiss the dialog.
 */
package com.evvenex.employee_atten_solution.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.fragment.FragmentNotifyMispunch;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelMispunchNotify;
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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One progress dialog and one pair of id and status fields serve every row, so only one pending
 * request's data is held at a time and a later click overwrites what an earlier one set.
 */
public class AdapterMispunchNotify extends RecyclerView.Adapter<AdapterMispunchNotify.VHItem> {

    Context mContext;
    List<ModelMispunchNotify> dataMembers;
    ModelMispunchNotify personaldata;

    int rowLayout;
    ArrayList<ModelMispunchNotify> arraylist;
    ProgressDialog pd;
    String flag;
    String mPostData;
    /**
     * Request code carried from doPostRequest through parseResponse to onFinishRequest, which acts
     * only when it matches; it is compared with this constant, never with the HTTP status code.
     */
    final int RESULT_DELETE_MISPUNCH = 200;
    FragmentNotifyMispunch mispunch;
    String status;
ConnectionDetector cd;

    /**
     * Caches the row's views once per inflated item so binding does not search the layout again.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        LinearLayout ll_main, ll_button;
        TextView tv_id, tv_applied_date, tv_in_time, tv_out_time, tv_name, tv_reason, tv_status, tv_emp_id, tv_approve, tv_reject, tv_attend_id;
        ImageView iv_delete;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            ll_button = itemView.findViewById(R.id.ll_button);

            tv_applied_date = itemView.findViewById(R.id.tv_applied_date);
            tv_in_time = itemView.findViewById(R.id.tv_in_time);
            tv_out_time = itemView.findViewById(R.id.tv_out_time);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_emp_id = itemView.findViewById(R.id.tv_emp_id);
            tv_approve = itemView.findViewById(R.id.tv_approve);
            tv_reject = itemView.findViewById(R.id.tv_reject);
            tv_attend_id = itemView.findViewById(R.id.tv_attend_id);
            tv_id = itemView.findViewById(R.id.tv_id);

            iv_delete = itemView.findViewById(R.id.iv_delete);


        }
    }

    /**
     * dataMembers keeps the caller's list reference, so getItemCount and binding follow that list,
     * while arraylist is a separate snapshot copied here. The dialog and connection checker are
     * created once and reused by every click.
     */
    public AdapterMispunchNotify(Context context, int rowLayout, List<ModelMispunchNotify> dataitems, String flag, FragmentNotifyMispunch mispunch) {
        mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.mispunch = mispunch;
        dataMembers = dataitems;
        this.arraylist = new ArrayList<ModelMispunchNotify>();
        this.arraylist.addAll(dataMembers);
        pd = HLUtils.initializeProgressDialog(mContext);
        cd = new ConnectionDetector(mContext);
    }


    @NonNull
    @Override
    public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        VHItem viewHolder = new VHItem(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    String time = "", date = "";


    @Override
    public void onBindViewHolder(@NonNull final VHItem holder, int position) {
        // Marks the holder as not recyclable. Together with getItemViewType returning the
        // position, this gives each row its own holder, so visibility changes such as the shown
        // button bar stay with the row that made them.
        holder.setIsRecyclable(false);
        try {
            // personaldata is a single field shared by all binds and holds only the record bound
            // most recently.
            personaldata = dataMembers.get(position);

            // Each text field treats an empty value and the literal text "null" as missing. A
            // getter that returns an actual null throws here, and the outer catch ends binding for
            // the row, so later fields keep their layout defaults.
            if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("null")) {
                holder.tv_id.setText(personaldata.getId());
            } else {
                holder.tv_id.setText("");
            }

            if (!personaldata.getAttendance_id().isEmpty() && !personaldata.getAttendance_id().equals("null")) {
                holder.tv_attend_id.setText(personaldata.getAttendance_id());
            } else {
                holder.tv_attend_id.setText("");
            }


            if (!personaldata.getDate().isEmpty() && !personaldata.getDate().equals("null")) {

                // Expects a value with date and time joined by "T"; only the part before it is
                // formatted for display. A value without "T" gives a one-element array, so
                // separated[1] throws and the outer catch skips the remaining fields of this row.
                String separated[] = personaldata.getDate().split("T");
                date = separated[0];
                time = separated[1];


                holder.tv_applied_date.setText(HLUtils.getFormattedDate(date));
            } else {
                holder.tv_applied_date.setText("No Data");
            }

            if (!personaldata.getIn_time().isEmpty() && !personaldata.getIn_time().equals("null")) {
                holder.tv_in_time.setText(personaldata.getIn_time());
            } else {
                holder.tv_in_time.setText("No Data");
            }

            if (!personaldata.getOut_time().isEmpty() && !personaldata.getOut_time().equals("null")) {
                holder.tv_out_time.setText(personaldata.getOut_time());
            } else {
                holder.tv_out_time.setText("No Data");
            }

            if (!personaldata.getName().isEmpty() && !personaldata.getName().equals("null")) {
                holder.tv_name.setText("Name : " + personaldata.getName());
            } else {
                holder.tv_name.setText("No Data");
            }

            if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("null")) {
                holder.tv_reason.setText("Reason : " + personaldata.getReason());
            } else {
                holder.tv_reason.setText("No Data");
            }

            // Only the exact values "Approved", "Rejected" and "Pending" change the status view;
            // any other non-empty value leaves its text and colour as the layout defines them.
            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {

                if (personaldata.getStatus().equals("Approved")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(mContext.getColor(R.color.green));
                } else if (personaldata.getStatus().equals("Rejected")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(mContext.getColor(R.color.red));
                } else if (personaldata.getStatus().equals("Pending")) {
                    // The approve and reject buttons are made visible only for pending records.
                    holder.ll_button.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(mContext.getColor(R.color.pink));
                }
            } else {
                holder.tv_status.setText("No data");
            }


            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the row's own text view rather than from personaldata,
                    // because that field holds whichever record was bound last, not this row's
                    // record.
                    ids = holder.tv_id.getText().toString();
                    // A null status, unlike the two buttons below, marks this request as a delete.
                    status = null;
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));

                    }

                }
            });

            holder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three handlers call the same postData and endpoint; only the status
                    // value differs.
                    ids = holder.tv_id.getText().toString();
                    status="approved";
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));

                    }

                }
            });

            holder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ids = holder.tv_id.getText().toString();
                    status="rejected";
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

    String ids = "";

    //Function for Post Data
    private void postData() {
        // Handler() binds to the current thread's looper; clicks run on the main thread, so the
        // body runs there after 1000 ms. It reads ids and status when it runs, not when the click
        // happened, so another click within that second changes what is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so the JSON keys come out as employee_id,
                // accesskey, id, status.
                LinkedHashMap postarrayvalues = new LinkedHashMap();
                postarrayvalues.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postarrayvalues.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postarrayvalues.put("id", ids);
                postarrayvalues.put("status", status);
                Log.d("posted_data", "id=" + ids + ", status=" + status);
                Gson gsonadd = new Gson();
                String jsonadd = gsonadd.toJson(postarrayvalues);
                // The body is passed through the mPostData field, which postRequest reads on the
                // background thread.
                setPostData(jsonadd);
                doPostRequest(APIConstant.BASE_URL + APIConstant.DeleteMiapunchRequest, RESULT_DELETE_MISPUNCH);
                Log.d("url_SendQuery", APIConstant.BASE_URL + APIConstant.DeleteMiapunchRequest);
            }
        }, 1000);

    }


    protected void setPostData(String postData) {
        mPostData = postData;
    }

    /**
     * postRequest runs on a background thread in doInBackground; onPostExecute runs back on the
     * main thread, which allows parseResponse to touch the dialog and show toasts.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {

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
                    // result is null when the server answered with a status other than 200 or the
                    // request threw; parseResponse then sends it to onFailedRequest.
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }

    private String postRequest(String url) {

        //Request timeout - if server doesn't return data in this time generate CONNECTION TIMEOUT
        final int REQUEST_TIMEOUT = 30*1000;
        //Socket timeout - waiting time to retrieve data
        final int SO_TIMEOUT = 30*1000;

        // Both timeouts are 30 * 1000 = 30000 ms: one for opening the connection, one for waiting
        // on data from the socket.
        HttpClient httpClient;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        httpClient = new DefaultHttpClient(httpParameters);

        System.out.println(url);

        HttpPost httpPost = new HttpPost(url);

        try {

            //check if there are any parameter- to be posted
            if (mPostData != null) {

                StringEntity str = new StringEntity(mPostData, HTTP.UTF_8);
                str.setContentType("application/json");
                httpPost.setEntity(str);
            }
            httpPost.addHeader("Content-Type", "application/json");

            HttpResponse response = httpClient.execute(httpPost);

            int responseCode = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + responseCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            String result = null;
            // Only a 200 response has its body read; any other code returns null, and any
            // exception in the request also ends in null.
            if (responseCode == 200) {
                result = EntityUtils.toString(response.getEntity());

            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void parseResponse(String result, int returnCode) {
        JSONObject json;
        try {
            // A result that is not a JSON object, including a null result, throws here, and the
            // catch reports a failure with an empty message.
            json = new JSONObject(result);
            String alert = json.optString("alert");
            String responseData = json.optString("data");
            String responseStatus = json.optString("status");
            String flag = json.optString("flag");
            Log.d("responseData", responseData);
            // optString turns a JSON null into the text "null", which is treated as failure and
            // shows the alert path. A missing data key gives an empty string, which passes and
            // reaches onFinishRequest.
            if (!responseData.equals("null") && responseData != null) {
                onFinishRequest(responseData, returnCode, flag);
            } else {
                onFailedRequest(alert, returnCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * The dialog is dismissed before any checks, so it closes even when returnCode or flag match
     * nothing. The flag comes from the response body, not from the adapter's own flag field.
     */
    protected void onFinishRequest(String result, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_DELETE_MISPUNCH) {
            // On flag "1" the fragment reloads its mispunch list, which refreshes what this
            // adapter shows; the same success toast appears for delete, approve and reject. A flag
            // other than "1" or "0" only closes the dialog.
            if (flag.equals("1")) {
                mispunch.downloadMispunchNotify();
                Toast.makeText(mContext, "Deleted successfully ", Toast.LENGTH_SHORT).show();
            } else if (flag.equals("0")) {
                Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The server's alert text passed as result is not displayed; every failure shows the same
     * fixed toast.
     */
    protected void onFailedRequest(String result, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so RecyclerView never
        // reuses a holder across positions and inflates one per row.
        return position;
    }
}
