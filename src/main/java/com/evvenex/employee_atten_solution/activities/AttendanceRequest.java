/*
 * Shows the logged-in employee's mispunch requests awaiting approval in a list, with a navigation
 * drawer and pull-to-refresh. onCreate sets up fonts and views, then, if a connection is
 * available, shows the progress dialog and starts downloadApprovalrequest. That method posts a
 * JSON body after a one-second delay through the inherited setPostData and doPostRequest. The
 * outcome comes back through the overridden onFinishRequest or onFailedRequest. A success fills
 * the static list HLHashmapUtils.m_atten_req_list, which showData binds to the adapter. onRefresh
 * clears the same shared list and runs the download again.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evvenex.employee_atten_solution.adapter.AdapterAttendanceRequest;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAttenReqList;
import com.evvenex.employee_atten_solution.utils.CommonActivity;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceRequest extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    Context mcontext;
    ImageView iv_menu,iv_back,iv_more;
    TextView tv_apply, tv_header, tv_msg,tv_user_name,tv_designation;
    RecyclerView rv_approval;
    RelativeLayout rl_notify;
    /**
     * Passed to doPostRequest and checked in onFinishRequest to pick out this screen's response;
     * other request codes only reach the super call and the dialog dismissal.
     */
    private final int RESULT_GET_ATTEN_REQUEST = 200;
    NavigationView navigationView;
    DrawerLayout drawer;
    ImageView iv_profile_photo;
    private List<ModelAttenReqList> atten_req_Lists = new ArrayList<>();
