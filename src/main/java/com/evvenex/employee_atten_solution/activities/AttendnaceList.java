/*
 * Shows one employee's attendance records and lets the user narrow them to a date range. onCreate
 * reads today's year and month, sets up the drawer and list, and, if a connection is present,
 * posts a month request after a one-second delay. Picking a start date sets the earliest day the
 * end-date picker allows, and Apply posts a from/to request to the same endpoint under a different
 * request code. onFinishRequest parses each JSON-array response into the static
 * HLHashmapUtils.m_attendance_list, which showData binds to a fresh adapter. Pull-to-refresh
 * clears that list and the date fields, then repeats the month download.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.adapter.AdapterAttendance;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAttendanceList;
import com.evvenex.employee_atten_solution.utils.CommonActivity;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendnaceList extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener{


    /**
     * Checked before each network call; with no connection a toast is shown and no request is
     * posted.
     */
    ConnectionDetector cd;
    Context mcontext;
    /**
     * Shown before each delayed request and dismissed in onFinishRequest or onFailedRequest,
     * whichever arrives.
     */
    ProgressDialog pDialog;
    ImageView iv_menu, iv_profile_photo,iv_sync;
    DrawerLayout drawer;
    NavigationView navigationView;
    RelativeLayout rl_notify;
    TextView tv_user_name,tv_designation,tv_header,tv_msg;
    EditText et_start_date,et_end_date;
    Button bt_apply;
    RecyclerView rv_attendance_list;
    AdapterAttendance adapterAttendance;

    /**
     * Today in yyyy-MM-dd form, split in onCreate into years, months and dates.
     */
    String today_date ="";
    /**
     * Start date as returned by HLUtils.getFormattedNew_, later parsed as dd-MM-yyyy to compute
     * remaining.
     */
    String selected_start_date = "";
    /**
     * Copied from the date fields in submitData and read again when the delayed postData runs.
     */
    String start_date = "";
    String end_date = "";
    DateFormat dateFormat;
    DateFormat dateFormat_new;
    /**
     * Milliseconds from the chosen start date to today, both parsed at midnight, so normally a
     * whole number of days.
     */
    long diff;
    long remaining;

    /**
     * months is 1-based (January is 1) because it comes from the formatted "MM" text, not from
     * Calendar.MONTH.
     */
    int months,years,dates,selected_moth_no,finalmonth;

    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Taken once in onCreate, so both pickers open on the day the activity was created, even after
     * midnight passes.
     */
    Calendar c;
    /**
     * The two request codes tell onFinishRequest which request a response belongs to; both go to
     * the same URL.
     */
    private final int RESULT_GET_ATTENDANCE_LIST = 200;
    private final int RESULT_FILTER_ATTENDANCE = 100;
    private List<ModelAttendanceList> att_list = new ArrayList<>();
    String month = "";
    String year = "";
    SwipeRefreshLayout pullto_refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // add font to all your activities
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .build()))
                .build());
        setContentView(R.layout.activity_attendnace_list_inc);

        mcontext = AttendnaceList.this;

        cd = new ConnectionDetector(AttendnaceList.this);
        pDialog = HLUtils.initializeProgressDialog(mcontext);
        c = Calendar.getInstance();

        // Formatted as yyyy-MM-dd so the tokenizer below can split it on '-' into year, month and
        // day in that order.
        Date date1 = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        today_date =df.format(date1);

        Calendar cal = Calendar.getInstance();
        // A second format, dd/MM/yyyy, is used only for the value stored in preferences.
        dateFormat_new = new SimpleDateFormat("dd/MM/yyyy");
        String current_date = dateFormat_new.format(cal.getTime());
        Log.d("Aaj_ka_date",current_date);

        HLUtils.set_today_date_Preference(AttendnaceList.this,current_date);

        StringTokenizer stringTokenizer = new StringTokenizer(today_date, "-");

        years = Integer.parseInt(stringTokenizer.nextToken());
        months = Integer.parseInt(stringTokenizer.nextToken());
        dates = Integer.parseInt(stringTokenizer.nextToken());


        initializeView();

        // Only this first load and submitData check connectivity; onRefresh posts without
        // checking.
        if (cd.isConnected()) {
            pDialog.show();
            downloadAttendance();
        }else{
            HLUtils.showToastShort(mcontext,getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {

        pullto_refresh_layout = findViewById(R.id.pullto_refresh_layout);
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor, R.color.dark_pink);
        pullto_refresh_layout.setOnRefreshListener(this);
        // The posted runnable is empty, so nothing runs when it fires.
        pullto_refresh_layout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        drawer = findViewById(R.id.drawer_layout);

        // The toggle ties the drawer to its open/close strings; syncState aligns its indicator
        // with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        View header =navigationView.inflateHeaderView(R.layout.nav_header_main);

        iv_profile_photo = header.findViewById(R.id.iv_profile_photo);
        String image_logo = HLUtils.get_profile_image_Preference(mcontext);
        // The stored image name is compared with the literal text "null"; any other value is
        // appended to the base URL's Images path, and the logo shows while loading.
        if (!image_logo.equals("null")) {
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "Images/" + image_logo)
                    .placeholder(R.drawable.logo)
                    .priority(Priority.HIGH)
                    .into(iv_profile_photo);
        }

        tv_designation = header.findViewById(R.id.tv_designation);
        String emp_designation = HLUtils.get_designation_Preference(mcontext);
        tv_designation.setText(emp_designation);

        tv_user_name = header.findViewById(R.id.tv_user_name);
        String emp_name = HLUtils.get_mem_NamePreference(mcontext);
        tv_user_name.setText(emp_name);

        iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);

        // Hidden here, yet still given a click listener below.
        iv_sync = findViewById(R.id.iv_sync);
        iv_sync.setVisibility(View.GONE);

        rl_notify = findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);

        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Attendance");


        et_start_date = findViewById(R.id.et_start_date);
        et_end_date = findViewById(R.id.et_end_date);

        bt_apply = findViewById(R.id.bt_apply);

        rv_attendance_list = findViewById(R.id.rv_attendance_list);
        rv_attendance_list.setLayoutManager(new LinearLayoutManager(AttendnaceList.this));
        rv_attendance_list.setItemAnimator(new DefaultItemAnimator());

        tv_msg = findViewById(R.id.tv_msg);

        // Listeners are set after every view is found, since onClick tells sources apart by
        // comparing the view reference with these fields.
        iv_menu.setOnClickListener(this);
        et_start_date.setOnClickListener(this);
        et_end_date.setOnClickListener(this);
        bt_apply.setOnClickListener(this);
        iv_sync.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The branches are separate ifs, not else-ifs, but a click matches at most one field.
        if(view == iv_menu){
            drawer.openDrawer(navigationView);
        }

        if(view == et_start_date){


            // Each opening resets the initial selection to the date held in c, not to a previously
            // picked date.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(mcontext,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            et_start_date.setText(HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));

                            // The same formatted text shown in the field is kept for the day count
                            // below.
                            selected_start_date = HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Date date1 = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

                            String current_date =df.format(date1);

                            Date startdate = null;
                            try {
                                // Parsing assumes getFormattedNew_ returns dd-MM-yyyy; on
                                // ParseException remaining keeps its old value, 0 until a start
                                // date parses.
                                startdate = myFormat.parse(selected_start_date);

                                Date currentdate = myFormat.parse(current_date);

                                diff = currentdate.getTime() - startdate.getTime();

                                // days between the chosen start date and today, used as the end date's lower bound
                                remaining = diff / (24 * 60 * 60 * 1000);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                        }
                    }, mYear, mMonth, mDay);


            // Future days cannot be picked for the start date.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }

        if(view == et_end_date){

            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(mcontext,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            et_end_date.setText(HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));

                        }
                    }, mYear, mMonth, mDay);

            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            // Earliest end date is remaining days before now; e.g. a start chosen three days back
            // gives remaining 3 and a minimum of now minus 259200000 ms. With no start picked,
            // remaining is 0 and only today is allowed. The bound is read when this picker opens,
            // so a start changed afterwards does not move an end already chosen.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - remaining * (long)86400000 );
            datePickerDialog.show();

        }

        if(view == bt_apply){
            submitData();
        }
    }

    private void downloadAttendance() {

        // The one-second delay runs on the main thread; the progress dialog is already showing
        // during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                LinkedHashMap<String, String> postDataParams = new LinkedHashMap<String, String>();
                // months and years were fixed in onCreate, so refreshes always ask for the month
                // the activity started in.
                postDataParams.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                postDataParams.put("month", String.valueOf(months));
                postDataParams.put("year", String.valueOf(years));
                // Logged before the access key is added, so the log line leaves the key out.
                Log.d("posted_data", String.valueOf(postDataParams));
                postDataParams.put("accesskey", HLUtils.get_AccessKeyPreference(AttendnaceList.this));

                // LinkedHashMap keeps insertion order, so Gson writes the keys in the order put
                // above.
                setPostData(new Gson().toJson(postDataParams));
                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_GET_ATTENDANCE_LIST);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 1000);
    }

    private void submitData() {

        start_date = et_start_date.getText().toString();
        end_date = et_end_date.getText().toString();

        // The start field is checked first, so only one error shows at a time; a filled start with
        // an empty end flags the end field.
        if(start_date.equals("") && start_date.isEmpty()){

            et_start_date.setError("Select start date");

        }
        else if(end_date.equals("") && end_date.isEmpty()){

            et_end_date.setError("Select end date");

        }

        else{

            if (cd.isConnected()) {

                pDialog.show();

                postData();
            }else{
                HLUtils.showToastShort(mcontext,getResources().getString(R.string.internet_msg));
            }
        }

    }

    @Override
    protected void onFinishRequest(String mResponsesData, int requestCode, String status) {
        // Both branches dismiss the dialog before checking status; a status other than "1" or "0"
        // leaves the list unchanged with no message.
        super.onFinishRequest(mResponsesData, requestCode, status);

        if(requestCode == RESULT_GET_ATTENDANCE_LIST){

            pDialog.dismiss();
            Log.d("response_string", mResponsesData);

            if(status.equals("1")){

                // The shared list is cleared before parsing, so a parse failure part-way leaves
                // only the items read so far.
                HLHashmapUtils.m_attendance_list.clear();
                att_list.clear();

                try {

                    // The body must be a JSON array of record objects; optString gives an empty
                    // string for any missing key.
                    JSONArray array =new JSONArray(mResponsesData);

                    for (int i=0;i<array.length();i++){
                        JSONObject ob=array.getJSONObject(i);

                        ModelAttendanceList modelAttendanceList = new ModelAttendanceList();

                        modelAttendanceList.setIds(ob.optString("id"));
                        modelAttendanceList.setEmp_id(ob.optString("employee_id"));
                        modelAttendanceList.setName(ob.optString("name"));
                        modelAttendanceList.setDate(ob.optString("date"));
                        modelAttendanceList.setDay(ob.optString("day"));
                        modelAttendanceList.setIn_time(ob.optString("in_time"));
                        modelAttendanceList.setOut_time(ob.optString("out_time"));
                        modelAttendanceList.setS_date(ob.optString("sdate"));
                        modelAttendanceList.setToatl_hours(ob.optString("total_hrs"));
                        modelAttendanceList.setStatus(ob.optString("status"));
                        modelAttendanceList.setMis(ob.optString("mis"));
                        modelAttendanceList.setLate(ob.optString("late"));
                        modelAttendanceList.setEarly(ob.optString("early"));
                        modelAttendanceList.setAbsent(ob.optString("absent"));

                        HLHashmapUtils.m_attendance_list.add(modelAttendanceList);

                        // Runs after every item, building a new adapter each time; the last call
                        // shows the full list. An empty array never reaches it here, so the
                        // message view keeps its earlier state.
                        showData();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            else if (status.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }


        }

        if(requestCode == RESULT_FILTER_ATTENDANCE){

            pDialog.dismiss();
            Log.d("response_string", mResponsesData);

            if(status.equals("1")){

                HLHashmapUtils.m_attendance_list.clear();
                att_list.clear();

                try {

                    JSONArray array =new JSONArray(mResponsesData);

                    // Unlike the month branch, an empty array still calls showData, which shows
                    // the empty-list message.
                    if (array.length() > 0){

                        for (int i=0;i<array.length();i++){
                            JSONObject ob=array.getJSONObject(i);

                            ModelAttendanceList modelAttendanceList = new ModelAttendanceList();

                            modelAttendanceList.setIds(ob.optString("id"));
                            modelAttendanceList.setEmp_id(ob.optString("employee_id"));
                            modelAttendanceList.setName(ob.optString("name"));
                            modelAttendanceList.setDate(ob.optString("date"));
                            modelAttendanceList.setDay(ob.optString("day"));
                            modelAttendanceList.setIn_time(ob.optString("in_time"));
                            modelAttendanceList.setOut_time(ob.optString("out_time"));
                            modelAttendanceList.setS_date(ob.optString("sdate"));
                            modelAttendanceList.setToatl_hours(ob.optString("total_hrs"));
                            modelAttendanceList.setStatus(ob.optString("status"));
                            modelAttendanceList.setAbsent(ob.optString("absent"));
                            modelAttendanceList.setMis(ob.optString("mis"));
                            modelAttendanceList.setLate(ob.optString("late"));
                            modelAttendanceList.setEarly(ob.optString("early"));

                            HLHashmapUtils.m_attendance_list.add(modelAttendanceList);

                            showData();
                        }

                    }else{
                        showData();
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            else if (status.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }


        }

    }


    @Override
    protected void onFailedRequest(String error, int requestCode) {
        // Covers both request codes; the error text is appended to the toast.
        super.onFailedRequest(error, requestCode);
        pDialog.dismiss();
        Toast.makeText(getApplicationContext(),"Something getting wrong.Please try again "+error,Toast.LENGTH_SHORT).show();
    }



    private void postData() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                LinkedHashMap<String, String> postDataParams = new LinkedHashMap<String, String>();
                // The delayed run reads start_date and end_date as set in submitData;
                // HLUtils.getFormattedDateNew converts each before sending.
                postDataParams.put("employee_id", HLUtils.get_mem_IdPreference(AttendnaceList.this));
                postDataParams.put("from_date", HLUtils.getFormattedDateNew(start_date));
                postDataParams.put("to_date", HLUtils.getFormattedDateNew(end_date));
                Log.d("posted_data", String.valueOf(postDataParams));
                // Added after the log call, like in downloadAttendance, so the access key is not
                // logged.
                postDataParams.put("accesskey", HLUtils.get_AccessKeyPreference(AttendnaceList.this));

                setPostData(new Gson().toJson(postDataParams));
                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_FILTER_ATTENDANCE);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 1000);
    }

    private void showData() {

        // A non-empty list gets a new adapter over the shared list with the "atten_list" tag; an
        // empty one only reveals tv_msg and leaves the current adapter in place.
        if (HLHashmapUtils.m_attendance_list.size()>0) {

            tv_msg.setVisibility(View.GONE);

            adapterAttendance = new AdapterAttendance(AttendnaceList.this, R.layout.listbar_atten_list, HLHashmapUtils.m_attendance_list, "atten_list");
            rv_attendance_list.setAdapter(adapterAttendance);
            adapterAttendance.notifyDataSetChanged();
        }else{

            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The keyboard is hidden before navigation in case a view still has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // HLUtils.openNavDrawer acts on the chosen item id; returning true marks the item as
        // handled.
        HLUtils.openNavDrawer(item.getItemId(), AttendnaceList.this);

        DrawerLayout drawer =findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onRefresh() {

        // Without an adapter there is nothing to notify, so the clear is skipped when no list has
        // been shown yet.
        if (HLHashmapUtils.m_attendance_list.size()>0 && adapterAttendance != null) {
            HLHashmapUtils.m_attendance_list.clear();
            // Dropping recycled views keeps old rows from being reused after the list is emptied.
            rv_attendance_list.getRecycledViewPool().clear();
            adapterAttendance.notifyDataSetChanged();
        }

        pDialog.show();
        downloadAttendance();
        // The swipe spinner stops at once; the progress dialog then stands for the pending
        // request.
        pullto_refresh_layout.setRefreshing(false);

        // The date fields are cleared, but remaining keeps its value for the next end-date picker.
        et_end_date.setText("");
        et_start_date.setText("");
    }
}
