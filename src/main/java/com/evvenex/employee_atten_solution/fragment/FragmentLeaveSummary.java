/*
 * Loads the leave summary for the logged-in member and shows it as a grouped bar chart of opening
 * against availed values, with a list beneath it. onCreateView checks the connection, shows a
 * progress dialog and starts downloadBarChartValue, which sends a delayed POST through
 * doPostRequest and postRequest. The reply goes through parseResponse into onFinishRequest or
 * onFailedRequest, and each of these closes the dialog. Parsed rows are stored in the static
 * HLHashmapUtils.m_donut_list, which the chart builders and the adapter read afterwards, so any
 * other screen writing that list changes what this one reads.
 */
package com.evvenex.employee_atten_solution.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.adapter.AdapterLeaveSummary;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelPieChartValue;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import java.util.ArrayList;
import java.util.Collections;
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

public class FragmentLeaveSummary extends Fragment implements View.OnClickListener{

    Context mContext;
    ConnectionDetector cd;
    ProgressDialog pd;

    View v;
    BarChart barChart;
    RecyclerView rv_summary_list;
    TextView tv_msg;
    AdapterLeaveSummary adapterLeaveSummary;


    private String mPostData;
    /**
     * Request code carried from doPostRequest into onFinishRequest; only this value triggers
     * parsing there.
     */
    private final int RESULT_LEAVE_BALANCE = 100;
    private List<ModelPieChartValue> donutLists = new ArrayList<>();



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity context is reused for the dialog, the toasts, the connection check and the
        // list adapter.
        mContext = getActivity();
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.fragment_leave_summary, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);
        initializeView();

        // With no connection, a toast appears and the dialog is never shown, so there is nothing
        // to dismiss later.
        if (cd.isConnected()) {
            pd.show();
            downloadBarChartValue();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }

        return v;
    }

    private void initializeView() {

        barChart = v.findViewById(R.id.barchart);

        // The layout manager is attached up front; rows appear only after showData supplies an
        // adapter.
        rv_summary_list = (RecyclerView) v.findViewById(R.id.rv_summary_list);
        rv_summary_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_summary_list.setItemAnimator(new DefaultItemAnimator());


        tv_msg = v.findViewById(R.id.tv_msg);
    }


    private void downloadBarChartValue() {

        // The Handler binds to the main thread's looper because this runs from onCreateView, so
        // the request starts one second (1000 ms) later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> postData = new LinkedHashMap<>();
                // The member id preference is sent as employee_id, and LinkedHashMap keeps the
                // keys in this order in the JSON Gson writes.
                postData.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postData.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                setPostData(new Gson().toJson(postData));

                doPostRequest(APIConstant.BASE_URL + APIConstant.EmployeeLeaveSummary, RESULT_LEAVE_BALANCE);
                Log.d("url_GetLeavePerformance", APIConstant.BASE_URL + APIConstant.EmployeeLeaveSummary);
            }
        }, 1000);


    }


    /**
     * Must be set before doPostRequest, because postRequest reads this field later on the worker
     * thread.
     */
    protected void setPostData(String mPostData) {
        this.mPostData = mPostData;
    }

    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a background thread and returns the body text, or null for a non-200
                // status or a thrown error.
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String postResponse) {
                super.onPostExecute(postResponse);
                try {
                    System.out.println(postResponse);
                    Log.d("result", String.valueOf(postResponse));
                    parseResponse(postResponse, returnCode);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    private String postRequest(String url) {
        // Only a 200 status fills this, so callers cannot tell a timeout from an error status:
        // both arrive as null.
        String responseString = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        // Connect and read timeouts are 30000 ms (30 seconds) each.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");
        HttpPost httpPost = new HttpPost(url);

        try {
            // A null body simply sends no entity; the JSON header is added either way.
            if (mPostData != null) {
                StringEntity stringEntity = new StringEntity(mPostData, "UTF-8");
                stringEntity.setContentType("application/json");
                httpPost.setEntity(stringEntity);
            }
            httpPost.addHeader("Content-Type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (statusCode == 200) {
                responseString = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responseString;
    }


    private void parseResponse(String response, int returnCode) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A missing data key gives "" and goes on to onFinishRequest, while an explicit JSON
            // null gives "null" and goes to onFailedRequest with the alert text.
            String responseData = jsonObj.optString("data");
            String responseMessage = jsonObj.optString("alert");
            String responseStatus = jsonObj.optString("status");
            String responseFlag = jsonObj.optString("flag");

            Log.d("responseData", responseData);
            if (responseData.equals("null") || responseData == null) {
                onFailedRequest(responseMessage, returnCode);
            } else {
                onFinishRequest(responseData, returnCode, responseFlag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }


    protected void onFinishRequest(String responseString, int returnCode, String fLag) {
        // The dialog closes before any branching, even when the flag is neither "1" nor "0".
        pd.dismiss();
        switch (returnCode) {
            case RESULT_LEAVE_BALANCE:
                Log.d("response_string", responseString);
                if (fLag.equals("1")) {
                    HLHashmapUtils.m_donut_list.clear();
                    donutLists.clear();
                    try {
                        JSONObject object = new JSONObject(responseString);

                        // The three arrays are read in step by index i; a shorter targets or
                        // actuals array throws partway, and the catch below then skips the chart
                        // and the list.
                        JSONArray bgNames = object.getJSONArray("bgNames");
                        JSONArray targets = object.getJSONArray("targets");
                        JSONArray actuals = object.getJSONArray("actuals");

                        for (int i = 0; i < bgNames.length(); i++) {
                            String barChartName = bgNames.getString(i);
                            Log.d("bar_chart_name : ", barChartName);
                            ModelPieChartValue pieChartValue = new ModelPieChartValue();
                            pieChartValue.setBar_chart_name(barChartName);
                            pieChartValue.setBar_chart_target(targets.getString(i));
                            pieChartValue.setBar_chart_actual(actuals.getString(i));
                            HLHashmapUtils.m_donut_list.add(pieChartValue);
                        }

                        // Show bar chart value
                        showBarChartData();
                        // Runs after the chart so both views come from the same freshly built
                        // list.
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (fLag.equals("0")) {
                    HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
                }
                break;

            default:
                break;
        }
    }

    /**
     * The incoming message is ignored; a fixed toast is shown for every failure.
     */
    protected void onFailedRequest(String result, int returnId) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }


    private void showBarChartData() {
        // Labels and bars come from one list, so entry i of each series sits under label i.
        BarData data = new BarData(getXAxisValues(), getDataSet());
        barChart.setData(data);
        // An empty description removes the chart's default description text.
        barChart.setDescription("");
        // Both axes animate over two seconds (2000 ms), then invalidate redraws the chart.
        barChart.animateXY(2000, 2000);
        barChart.invalidate();
    }


    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        for (int i = 0; i < HLHashmapUtils.m_donut_list.size(); i++){
            String getname = HLHashmapUtils.m_donut_list.get(i).getBar_chart_name();

            xAxis.add(getname);

        }
        return xAxis;
    }


    /**
     * The first series holds parsed targets labelled Opening in green rgb(0,155,0), and the second
     * holds parsed actuals labelled Availed in yellow2. For a row with target "12.5" and actual
     * "4" at index 2, the bars are 12.5f and 4.0f at x index 2.
     */
    private ArrayList<BarDataSet> getDataSet() {
        ArrayList<BarDataSet> dataSets = null;
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        for (int i = 0; i < HLHashmapUtils.m_donut_list.size(); i++) {
            String gettarget = HLHashmapUtils.m_donut_list.get(i).getBar_chart_target();

            // Float.parseFloat throws on text that is not numeric, which stops onFinishRequest
            // before showData runs.
            BarEntry v1e1 = new BarEntry(Float.parseFloat(gettarget), i);
            valueSet1.add(v1e1);
        }
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        for (int i = 0; i < HLHashmapUtils.m_donut_list.size(); i++) {
            String getactual = HLHashmapUtils.m_donut_list.get(i).getBar_chart_actual();

            BarEntry v2e1 = new BarEntry(Float.parseFloat(getactual), i);

            valueSet2.add(v2e1);
        }


        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Opening");
        barDataSet1.setColor(Color.rgb(0, 155, 0));
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Availed");
        barDataSet2.setColors(Collections.singletonList(getResources().getColor(R.color.yellow2)));

        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }



    @Override
    public void onClick(View v) {

    }

    private void showData(){
        // When the list is empty, only the message view is shown, and any adapter from an earlier
        // load is left in place.
        if (HLHashmapUtils.m_donut_list.size()>0){
            tv_msg.setVisibility(View.GONE);
            // The adapter is given the static list itself, plus the row layout and the
            // "leave_summ" key.
            adapterLeaveSummary = new AdapterLeaveSummary(mContext, R.layout.listbar_leave_summary, HLHashmapUtils.m_donut_list,"leave_summ");
            rv_summary_list.setAdapter(adapterLeaveSummary);
            adapterLeaveSummary.notifyDataSetChanged();

        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

}
