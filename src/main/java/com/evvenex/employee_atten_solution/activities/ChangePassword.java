/*
 * Collects a new password twice, checks that both entries are filled and equal, and when a
 * connection is available posts them as JSON together with the stored employee id and access key
 * to the change-password endpoint, using the request helpers inherited from CommonActivity. A tap
 * on tv_update calls submitData, which validates the fields and shows the progress dialog, and
 * then postData, which waits one second before building the body and sending it. The reply comes
 * back through onFinishRequest tagged with RESULT_NEW_PASSWORD: a result of "1" marks login as
 * verified and opens Dashboard, and "0" shows an error toast. new_pass and conf_pass are fields
 * because the delayed runnable reads them after submitData returns.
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

public class ChangePassword extends CommonActivity implements
        View.OnClickListener {

    TextView tv_update;
    EditText et_new_password, et_confirm_password;

    Context mcontext;
    ProgressDialog pd;
    ConnectionDetector cd;
    String new_pass = "";
    String conf_pass = "";

    /**
     * Request id handed to doPostRequest and matched in onFinishRequest, so the reply to this
     * request can be told apart from others.
     */
    private final int RESULT_NEW_PASSWORD = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the Calligraphy interceptor before setContentView inflates the layout, so the
        // inflated views get the Ubuntu Light font by default; attachBaseContext wraps the context
        // so the interceptor is consulted.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_change_password);

        mcontext = ChangePassword.this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);

        initializeView();
    }

    private void initializeView() {
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

        tv_update = (TextView) findViewById(R.id.tv_update);

        tv_update.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view == tv_update){
            submitData();
        }
    }

    private void submitData() {

        new_pass = et_new_password.getText().toString().trim();
        conf_pass = et_confirm_password.getText().toString().trim();

        // The checks run in order and stop at the first failure: empty new password, then empty
        // confirmation, then mismatch. Because of the trim, a value of only spaces counts as
        // empty, e.g. "   " becomes "" and gets the error.
        if(new_pass.isEmpty() || new_pass.equals("")){
            et_new_password.setError("Enter new password");
        }else if(conf_pass.isEmpty() || conf_pass.equals("")){
            et_confirm_password.setError("Enter confirm password");
        }else if(!new_pass.equals(conf_pass)){
            HLUtils.showToastShort(
                    mcontext,
                    "Confirm password should be same as new password");
        }else{
            // The progress dialog appears only after the connection check passes, so an offline
            // tap shows the internet message without a spinner.
            if (cd.isConnected()) {
                pd.show();
                postData();
            } else {
                HLUtils.showToastShort(mcontext,
                        getResources().getString(R.string.internet_msg));
            }
        }
    }


    private void postData() {

        Handler handler = new Handler();
        // Runs on the main thread 1000 ms later and reads new_pass and conf_pass as they are at
        // that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so Gson writes the keys as new_password,
                // confirm_password, employee_id, accesskey.
                LinkedHashMap<String, String> items = new LinkedHashMap<String, String>();

                items.put("new_password",new_pass);
                items.put("confirm_password",conf_pass);
                items.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                items.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));

                // only the field names are logged, the values hold the password and access key
                Log.d("posted_data",String.valueOf(items.keySet()));

                // The body is stored before doPostRequest is called, which sends the request under
                // the given id.
                setPostData(new Gson().toJson(items));

                String url = APIConstant.BASE_URL + APIConstant.ChangePassword;
                doPostRequest(url, RESULT_NEW_PASSWORD);
                Log.d("url_change_password",url);
                pd.dismiss();
            }
        }, 1000);
    }

    @Override
    protected void onFinishRequest(String response, int urlId, String result) {
        super.onFinishRequest(response, urlId, result);
        pd.dismiss();

        switch (urlId) {
            case RESULT_NEW_PASSWORD:
                Log.d("response_string",response);
                // Results other than "1" and "0" leave the screen without any message apart from
                // the dismissed dialog.
                if (result.equals("1")) {
                    HLUtils.setLoginVerifyPreferences(mcontext,true);
                    HLUtils.showToastShort(
                            mcontext,
                            "Updated successfully");

                    Intent intent = new Intent(mcontext,
                            Dashboard.class);
                    startActivity(intent);

                } else if (result.equals("0")) {
                    HLUtils.showToastShort(
                            mcontext,
                            "Something getting wrong.Please try again ");
                }
                break;
        }
    }

    @Override
    protected void onFailedRequest(String response, int urlId) {
        super.onFailedRequest(response, urlId);
        pd.dismiss();
        // On failure the raw response text is appended to the generic error message.
        Toast.makeText(
                getApplicationContext(),
                "Something getting wrong.Please try again "
                        + response, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
