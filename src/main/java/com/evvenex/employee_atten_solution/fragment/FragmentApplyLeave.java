/*
 * Shows the employee's applied-leave requests, fetched from a JSON HTTP endpoint, in a
 * RecyclerView. onCreateView inflates the layout and, if a connection is present, shows the
 * progress dialog and schedules downloadAttenSummary, which builds the JSON body, stores it in
 * mPostData and starts an AsyncTask POST. The result is parsed on the main thread and routed
 * through parseResponse to onFinishRequest or onFailedRequest, each of which dismisses the dialog.
 * Parsed rows replace the contents of the shared HLHashmapUtils.m_applied_list, which showAtten
 * binds to a new adapter, or reveals the message view when there are no rows.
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
import com.evvenex.employee_atten_solution.adapter.AdapterAttenSummary;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentApplyLeave extends Fragment implements View.OnClickListener{

    Context mContext;
    View rootView;

    /**
     * Created on each onCreateView; shown before the request and dismissed in onFinishRequest or
     * onFailedRequest.
     */
    ProgressDialog pd;

    RecyclerView rv_apply_leave;

    AdapterAttenSummary attenSummary;

    /**
     * Made visible only when the fetched list has no rows, and hidden otherwise.
     */
    TextView tv_msg;

    ConnectionDetector cd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_apply_leave, container, false);

        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);

        initializeView();

        // Without a connection only a toast appears; the dialog is never shown, so nothing has to
        // dismiss it.
        if (cd.isConnected()) {
            pd.show();
            downloadAttenSummary();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
        return rootView;
    }

    /**
     * Must run after rootView is inflated, because it looks up both views inside it.
     */
    private void initializeView() {
        rv_apply_leave = (RecyclerView) rootView.findViewById(R.id.rv_apply_leave);
        rv_apply_leave.setLayoutManager(new LinearLayoutManager(mContext));
        rv_apply_leave.setItemAnimator(new DefaultItemAnimator());

        tv_msg= (TextView)rootView.findViewById(R.id.tv_msg);
    }

    /*
        Requests the applied leave list after a short delay
     */
    public void downloadAttenSummary() {
        // The Handler is bound to the thread running onCreateView, so the runnable runs on that
        // thread after 1000 ms while the already-shown dialog covers the wait.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Gson writes a LinkedHashMap's keys in insertion order, so the body has these
                // four keys in this order; pageNo 0 with pageSize 10 asks only for the first page
                // of up to 10 rows.
                LinkedHashMap<String, String> postData = new LinkedHashMap<>();
                postData.put("employee_id",  HLUtils.get_mem_IdPreference(mContext));
                postData.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postData.put("pageNo", "0");
                postData.put("pageSize", "10");

                Log.d("posted_data", String.valueOf(postData.keySet()));
                // Must come before doPostRequest, because the background task reads mPostData when
                // it runs.
                setPostData(new Gson().toJson(postData));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetApplyLeave, RESULT_GET_APPLY);
                Log.d("url_summary",  APIConstant.BASE_URL + APIConstant.GetApplyLeave);
            }
        }, 1000);
    }

    protected void setPostData(String postData) {
        mPostData = postData;
    }

    /**
     * doInBackground makes the blocking network call off the main thread, and onPostExecute runs
     * back on the main thread, so parseResponse can update views; returnCode passes through
     * unchanged to pick the handler.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        @SuppressWarnings("unchecked")
        AsyncTask<Void, String, String> postRequest = new AsyncTask<Void, String, String>() {
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        };
        postRequest.execute();
    }


    /**
     * Request body for the next postRequest; when null, no entity is attached and only the
     * Content-Type header is sent.
     */
    String mPostData;

    /**
     * Returns the response body only for HTTP status 200; any other status, or any exception while
     * sending or reading, yields null.
     */
    private String postRequest(String url) {
        BasicHttpParams params = new BasicHttpParams();
        // The connect timeout and the read timeout are both 30000 ms, so a stalled call can wait
        // about 30 seconds in each phase before it lands in the catch.
        int timeoutConnection = 30000; //30 seconds
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 30000; // 30 seconds
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(params);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");

        HttpPost httppost = new HttpPost(url);
        StringEntity se = null;
        String response = null;

        try {

            if (mPostData != null) {
                se = new StringEntity(mPostData, "UTF-8");
                se.setContentType("application/json");
                httppost.setEntity(se);
            }

            httppost.addHeader("Content-Type", "application/json");
            HttpResponse httpresponse = httpclient.execute(httppost);
            int statusCode = httpresponse.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + httpresponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");


            if (statusCode == 200) {
                response = EntityUtils.toString(httpresponse.getEntity());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Used only to dispatch parsed results in onFinishRequest; it is never compared with the HTTP
     * status code.
     */
    private final int RESULT_GET_APPLY = 200;
    List<ModelAppliedList> appliedLists= new ArrayList<>();

    /**
     * A null or non-JSON result throws inside the try and reaches onFailedRequest with an empty
     * alert, so the dialog is still dismissed.
     */
    private void parseResponse(String response, int returnCode) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            String responseData = jsonObject.optString("data");
            String responseAlert = jsonObject.optString("alert");
            String responseStatus = jsonObject.optString("status");
            String responseFlag = jsonObject.optString("flag");
            Log.d("responseData", responseData);

            // optString returns the text "null" for an explicit JSON null in data, which takes the
            // failure path; a missing data key gives an empty string and still goes to
            // onFinishRequest.
            if (!(responseData.equals("null") || responseData == null)) {
                onFinishRequest(responseData, returnCode, responseFlag);
            } else {
                onFailedRequest(responseAlert, returnCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * Dismisses the dialog first, whatever the flag. Flag "1" rebuilds the shared list, flag "0"
     * shows a toast, and any other flag leaves both the list and the screen unchanged.
     */
    protected void onFinishRequest(String responseString, int returnCode, String responseFlag) {
        pd.dismiss();
        if (returnCode == RESULT_GET_APPLY) {
            Log.d("response_string", responseString);
            if (responseFlag.equals("1")) {
                // Clearing before parsing means the shared list holds only this response's rows,
                // so repeated fetches do not pile up duplicates. If responseString is not a JSON
                // array, the exception is caught after this clear, which leaves the list empty and
                // skips showAtten.
                HLHashmapUtils.m_applied_list.clear();
                appliedLists.clear();
                try {
                    JSONArray jsonArray= new JSONArray(responseString);

                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject= jsonArray.getJSONObject(i);

                        // Each field is read with optString, so a missing key becomes an empty
                        // string instead of throwing.
                        ModelAppliedList modelAppliedList= new ModelAppliedList();
                        modelAppliedList.setId(jsonObject.optString("id"));
                        modelAppliedList.setEmployee_id(jsonObject.optString("employee_id"));
                        modelAppliedList.setApply_date(jsonObject.optString("applydate"));
                        modelAppliedList.setFrom_date(jsonObject.optString("fromdate"));
                        modelAppliedList.setTo_date(jsonObject.optString("todate"));
                        modelAppliedList.setReason(jsonObject.optString("reason"));
                        modelAppliedList.setStatus(jsonObject.optString("status"));
                        modelAppliedList.setLeave_type(jsonObject.optString("leave_type"));
                        modelAppliedList.setLeave_code(jsonObject.optString("leave_code"));
                        modelAppliedList.setDuration_type(jsonObject.optString("duration_type"));
                        modelAppliedList.setDuration_code(jsonObject.optString("duration_code"));
                        modelAppliedList.setAssign_by(jsonObject.optString("assign_by"));
                        modelAppliedList.setAssign_by_name(jsonObject.optString("assign_by_name"));

                        HLHashmapUtils.m_applied_list.add(modelAppliedList);
                    }

                    showAtten();

                } catch (Exception je) {
                    je.printStackTrace();
                }
            } else if (responseFlag.equals("0")) {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }
        }
    }

    /**
     * The server's alert text is not shown; the same fixed message appears for every failure.
     */
    protected void onFailedRequest(String alert, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds a new adapter over the shared list on each call, passing this fragment as the click
     * listener. With zero rows it only makes the message visible, and any earlier adapter stays
     * attached.
     */
    private void showAtten() {

        if (HLHashmapUtils.m_applied_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            attenSummary = new AdapterAttenSummary(mContext, R.layout.listbar_atten_summary, HLHashmapUtils.m_applied_list, "att_summ", this);
            rv_apply_leave.setAdapter(attenSummary);
            attenSummary.notifyDataSetChanged();

        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No click reaching this listener triggers any action.
     */
    @Override
    public void onClick(View v) {

    }
}
