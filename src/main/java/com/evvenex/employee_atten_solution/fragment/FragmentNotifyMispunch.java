/*
 * Fetches the mispunch notifications for the stored employee from the server and lists them in a
 * RecyclerView. onCreateView inflates the layout and, when a connection is present, shows a
 * progress dialog and calls downloadMispunchNotify. After a one-second delay, that method
 * serialises the employee id and access key into mPostData and starts doPostRequest. postRequest
 * sends the POST on an AsyncTask background thread, and the result returns on the main thread to
 * parseResponse, which routes to onFinishRequest or onFailedRequest; both dismiss the dialog.
 * Parsed tickets fill the shared HLHashmapUtils.m_mispunch_notify_list, which showMispunch hands
 * to a new adapter.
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
import com.evvenex.employee_atten_solution.adapter.AdapterMispunchNotify;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNotifyMispunch extends Fragment implements View.OnClickListener {

    Context mContext;
    ConnectionDetector cd;
    ProgressDialog pd;
    RecyclerView rv_mispunch;
    AdapterMispunchNotify mispunchNotify;
    TextView tv_msg;
    View v;
    /**
     * JSON request body, written by setPostData on the main thread and read by postRequest on the
     * background thread, so it must be set before doPostRequest starts.
     */
    String mPostData;
    /**
     * Routing tag passed through doPostRequest and compared in onFinishRequest, so a response is
     * parsed as mispunch data only when it carries this value.
     */
    final int RESULT_MISPUNCH = 300;
    List<AdapterMispunchNotify> mispunches = new ArrayList<>();

    public FragmentNotifyMispunch() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.fragment_mispunch_notify, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);
        initializeView();
        // Without a connection no request is made and the dialog is never shown, so the list stays
        // empty and tv_msg keeps the visibility set by the layout.
        if (cd.isConnected()) {
            pd.show();
            downloadMispunchNotify();
        } else {
            HLUtils.showToastShort(mContext,getResources().getString(R.string.internet_msg));
        }
        return v;
    }

    private void initializeView() {
        rv_mispunch = (RecyclerView) v.findViewById(R.id.rv_mispunch);
        rv_mispunch.setLayoutManager(new LinearLayoutManager(mContext));
        rv_mispunch.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
    }

    public void downloadMispunchNotify() {
        // The no-argument Handler binds to the calling thread's looper; from onCreateView that is
        // the main thread, so run fires there 1000 ms later while pd is already showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // LinkedHashMap keeps insertion order, so Gson writes employee_id before
                // accesskey; only the key set is logged, which keeps the access key out of the
                // log.
                map.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                Log.d("posted_data", String.valueOf(map.keySet()));
                Gson gson = new Gson();
                String state_json = gson.toJson(map);
                // This must come before doPostRequest, because postRequest reads the body from the
                // mPostData field rather than from an argument.
                setPostData(state_json);
                String new_url = APIConstant.BASE_URL + APIConstant.GetNotification;
                doPostRequest(new_url, RESULT_MISPUNCH);
                Log.d("url_summary", new_url);
            }
        }, 1000);
    }

    protected void setPostData(String post_data) {
        mPostData = post_data;
    }

    protected void doPostRequest(final String url, final int result_code) {
        // doInBackground runs postRequest off the main thread, and onPostExecute hands the result
        // back on the main thread, where parseResponse may touch views and the dialog.
        new AsyncTask<Void, String, String>() {

            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    System.out.println(result);
                    Log.d("result", String.valueOf(result));
                    // result is null when the status was not 200 or the request threw an
                    // exception, and parseResponse then ends in onFailedRequest.
                    parseResponse(result, result_code);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Builds a fresh client on each call with 30000 ms connect and read timeouts, posts mPostData
     * as UTF-8 JSON, and returns the body only for status 200. Any other status, a timeout or an
     * I/O error returns null, and the exception is printed rather than thrown.
     */
    private String postRequest(String url) {
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 30000);
        HttpConnectionParams.setSoTimeout(basicHttpParams, 30000);
        HttpClient httpclient = new DefaultHttpClient(basicHttpParams);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        // The body carries the access key, so only its size is printed
        System.out.println(mPostData != null ? mPostData.length() + " chars" : null);
        System.out.println("/////////////////////////////////");
        HttpPost httpPost = new HttpPost(url);
        String response = null;

        try {
            // With no body set, the POST goes out empty but still carries the JSON content-type
            // header.
            if (mPostData != null) {
                StringEntity entity = new StringEntity(mPostData, "UTF-8");
                entity.setContentType("application/json");
                httpPost.setEntity(entity);
            }
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpclient.execute(httpPost);
            int serverCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + serverCode);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (serverCode == 200) {
                response = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private void parseResponse(final String response, final int resultCode) {
        try {
            // A null response cannot be read as a JSON object, so it drops to the catch below and
            // shows the failure toast.
            JSONObject jobj = new JSONObject(response);
            // optString turns a JSON null into the text "null" and a missing key into "". A nested
            // object comes back as its JSON text, which onFinishRequest parses again.
            String responseData = jobj.optString("data");
            String alert = jobj.optString("alert");
            String flag = jobj.optString("flag");
            Log.d("responseData", responseData);
            // Only a literal "null" data value takes the failure path here. A missing data key
            // gives "", which goes on to onFinishRequest and fails parsing there without showing a
            // toast.
            if (responseData.equals("null") || responseData == null) {
                onFailedRequest(alert, resultCode);
            } else {
                onFinishRequest(responseData, resultCode, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", resultCode);
        }
    }

    protected void onFinishRequest(final String response_string, final int result_code, String flag) {
        // The dialog is dismissed before any check, so every path through this method closes it,
        // including unknown flag values.
        pd.dismiss();
        if (result_code == RESULT_MISPUNCH) {
            Log.d("response_string", response_string);
            // A flag of "1" means data holds an object with an attendanceTicket array. A flag of
            // "0" shows a toast, and any other value shows nothing.
            if (flag.equals("1")) {
                // The shared list is cleared first so a repeat download replaces the entries
                // rather than appending to them. It stays cleared if the parsing below throws.
                HLHashmapUtils.m_mispunch_notify_list.clear();
                mispunches.clear();
                try {
                    JSONObject jObject = new JSONObject(response_string);
                    // getJSONArray throws if attendanceTicket is absent or is not an array; the
                    // catch then skips showMispunch, so the screen keeps what it showed before.
                    JSONArray array = jObject.getJSONArray("attendanceTicket");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ModelMispunchNotify model = new ModelMispunchNotify();
                        // optString yields "" for absent fields, so no model field is left null
                        // even when the server omits it.
                        model.setId(obj.optString("id"));
                        model.setEmployee_id(obj.optString("employee_id"));
                        model.setAttendance_id(obj.optString("attendance_id"));
                        model.setDate(obj.optString("date"));
                        model.setIn_time(obj.optString("in_time"));
                        model.setOut_time(obj.optString("out_time"));
                        model.setCreated_date(obj.optString("created_date"));
                        model.setAssign_by(obj.optString("assign_by"));
                        model.setAssign_by_name(obj.optString("assign_by_name"));
                        model.setStatus(obj.optString("status"));
                        model.setReason(obj.optString("reason"));
                        model.setShift(obj.optString("shift"));
                        model.setName(obj.optString("name"));
                        HLHashmapUtils.m_mispunch_notify_list.add(model);
                    }
                    // This runs once after the loop, so an empty attendanceTicket array still
                    // reaches showMispunch and reveals tv_msg.
                    showMispunch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }
        }
    }

    protected void onFailedRequest(final String response_string, final int result_code) {
        // Every failure from parseResponse ends here with the same fixed short toast, whatever
        // alert text arrives in response_string.
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {

    }

    private void showMispunch() {

        // A new adapter is built on each call. With zero items, the RecyclerView keeps its
        // previous adapter and tv_msg is shown instead.
        if (HLHashmapUtils.m_mispunch_notify_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            mispunchNotify = new AdapterMispunchNotify(mContext, R.layout.listbar_mispunch_notify, HLHashmapUtils.m_mispunch_notify_list, "mispunch_summ", this);
            rv_mispunch.setAdapter(mispunchNotify);
            mispunchNotify.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

}
