/*
 * Builds the home screen with a navigation drawer, an image slider and a list of other members,
 * which is loaded once in onCreate. The drawer header shows the stored profile photo, designation
 * and name, and drawer item choices are handed to HLUtils.openNavDrawer. downloadMembers fetches a
 * JSON object with Volley and turns each top-level key except the stored member name into a
 * ModelActiveMember. showMembers then either binds that list to a fresh adapter or shows the empty
 * message. The progress dialog shown before the download is dismissed in both the success and
 * error listeners.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.navigation.NavigationView;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.adapter.AdapterActiveMember;
import com.evvenex.employee_atten_solution.adapter.SliderAdapter;
import com.evvenex.employee_atten_solution.helper.ConnectionDetector;
import com.evvenex.employee_atten_solution.model.ModelActiveMember;
import com.evvenex.employee_atten_solution.utils.APIConstant;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.smarteist.autoimageslider.SliderView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Dashboard extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;

    ImageView iv_profile_photo, iv_menu, iv_back, iv_more, iv_sync;
    TextView tv_header, tv_apply, tv_designation, tv_user_name, tv_notify_count, tv_msg;
    RelativeLayout rl_notify;
    NavigationView navigationView;
    DrawerLayout drawer;
    SliderView imageSlider;
    RecyclerView rv_active_member;
    AdapterActiveMember adapterActiveMember;
    /**
     * Shared by the download callbacks and showMembers. It is cleared only when a response
     * arrives, so after an error it keeps whatever it already held, which is nothing on the first
     * load.
     */
    private List<ModelActiveMember> memberList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font interceptor has to be registered before setContentView for the layout's views
        // to pick up the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_dashboard);

        mcontext = this;
        cd = new ConnectionDetector(this);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
        // When offline, a toast is shown and downloadMembers is never called, so the list and the
        // empty message stay as the layout defines them. Nothing in this class retries later.
        if (cd.isConnected()) {
            pd.show();
            downloadMembers();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colors instead of a single tint.
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);

        iv_profile_photo = (ImageView) header.findViewById(R.id.iv_profile_photo);
        String url_image = HLUtils.get_profile_image_Preference(mcontext);
        // A stored value of the literal text "null" skips Glide and leaves the image view as the
        // layout sets it. Otherwise the URL is BASE_URL1 + "Images/" + the stored name; a stored
        // "a.jpg" loads BASE_URL1 + "Images/a.jpg", with the logo shown as placeholder.
        if (!url_image.equals("null")) {
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "Images/" + url_image)
                    .placeholder(R.drawable.logo)
                    .priority(Priority.HIGH)
                    .into(iv_profile_photo);
        }

        tv_designation = (TextView) header.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_designation_Preference(mcontext));
        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        iv_sync = (ImageView) findViewById(R.id.iv_sync);
        iv_sync.setVisibility(View.GONE);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.GONE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        // The notification area is visible but its count badge is hidden. Tapping the area opens
        // Notifications.
        rl_notify.setVisibility(View.VISIBLE);
        tv_notify_count = (TextView) findViewById(R.id.tv_notify_count);
        tv_notify_count.setVisibility(View.GONE);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Dashboard");

        imageSlider = (SliderView) findViewById(R.id.imageSlider);
        imageSlider.setSliderAdapter(new SliderAdapter(mcontext));

        rv_active_member = (RecyclerView) findViewById(R.id.rv_active_member);
        rv_active_member.setLayoutManager(new LinearLayoutManager(this));
        rv_active_member.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        iv_menu.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_menu) {
            // Opens the drawer by passing the NavigationView itself as the drawer view.
            drawer.openDrawer(navigationView);
        }
        if (view == rl_notify) {
            startActivity(new Intent(mcontext, Notifications.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // If a view holds focus, the soft keyboard is hidden before navigating, so it does not
        // stay open over the next screen.
        View view1 = this.getCurrentFocus();
        if (view1 != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
        HLUtils.openNavDrawer(item.getItemId(), mcontext);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer on the START edge, the same drawer found by id in initializeView.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    // the chat members: everyone in users.json but oneself
    private void downloadMembers() {
        Log.d("firebase_user_url", APIConstant.USERS_JSON_URL);

        // Volley delivers both listeners on the main thread, which lets them dismiss the dialog
        // and touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, APIConstant.USERS_JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        memberList.clear();
                        // A body of the literal text "null" leaves the list empty. A parse error
                        // ends the loop but keeps the members added so far, and the list is still
                        // shown.
                        if (!response.equals("null")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Iterator<String> names = obj.keys();
                                while (names.hasNext()) {
                                    String name = names.next();
                                    // Matching is by the stored member name, which is read again
                                    // for each key. With keys A, B and C and a stored name of B,
                                    // the list holds A and C.
                                    if (!name.equals(HLUtils.get_mem_NamePreference(mcontext))) {
                                        ModelActiveMember member = new ModelActiveMember();
                                        member.setName(name);
                                        memberList.add(member);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showMembers();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("" + error);
                        pd.dismiss();
                        // After an error the list is shown as it stood, so the empty message
                        // appears on a first load.
                        showMembers();
                    }
                }
        );

        // A new RequestQueue is created on each call to this method.
        RequestQueue requestQueue = Volley.newRequestQueue(mcontext);
        requestQueue.add(stringRequest);
    }

    private void showMembers() {
        // A non-empty list hides the message and gets a new adapter with the row layout and the
        // "active_member" tag each time. An empty list shows the message and leaves any earlier
        // adapter in place.
        if (memberList.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterActiveMember = new AdapterActiveMember(mcontext, R.layout.listbar_active_member, memberList, "active_member");
            rv_active_member.setAdapter(adapterActiveMember);
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
