/*
 * Gives tabbed screens a common header bar plus a ViewPager linked to a TabLayout. onCreate sets
 * the font interceptor, inflates the shared layout, hides every header control except the back
 * arrow, and finds the tab and pager views. A subclass then calls setUpTabs, which sets the title
 * and binds an adapter over the fragments it was given. The back arrow finishes the activity.
 */
package com.evvenex.employee_atten_solution.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evvenex.employee_atten_solution.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

// The pager code the tab screens (ApplyLeave, EmployeeDetails, MyTeam, Notifications) share.
public abstract class TabsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    Context mcontext;
    ImageView iv_menu, iv_back, iv_more, iv_sync;
    TextView tv_header, tv_apply;
    RelativeLayout rl_notify;
    TabLayout tab_layout;
    ViewPager view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump.init comes before setContentView so the interceptor's default font reaches the
        // views inflated from the layout.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_tabs_inc);

        // Set here so subclasses can use mcontext once super.onCreate returns; EmployeeDetails
        // relies on this for its preference write.
        mcontext = this;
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
        // tab_layout and view_pager stay null until these lines run, so setUpTabs works only after
        // super.onCreate.
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        iv_back.setOnClickListener(this);
    }

    // The fragments are created only here, so a screen sets up what they read before calling it.
    protected void setUpTabs(String header, final String[] titles, final Fragment[] fragments) {
        tv_header.setText(header);
        // getItem returns the same instance passed in for each position. Titles are read by the
        // same index, and getCount is fragments.length, so titles needs at least as many entries
        // as fragments.
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Linking after the adapter is set creates one tab per page, labeled by getPageTitle.
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_back) {
            finish();
        }
    }
}
