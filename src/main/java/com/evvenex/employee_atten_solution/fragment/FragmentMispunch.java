/*
 * Loads the signed-in employee's mispunch records from a server and lists them in a RecyclerView.
 * onCreateView builds the view and, when a connection is detected, shows a progress dialog and
 * calls downloadMispunch. After a one-second delay on the main thread, downloadMispunch serializes
 * the employee id, access key and paging values to JSON, stores the text in mPostData, and starts
 * an AsyncTask that POSTs it. The background step returns the raw body or null; onPostExecute
 * passes it on the main thread to parseResponse, which routes to onFinishRequest or
 * onFailedRequest, and both of those dismiss the dialog. Parsed rows go into the static
 * HLHashmapUtils.m_mispunch_list, which showMispunch binds to a new adapter.
 */
package com.evvenex.employee_atten_solution.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.adapter.AdapterMispunchSummary;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelMispunch;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMispunch extends Fragment implements View.OnClickListener {

    View v;
    Context mContext;
    RecyclerView rv_mispunch;
    AdapterMispunchSummary mispunchSummary;
    ConnectionDetector cd;
    TextView tv_msg;
    /**
     * Request body written by downloadMispunch and read by postRequest on the background thread;
     * postRequest sends whatever value it holds at that moment, so it must be set before
     * doPostRequest runs.
     */
    private String mPostData;
    /**
     * Shown just before the download starts and dismissed by onFinishRequest or onFailedRequest;
     * when no connection is detected it is never shown.
     */
    ProgressDialog pd;

    /**
     * Passed through doPostRequest and parseResponse so that onFinishRequest's switch can tell
     * which call answered; only this value is handled there.
     */
    private final int RESULT_MISPUNCH = 300;

    private List<ModelMispunch> mispunches = new ArrayList<>();

    public FragmentMispunch() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.fragment_mispunch, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);
        initializeView();

        // Without a detected connection only a toast appears, and the list and tv_msg keep the
        // visibility set in the layout.
        if (cd.isConnected()) {
            pd.show();
            downloadMispunch();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
        return v;
    }


    /**
     * initialize object method
     */
    private void initializeView() {

        rv_mispunch = (RecyclerView) v.findViewById(R.id.rv_mispunch);

        rv_mispunch.setLayoutManager(new LinearLayoutManager(mContext));

        rv_mispunch.setItemAnimator(new DefaultItemAnimator());

        tv_msg = (TextView) v.findViewById(R.id.tv_msg);

    }


    /**
     * set condition and call method
     */
    public void downloadMispunch() {
        // The Handler is created on the calling main thread, so the runnable also runs there one
        // second later; doPostRequest then moves the network work off it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                // Requests the first page with up to 100 rows; further rows are not fetched here.
                map.put("pageNo", "0");
                map.put("pageSize", "100");

                Gson gson = new Gson();
                // LinkedHashMap keeps insertion order, so the JSON object lists employee_id,
                // accesskey, pageNo and pageSize in that order.
                String data = gson.toJson(map);
                setPostData(data);

                doPostRequest(APIConstant.BASE_URL + APIConstant.GetMispunchRequest, RESULT_MISPUNCH);

                Log.d("url_summary", APIConstant.BASE_URL + APIConstant.GetMispunchRequest);
            }
        }, 1000);

    }


    protected void setPostData(String data) {
        mPostData = data;
    }

    protected void doPostRequest(final String url, final int returnCode) {

        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String result = postRequest(url);
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    System.out.println(result);
                    Log.d("result", String.valueOf(result));
                    // A null result still reaches parseResponse, where building a JSONObject from
                    // null throws and the catch-all calls onFailedRequest, so the dialog is still
                    // dismissed.
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private String postRequest(String url) {
        // The same 30-second limit applies to opening the connection and to waiting for data on
        // the socket.
        int TIMEOUT_MILLISEC = 30 * 1000; // = 30 seconds
        String result = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        System.out.println(url);

        HttpPost httpPost = new HttpPost(url);
        try {
            if (mPostData != null) {
                StringEntity se = new StringEntity(mPostData, HTTP.UTF_8);
                se.setContentType("application/json");
                httpPost.setEntity(se);
            }
            // The JSON content type header is sent even when mPostData is null and the POST
            // carries no body.
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int code = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + code);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            // Only HTTP 200 yields a body; any other status leaves result null, as does any
            // exception while sending or reading.
            if (code == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * parse the response
     */

    private void parseResponse(String result, final int returnCode) {
        try {
            final JSONObject object = new JSONObject(result);
            final String data = object.optString("data");
            String msg = object.optString("alert");
            String status = object.optString("status");
            String flag = object.optString("flag");
            Log.d("responseData", data);
            // optString never returns null: a JSON null in "data" becomes the text "null" and
            // counts as failure, while a missing "data" key yields "" and goes on to
            // onFinishRequest.
            if (data == null || data.equals("null")) {
                onFailedRequest(msg, returnCode);
            } else {
                onFinishRequest(data, returnCode, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * call on finish the request
     */
    protected void onFinishRequest(String array, int resultcode, String success_flag) {

        // Dismissed first, so the dialog closes whatever the flag or the parse outcome turns out
        // to be.
        pd.dismiss();
        switch (resultcode) {
            case RESULT_MISPUNCH: {
                Log.d("response_string", array);

                // Flag "1" rebuilds the list, "0" shows a toast, and any other value, including ""
                // when the key is missing, does nothing beyond closing the dialog.
                if (success_flag.equals("1")) {
                    // The shared list is cleared before parsing, so an exception partway leaves it
                    // holding only the rows read so far, and showMispunch is then not called.
                    HLHashmapUtils.m_mispunch_list.clear();
                    mispunches.clear();

                    try {
                        // "data" must hold a JSON array as text; a value such as "" throws here
                        // and the exception is only printed.
                        JSONArray jsonarray = new JSONArray(array);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            ModelMispunch mispunch = new ModelMispunch();
                            mispunch.setId(jsonobject.optString("id"));
                            mispunch.setEmployee_id(jsonobject.optString("employee_id"));
                            mispunch.setApply_by_name(jsonobject.optString("apply_by_name"));
                            mispunch.setApply_date(jsonobject.optString("applydate"));
                            mispunch.setEmpmisdate(jsonobject.optString("empmisdate"));
                            mispunch.setIn_time(jsonobject.optString("in_time"));
                            mispunch.setOut_time(jsonobject.optString("out_time"));
                            mispunch.setAssign_by(jsonobject.optString("assign_by"));
                            mispunch.setAssign_by_name(jsonobject.optString("assign_by_name"));
                            mispunch.setStatus(jsonobject.optString("status"));
                            mispunch.setReason(jsonobject.optString("reason"));


                            HLHashmapUtils.m_mispunch_list.add(mispunch);
                        }
                        showMispunch();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (success_flag.equals("0")) {
                    HLUtils.showToastShort(mContext, "Something getting wrong.Please try again...");

                }
            }
        }
    }

    /**
     * call on failed the request
     */
    protected void onFailedRequest(String msg, int resultcode) {
        pd.dismiss();
        // The server's alert text in msg is not shown; each failure shows the same fixed toast.
        Toast.makeText(mContext, "Something getting wrong.Please try again...", Toast.LENGTH_SHORT).show();

    }

    /**
     * show data
     */
    private void showMispunch() {

        // With an empty array, for example data "[]" and flag "1", tv_msg is shown instead, and
        // any adapter set earlier stays on the RecyclerView.
        if (HLHashmapUtils.m_mispunch_list.size() > 0) {

            tv_msg.setVisibility(View.GONE);
            // A new adapter is built on each successful load over the same static list object,
            // with the "mispunch_summ" tag and this fragment passed along.
            mispunchSummary = new AdapterMispunchSummary(mContext,
                    R.layout.listbar_mispunch_summary, HLHashmapUtils.m_mispunch_list, "mispunch_summ", FragmentMispunch.this);
            rv_mispunch.setAdapter(mispunchSummary);

            mispunchSummary.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {

    }


}
