/*
 * Base activity that posts JSON to the server and hands the result back to subclasses. A subclass
 * sets the body with setPostData and then calls doPostRequest, which runs the POST on an AsyncTask
 * background thread. The response body goes back to the UI thread, where parseResponse calls
 * either the overridable onFinishRequest or the onFailedRequest hook. The returnCode passed in is
 * echoed unchanged to either hook, so one subclass can tell several requests apart.
 */
package com.evvenex.employee_atten_solution.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenex.employee_atten_solution.helper.ConnectionDetector;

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

public class CommonActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * The body is read when the background task runs, not when doPostRequest is called, and it is
     * never cleared, so a later request without a new setPostData resends the same body, and null
     * sends no body.
     */
    private String mPostData;
    private static ConnectionDetector cd;

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * Empty by default; subclasses override it to receive the data field as a string, along with
     * the flag field.
     */
    protected void onFinishRequest(String response, int returnCode, String flag) {
    }

    protected void onFailedRequest(String errorMsg, int returnCode) {
    }

    protected void doPostRequest(String url, int returnCode) {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    parseResponse(s, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private String postRequest(String url) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, APIConstant.READ_TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");

        HttpPost method = new HttpPost(url);
        try {
            String response = null;
            if (mPostData != null) {
                StringEntity entity = new StringEntity(mPostData, HTTP.UTF_8);
                entity.setContentType("application/json");
                method.setEntity(entity);
            }

            method.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(method);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (Constant.SHOULD_LOG_SHOW) {
                System.out.println("/////////// RESPONSE ///////////");
                System.out.println("Status Code: " + statusCode);
                System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
                System.out.println("////////////////////////////////");
            }

            // Any other status, or any exception, yields null, which parseResponse turns into
            // onFailedRequest with an empty message.
            if (statusCode == 200) {
                response = EntityUtils.toString(httpResponse.getEntity());
            }
            return response;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void parseResponse(String response, int returnCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString gives "null" for an explicit JSON null and an empty string for a missing
            // key. So {"data":null,"alert":"Denied"} calls onFailedRequest("Denied", code), while
            // {"status":"1"} calls onFinishRequest("", code, "").
            String data = jsonObject.optString("data");
            String alertMsg = jsonObject.optString("alert");
            String statusCode = jsonObject.optString("status");
            String flag = jsonObject.optString("flag");
            Log.d("responseData", data);
            if (data.equals("null") || data == null)
                onFailedRequest(alertMsg, returnCode);
            else {
                // This call sits inside the try, so an exception thrown by a subclass's
                // onFinishRequest is caught and reported through onFailedRequest with an empty
                // message.
                onFinishRequest(data, returnCode, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }
}
