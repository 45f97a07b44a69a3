/*
 * Lets an employee mark attendance by normal, barcode or selfie check-in, and labels the buttons
 * as check-in or check-out. onCreate builds the drawer and buttons, then starts network-provider
 * location updates; each fix is stored as latitude and longitude preferences and reverse-geocoded
 * into comp_address. A tap checks the attendance-type preference, then opens CheckIn,
 * BarcodeScanner or the camera. A selfie result, or a scanned value found in onResume, becomes a
 * JSON body posted through the CommonActivity request methods. onFinishRequest uses the stored
 * check-in method to read the response and, on success, saves today's date, the check-in flag and
 * the time.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.helper.MarshMallowPermission;
import com.evvenex.employee_atten_solution.utils.CommonActivity;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, drawer-item and location listener, so the same instance receives button
 * taps, menu selections and location fixes; the fields below are shared state between those
 * callbacks and the network callbacks.
 */
public class CheckInOptions extends CommonActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, LocationListener {

    NavigationView navigationView;
    DrawerLayout drawer;
    Context mcontext;
    ImageView iv_menu;
    RelativeLayout rl_notify;
    ProgressDialog pd;
    MarshMallowPermission marshMallowPermission;
    TextView tv_header, tv_user_name, tv_designation, tv_check_in_normal, tv_check_in_barcode,
            tv_check_in_selfie, tv_checkin_checkout_time, tv_address;
    ImageView iv_profile_photo;
    /**
     * string64 holds the Base64 text of the last selfie, read later by DoCheckIn; the two date
     * strings are fixed once in onCreate, so they keep the creation-time day and minute for as
     * long as the activity lives.
     */
    String string64 = "", formattedDate = "", formatted_date_time = "";
    ConnectionDetector cd;
    Location location;
    /**
     * Copy of the check-in preference: true means today's check-in is recorded and the buttons
     * read CheckOUT; it is reloaded in initializeView and onResume.
     */
    boolean checkIn_flag = false;
    double lng;
    double lat;
    /**
     * 1000 * 60 * 2 gives 120000 milliseconds, two minutes; getLocation passes its own literal
     * interval and distance instead of these constants.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;
    LocationManager locationManager;
    /**
     * RESULT_CODE_CHECK_IN and RESULT_CODE_CHECK_IN_BARCODE are both 200, so the request code
     * alone cannot tell a selfie response from a barcode one; onFinishRequest also checks the
     * stored check-in method.
     */
    public static final int RESULT_CODE_CHECK_IN = 200, RESULT_CODE_CHECK_OUT = 300;
    String StreetNo = "", AreaName = "", CityName = "", StateName = "", CountryName = "",
            Postal_Code = "", FinalAddress = "", comp_address="";
    EditText et_scanned_data;
    private IntentIntegrator qrScan;
    public static final int RESULT_CODE_CHECK_IN_BARCODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The font interceptor is registered before setContentView so the layout inflated next is
        // already routed through ViewPump; attachBaseContext wraps the context so the interceptor
        // can act.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_check_in_options_inc);
        mcontext = this;
        cd = new ConnectionDetector(this);
        pd = HLUtils.initializeProgressDialog(mcontext);
        marshMallowPermission = new MarshMallowPermission(this);
        // Both formats use day-month-year order; formattedDate is compared with the stored
        // attendance date to decide whether a stored check-in belongs to today, and
        // formatted_date_time is the time shown and saved after a successful request.
        final Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        formattedDate = dateFormat.format(date);
        formatted_date_time = dateFormat1.format(date);
        Log.d("dateform", HLUtils.get_Atten_Date_Preference(mcontext));
        Log.d("formattedDate", formattedDate);
        // The views must exist before location or network callbacks can touch them, so
        // initialization comes first and location updates start last.
        initializeView();
        turnGPSOn();
        getLocation();
        updateNetworkStatus();
    }

    private void initializeView() {
        // Drawer menu Portion
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View view = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) view.findViewById(R.id.iv_profile_photo);
        String url = HLUtils.get_profile_image_Preference(mcontext);
        // The stored image name is compared with the literal text "null" rather than a Java null,
        // so only a stored name loads an image from BASE_URL1 plus "Images/".
        if (!url.equals("null")) {
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "Images/" + url)
                    .placeholder(R.drawable.logo)
                    .priority(Priority.HIGH)
                    .into(iv_profile_photo);
        }

        tv_designation = (TextView) view.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_designation_Preference(mcontext));
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Mark Attendance");
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        et_scanned_data = (EditText) findViewById(R.id.et_scanned_data);
        tv_checkin_checkout_time = (TextView) findViewById(R.id.tv_checkin_checkout_time);
        tv_check_in_normal = (TextView) findViewById(R.id.tv_check_in_normal);
        tv_check_in_barcode = (TextView) findViewById(R.id.tv_check_in_barcode);
        tv_check_in_selfie = (TextView) findViewById(R.id.tv_check_in_selfie);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // The check-in flag counts only when the stored attendance date equals today's
        // formattedDate; if not, the branch below clears the flag, so a check-in left from an
        // earlier day is not treated as open.
        checkIn_flag = HLUtils.getCheckInVerifyPreferences(mcontext);
        Log.d("date_chk", HLUtils.get_Atten_Date_Preference(mcontext) + " : " +
                formattedDate);
        Log.d("login_type", HLUtils.get_AttendanceType_Preference(mcontext));
        // On the same day, a true flag shows the stored time as the check-in time and turns the
        // three buttons into CheckOUT; a false flag shows it as the check-out time and keeps
        // CheckIN labels.
        if (HLUtils.get_Atten_Date_Preference(mcontext).equals(formattedDate)) {
            if (checkIn_flag) {
                tv_checkin_checkout_time.setText("Check In Time : " +
                        HLUtils.get_checkIN_checkOUT_Preference(mcontext));
                tv_check_in_normal.setText("CheckOUT (Normal)");
                tv_check_in_barcode.setText("CheckOUT (Barcode)");
                tv_check_in_selfie.setText("CheckOUT (Selfie)");
            } else {
                tv_checkin_checkout_time.setText("Check Out Time : " +
                        HLUtils.get_checkIN_checkOUT_Preference(mcontext));
                tv_check_in_normal.setText("CheckIN (Normal)");
                tv_check_in_barcode.setText("CheckIN (Barcode)");
                tv_check_in_selfie.setText("CheckIN (Selfie)");
            }
        } else {
            // On a new day the labels are left as the layout sets them; onResume, which runs after
            // onCreate, rewrites them from the now-false flag.
            HLUtils.setCheckInVerifyPreferences(mcontext, false);
            tv_checkin_checkout_time.setText("Check Out Time : " +
                    HLUtils.get_checkIN_checkOUT_Preference(mcontext));
        }
        iv_menu.setOnClickListener(this);
        tv_check_in_normal.setOnClickListener(this);
        tv_check_in_barcode.setOnClickListener(this);
        tv_check_in_selfie.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Separate if statements rather than else-if; each compares with a different view, so one
        // tap runs one branch.
        if (view == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (view == tv_check_in_normal) {
            // The attendance-type preference gates each button: "normal" or "all" allows normal
            // check-in, and any other value only shows a toast; this branch needs no location
            // permission, unlike the other two.
            if (HLUtils.get_AttendanceType_Preference(mcontext).equals("normal")) {
                startActivity(new Intent(mcontext, CheckIn.class));
                ((Activity) mcontext).overridePendingTransition(R.anim.anim_in_reverse,
                        R.anim.anim_out_reverse);
            } else if (HLUtils.get_AttendanceType_Preference(mcontext).equals("all")) {
                startActivity(new Intent(mcontext, CheckIn.class));
                ((Activity) mcontext).overridePendingTransition(R.anim.anim_in_reverse,
                        R.anim.anim_out_reverse);
            } else {
                HLUtils.showToastShort(mcontext, "You have not access for normal check in");
            }
        }
        if (view == tv_check_in_barcode) {
            // Barcode and selfie check-ins need both fine and coarse location permission granted;
            // if either is missing the permissions are requested with code 1, and the user has to
            // tap again after granting.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (HLUtils.get_AttendanceType_Preference(mcontext).equals("barcode")) {
                    // The method tag "barcode0" is saved before the scanner opens, because
                    // onActivityResult and onFinishRequest choose their branch by this tag; the
                    // scanned-data preference is cleared so onResume only posts a value set by
                    // this scan.
                    HLUtils.set_CheckINBy_Preferences(mcontext, "barcode0");
                    HLUtils.set_scanned_data_Preference(mcontext, "");
                    startActivity(new Intent(mcontext, BarcodeScanner.class));
                } else if (HLUtils.get_AttendanceType_Preference(mcontext).equals("all")) {
                    HLUtils.set_CheckINBy_Preferences(mcontext, "barcode0");
                    HLUtils.set_scanned_data_Preference(mcontext, "");
                    startActivity(new Intent(mcontext, BarcodeScanner.class));
                } else {
                    HLUtils.showToastShort(mcontext, "You have not access for barcode check in");
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                Log.e("Attendance1", "Permission is revoked");
            }
        }
        if (view == tv_check_in_selfie) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (HLUtils.get_AttendanceType_Preference(mcontext).equals("selfie")) {
                    // The tag "selfie1" tells onActivityResult to treat the camera result as a
                    // photo and onFinishRequest to expect RESULT_CODE_CHECK_IN.
                    HLUtils.set_CheckINBy_Preferences(mcontext, "selfie1");
                    checkInFrontFace();
                } else if (HLUtils.get_AttendanceType_Preference(mcontext).equals("all")) {
                    HLUtils.set_CheckINBy_Preferences(mcontext, "selfie1");
                    checkInFrontFace();
                } else {
                    HLUtils.showToastShort(mcontext, "You have not access for selfie check in");
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                Log.e("Attendance1", "Permission is revoked");
            }

        }

    }

    /**
     * Requests camera permission first and storage permission second; each call asks for at most
     * one missing permission and returns, so the camera opens only on a tap made once both are
     * granted.
     */
    private void checkInFrontFace() {
        Intent intent;
        try {
            if (!marshMallowPermission.checkPermissionForCamera()) {
                marshMallowPermission.requestPermissionForCamera();
            } else {
                if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                    marshMallowPermission.requestPermissionForExternalStorage();
                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // The camera-facing extra asks the capture app for the front camera; apps
                        // may ignore it. Both SDK branches add the same extra.
                        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                    } else {
                        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                    }
                    // Request code 1 matches the first selfie branch in onActivityResult; with no
                    // output URI given, the capture app returns a small thumbnail Bitmap under the
                    // "data" extra.
                    startActivityForResult(intent, 1);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * A non-empty scanned-data preference means a scan finished while this activity was in the
     * background; it is posted here, and DoCheckInBarcode clears the preference once the request
     * body is built, so a later resume does not post it again.
     */
    public void onResume() {
        super.onResume();
        if (!HLUtils.get_scanned_data_Preference(mcontext).equals("")) {
            if (cd.isConnected()) {
                pd.show();
                DoCheckInBarcode();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
        // Labels are rebuilt from the stored flag on every resume, so check-ins done in another
        // screen, such as CheckIn, show up here on return.
        checkIn_flag = HLUtils.getCheckInVerifyPreferences(mcontext);
        if (checkIn_flag) {
            tv_check_in_normal.setText("CheckOUT (Normal)");
            tv_check_in_barcode.setText("CheckOUT (Barcode)");
            tv_check_in_selfie.setText("CheckOUT (Selfie)");
        } else {
            tv_check_in_normal.setText("CheckIN (Normal)");
            tv_check_in_barcode.setText("CheckIN (Barcode)");
            tv_check_in_selfie.setText("CheckIN (Selfie)");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch follows the stored check-in method, not requestCode; in the barcode branch
        // the ZXing parser reads the result and its contents go into the hidden EditText before
        // the post starts.
        if (HLUtils.get_CheckINBy_Preferences(mcontext).equals("barcode0")) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            Log.d("result : ", String.valueOf(result));
            Log.d("contents", result.getContents());
            et_scanned_data.setText(result.getContents());
            et_scanned_data.setSelection(et_scanned_data.getText().length());
            et_scanned_data.setVisibility(View.GONE);
            pd.show();
            DoCheckInBarcode();
        } else if (HLUtils.get_CheckINBy_Preferences(mcontext).equals("selfie1")) {
            if (requestCode == 1) {
                try {
                    // If the capture was cancelled, data or its extras can be null; the resulting
                    // exception is caught and printed, so no request is sent.
                    Bitmap img = (Bitmap) data.getExtras().get("data");
                    string64 = encodeTobase64(img);
                    Log.d("string64", string64);
                    if (string64.length() != 0) {
                        if (cd.isConnected()) {
                            pd.show();
                            DoCheckIn();
                        } else {
                            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 700) {
                try {
                    Bitmap img = (Bitmap) data.getExtras().get("data");
                    string64 = encodeTobase64(img);
                    Log.d("string64", string64);
                    if (string64.length() != 0) {
                        if (cd.isConnected()) {
                            pd.show();
                            DoCheckIn();
                        } else {
                            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes; the DEFAULT flag
     * wraps the output in lines, and that text is posted as feature_image.
     */
    public static String encodeTobase64(Bitmap img) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;

    }

    /**
     * Waits one second on the main-thread Handler, then builds the barcode request; the progress
     * dialog is already showing, and onFinishRequest or onFailedRequest dismisses it.
     */
    private void DoCheckInBarcode() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // Keys are sent in insertion order: employee id, "accesskey" in lower case, lat
                // and log from the stored location preferences, the last geocoded address and the
                // scanned QR text.
                map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                map.put("accesskey", (HLUtils.get_AccessKeyPreference(mcontext)));
                map.put("lat", (HLUtils.get_Latitude_Preference(mcontext)));
                map.put("log", (HLUtils.get_Longitude_Preference(mcontext)));
                map.put("address", comp_address);
                map.put("qr_code", HLUtils.get_scanned_data_Preference(mcontext));
                // Clearing the scanned value here stops onResume from submitting the same scan
                // twice.
                HLUtils.set_scanned_data_Preference(mcontext, "");

                Gson gson = new Gson();
                // the access key is left out of the log
                LinkedHashMap<String, String> logged = new LinkedHashMap<>(map);
                logged.remove("accesskey");
                Log.d("parameter_posted : ", String.valueOf(logged));
                // setPostData must come before doPostRequest so the request carries this JSON
                // body; the code passed here comes back as mRequestCode in the finish or fail
                // callback.
                setPostData(gson.toJson(map));
                doPostRequest(APIConstant.BASE_URL + APIConstant.QrCodeCheckIn, RESULT_CODE_CHECK_IN_BARCODE);
            }
        }, 1000);
    }

    /**
     * Same pattern as DoCheckInBarcode, but the access-key field is spelled "accessKey" and the
     * payload carries the Base64 selfie in place of a QR code.
     */
    private void DoCheckIn() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                map.put("accessKey", (HLUtils.get_AccessKeyPreference(mcontext)));
                map.put("lat", (HLUtils.get_Latitude_Preference(mcontext)));
                map.put("log", (HLUtils.get_Longitude_Preference(mcontext)));
                map.put("address", comp_address);
                map.put("feature_image", string64);

                Gson gson = new Gson();
                // the access key is left out of the log
                LinkedHashMap<String, String> logged = new LinkedHashMap<>(map);
                logged.remove("accessKey");
                Log.d("parameter_posted : ", String.valueOf(logged));
                setPostData(gson.toJson(map));
                doPostRequest(APIConstant.BASE_URL + APIConstant.SelfiCheckIn, RESULT_CODE_CHECK_IN);
                Log.d("SelfiCheckInUrl", APIConstant.BASE_URL + APIConstant.SelfiCheckIn);
            }
        }, 1000);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        // The soft keyboard is hidden before navigating, so it does not stay open over the next
        // screen.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Which screen a drawer item opens is decided by HLUtils.openNavDrawer from the item id;
        // the drawer is then closed from the start edge.
        HLUtils.openNavDrawer(menuItem.getItemId(), mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /***
     * Calligraphy start
     **/
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Calligraphy end
     **/

    @Override
    protected void onFinishRequest(String responseData, int mRequestCode, String message) {
        // The dialog is dismissed before any branch, so it closes even when the message matches
        // neither "1" nor "0" or the tag matches neither method.
        super.onFinishRequest(responseData, mRequestCode, message);
        pd.dismiss();
        if (HLUtils.get_CheckINBy_Preferences(mcontext).equals("barcode0")) {
            if (mRequestCode == RESULT_CODE_CHECK_IN_BARCODE) {
                // A message of "1" counts as success: the labels switch to CheckOUT, and today's
                // date, a true flag and the time from onCreate are saved, so initializeView and
                // onResume restore this state later. A message of "0" shows responseData as the
                // toast text.
                if (message.equals("1")) {
                    setUpViews();
                    HLUtils.showToastShort(mcontext, "Success");
                    HLUtils.set_Atten_Date_Preference(mcontext, formattedDate);
                    HLUtils.setCheckInVerifyPreferences(mcontext, true);
                    HLUtils.set_checkIN_checkOUT_Preference(mcontext, formatted_date_time);
                } else if (message.equals("0")) {
                    HLUtils.showToastShort(mcontext, responseData);
                }
            }
        } else if (HLUtils.get_CheckINBy_Preferences(mcontext).equals("selfie1")) {
            // Selfie responses must carry RESULT_CODE_CHECK_IN; the raw response is logged before
            // the message is checked.
            if (mRequestCode == RESULT_CODE_CHECK_IN) {
                Log.d("response_string", responseData);
                if (message.equals("1")) {
                    setUpViews();
                    HLUtils.showToastShort(mcontext, "Success");
                    HLUtils.set_Atten_Date_Preference(mcontext, formattedDate);
                    HLUtils.setCheckInVerifyPreferences(mcontext, true);
                    HLUtils.set_checkIN_checkOUT_Preference(mcontext, formatted_date_time);
                } else if (message.equals("0")) {
                    HLUtils.showToastShort(mcontext, responseData);
                }
            }
        }
    }

    @Override
    protected void onFailedRequest(String response, int mRequestCode) {
        super.onFailedRequest(response, mRequestCode);
        // Any failed request closes the dialog and shows one generic toast, whichever request code
        // failed.
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the local state after a successful check-in: the flag is set in memory, the check-in
     * time is the minute captured in onCreate, and all three buttons become CheckOUT.
     */
    private void setUpViews() {
        checkIn_flag = true;
        tv_checkin_checkout_time.setText("Check In Time : " + formatted_date_time);
        tv_check_in_normal.setText("CheckOUT (Normal)");
        tv_check_in_barcode.setText("CheckOUT (Barcode)");
        tv_check_in_selfie.setText("CheckOUT (Selfie)");
    }

    private void setUpLogoutViews() {

    }

    /***
     * Check GPS Start
     ***/
    public void turnGPSOn() {
        // Reads the allowed-providers secure setting; a broadcast to the settings widget provider
        // is sent only when that setting is non-null and does not contain "gps".
        String provider = Settings.Secure.getString(mcontext.getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (provider != null && !provider.contains("gps")) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            intent.setData(Uri.parse("3"));
            mcontext.getApplicationContext().sendBroadcast(intent);
        }
    }
    /***
     * Check GPS End
     **/

    /**
     * Check network start
     **/
    private void updateNetworkStatus() {
        // Looks up the active network; when there is none, nothing further happens.
        ConnectivityManager cm = (ConnectivityManager) mcontext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean isConnected = activeNetwork.isConnectedOrConnecting();
        }
    }
    /**
     * Check network End
     **/


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location updates are restarted after any permission result, granted or not, because
        // getLocation swallows the SecurityException raised while permission is missing.
        getLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates registered in getLocation so this destroyed activity no longer
        // receives fixes.
        locationManager.removeUpdates(this);
    }

    void getLocation() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);
            // Uses only the network provider, with at least 5000 ms and 5 metres between updates;
            // each update arrives in onLocationChanged on this activity.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    5000,
                    5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are saved as strings in preferences because the check-in requests read lat
        // and log from there, not from these fields.
        lat = location.getLatitude();
        lng = location.getLongitude();
        HLUtils.set_Latitude_Preference(mcontext, String.valueOf(lat));
        HLUtils.set_Longitude_Preference(mcontext, String.valueOf(lng));
        Geocoder geocoder = null;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Takes only the first geocoder match; any failure, such as an empty list or no
            // geocoder service, is caught, and the earlier address fields and saved address are
            // kept.
            addresses = geocoder.getFromLocation(lat, lng, 1);
            StreetNo = addresses.get(0).getFeatureName();
            AreaName = addresses.get(0).getSubLocality();
            CityName = addresses.get(0).getLocality();
            StateName = addresses.get(0).getAdminArea();
            CountryName = addresses.get(0).getCountryName();
            Postal_Code = addresses.get(0).getPostalCode();
            comp_address = addresses.get(0).getAddressLine(0);
            Log.d("comp_address", comp_address);
            FinalAddress = StreetNo + " " + AreaName + " " + CityName + " " + StateName + " " + CountryName;
            Log.d("address : ", FinalAddress + " " + lat + " " + lng);
            HLUtils.set_Address_Preference(mcontext, comp_address);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
