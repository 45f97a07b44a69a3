/*
 * Shows the leave requests waiting for approval and lets the user refresh them or move to other
 * screens through the drawer. onCreate sets up fonts and views. If the device is online, it shows
 * the progress dialog and calls downloadApprovalrequest, which posts a JSON body through the
 * CommonActivity helpers, tagged with RESULT_GET_APPROVAL_REQUEST. The onFinishRequest override
 * turns a flag "1" response into ModelApprovalList items in the shared static
 * HLHashmapUtils.m_approval_list, and showData binds that list to the RecyclerView.
 * Pull-to-refresh empties the shared list and repeats the same download.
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
import com.evvenex.employee_atten_solution.adapter.AdapterApprovalRequest;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelApprovalList;
import com.evvenex.employee_atten_solution.utils.CommonActivity;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveRequest extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tags the list request; onFinishRequest only acts on responses carrying this code, so other
     * results that reach the override are ignored apart from dismissing the dialog.
     */
    private final int RESULT_GET_APPROVAL_REQUEST = 200;

    ConnectionDetector cd;
    Context mcontext;
    ProgressDialog pd;
    RecyclerView rv_approval;
    TextView tv_msg;
    // Drawer layout declaration
    DrawerLayout drawer;
    ImageView iv_profile_photo, iv_menu, iv_back, iv_more;
    TextView tv_designation, tv_user_name, tv_apply, tv_header;
    RelativeLayout rl_notify;
    NavigationView navigationView;
    /**
     * Cleared on each successful response, but parsed items go into
     * HLHashmapUtils.m_approval_list, which is the list the adapter is given.
     */
    private List<ModelApprovalList> approvalLists = new ArrayList<ModelApprovalList>();
    /**
     * Stays null until showData first finds items; onRefresh checks for null before touching it.
     */
    AdapterApprovalRequest approvalRequest;
    SwipeRefreshLayout pullto_refresh_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflated next already passes through the
        // Calligraphy interceptor; attachBaseContext supplies the matching context wrapper.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_leave_request_inc);
        mcontext = this;
        cd = new ConnectionDetector(this);
        // One dialog is reused for the whole screen: it is shown before each download and
        // dismissed in both onFinishRequest and onFailedRequest.
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
        // When offline, only a toast is shown and no request is made, so the list keeps whatever
        // the layout shows.
        if (cd.isConnected()) {
            pd.show();
            downloadApprovalrequest();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }

    }

    private void initializeView() {

        pullto_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.pullto_refresh_layout);
        // The three colors cycle in the swipe spinner, which onRefresh hides straight away.
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor,
                R.color.dark_pink);
        pullto_refresh_layout.setOnRefreshListener(this);
        pullto_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //---Drawer layout initialize and open on click menu bar----//
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle only keeps the drawer state in sync; the drawer is actually opened from
        // iv_menu in onClick.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        //---Navigation bar initialize while click on menu bar item--------//
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //-----Header view inflate in drawer menu bar---//
        navigationView.setItemIconTintList(null);
        // inflateHeaderView adds a new header each time it is called; it runs once here because
        // initializeView runs once per onCreate.
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        //----Set All Text in Wigets---//
        iv_profile_photo = (ImageView) header.findViewById(R.id.iv_profile_photo);
        String imagess = HLUtils.get_profile_image_Preference(mcontext);
        // The stored image name is compared with the literal string "null"; in that case no load
        // starts and the header keeps the layout's image.
        if (!imagess.equals("null")) {
            // Loads BASE_URL1 + "Images/" + the stored file name, with the logo shown until it
            // arrives.
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "Images/" + imagess)
                    .placeholder(R.drawable.logo)
                    .priority(Priority.HIGH)
                    .into(iv_profile_photo);
        }
        tv_designation = (TextView) header.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_designation_Preference(mcontext));
        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        // Sets up the shared toolbar for this screen: the menu icon is shown, and back, apply and
        // the notification area are hidden.
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.GONE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Approve Leave Request");
        rv_approval = (RecyclerView) findViewById(R.id.rv_approval);
        rv_approval.setLayoutManager(new LinearLayoutManager(this));
        rv_approval.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        iv_menu.setOnClickListener(this);
    }


    /**
     * Posts the request after a 1000 ms delay on the main thread's Handler, while the dialog shown
     * by the caller stays up. setPostData stores the body before doPostRequest is called with the
     * URL and return code.
     */
    private void downloadApprovalrequest() {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                // LinkedHashMap keeps insertion order, so Gson emits
                // {"employee_id":"...","accesskey":"...","pageNo":"0","pageSize":"10"}, with the
                // page values as strings rather than numbers.
                LinkedHashMap<String, String> requestParam = new LinkedHashMap<String, String>();
                requestParam.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                requestParam.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                requestParam.put("pageNo", "0");
                requestParam.put("pageSize", "10");
                Log.d("posted_data", "employee_id=" + requestParam.get("employee_id"));
                setPostData(new Gson().toJson(requestParam));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetApplyLeaveRequest, RESULT_GET_APPROVAL_REQUEST);
                Log.d("url_ApproveLeaveRequest", APIConstant.BASE_URL + APIConstant.GetApplyLeaveRequest);
            }
        }, 1000);

    }

    /**
     * Only iv_menu registers this listener, so every other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
    }

    @Override
    protected void onFinishRequest(String data, int returnCode, String flag) {
        super.onFinishRequest(data, returnCode, flag);
        pd.dismiss();
        if (returnCode == RESULT_GET_APPROVAL_REQUEST) {
            Log.d("response_string", data);
            if (flag.equals("1")) {
                // The shared list is emptied before refilling, so a refresh replaces the entries
                // instead of appending to them.
                HLHashmapUtils.m_approval_list.clear();
                approvalLists.clear();
                try {
                    // data is expected to be a JSON array of request objects. optString returns ""
                    // for a missing key, so absent fields become empty strings instead of
                    // throwing.
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        ModelApprovalList approvalItem = new ModelApprovalList();
                        approvalItem.setId(jsonObj.optString("id"));
                        approvalItem.setEmployee_id(jsonObj.optString("employee_id"));
                        approvalItem.setApply_date(jsonObj.optString("applydate"));
                        approvalItem.setFrom_date(jsonObj.optString("fromdate"));
                        approvalItem.setTo_date(jsonObj.optString("todate"));
                        approvalItem.setReason(jsonObj.optString("reason"));
                        approvalItem.setStatus(jsonObj.optString("status"));
                        approvalItem.setLeave_id(jsonObj.optString("leave_id"));
                        approvalItem.setLeave_type(jsonObj.optString("leave_type"));
                        approvalItem.setName(jsonObj.optString("name"));
                        approvalItem.setAssign_by(jsonObj.optString("assign_by"));
                        approvalItem.setAssign_by_name(jsonObj.optString("assig_by_name"));

                        HLHashmapUtils.m_approval_list.add(approvalItem);
                        // Runs once per parsed item, and each run builds a fresh adapter over the
                        // shared list; after the last of N items the view shows all N. An empty
                        // array never reaches showData from here.
                        showData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String data, int returnCode) {
        super.onFailedRequest(data, returnCode);
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + data, Toast.LENGTH_SHORT).show();
    }

    private void showData() {
        // The adapter is handed the shared list itself, the row layout and the "appr_request" mode
        // string; tv_msg is shown only when that list is empty.
        if (HLHashmapUtils.m_approval_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            approvalRequest = new AdapterApprovalRequest(mcontext, R.layout.listbar_appr_request, HLHashmapUtils.m_approval_list, "appr_request");
            rv_approval.setAdapter(approvalRequest);
            approvalRequest.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the base context so that the ViewPump set up in onCreate can intercept view inflation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Hides the soft keyboard, if any view has focus, before navigating away.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Hands the selected menu id and this context to HLUtils.openNavDrawer.
        HLUtils.openNavDrawer(menuItem.getItemId(), mcontext);
        // Looks up the same drawer again by id and closes it from the start edge.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as handled.
        return true;
    }

    @Override
    public void onRefresh() {
        // The list is emptied and recycled row views are dropped only once an adapter exists; a
        // refresh before the first load goes straight to the download.
        if (HLHashmapUtils.m_approval_list.size() > 0 && approvalRequest != null) {
            HLHashmapUtils.m_approval_list.clear();
            rv_approval.getRecycledViewPool().clear();
            approvalRequest.notifyDataSetChanged();
        }
        pd.show();
        downloadApprovalrequest();
        // The swipe spinner is hidden immediately, and the progress dialog covers the delayed
        // request instead.
        pullto_refresh_layout.setRefreshing(false);
    }
}
