/*
 * Lets an employee request a password reset using an employee id, a mobile number and a name. When
 * the tenth mobile digit is typed, the keyboard is hidden. If an id is filled in and the device is
 * connected, the id is posted to a name lookup, and the reply fills the name field. Pressing
 * submit checks the three fields in order and posts them as JSON to the reset endpoint. Both
 * requests use the inherited doPostRequest with a request code, and onFinishRequest branches on
 * that code to handle each reply.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.utils.CommonActivity;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPassword extends CommonActivity implements View.OnClickListener {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that the ViewPump interceptor installed in onCreate can apply
        // the Calligraphy font when views are inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * mobile and name are trimmed in submitData and reused by postData. e_id is refreshed from the
     * id field on every edit.
     */
    String emp_id ="",mobile = "",name = "",rcvd_name = "",e_id = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Request codes handed to doPostRequest and passed back to onFinishRequest, which uses them to
     * tell the name lookup from the reset reply; they must stay different.
     */
    private final int RESULT_GET_NAME = 100 ;
    private final int RESULT_FORGOT_PASSWORD = 200 ;
    ProgressDialog pd;
    ConnectionDetector cd;
    Context mcontext;

    /**
     * Exact digit count for a mobile number. Reaching it starts the name lookup, and any other
     * length fails submit validation.
     */
    final int maxLengthMobileNo = 10;
    TextView tv_submit;
    EditText et_emp_id, et_mobile_number, et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs Ubuntu Light as the default font before setContentView, so the layout inflates
        // with it.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_forgot_password);

        mcontext = this;
        cd = new ConnectionDetector(this);
        pd= HLUtils.initializeProgressDialog(mcontext);
        initializeView();
    }

    private void initializeView() {
        et_emp_id = (EditText) findViewById(R.id.et_emp_id);
        et_emp_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                e_id = et_emp_id.getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        et_mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a full mobile number is typed, look up the employee's name
                if (s.length() == maxLengthMobileNo) {

                    // The check is for exact length, so the lookup runs each time an edit leaves
                    // exactly 10 characters; deleting and retyping a digit sends it again.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_mobile_number.getWindowToken(), 0);

                    // Reads the id again from the field instead of relying on the watcher's copy.
                    e_id = et_emp_id.getText().toString();
                    if (!e_id.isEmpty() && !e_id.equals("")) {
                        if (cd.isConnected()) {
                            // The dialog is shown here; getName dismisses it after posting, and
                            // onFinishRequest dismisses it again when the reply arrives.
                            pd.show();
                            getName();
                        } else {
                            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                        }

                    } else {
                        HLUtils.showToastShort(mcontext, "Enter emp id ");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == tv_submit) {
            submitData();
        }
    }

    private void getName() {
        // Runs the lookup one second later through a Handler; the body is {"employee_id": id field
        // text} sent with request code 100.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Map<String, String> postMap = new LinkedHashMap<>();
                postMap.put("employee_id", et_emp_id.getText().toString());
                Log.d("posted_data", String.valueOf(postMap));
                setPostData(new Gson().toJson(postMap));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetUserName, RESULT_GET_NAME);
                Log.d("url_GetUserName", APIConstant.BASE_URL + APIConstant.GetUserName);
                pd.dismiss();
            }
        };
        handler.postDelayed(r,1000);
    }

    private void submitData() {
        // Checks run in the order id, mobile, name, and stop at the first failure with an error on
        // that field; for example, a 9-digit number shows the mobile error even when the name is
        // empty.
        emp_id = et_emp_id.getText().toString();
        mobile = et_mobile_number.getText().toString().trim();
        name = et_name.getText().toString().trim();

        if (emp_id.isEmpty() || emp_id.equals("")) {
            et_emp_id.setError("Enter emp id");
        } else {
            // Length is measured after trimming, so surrounding spaces do not count toward the 10
            // digits.
            if (mobile.isEmpty() || mobile.length() != maxLengthMobileNo) {
                et_mobile_number.setError("Enter valid mobile no");
            } else {
                if (name.isEmpty() && name.equals("")) {
                    et_name.setError("Enter name");
                } else {
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                    }


                }

            }

        }
    }

    private void postData() {
        // Like getName, sends after a one-second delay. The LinkedHashMap keeps the JSON keys in
        // the order employee_id, mobile_no, name. The id is read again from the field untrimmed,
        // while mobile and name come from submitData.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Map<String, String> postMap = new LinkedHashMap<>();
                postMap.put("employee_id", et_emp_id.getText().toString());
                postMap.put("mobile_no", mobile);
                postMap.put("name", name);
                Log.d("posted_data", String.valueOf(postMap));
                setPostData(new Gson().toJson(postMap));
                doPostRequest(APIConstant.BASE_URL + APIConstant.PasswordRestEmail, RESULT_FORGOT_PASSWORD);
                Log.d("url_PasswordRestEmail", APIConstant.BASE_URL + APIConstant.PasswordRestEmail);
                pd.dismiss();
            }
        };
        handler.postDelayed(r,1000);
    }

    @Override
    protected void onFinishRequest(String strResponse, int responseCode, String strStatus_code) {
        // The base handler runs first; each reply is then handled by the block whose request code
        // matches.
        super.onFinishRequest(strResponse, responseCode, strStatus_code);
        if (responseCode == RESULT_GET_NAME) {
            pd.dismiss();

            // Status 1 means the id exists: the reply is parsed as a JSON object and its name
            // fills et_name, and optString gives an empty string if the key is absent. Status 0
            // shows a not-found toast; any other status is ignored.
            if (strStatus_code.equals("1")) {
                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    rcvd_name = jsonObject.optString("name");
                    Log.d("name : ", rcvd_name);
                    et_name.setText(rcvd_name);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }  else if (strStatus_code.equals("0")) {
                Toast.makeText(getApplicationContext(), "User id doesn't exist", Toast.LENGTH_SHORT).show();
            }

        }

        if (responseCode == RESULT_FORGOT_PASSWORD) {
            pd.dismiss();

            // Only status 1 counts as success and opens LoginMobile; this activity is not
            // finished, so it stays on the back stack.
            if (strStatus_code.equals("1")) {
                HLUtils.showToastShort(mcontext, "Password sent");

                startActivity(new Intent(mcontext, LoginMobile.class));
            } else {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String strResponse, int responseCode) {
        super.onFailedRequest(strResponse, responseCode);
        // Any failed request, lookup or reset, dismisses the dialog and shows the same generic
        // toast.
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again ", Toast.LENGTH_SHORT).show();

    }

    /**
     * Static helper that hides the soft keyboard for the window holding the given view.
     */
    public static void hideKeyboard(Context mContext,View view){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
