/*
 * Checks the intro slides. Next steps through the pager and then leaves for LoginMobile, while
 * Skip goes straight to Dashboard once a login is stored.
 */
package com.evvenex.employee_atten_solution.activities;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class WalkthroughTest extends AppTestBase {

    @Test
    public void nextWalksTheSlidesThenOpensLoginMobile() {
        Walkthrough walkthrough = Robolectric.buildActivity(Walkthrough.class).setup().get();
        ViewPager pager = walkthrough.findViewById(R.id.view_pager);
        click(walkthrough.getWindow().getDecorView(), R.id.btn_next);
        click(walkthrough.getWindow().getDecorView(), R.id.btn_next);
        // Two clicks from slide 0 reach index 2, where the button shows the start text; the third
        // click leaves the walkthrough.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(walkthrough.getString(R.string.start), text(walkthrough, R.id.btn_next));
        click(walkthrough.getWindow().getDecorView(), R.id.btn_next);
        Intent next = nextStarted(walkthrough);
        assertEquals(LoginMobile.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipOpensDashboardWhenLoggedIn() {
        // Logs in first, so the saved login is already there when Skip is handled.
        loginAs("EMP002", "rahul@123");
        Walkthrough walkthrough = Robolectric.buildActivity(Walkthrough.class).setup().get();
        click(walkthrough.getWindow().getDecorView(), R.id.btn_skip);
        assertEquals(Dashboard.class.getName(), nextStarted(walkthrough).getComponent().getClassName());
    }
}
