/*
 * Runs the one-time-password login screen for the mobile number passed in by the previous screen.
 * Opening it needs both location permissions; without them it asks for them and closes. Resend
 * posts the number to the send-OTP endpoint, and Submit posts the number plus the typed code to
 * the verify endpoint. Both requests share a static body field and an AsyncTask, and a request
 * code routes each reply through parseResponse. A verified reply is saved to preferences, a users
 * record is written to Firebase if missing, and then Dashboard opens. The static methods depend on
 * onCreate having set the shared static context, dialog and connection detector.
 */
package com.evvenex.employee_atten_solution.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.evvenex.employee_atten_solution.services.OTP_Receiver;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class OTP extends AppCompatActivity implements View.OnClickListener{
    TextView tv_submit,tv_resend_otp,tv_mobile;
    /**
     * Static so the static getData can read the typed code; assigned in initializeView.
     */
    static EditText et_otp;

    /**
     * Set to this activity in onCreate and used by toasts, the Volley queue and the Dashboard
     * intent from static code.
     */
    static Context mcontext;

    static ProgressDialog pd;
    static ConnectionDetector cd;
    /**
     * Once the field holds exactly this many characters, the text watcher hides the keyboard.
     */
    final int maxLength = 6;
    /**
     * Most of these are filled from the verify reply in onFinishRequest; mob_number comes from the
     * launching intent.
     */
    static String mob_number="",otp="", access_key="",
            id="",name="",role="",password_count="",employee_id="",attendance_type="",imagesss="",designation="",assign_role="";
    /**
     * Request codes pass through doPostRequest into parseResponse and onFinishRequest to choose
     * the branch: 200 for send-OTP, 300 for verify.
     */
    private static final int RESULT_LOGIN = 200;
    private static final int RESULT_OTP = 300;
    /**
     * Body for the next postRequest. setPostData must run before doPostRequest, and the background
     * thread reads whatever value is current when it runs.
     */
    private static String mPostData;
    /**
     * Static, so entries from each successful verification build up for as long as the process
     * lives.
     */
    private static List<ModelUserDetails> userDetails = new ArrayList<ModelUserDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs Calligraphy's default font before setContentView inflates the layout;
        // attachBaseContext wraps the context so the interceptor is applied.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Both fine and coarse location must already be granted. Otherwise the activity requests
        // them and finishes at once, so the user leaves the screen whatever they answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){

            setContentView(R.layout.activity_otp);
            // Shared static state is set here, before any click handler or static request method
            // can use it.
            mcontext=this;
            Firebase.setAndroidContext(this);
            pd=HLUtils.initializeProgressDialog(mcontext);
            cd=new ConnectionDetector(mcontext);

            // Requires extras carrying "mob_number". getExtras returns null when the intent has
            // none, and this line would then throw.
            mob_number=getIntent().getExtras().getString("mob_number");
            initializeView();
            // Asked only after the view is ready; it uses the same request code 1 as the location
            // request.
            requestsmspermission();

        }else {
            // Request the missing permissions
            ActivityCompat
                    .requestPermissions(this, new String[]
                                    {
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    }, 1
                            );
            Log.e("Attendance1", "Permission is revoked");
            finish();
        }

    }

    private void initializeView(){

        tv_mobile=(TextView)findViewById(R.id.tv_mobile);
        tv_mobile.setText(mob_number);

        et_otp =(EditText)findViewById(R.id.et_otp);

            et_otp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // onTextChanged runs on every edit, so the keyboard hides as the sixth
                    // character arrives and again on any later edit that leaves the length at six.
                    if (s.length() == maxLength) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_otp.getWindowToken(), 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        tv_submit=(TextView)findViewById(R.id.tv_submit);
        tv_resend_otp=(TextView)findViewById(R.id.tv_resend_otp);

        OTP_Receiver odr = new OTP_Receiver();
        odr.setEditText(et_otp);

        tv_submit.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resend checks connectivity itself. Submit leaves validation and the connectivity check
        // to getData.
        if(v==tv_resend_otp){
            if (cd.isConnected()) {
                pd.show();
                submitData();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
        if (v==tv_submit){
            getData();
        }
    }

    /**
     * Waits one second, sends {"mobile_no": number} to the send-OTP endpoint, and dismisses the
     * dialog as soon as the request starts, before any reply. onFinishRequest dismisses it again.
     */
    private void submitData() {
        // The Handler binds to the calling UI thread's looper, so the runnable and the AsyncTask
        // start both happen on the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap content = new LinkedHashMap();
                content.put("mobile_no", mob_number);
                Log.d("posted_data", String.valueOf(content));
                setPostData(new Gson().toJson(content));
                doPostRequest(APIConstant.BASE_URL + APIConstant.EmployeeSendOtp, RESULT_LOGIN);
                Log.d("url_login", APIConstant.BASE_URL + APIConstant.EmployeeSendOtp);
                pd.dismiss();

            }
        }, 1000);
    }

    /**
     * Rejects a trimmed code that is empty or longer than six characters. Shorter codes pass:
     * "1234" is sent, and "1234567" is rejected with a toast.
     */
    public static void getData(){

        otp = et_otp.getText().toString().trim();

        if (otp.isEmpty() || otp.length() > 6) {
            HLUtils.showToastShort(mcontext, "Enter valid otp");
        }  else {
            if (cd.isConnected()) {
                pd.show();
                OTP.submitOtp();
            }
            else {
                HLUtils.showToastShort(mcontext, "No internet connection.Please try again");
            }
        }
    }

    /**
     * Same one-second delayed pattern as submitData. The LinkedHashMap keeps insertion order, so
     * the JSON reads {"mobile_no":…,"otp":…}. The progress dialog stays open until a reply handler
     * dismisses it.
     */
    private static void submitOtp() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap content = new LinkedHashMap();
                content.put("mobile_no", mob_number);
                content.put("otp", otp);

                // only the field names are logged, the values hold the OTP
                Log.d("posted_data", String.valueOf(content.keySet()));
                setPostData(new Gson().toJson(content));
                doPostRequest(APIConstant.BASE_URL + APIConstant.EmployeeVarifyOtp, RESULT_OTP);
                Log.d("url_otp", APIConstant.BASE_URL + APIConstant.EmployeeVarifyOtp);
            }
        }, 1000);
    }

    /**
     * Fetches the users JSON. Firebase REST returns the literal "null" for an empty node; in that
     * case, or when the object has no key equal to name, the role is written under users/name/role
     * before Dashboard opens. If the user already exists, Dashboard opens directly. Unparseable
     * JSON skips navigation, and both paths close the dialog.
     */
    private static void setUsers(){

        Log.d("firebase_user_url", APIConstant.USERS_JSON_URL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, APIConstant.USERS_JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Firebase ref = new Firebase("https://attendance-db.firebaseio.example/users");

                        if(response.equals("null")){

                            // name is used as a Firebase key, and Firebase refuses keys containing
                            // '.', '#', '$', '[' or ']'.
                            ref.child(name).child("role").setValue(role);//prepare profiles
                            gotoNext();

                        }else{

                            try {
                                JSONObject obj = new JSONObject(response);
                                if(!obj.has(name)){

                                    ref.child(name).child("role").setValue(role);//prepare profiles
                                    gotoNext();

                                }else{

                                    gotoNext();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Reached after either branch or a JSON error, so the dialog always closes
                        // on a reply.
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(""+error);
                        // A network or HTTP error only closes the dialog; the user stays on this
                        // screen.
                        pd.dismiss();
                    }
                }
        );

        RequestQueue requestQueue = Volley.newRequestQueue(mcontext);
        requestQueue.add(stringRequest);

    }

    /**
     * Starts Dashboard from the stored context without finishing this activity, so Back returns
     * here.
     */
    private static void gotoNext(){

        HLUtils.showToastShort(mcontext,"Login successful");
        Intent r = new Intent(mcontext, Dashboard.class);
        mcontext.startActivity(r);

    }

    private void requestsmspermission() {

            // Requested only when not yet granted.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECEIVE_SMS},1);
            }
    }

    protected static void setPostData(String content) {
        mPostData = content;
    }

    /**
     * doInBackground runs the blocking postRequest off the main thread. onPostExecute hands the
     * result back on the main thread, together with the request code captured when the task
     * started.
     */
    protected static void doPostRequest(final String url, final int returnCode) {

        new AsyncTask<Void, String, String>(){

            @Override
            protected String doInBackground(Void... params) {

                return postRequest(url);

            }

            @Override
            protected void onPostExecute(String str) {

                super.onPostExecute(str);

                try {

                    System.out.println(str);
                    Log.d("result", String.valueOf(str));
                    // A null result means a non-200 status or an exception. new JSONObject(null)
                    // then throws inside parseResponse, whose catch shows the failure toast.
                    parseResponse(str, returnCode);

                } catch (NullPointerException e) {

                    e.printStackTrace();

                }
            }

        }.execute();

    }

    /**
     * Blocking POST with 30-second connect and read timeouts. Returns the body only for status
     * 200; any other status, such as 404 or 500, and any exception return null.
     */
    private static String postRequest(String url) {

        String response = null;
        int timeoutSocket = 30000;
        int timeoutConnection = 30000;

        // Init params
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        // Init client
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        System.out.println(url);

        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");

        // Init post
        HttpPost httpPostUrl = new HttpPost(url);

        try {

            // With no body set, the request goes out empty but still carries the JSON content
            // type.
            if(mPostData != null){

                // Encoded as UTF-8 so non-ASCII names or numbers survive.
                StringEntity se = new StringEntity(mPostData, HTTP.UTF_8);
                se.setContentType("application/json");
                httpPostUrl.setEntity(se);

            }

            httpPostUrl.addHeader("Content-Type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpPostUrl);
            final int status = httpResponse.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + status);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (status == 200){

                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return response;
    }

    /**
     * optString turns a JSON null into the text "null" and a missing key into "". For example,
     * {"data":null,"alert":"x"} goes to onFailedRequest, while a reply with no "data" key goes on
     * to onFinishRequest with an empty string.
     */
    private static void parseResponse(String response, int returnCode) {

        try {

            JSONObject resObj = new JSONObject(response);
            String data = resObj.optString("data");
            String msg = resObj.optString("alert");
            String flag = resObj.optString("flag");
            Log.d("responseData", data);

            if(!data.equals("null") && data != null){

                onFinishRequest(data, returnCode,flag);

            }else{

                onFailedRequest(msg, returnCode);

            }

        } catch (Exception e) {

            e.printStackTrace();
            onFailedRequest("", returnCode);

        }

    }

    /**
     * For send-OTP it only shows a toast based on flag. For verify, only flag "1" continues: the
     * profile is saved and setUsers runs. Any other flag closes the dialog with no message.
     */
    protected static void onFinishRequest(String str, int returnCode,String flag) {
        pd.dismiss();
        if (returnCode == RESULT_LOGIN) {
            Log.d("str", str);
            if (flag.equals("1")){
                HLUtils.showToastShort(mcontext,"OTP sent to your mobile number !!!");
            }else {
                HLUtils.showToastShort(mcontext,"Something getting wrong. Please try again !!!");
            }
        }
        if (returnCode == RESULT_OTP) {
            Log.d("str", str);
            if (flag.equals("1")){
                try {
                    Log.d("login_response",str);
                    // str is the text of the reply's "data" object; optString gives "" for any
                    // field that is absent.
                    JSONObject jsonObject = new JSONObject(str);
                    employee_id=jsonObject.optString("employee_id");
                            name = jsonObject.optString("name");
                            role = jsonObject.optString("role");
                            password_count = jsonObject.optString("password_count");
                            access_key = jsonObject.optString("accessKey");
                                imagesss = jsonObject.optString("feature_image");
                                attendance_type = jsonObject.optString("attendance_type");
                                designation = jsonObject.optString("designation");

                        // Login is marked verified here, before the Firebase step finishes or even
                        // succeeds.
                        HLUtils.setLoginVerifyPreferences(mcontext,true);
                        HLUtils.set_mem_IdPreference(mcontext,employee_id);
                        HLUtils.set_mem_NamePreference(mcontext,name);
                        HLUtils.set_Role_Preference(mcontext,role);
                        HLUtils.set_designation_Preference(mcontext,designation);
                        HLUtils.set_profile_image_Preference(mcontext,imagesss);
                        HLUtils.set_AccessKeyPreference(mcontext,access_key);
                        HLUtils.set_AttendanceType_Preference(mcontext,attendance_type);
                        ModelUserDetails md = new ModelUserDetails(id,employee_id,name,role,password_count,access_key,attendance_type);
                        userDetails.add(md);
                        Log.d("dataaaaParsed:",id+" "+employee_id+" "+name+" "+role+" "+password_count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so it runs even after a parse error, using whatever values
                    // name and role hold at that point.
                    setUsers();
            }
        }

    }

    /**
     * The passed message, such as the server's "alert", is not shown; the toast text is always the
     * same.
     */
    protected static void onFailedRequest(String str, int returnCode) {
            pd.dismiss();
            HLUtils.showToastShort(mcontext,"Something getting wrong. Please try again !!!");
        }

    /**
     * Wrapping the base context lets the ViewPump interceptor set up in onCreate apply to views
     * inflated here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
