/*
 * Shows the current date, time and stored address, then sends one check-in or check-out request
 * for the employee. onCreate formats the current moment once. initializeView reads the stored
 * attendance state to decide which action the button performs. A tap posts a JSON body of id,
 * access key, coordinates and address through the inherited setPostData and doPostRequest.
 * onFinishRequest gets the reply under the matching request code; on a "1" status it stores the
 * date, the new state and the stamp, then redraws the label and button so the next tap does the
 * opposite action.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class CheckIn extends CommonActivity implements View.OnClickListener {

    /**
     * Wraps the base context with ViewPump so the font interceptor set up in onCreate can act on
     * views inflated in this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;
    ImageView iv_menu, iv_back, iv_more, iv_sync;
    RelativeLayout rl_notify;
    TextView tv_header, tv_apply, tv_date, tv_time, tv_address, tv_checkin_checkout_time, tv_submit;
    String formattedDate = "", formatted_time = "", formatted_date_time = "";
    /**
     * True means the button checks out. It is set from stored preferences in initializeView and
     * again after each successful reply.
     */
    boolean checkIn_flag = false;
    /**
     * Request codes passed to doPostRequest and matched in onFinishRequest to tell which endpoint
     * replied.
     */
    public static final int RESULT_CODE_CHECK_IN = 200, RESULT_CODE_CHECK_OUT = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interceptor must be registered before setContentView so the default font reaches the
        // views inflated from the layout.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_check_in_inc);

        mcontext = this;
        cd = new ConnectionDetector(this);
        pd = HLUtils.initializeProgressDialog(mcontext);
        // All three strings come from one Calendar reading taken when the screen is created. The
        // stamp saved after a success is therefore the opening time, not the reply time. HH:mm is
        // a 24-hour clock, so 2:05 pm reads 14:05.
        Date date = Calendar.getInstance().getTime();
        formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        formatted_time = new SimpleDateFormat("HH:mm").format(date);
        formatted_date_time = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(date);
        initializeView();
    }

    private void initializeView() {
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        iv_sync = (ImageView) findViewById(R.id.iv_sync);
        iv_sync.setVisibility(View.GONE);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.GONE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Check In");

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(formatted_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(HLUtils.get_Address_Preference(mcontext));
        tv_checkin_checkout_time = (TextView) findViewById(R.id.tv_checkin_checkout_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // checked in today -> this button checks out (as CheckInOptions decides)
        checkIn_flag = HLUtils.get_Atten_Date_Preference(mcontext).equals(formattedDate)
                && HLUtils.getCheckInVerifyPreferences(mcontext);
        // Called once here and again after each successful reply, so the button text always
        // follows checkIn_flag.
        showCheckInState();

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Both branches show the same stored stamp. Only the label changes: Check In Time while
     * checked in, Check Out Time otherwise.
     */
    private void showCheckInState() {
        if (checkIn_flag) {
            tv_checkin_checkout_time.setText("Check In Time : " +
                    HLUtils.get_checkIN_checkOUT_Preference(mcontext));
            tv_submit.setText("Check Out");
        } else {
            tv_checkin_checkout_time.setText("Check Out Time : " +
                    HLUtils.get_checkIN_checkOUT_Preference(mcontext));
            tv_submit.setText("Check In");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_back) {
            finish();
        }
        if (view == tv_submit) {
            // An offline tap shows a toast and sends nothing. The progress dialog shown here is
            // dismissed in onFinishRequest or onFailedRequest.
            if (cd.isConnected()) {
                pd.show();
                DoCheckInCheckOut();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    private void DoCheckInCheckOut() {
        Handler mHandler = new Handler();
        // The body is built when the runnable runs, one second after the tap, so the id, key,
        // coordinates and address are read from preferences at that moment. LinkedHashMap keeps
        // the JSON keys in insertion order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                map.put("lat", HLUtils.get_Latitude_Preference(mcontext));
                map.put("log", HLUtils.get_Longitude_Preference(mcontext));
                map.put("address", HLUtils.get_Address_Preference(mcontext));

                setPostData(new Gson().toJson(map));
                // The endpoint and code follow checkIn_flag. True posts to CheckOut with 300;
                // false posts to CheckIn with 200.
                if (checkIn_flag) {
                    doPostRequest(APIConstant.BASE_URL + APIConstant.CheckOut, RESULT_CODE_CHECK_OUT);
                    Log.d("CheckOutUrl", APIConstant.BASE_URL + APIConstant.CheckOut);
                } else {
                    doPostRequest(APIConstant.BASE_URL + APIConstant.CheckIn, RESULT_CODE_CHECK_IN);
                    Log.d("CheckInUrl", APIConstant.BASE_URL + APIConstant.CheckIn);
                }
            }
        }, 1000);
    }

    @Override
    protected void onFinishRequest(String responseData, int mRequestCode, String message) {
        super.onFinishRequest(responseData, mRequestCode, message);
        // Dismissed for every request code, before the code is checked.
        pd.dismiss();
        if (mRequestCode == RESULT_CODE_CHECK_IN || mRequestCode == RESULT_CODE_CHECK_OUT) {
            // Status "1" is success. "0" shows the response text as a toast. Any other status
            // changes nothing beyond the dismissed dialog.
            if (message.equals("1")) {
                HLUtils.showToastShort(mcontext, "Success");
                HLUtils.set_Atten_Date_Preference(mcontext, formattedDate);
                // The verify flag is true only after a check-in success. Together with today's
                // stored date, a later visit today computes the same flag in initializeView.
                HLUtils.setCheckInVerifyPreferences(mcontext, mRequestCode == RESULT_CODE_CHECK_IN);
                HLUtils.set_checkIN_checkOUT_Preference(mcontext, formatted_date_time);
                checkIn_flag = mRequestCode == RESULT_CODE_CHECK_IN;
                showCheckInState();
            } else if (message.equals("0")) {
                HLUtils.showToastShort(mcontext, responseData);
            }
        }
    }

    @Override
    protected void onFailedRequest(String response, int mRequestCode) {
        super.onFailedRequest(response, mRequestCode);
        pd.dismiss();
        // Any failure shows a generic toast and leaves the stored state and the button as they
        // were.
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again ", Toast.LENGTH_SHORT).show();
    }
}
