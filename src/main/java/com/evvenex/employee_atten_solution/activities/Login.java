/*
 * Signs the user in. It checks the entered employee id and password, posts them as JSON from its
 * own AsyncTask using Apache HttpClient, and reads the response envelope's "data", "alert" and
 * "flag" fields. parseResponse sends the result either to onFinishRequest or to onFailedRequest.
 * Flag "2" stores the profile in preferences and opens ChangePassword. Flag "1" stores the
 * profile, checks a users JSON over Volley, writes the role to Firebase when the user name is
 * absent, then marks the login as verified and opens Dashboard. mPostData is shared state:
 * setPostData must fill it before doPostRequest runs postRequest.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;
import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelUserDetails;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener {
    /**
     * onFinishRequest only acts on results tagged with this code.
     */
    private final int RESULT_LOGIN = 600;

    /**
     * Filled at click time in submitData and read later by the delayed runnable in postData.
     */
    String emp_id = "", password = "";
    EditText et_emp_id, et_password;
    TextView tv_login, tv_forgot_password;
    /**
     * Request body handed from setPostData to the background postRequest; when it is null the POST
     * carries no entity.
     */
    private String mPostData;
    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * Parsed profile fields. id is only assigned in the flag "2" branch, so the flag "1" model
     * gets whatever id already holds, which is "" on a fresh screen.
     */
    String id = "", employee_id = "", name = "", role = "", password_count = "", access_key = "", imagesss = "", attendance_type = "";

    /**
     * Holds the ModelUserDetails from the latest login and is cleared before each add.
     */
    private List<ModelUserDetails> userDetails = new ArrayList<ModelUserDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_login);
        mcontext = this;
        cd = new ConnectionDetector(this);
        pd = HLUtils.initializeProgressDialog(mcontext);
        // Gives the Firebase client its Android context before setUsers creates a Firebase
        // reference.
        Firebase.setAndroidContext(this);
        initializeView();
    }

    private void initializeView() {
        et_emp_id = (EditText) findViewById(R.id.et_emp_id);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_login.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // These are two separate checks, but a single view can match only one of them.
        if (v == tv_forgot_password) {
            startActivity(new Intent(mcontext, ForgotPassword.class));
        }
        if (v == tv_login) {
            submitData();
        }
    }

    private void submitData() {
        emp_id = et_emp_id.getText().toString().trim();
        password = et_password.getText().toString().trim();
        // After trim, input made only of spaces counts as empty. The id is checked before the
        // password, so only one field error appears per tap, and connectivity is checked only
        // after both fields pass.
        if (emp_id.isEmpty() || emp_id.equals("")) {
            et_emp_id.setError("Enter emp id");
        } else if (password.isEmpty() || password.equals("")) {
            et_password.setError("Enter password");
        } else if (cd.isConnected()) {
            pd.show();
            postData();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void postData() {
        // The 1000 ms delay runs on the main thread after the dialog is already showing. emp_id
        // and password are read when the runnable fires.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                // Gson serializes this map, in insertion order, as
                // {"employee_id":"...","password":"..."}.
                LinkedHashMap<String, String> requestParam = new LinkedHashMap<String, String>();
                requestParam.put("employee_id", emp_id);
                requestParam.put("password", password);
                Log.d("posted_data", "employee_id=" + emp_id);
                setPostData(new Gson().toJson(requestParam));
                // Must follow setPostData, because postRequest reads mPostData from the background
                // thread.
                doPostRequest(APIConstant.BASE_URL + APIConstant.login, RESULT_LOGIN);
                Log.d("url_login", APIConstant.BASE_URL + APIConstant.login);
            }
        }, 1000);

    }

    /**
     * Flag "2" stores the id, name, access key and attendance type, then opens ChangePassword.
     * Flag "1" also stores the role and image, then calls setUsers. Flag "0" shows a toast, and
     * any other flag only dismisses the dialog.
     */
    protected void onFinishRequest(String data, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_LOGIN) {
            if (flag.equals("2")) {
                userDetails.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    id = jsonObject.optString("id");
                    employee_id = jsonObject.optString("employee_id");
                    name = jsonObject.optString("name");
                    role = jsonObject.optString("role");
                    password_count = jsonObject.optString("password_count");
                    access_key = jsonObject.optString("accessKey");
                    attendance_type = jsonObject.optString("attendance_type");

                    HLUtils.set_mem_IdPreference(mcontext, employee_id);
                    HLUtils.set_mem_NamePreference(mcontext, name);
                    HLUtils.set_AccessKeyPreference(mcontext, access_key);
                    HLUtils.set_AttendanceType_Preference(mcontext, attendance_type);

                    ModelUserDetails loginEntity = new ModelUserDetails(id, employee_id, name, role, password_count, access_key, attendance_type);
                    userDetails.add(loginEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so ChangePassword opens even when parsing threw.
                Intent change_password = new Intent(this, ChangePassword.class);
                startActivity(change_password);
            } else if (flag.equals("1")) {
                userDetails.clear();
                try {
                    Log.d("login_response", data);
                    JSONObject jsonObject = new JSONObject(data);
                    employee_id = jsonObject.optString("employee_id");
                    name = jsonObject.optString("name");
                    role = jsonObject.optString("role");
                    password_count = jsonObject.optString("password_count");
                    access_key = jsonObject.optString("accessKey");
                    imagesss = jsonObject.optString("feature_image");
                    attendance_type = jsonObject.optString("attendance_type");

                    HLUtils.set_mem_IdPreference(mcontext, employee_id);
                    HLUtils.set_mem_NamePreference(mcontext, name);
                    HLUtils.set_Role_Preference(mcontext, role);
                    HLUtils.set_profile_image_Preference(mcontext, imagesss);
                    HLUtils.set_AccessKeyPreference(mcontext, access_key);
                    HLUtils.set_AttendanceType_Preference(mcontext, attendance_type);

                    ModelUserDetails loginEntity = new ModelUserDetails(id, employee_id, name, role, password_count, access_key, attendance_type);

                    userDetails.add(loginEntity);
                    Log.d("dataaaaParsed:", id + " " + employee_id + " " + name + " " + role + " " + password_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setUsers runs even if parsing failed, using whatever the fields held.
                setUsers();
            } else if (flag.equals("0")) {
                Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onFailedRequest(String data, int returnCode) {
        pd.dismiss();
        // The text is fixed; the message passed in data is not shown.
        Toast.makeText(getApplicationContext(), "EmployeeId and password mismatched. Try again ", Toast.LENGTH_SHORT).show();
    }

    protected void setPostData(String params) {
        mPostData = params;
    }

    /**
     * doInBackground runs postRequest off the main thread, and onPostExecute parses the result
     * back on the main thread. A null result from a failed or non-200 request still goes to
     * parseResponse, whose catch reports it as a failure.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {

            @Override

            protected String doInBackground(Void... arg0) {
                return postRequest(url);
            }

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

    private String postRequest(final String url) {
        HttpParams httpParameters = new BasicHttpParams();
        // Both the connect timeout and the socket read timeout are 30 * 1000 = 30000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        String res_str = null;
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");
        final HttpPost postRequest = new HttpPost(url);
        try {
            // The body is typed as UTF-8 JSON. The Content-Type header below is added whether or
            // not there is a body.
            if (mPostData != null) {
                final StringEntity input = new StringEntity(mPostData, "UTF-8");
                input.setContentType("application/json");
                postRequest.setEntity(input);
            }

            postRequest.addHeader("Content-Type", "application/json");

            final HttpResponse response = httpClient.execute(postRequest);
            final int statuscode = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statuscode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            // Only a 200 response returns its body. Any other status, or an exception, leaves
            // res_str null.
            if (statuscode == HttpStatus.SC_OK) {
                res_str = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res_str;
    }

    /**
     * Reads the envelope with optString. A missing "data" gives "", which still goes to
     * onFinishRequest, while a JSON null gives the string "null". For example,
     * {"data":null,"alert":"Invalid","flag":"0"} leads to onFailedRequest("Invalid"). Any parse
     * exception calls onFailedRequest with "".
     */
    private void parseResponse(final String response, int returnCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String responseData = jsonObject.optString("data");
            String message = jsonObject.optString("alert");
            String status = jsonObject.optString("status");
            String flag_value = jsonObject.optString("flag");
            Log.d("responseData", responseData);
            if (!responseData.equals("null") && responseData != null) {
                onFinishRequest(responseData, returnCode, flag_value);
            } else {
                onFailedRequest(message, returnCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest("", returnCode);
        }
    }

    /**
     * Fetches APIConstant.USERS_JSON_URL with a Volley GET. A body of "null" means the JSON has no
     * users, so the role is written under the user's name before continuing. Otherwise the role is
     * written only when the name key is missing, and gotoNext runs in both cases. A JSON error
     * there skips navigation. Both the success and the error listener dismiss the dialog.
     */
    private void setUsers() {
        String url = APIConstant.USERS_JSON_URL;
        Log.d("firebase_user_url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Firebase reference = new Firebase("https://attendance-db.firebaseio.example/users");
                        if (s.equals("null")) {
                            reference.child(name).child("role").setValue(role);
                            gotoNext();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(s);
                                if (!obj.has(name)) {
                                    reference.child(name).child("role").setValue(role);
                                    gotoNext();
                                } else {
                                    gotoNext();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        pd.dismiss();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("" + volleyError);
                pd.dismiss();
            }
        });
        // A new Volley request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(Login.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Sets the login-verified preference before opening Dashboard. This activity is not finished
     * here, so it stays on the back stack.
     */
    private void gotoNext() {
        HLUtils.setLoginVerifyPreferences(mcontext, true);
        HLUtils.showToastShort(mcontext, "Login successful");
        startActivity(new Intent(mcontext, Dashboard.class));
    }
}
