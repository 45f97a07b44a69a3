/*
 * End-to-end tests of the manager's leave approval screen. Rahul (EMP002) files a one-day leave
 * through the api helper. Anita (EMP001) then opens LeaveRequest and approves or rejects the
 * newest row of rv_approval. The outcome is checked by the toast text, by the row status on a
 * freshly built screen, and by Rahul's own Leave screen. The request date is fixed per test
 * instance, so the posted date and the displayed date are the same.
 */
package com.evvenex.employee_atten_solution.activities;

import android.view.View;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LeaveRequestTest extends AppTestBase {
    /**
     * The same day is used for the request body and for the from-date assertion. Both use the
     * dd/MM/yyyy format.
     */
    private final LocalDate day = workday(10);

    private void applyAsRahul() {
        loginAs("EMP002", "rahul@123");
        String posted = day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The JSON body is built by string concatenation, and every value is sent as a string.
        api("ApplyLeave", "\"from_date\":\"" + posted + "\",\"to_date\":\"" + posted + "\",\"reason\":\"Wedding\",\"leave_type\":\"1\",\"duration_type\":\"1\"");
    }

    private static View newestRequest(LeaveRequest screen, int requests) {
        // The helper expects requests rows in rv_approval and returns row 0, the newest. The tests
        // pass 2.
        return row(screen.getWindow().getDecorView(), R.id.rv_approval, requests, 0);
    }

    /** Rahul's Leave screen: "<his newest leave's status> / <the availed slice of the pie chart>". */
    private static String rahulsLeave() {
        loginAs("EMP002", "rahul@123");
        Leave leave = Robolectric.buildActivity(Leave.class).setup().get();
        // Rahul's screen is expected to list two applied leaves, and index 0 is the one just
        // filed.
        View newest = row(leave.getWindow().getDecorView(), R.id.rv_applied_leave_list, 2, 0);
        // Slice 1 of the pie chart carries the availed label, for example "Availed 1.0".
        SliceValue availed = ((PieChartView) leave.findViewById(R.id.piechart)).getPieChartData().getValues().get(1);
        return text(newest, R.id.tv_status) + " / " + new String(availed.getLabelAsChars());
    }

    @Test
    public void managerApprovesAndTheEmployeeSeesItAvailed() {
        applyAsRahul();
        String before = rahulsLeave();
        // The employee's screen shows "Pending" with a capital P, while the manager's row below
        // shows "pending".
        assertTrue(before, before.startsWith("Status : Pending / Availed "));
        loginAs("EMP001", "anita@123");
        View request = newestRequest(Robolectric.buildActivity(LeaveRequest.class).setup().get(), 2);
        assertEquals("Name : Rahul Verma (EMP002)", text(request, R.id.tv_name));
        assertEquals("Status : pending", text(request, R.id.tv_status));
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(request, R.id.tv_from_date));
        click(request, R.id.tv_approve);
        awaitToast("Approved ");
        // The number after the last space is parsed. For example, "Availed 1.0" gives 1.0, so the
        // test then expects "Availed 2.0".
        double availed = Double.parseDouble(before.substring(before.lastIndexOf(' ') + 1));
        assertEquals("Status : Approved / Availed " + (availed + 1), rahulsLeave());
    }

    @Test
    public void rejectedLeaveCannotBeApprovedAfterwards() {
        applyAsRahul();
        loginAs("EMP001", "anita@123");
        View request = newestRequest(Robolectric.buildActivity(LeaveRequest.class).setup().get(), 2);
        click(request, R.id.tv_reject);
        awaitToast("Rejected ");
        // Toasts are reset, so the next awaitToast matches only the toast from the second click.
        ShadowToast.reset();
        click(request, R.id.tv_approve);
        // Approving a request that was already rejected yields the generic failure toast. A newly
        // built screen still shows the request as rejected.
        awaitToast("Something getting wrong.Please try again ");
        assertEquals("Status : rejected", text(newestRequest(Robolectric.buildActivity(LeaveRequest.class).setup().get(), 2), R.id.tv_status));
    }

    @Test
    public void pullToRefreshReloadsAfterAFailedLoad() {
        applyAsRahul();
        loginAs("EMP001", "anita@123");
        HLHashmapUtils.m_approval_list.clear(); // as in a new app process
        for (int open = 0; open < 2; open++) { // then again, the list holding the last screen's rows
            // On each pass, the screen reached after the failed load and the refresh must still
            // show two rows.
            row(refreshedAfterFailedLoad(LeaveRequest.class, R.id.rv_approval), R.id.rv_approval, 2, 0);
        }
    }

    @Test
    public void failedDecisionClosesTheProgressAndSaysSo() {
        applyAsRahul();
        loginAs("EMP001", "anita@123");
        View request = newestRequest(Robolectric.buildActivity(LeaveRequest.class).setup().get(), 2);
        // The server goes down only after the list has loaded, so only the approve call fails.
        server.setDown(true);
        click(request, R.id.tv_approve);
        awaitFailure("Something getting wrong.Please try again ");
    }
}
