/*
 * Tests of EmployeeDetails, the screen for a single team member. The first test reaches it the way
 * a user does, by clicking the first MyTeam row and reusing the intent that click starts. The
 * other tests build the intent by hand with the literal encrypted id "x". The tests check the
 * header, the leave summary, the attendance date filter, the date validation, and how a server
 * outage is reported on the first load and on a pull-to-refresh.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;

@Config(qualifiers = "h1200dp")
public class EmployeeDetailsTest extends AppTestBase {

    @Test
    public void showsTheMembersAttendanceAndTheLeaveSummary() {
        loginAs("EMP001", "anita@123");
        MyTeam myTeam = Robolectric.buildActivity(MyTeam.class).setup().get();
        RecyclerView team = myTeam.findViewById(R.id.rv_view_team);
        // EMP001's team has three rows, and row 0 is Rahul Verma, so clicking it opens his
        // details.
        settle(() -> team.getChildCount() == 3);
        click(team.getChildAt(0), R.id.img_view_more);
        Intent intent = nextStarted(myTeam);

        EmployeeDetails details = Robolectric.buildActivity(EmployeeDetails.class, intent).setup().get();
        assertEquals("Rahul Verma", text(details, R.id.tv_header));
        // The encrypted id passed in the intent must end up stored as a preference once the screen
        // is set up.
        assertEquals(intent.getStringExtra("encrypt_emp_id"), HLUtils.get_Encrypted_ID_Preference(details));

        RecyclerView leave = details.findViewById(R.id.rv_summary_list);
        settle(() -> leave.getChildCount() == 4);
        // The columns are compared by position. For example, Casual Leave opens at 12 with 1
        // availed, and every other type has 0 availed.
        assertEquals(List.of("Casual Leave", "Sick Leave", "Earned Leave", "Short Leave"), texts(leave, R.id.tv_leave));
        assertEquals(List.of("12", "8", "15", "4"), texts(leave, R.id.tv_opening));
        assertEquals(List.of("1", "0", "0", "0"), texts(leave, R.id.tv_availed));

        RecyclerView rows = details.findViewById(R.id.rv_ed_leave);
        // The test waits until the first load has finished either way, with the adapter set or the
        // no-data message shown. Only then are the dates picked.
        settle(() -> rows.getAdapter() != null || details.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE);
        LocalDate today = LocalDate.now();
        // The range is two days ago to yesterday, so exactly two attendance rows are expected.
        pickDate(details, R.id.et_start_date, today.minusDays(2));
        pickDate(details, R.id.et_end_date, today.minusDays(1));
        click(details.getWindow().getDecorView(), R.id.bt_apply);
        settle(() -> rows.getChildCount() == 2);
        assertEquals(List.of("09:28", "09:25"), texts(rows, R.id.tv_time_in));
        // The first row has no out time, so its text is the empty string rather than a placeholder
        // word.
        assertEquals(List.of("", "16:10"), texts(rows, R.id.tv_time_out));
    }

    @Test
    public void filterNeedsBothDates() {
        Intent intent = new Intent(app, EmployeeDetails.class)
                .putExtra("name", "Rahul Verma").putExtra("employee_id", "EMP002").putExtra("encrypt_emp_id", "x");
        EmployeeDetails details = Robolectric.buildActivity(EmployeeDetails.class, intent).setup().get();
        // Applying with neither date set puts the error on the start field only. The end field is
        // checked only once a start date exists.
        click(details.getWindow().getDecorView(), R.id.bt_apply);
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals("Select start date", String.valueOf(((EditText) details.findViewById(R.id.et_start_date)).getError()));
        pickDate(details, R.id.et_start_date, LocalDate.now());
        click(details.getWindow().getDecorView(), R.id.bt_apply);
        assertEquals("Select end date", String.valueOf(((EditText) details.findViewById(R.id.et_end_date)).getError()));
    }

    @Test
    public void serverOutOfServiceIsShownAsAFailure() {
        loginAs("EMP001", "anita@123");
        Robolectric.buildActivity(AttendnaceList.class).setup(); // fills the attendance list the screens share
        // The test waits until no shown dialog is still showing. This lets the attendance load
        // finish before the server is taken down.
        settle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        server.setDown(true);
        Intent intent = new Intent(app, EmployeeDetails.class)
                .putExtra("name", "Rahul Verma").putExtra("employee_id", "EMP002").putExtra("encrypt_emp_id", "x");
        EmployeeDetails details = Robolectric.buildActivity(EmployeeDetails.class, intent).setup().get();
        // The initial load must fail with the generic message.
        awaitFailure("Something getting wrong.Please try again ");
        // Toasts are reset, so the second awaitFailure can only match a toast raised by the
        // refresh.
        ShadowToast.reset();
        // The private mListener field of SwipeRefreshLayout is read by reflection and onRefresh is
        // called on it. This runs the same callback a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(details.findViewById(R.id.pullto_refresh_layout), "mListener").onRefresh();
        awaitFailure("Something getting wrong.Please try again ");
    }
}
