/*
 * Robolectric tests of the Dashboard activity. Each test logs in through the shared base class,
 * builds Dashboard with setup(), and then checks either the list contents or the class name of the
 * next activity it starts. The class-level qualifier runs every test on a 1200dp-high screen
 * configuration. Which user logs in last decides whose dashboard is opened.
 */
package com.evvenex.employee_atten_solution.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class DashboardTest extends AppTestBase {

    @Test
    public void drawerOpensEveryScreen() {
        loginAs("EMP001", "anita@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: entry i of items must start activity i of
        // screens. A new drawer entry needs an entry in both at the same index.
        int[] items = {R.id.nav_dashboard, R.id.nav_mark_attendance, R.id.nav_attendance, R.id.nav_leave,
                R.id.nav_leave_request, R.id.nav_mispunch_request, R.id.nav_my_team, R.id.nav_notifications,
                R.id.nav_change_password};
        Class<?>[] screens = {Dashboard.class, CheckInOptions.class, AttendnaceList.class, Leave.class,
                LeaveRequest.class, AttendanceRequest.class, MyTeam.class, Notifications.class, ChangePassword.class};
        for (int i = 0; i < items.length; i++) {
            // The menu icon is clicked on every pass, so the drawer is reopened before each item
            // is triggered.
            click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
            nav.getMenu().performIdentifierAction(items[i], 0);
            // For example, on pass 0 nav_dashboard must start Dashboard itself again.
            assertEquals(screens[i].getName(), nextStarted(dashboard).getComponent().getClassName());
        }
    }

    @Test
    public void showsSliderMembersButOneselfAndBellOpensNotifications() {
        // EMP001 logs in last, so it is the viewing user. The expected member list below holds
        // only the other two users.
        loginAs("EMP002", "rahul@123");
        loginAs("EMP003", "priya@123");
        loginAs("EMP001", "anita@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        // The pager is reached as the SliderView's first child. The cast throws if that child is
        // not a ViewPager.
        ViewPager pager = (ViewPager) ((SliderView) dashboard.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            // The page is switched without animation, and the main looper is idled before its text
            // is read. Page 0 must contain "This is slider item 0".
            pager.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idle();
            assertTrue(texts(pager, R.id.tv_auto_image_slider).contains("This is slider item " + page));
        }

        RecyclerView members = dashboard.findViewById(R.id.rv_active_member);
        // Member names are read only after the condition passed to settle holds.
        settle(() -> members.getChildCount() > 0);
        assertEquals(List.of("Rahul Verma", "Priya Nair"), texts(members, R.id.tv_name));

        click(dashboard.getWindow().getDecorView(), R.id.rl_notify);
        assertEquals(Notifications.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void noMembersWhenOnlyOneselfLoggedIn() {
        loginAs("EMP001", "anita@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // With a single login, the wait condition is the no-data message becoming visible. After
        // that, the member list must have no child views.
        settle(() -> dashboard.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.rv_active_member)).getChildCount());
    }
}
