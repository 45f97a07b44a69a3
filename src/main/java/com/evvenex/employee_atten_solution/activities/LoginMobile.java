/*
 * Collects a mobile number, asks the server to send a one-time code to it, and on success opens
 * the OTP screen with that number. submitData checks the trimmed input and connectivity. postData
 * then sends a JSON body with the number through the inherited setPostData and doPostRequest after
 * a one-second delay, and onFinishRequest reacts to the RESULT_SEND_OTP reply. A separate link
 * opens the Login screen.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

public class LoginMobile extends CommonActivity implements View.OnClickListener {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Set in submitData, then read by the delayed runnable and by onFinishRequest for the intent
     * extra, so it holds the last submitted entry.
     */
    String mobile = "";
    /**
     * Request code passed to doPostRequest and matched in onFinishRequest.
     */
    private final int RESULT_SEND_OTP = 100;
    ProgressDialog pd;
    ConnectionDetector cd;
    Context mcontext;

    TextView tv_submit, tv_login;
    EditText et_mobile_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font interceptor is registered before setContentView so the layout's views get the
        // default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_login_mobile);

        mcontext = this;
        cd = new ConnectionDetector(this);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
    }

    private void initializeView() {
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_login = (TextView) findViewById(R.id.tv_login);

        tv_submit.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tv_submit) {
            submitData();
        }
        if (view == tv_login) {
            startActivity(new Intent(mcontext, Login.class));
        }
    }

    private void submitData() {
        mobile = et_mobile_number.getText().toString().trim();

        // Only the length is checked: after trimming, exactly 10 characters passes, and an entry
        // with a space inside fails because the space counts. The isEmpty test is already covered
        // by the length test.
        if (mobile.isEmpty() || mobile.length() != 10) {
            et_mobile_number.setError("Enter valid mobile no");
        } else {
            if (cd.isConnected()) {
                // The dialog stays up through the one-second delay and the request. It is
                // dismissed in onFinishRequest for this request code or in onFailedRequest.
                pd.show();
                postData();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    private void postData() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // The body is {"mobile_no": number}, with the number read from the field when the
                // runnable runs.
                Map<String, String> postMap = new LinkedHashMap<>();
                postMap.put("mobile_no", mobile);
                Log.d("posted_data", String.valueOf(postMap));
                setPostData(new Gson().toJson(postMap));
                doPostRequest(APIConstant.BASE_URL + APIConstant.EmployeeSendOtp, RESULT_SEND_OTP);
                Log.d("url_EmployeeSendOtp", APIConstant.BASE_URL + APIConstant.EmployeeSendOtp);
            }
        };
        handler.postDelayed(r, 1000);
    }

    @Override
    protected void onFinishRequest(String strResponse, int responseCode, String strStatus_code) {
        super.onFinishRequest(strResponse, responseCode, strStatus_code);
        // Replies under other request codes are ignored here and the dialog is left as it is.
        if (responseCode == RESULT_SEND_OTP) {
            pd.dismiss();

            // Status "1" shows a toast and opens OTP with the number under the key mob_number;
            // this activity is not finished, so it stays on the back stack. Any other status shows
            // a generic toast.
            if (strStatus_code.equals("1")) {
                HLUtils.showToastShort(mcontext, "OTP sent to your mobile number !!!");
                Intent intent = new Intent(mcontext, OTP.class);
                intent.putExtra("mob_number", mobile);
                startActivity(intent);
            } else {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String strResponse, int responseCode) {
        super.onFailedRequest(strResponse, responseCode);
        // On a failure the dialog is dismissed for any request code.
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again ", Toast.LENGTH_SHORT).show();
    }
}