SwipeRefreshLayout pullto_refresh_layout;
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Built anew in showData after each non-empty load and null until then, which is why onRefresh
     * checks it before notifying.
     */
    AdapterAttendanceRequest attendanceRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump is initialised before setContentView so the views inflated from this layout get
        // the default font; attachBaseContext supplies the wrapped context that makes the
        // interception work.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_attendance_request_inc);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        // One dialog is shared by the first load and every refresh, and both result callbacks
        // dismiss it.
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
        // When offline, only a toast appears and no request is made; pull-to-refresh does not
        // repeat this connectivity check.
        if (cd.isConnected()) {
            pd.show();
            downloadApprovalrequest();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {
        pullto_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.pullto_refresh_layout);
//color changes to pull to refresh
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor,
                R.color.dark_pink);
        //refresh listener call
        pullto_refresh_layout.setOnRefreshListener(this);
        pullto_refresh_layout.post(new Runnable() {
            public void run() {
            }
        });
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) header.findViewById(R.id.iv_profile_photo);
        String imgPath = HLUtils.get_profile_image_Preference(mcontext);
        // The stored preference is compared with the literal text "null", so in that case no load
        // is started and the header keeps the image from its layout.
        if (!imgPath.equals("null")) {
            // The URL is BASE_URL1 followed by "Images/" and the stored file name; the logo is
            // shown until the image arrives.
            Glide.with(mcontext).load(APIConstant.BASE_URL1 + "Images/" + imgPath)
                    .placeholder(R.drawable.logo).priority(Priority.HIGH).into(iv_profile_photo);
        }
        tv_designation = (TextView) header.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_designation_Preference(mcontext));
        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        iv_menu = findViewById(R.id.iv_menu);
        // The toolbar is shared with other screens, so this one shows only the menu icon and
        // header title and hides back, apply and notify.
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_apply = findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.GONE);
        rl_notify =  findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header =  findViewById(R.id.tv_header);
        tv_header.setText("Approve Mispunch Request");
        rv_approval = findViewById(R.id.rv_approval);
        rv_approval.setLayoutManager(new LinearLayoutManager(this));
        rv_approval.setItemAnimator(new DefaultItemAnimator());
        tv_msg = findViewById(R.id.tv_msg);
        iv_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
    }

    private void downloadApprovalrequest() {
        // The Handler is created on the main thread, so run executes there after 1000 ms, and the
        // body is built from the preferences as they stand at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, String> m_postParams = new LinkedHashMap<>();
                m_postParams.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                // Asks for page 0 with a page size of 50 and an empty search; this class makes no
                // other paged request.
                m_postParams.put("pageNo", "0");
                m_postParams.put("pageSize", "50");
                m_postParams.put("search_result", "");
                // logged before the access key is added so it stays out of the log
                Log.d("posted_data", String.valueOf(m_postParams));
                m_postParams.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // The map is serialised to JSON and handed to the base class before doPostRequest
                // posts it to the mispunch approval endpoint under request code 200.
                setPostData(new Gson().toJson(m_postParams));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetApprovalMispunchRequest, RESULT_GET_ATTEN_REQUEST);
                Log.d("url_GetAttenRequest", APIConstant.BASE_URL + APIConstant.GetApprovalMispunchRequest);
            }
        }, 1000);
    }

    @Override
    protected void onFinishRequest(String resultData, int request_code, String result_status) {
        super.onFinishRequest(resultData, request_code, result_status);
        // Dismissed before the request code is checked, so the dialog closes for any request that
        // finishes.
        pd.dismiss();
        if (request_code == RESULT_GET_ATTEN_REQUEST) {
            Log.d("response_string", resultData);
            // Status "1" parses the body and "0" shows a toast; any other status leaves the screen
            // unchanged apart from the closed dialog.
            if (result_status.equals("1")) {
                // The shared static list is the one the adapter reads, so it is cleared first to
                // keep rows from a previous load from being repeated.
                HLHashmapUtils.m_atten_req_list.clear();
                atten_req_Lists.clear();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(resultData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ModelAttenReqList request_List = new ModelAttenReqList();
                        // optString returns an empty string for a missing key, so an object with
                        // absent fields still yields a row; note that "attendance_id" is stored
                        // through setAtten_id.
                        request_List.setId(jsonObject.optString("id"));
                        request_List.setEmployee_id(jsonObject.optString("employee_id"));
                        request_List.setAtten_id(jsonObject.optString("attendance_id"));
                        request_List.setDate(jsonObject.optString("date"));
                        request_List.setIn_time(jsonObject.optString("in_time"));
                        request_List.setOut_time(jsonObject.optString("out_time"));
                        request_List.setCreated_date(jsonObject.optString("created_date"));
                        request_List.setAssign_by(jsonObject.optString("assign_by"));
                        request_List.setAssign_by_name(jsonObject.optString("assign_by_name"));
                        request_List.setStatus(jsonObject.optString("status"));
                        request_List.setReason(jsonObject.optString("reason"));
                        request_List.setShift(jsonObject.optString("shift"));
                        request_List.setName(jsonObject.optString("name"));
                        HLHashmapUtils.m_atten_req_list.add(request_List);
                    }
                    // Reached only if every element parses; if parsing throws partway, the list
                    // keeps the rows read so far and nothing is rebound.
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result_status.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String failedResult, int request_code) {
        super.onFailedRequest(failedResult, request_code);
        pd.dismiss();
        // The failure text is appended to the toast, whichever request code failed.
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + failedResult,
                Toast.LENGTH_SHORT).show();
    }
    private void showData() {
        // An empty result shows tv_msg instead, and rv_approval keeps any adapter it already had,
        // which reads the same now-empty shared list.
        if (HLHashmapUtils.m_atten_req_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            attendanceRequest = new AdapterAttendanceRequest(mcontext,
                    R.layout.listbar_atten_request, HLHashmapUtils.m_atten_req_list, "atten_request");
            rv_approval.setAdapter(attendanceRequest);
            attendanceRequest.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        View view = this.getCurrentFocus();
        if (view != null) {  // to hide a virtual keyboard
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The item id is passed to HLUtils.openNavDrawer, and the drawer is closed afterwards;
        // returning true marks the item as handled.
        HLUtils.openNavDrawer(item.getItemId(), mcontext);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRefresh() {
        // The list is emptied on screen at once only when an adapter exists, and clearing the
        // recycled view pool stops old row views from being reused for the new data.
        if (HLHashmapUtils.m_atten_req_list.size() > 0 && attendanceRequest != null) {
            HLHashmapUtils.m_atten_req_list.clear();
            rv_approval.getRecycledViewPool().clear();
            attendanceRequest.notifyDataSetChanged();
        }
        pd.show();
        downloadApprovalrequest();
        // The swipe spinner is stopped straight away, and the progress dialog shows the loading
        // state until a callback dismisses it.
        pullto_refresh_layout.setRefreshing(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets the ViewPump interceptor set up in onCreate apply
        // the font during inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
