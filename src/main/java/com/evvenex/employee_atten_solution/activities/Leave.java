/*
 * Shows the signed-in employee's leave summary as a donut chart and the leaves they applied for as
 * a list, beside a navigation drawer. The two requests run one after the other. onCreate posts the
 * summary request, and only its reply (on status 1, whether or not it parses) starts the
 * applied-leave request. So the list is not requested after a summary status 0 or a failed
 * request. Both requests send the employee id and access key from preferences, and their replies
 * come back through onFinishRequest, which branches on the request code. Parsed leave rows go into
 * the shared HLHashmapUtils.m_applied_list, which showData passes to AdapterLeave.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.adapter.AdapterLeave;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelAppliedList;
import com.evvenex.employee_atten_solution.model.ModelPieChartValue;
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

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Leave extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy font set in onCreate is applied when views are
        // inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * Request codes matched in onFinishRequest to tell the applied-list reply from the summary
     * reply.
     */
    private final int RESULT_GET_APPLY = 600;
    private final int RESULT_LEAVE_BALANCE = 100;

    ImageView iv_profile_photo, iv_menu, iv_back, iv_more;
    RecyclerView rv_applied_leave_list;
    TextView tv_header, tv_apply, tv_designation, tv_user_name, tv_msg;
    RelativeLayout rl_notify;
    NavigationView navigationView;
    DrawerLayout drawer;
    AdapterLeave adapterLeave;
    PieChartView piechartView;
    PieChartData pieChartData;
    /**
     * Chart slices, added to on each successful summary parse and wrapped by showDonutData.
     */
    List<SliceValue> pieData;
    /**
     * Both lists are cleared on each reply, while parsed rows go into the HLHashmapUtils lists.
     */
    private List<ModelPieChartValue> donutLists = new ArrayList<>();
    private List<ModelAppliedList> appliedLists = new ArrayList<>();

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

        setContentView(R.layout.activity_leave_inc);

        mcontext = this;
        cd = new ConnectionDetector(this);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
        // The dialog stays up across both chained requests. It is dismissed in downloadLeaveData's
        // runnable, on the applied-list reply, on a summary status 0, or on a failed request.
        if (cd.isConnected()) {
            pd.show();
            downloadPieChartValue();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }


    }

    private void initializeView() {

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced so its indicator matches the
        // drawer's state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours instead of a shared tint.
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);

        iv_profile_photo = (ImageView) header.findViewById(R.id.iv_profile_photo);
        String url_image = HLUtils.get_profile_image_Preference(mcontext);
        // A stored value of the text "null" skips Glide and leaves the layout's image. Otherwise
        // the photo loads from BASE_URL1 + "Images/" + name, with the logo shown until it arrives.
        if (!url_image.equals("null")) {
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "Images/" + url_image)
                    .placeholder(R.drawable.logo)
                    .priority(Priority.HIGH)
                    .into(iv_profile_photo);
        }


        tv_designation = (TextView) header.findViewById(R.id.tv_designation);
        String u_designation = HLUtils.get_designation_Preference(mcontext);
        tv_designation.setText(u_designation);

        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        String m_name = HLUtils.get_mem_NamePreference(mcontext);
        tv_user_name.setText(m_name);

        // Sets up the shared toolbar for this screen: the menu button and Apply are shown, while
        // back, more and the notification area are hidden.
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Leave");
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.VISIBLE);

        piechartView = (PieChartView) findViewById(R.id.piechart);
        pieData = new ArrayList<>();
        rv_applied_leave_list = (RecyclerView) findViewById(R.id.rv_applied_leave_list);
        // Vertical list for applied leaves; it gets its adapter only once rows arrive in showData.
        rv_applied_leave_list.setLayoutManager(new LinearLayoutManager(this));
        rv_applied_leave_list.setItemAnimator(new DefaultItemAnimator());

        tv_msg = (TextView) findViewById(R.id.tv_msg);

        iv_menu.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two checks are separate ifs, but a view can match at most one of them.
        if (view == iv_menu) {
            drawer.openDrawer(navigationView);
        }

        if (view == tv_apply) {
            startActivity(new Intent(mcontext, ApplyLeave.class));
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Hides the keyboard if any view has focus, then lets HLUtils.openNavDrawer act on the
        // selected item id.
        View view1;
        view1 = this.getCurrentFocus();
        if (view1 != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
        HLUtils.openNavDrawer(item.getItemId(), mcontext);

        // Looks up the drawer again into a local that hides the field; both come from the same
        // layout id. The start-edge drawer is closed and the selection is marked as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void downloadPieChartValue() {
        // Sends one second later on the main thread. Unlike downloadLeaveData, it does not dismiss
        // the dialog, so the dialog stays up for the chained list request.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Map<String, String> postMap = new LinkedHashMap<>();
                postMap.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                postMap.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                setPostData(new Gson().toJson(postMap));
                doPostRequest(APIConstant.BASE_URL + APIConstant.EmployeeLeaveSummary, RESULT_LEAVE_BALANCE);
                Log.d("url_GetLeavePerformance", APIConstant.BASE_URL + APIConstant.EmployeeLeaveSummary);

            }
        };
        handler.postDelayed(r, 1000);
    }

    private void downloadLeaveData() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Map<String, String> postMap = new LinkedHashMap<>();
                postMap.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                postMap.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // Asks for page 0 with up to 100 rows in one call; no later page is requested in
                // this class.
                postMap.put("pageNo", "0");
                postMap.put("pageSize", "100");
                setPostData(new Gson().toJson(postMap));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetApplyLeave, RESULT_GET_APPLY);
                Log.d("url_get_apply_leave", APIConstant.BASE_URL + APIConstant.GetApplyLeave);
                // The dialog is dismissed as soon as the request is issued, and again when the
                // reply arrives.
                pd.dismiss();
            }
        };
        handler.postDelayed(r, 1000);
    }

    @Override
    protected void onFinishRequest(String strResponse, int responseCode, String strStatus_code) {
        super.onFinishRequest(strResponse, responseCode, strStatus_code);
        if (responseCode == RESULT_GET_APPLY) {
            pd.dismiss();
            Log.d("response_string", strResponse);
            // Status 1 carries a JSON array. Each element becomes a ModelAppliedList, and
            // optString gives an empty string for missing keys. Both lists are cleared first so a
            // reload does not duplicate rows.
            if (strStatus_code.equals("1")) {
                HLHashmapUtils.m_applied_list.clear();
                appliedLists.clear();
                try {
                    JSONArray jsonarray = new JSONArray(strResponse);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        ModelAppliedList appliedList = new ModelAppliedList();

                        appliedList.setId(jsonobject.optString("id"));
                        appliedList.setEmployee_id(jsonobject.optString("employee_id"));
                        appliedList.setApply_date(jsonobject.optString("applydate"));
                        appliedList.setFrom_date(jsonobject.optString("fromdate"));
                        appliedList.setTo_date(jsonobject.optString("todate"));
                        appliedList.setReason(jsonobject.optString("reason"));
                        appliedList.setStatus(jsonobject.optString("status"));
                        appliedList.setLeave_type(jsonobject.optString("leave_type"));
                        appliedList.setLeave_code(jsonobject.optString("leave_code"));
                        appliedList.setDuration_type(jsonobject.optString("duration_type"));
                        appliedList.setDuration_code(jsonobject.optString("duration_code"));
                        appliedList.setAssign_by(jsonobject.optString("assign_by"));
                        appliedList.setAssign_by(jsonobject.optString("assig_by_name"));


                        HLHashmapUtils.m_applied_list.add(appliedList);

                    }
                    // showData runs only if the whole array parses; any exception goes to the
                    // catch and the list view is left unchanged.
                    showData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (strStatus_code.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }

        // Summary reply. On status 1 the object must hold total, availd and balancel as numeric
        // strings. getString throws for a missing key and parseDouble for text that is not a
        // number, and either case falls to the catch, which still requests the list.
        if (responseCode == RESULT_LEAVE_BALANCE) {
            Log.d("response_string", strResponse);
            if (strStatus_code.equals("1")) {
                HLHashmapUtils.m_donut_list.clear();
                donutLists.clear();

                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    String total_count = jsonObject.getString("total");
                    String available_count = jsonObject.getString("availd");
                    String balance_count = jsonObject.getString("balancel");

                    double total_c = Double.parseDouble(total_count);
                    double ava_c = Double.parseDouble(available_count);
                    double bln_c = Double.parseDouble(balance_count);



                    // Example: total "12", availd "4" and balancel "8" give three slices labelled
                    // "Total 12.0", "Availed 4.0" and "Balance 8.0". Each slice takes its value's
                    // share of the sum 24, so Total covers half the ring.
                    pieData.add(new SliceValue((float) total_c, getResources().getColor(R.color.dark_grey)).setLabel("Total " + total_c));
                    pieData.add(new SliceValue((float) ava_c, getResources().getColor(R.color.red)).setLabel("Availed " + ava_c));
                    pieData.add(new SliceValue((float) bln_c, getResources().getColor(R.color.green)).setLabel("Balance " + bln_c));


                    // The list request is posted with a one-second delay, so showDonutData draws
                    // the chart before the list request is sent.
                    downloadLeaveData();
                    showDonutData();


                } catch (Exception e) {
                    e.printStackTrace();
                    // Even when the summary cannot be parsed, the list is still requested, and
                    // that path dismisses the dialog.
                    downloadLeaveData();
                }
            } else if (strStatus_code.equals("0")) {
                // Status 0 ends the chain: the dialog closes and the list is never requested.
                pd.dismiss();
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }

    }

    @Override
    protected void onFailedRequest(String strResponse, int responseCode) {
        super.onFailedRequest(strResponse, responseCode);
        pd.dismiss();
        // The failure text returned by the request is appended to the toast.
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + strResponse, Toast.LENGTH_SHORT).show();
    }

    private void showDonutData() {
        // Wraps the current slices; labels are drawn on each slice at 12sp.
        pieChartData = new PieChartData(pieData);
        pieChartData.setHasLabels(true).setValueLabelTextSize(12);
        // The centre circle turns the pie into a donut, with fixed text in its middle.
        pieChartData.setHasCenterCircle(true).setCenterText1("E A S").setCenterText1FontSize(16).setCenterText1Color(Color.parseColor("#165395"));
        pieChartData.setValueLabelBackgroundColor(Color.parseColor("#ff6b6b"));

        piechartView.setPieChartData(pieChartData);
        piechartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int i, SliceValue sliceValue) {
                String percentage = String.valueOf(sliceValue.getValue());
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    private void showData() {
        // An empty result shows tv_msg and leaves the adapter as it is. A non-empty result builds
        // a new AdapterLeave over the shared list each time, passing the "leave_list" string
        // through.
        if (HLHashmapUtils.m_applied_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterLeave = new AdapterLeave(this, R.layout.listbar_leave_list, HLHashmapUtils.m_applied_list, "leave_list");
            rv_applied_leave_list.setAdapter(adapterLeave);
            adapterLeave.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }

    }


}
