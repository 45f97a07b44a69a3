/*
 * Runs a three-slide swipe walkthrough and then hands off to either the dashboard or the mobile
 * login screen. onCreate fills the layouts array, draws the page dots, clears the status bar
 * colour, attaches the inner pager adapter and wires the skip and next buttons. The page-change
 * listener keeps the dots and the button labels in step with the selected slide. Both buttons end
 * in launchHomeScreen, which picks the destination from the stored login-verified flag and
 * finishes this activity.
 */
package com.evvenex.employee_atten_solution.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.evvenex.employee_atten_solution.utils.PrefManager;

public class Walkthrough extends AppCompatActivity {
    /**
     * Builds each slide page on demand from the layouts array: the pager asks for a position, gets
     * the inflated view back as that page's key, and hands the same view back to destroyItem when
     * the page falls out of range.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflated page is attached to the container here, because a PagerAdapter is
            // expected to add the view itself in instantiateItem.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // The page count follows layouts, which onCreate fills before setting the adapter, so
            // there are three slides.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so identity is the whole matching
            // test.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    /**
     * Resource ids of the slide layouts, one per page; the adapter, the dots and the next button's
     * bound all read its length.
     */
    private int[] layouts;
    private Button btnSkip, btnNext;
    private PrefManager prefManager;
    /**
     * Holds the login-verified preference as last read by launchHomeScreen; it decides between the
     * dashboard and the login screen.
     */
    boolean LOGIN_flag = false;
    boolean GCM_flag = false;

    Context mContext;
    /**
     * View pager page change listener
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The dots are rebuilt on every selection so that the active colour moves with the
            // page.
            addBottomDots(position);

            // changing the next button text between 'next' and 'start'
            if (position == layouts.length - 1) {
                // last page: show the start text and hide skip
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walkthrough);
        mContext = this;

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        layouts = new int[]{R.layout.welcome_slide_one, R.layout.welcome_slide_two, R.layout.welcome_slide_three};

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        // The adapter is created only after layouts is set, because getCount and instantiateItem
        // read it.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip leaves the walkthrough at once, by the same route as finishing it.
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(1);
                // getItem(1) is the index after the current page: with three slides, a press on
                // page 1 gives 2 and moves on, while a press on page 2 gives 3, which fails the
                // bound and opens the next screen instead.
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });

    }

    /**
     * Reads the stored login-verified flag on each call: true goes to the dashboard, anything else
     * goes to the mobile login screen.
     */
    private void launchHomeScreen() {
        LOGIN_flag=HLUtils.getLoginVerifyPreferences(mContext);
        if(LOGIN_flag==true)
            goToHomeActivity();
        else
            goToLoginActivity();
    }

    private void goToHomeActivity() {
        // Starts the new activity, applies the fade transition and then finishes this one, in that
        // order, so the walkthrough does not stay on the back stack; any exception is only
        // printed.
        new Thread() {
            public void run() {
                try {
                    Intent i = new Intent(Walkthrough.this, Dashboard.class);
                    startActivity(i);
                    Walkthrough.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Walkthrough.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void goToLoginActivity() {
        new Thread() {
            public void run() {
                try {
                    // Same sequence as goToHomeActivity, but it targets the login screen and
                    // builds its intent from the base context.
                    Intent i = new Intent(getBaseContext(), LoginMobile.class);
                    startActivity(i);
                    Walkthrough.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Walkthrough.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void addBottomDots(int currentPage) {
        // Recreates every dot for currentPage: all dots get the inactive colour at index
        // currentPage, then the current dot is recoloured with the active colour at the same
        // index, so both colour arrays need at least as many entries as layouts. For example, on
        // page 1 every dot gets inactive[1] and dot 1 gets active[1].
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Each dot is a single character rendered from an HTML entity at text size 35.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the empty case: with no layouts there is no dot to mark as active.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns the pager index offset by i from the current page; it does not check the bound, so
     * the caller must.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    //	 Making notification bar transparent
    private void changeStatusBarColor() {
        // The draws-system-bar-backgrounds flag must be set for setStatusBarColor to take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
