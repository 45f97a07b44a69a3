package com.evvenex.employee_atten_solution;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.evvenex.employee_atten_solution.activities.Login;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one API stand-in for the whole run (the app reads its address once, in APIConstant),
 * set back to its seed before each test; the two settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so a single server serves every test in the run; port 0 takes any free port.
     */
    protected static final ApiServer server = ApiServer.start(0);

    static {
        // Set in the static block so the addresses are there before any test builds an activity,
        // since the app keeps the first value it reads.
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("users.json.url", server.baseUrl() + "users.json");
    }

    protected Application app;

    @Before
    public void resetServer() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Granting both location permissions up front makes location permission checks pass in
        // every test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the main looper's clock run (the app posts after 1 s) and the posts finish, until done holds. */
    protected static void settle(BooleanSupplier done) {
        // Allows 20 s of wall time. Each pass moves the looper clock on by 500 ms, then sleeps 20
        // ms so the server and background threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Checked on every pass, so a condition that never holds fails with "timed out"
            // instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Settles until the activity starts another one, and gives that intent. */
    protected static Intent nextStarted(Activity activity) {
        // peek leaves the intent in the queue and get then removes it, so the next call waits for
        // a later start.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Settles until a toast with this text shows. */
    protected static void awaitToast(String text) {
        // Only the latest toast is compared; a matching toast already replaced by a newer one is
        // never seen.
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Settles until this failure toast shows and no dialog is left showing (a progress dialog left up times out). */
    protected static void awaitFailure(String text) {
        // Dialogs that were shown and then dismissed do not count; only one still showing keeps
        // the wait going.
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Opens the screen while the server is out of service, and pulls to refresh once it is back; gives the screen's list. */
    protected static <T extends Activity & SwipeRefreshLayout.OnRefreshListener> RecyclerView refreshedAfterFailedLoad(Class<T> screen, int listId) {
        // Clearing old toasts stops an earlier failure toast from ending the wait early.
        ShadowToast.reset();
        server.setDown(true);
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Must equal the app's failure text exactly, including the missing space after the period
        // and the trailing space.
        awaitFailure("Something getting wrong.Please try again ");
        server.setDown(false);
        // Calls the same activity's refresh directly, as a pull would, so the list returned is the
        // one that gets refilled.
        activity.onRefresh();
        return activity.findViewById(listId);
    }

    /** Logs in through the Login screen, as a user does (the stand-in hands out the access key); forgets the screen it opens. */
    protected static void loginAs(String employeeId, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Drops any start Login made on its own, so nextStarted returns the one the login click
        // causes.
        shadowOf(login).clearNextStartedActivities();
        type(login, R.id.et_emp_id, employeeId);
        type(login, R.id.et_password, password);
        click(login.getWindow().getDecorView(), R.id.tv_login);
        // Once another screen has started, the login call has finished and the access key is
        // stored.
        nextStarted(login);
    }

    /** Arranges a test's data: one AttendanceApi call to the stand-in as the logged-in employee, which must succeed. */
    protected static void api(String name, String fields) {
        // fields is spliced in raw: pass JSON members without braces, such as "\"a\":\"1\"". The
        // access key comes from the stored login, so log in before calling this.
        String body = "{\"accesskey\":\"" + HLUtils.get_AccessKeyPreference(RuntimeEnvironment.getApplication()) + "\"," + fields + "}";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/AttendanceApi/" + name).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // getInputStream throws IOException on an HTTP error status; it is rethrown unchecked.
            String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Fails with the server's answer as the message unless the answer contains "flag":"1".
            assertTrue(answer, answer.contains("\"flag\":\"1\""));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first day from daysAhead days on that is not the weekly off (Sunday). */
    protected static LocalDate workday(int daysAhead) {
        // Only Sunday is skipped: Saturday is kept, and a Sunday moves on to Monday. daysAhead 0
        // on a Sunday gives the next day.
        LocalDate day = LocalDate.now().plusDays(daysAhead);
        return day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day;
    }

    /** Shows a tab host's page and gives its fragment's view once it is there. */
    protected static View tab(FragmentActivity host, int page) {
        ViewPager pager = host.findViewById(R.id.view_pager);
        pager.setCurrentItem(page);
        // Works only if getItem returns the same fragment object the pager shows. A fresh instance
        // never gets a view, and the wait times out.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        settle(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** Settles until the list under root holds n rows, and gives the shown row i. */
    protected static View row(View root, int listId, int n, int i) {
        RecyclerView list = root.findViewById(listId);
        // Waits for the adapter count to reach n and for at least i+1 laid-out children. Only
        // laid-out rows are children, so row i must be on screen.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() > i);
        return list.getChildAt(i);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The texts of the views with this id under root, in layout order (e.g. one column of a list). */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // A view with this id must be a TextView, or a ClassCastException is thrown. Its own
        // children are searched as well.
        if (root.getId() == id) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** Clicks the date field, sets the date in the picker it opens and presses OK. */
    protected static void pickDate(Activity activity, int id, LocalDate date) {
        click(activity.getWindow().getDecorView(), id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate's from 1, so March is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click, so the field holds the date before the caller
        // reads it.
        shadowOf(getMainLooper()).idle();
    }
}
