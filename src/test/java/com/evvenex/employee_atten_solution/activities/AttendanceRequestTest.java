/*
 * Covers the manager side of mispunch requests. A helper has EMP002 file a correction for
 * yesterday's missing out time, then opens EMP001's approval list and returns its first row. The
 * tests approve or reject that row, then reopen EMP002's yesterday to see which times stuck. They
 * also check that a second decision is refused, that the list reloads after a failed load, and
 * that a failure toast appears when the server is down.
 */
package com.evvenex.employee_atten_solution.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.evvenex.employee_atten_solution.activities.AttendanceListTest.listFrom;
import static com.evvenex.employee_atten_solution.activities.AttendanceListTest.raiseMispunch;
import static org.junit.Assert.assertEquals;

public class AttendanceRequestTest extends AppTestBase {

    /** Rahul asks to correct yesterday's missing out time; Anita's request list opens. */
    private static View managersRequest() {
        loginAs("EMP002", "rahul@123");
        // The out time 18:30 is picked through the spinners; the in time 09:28 comes from the
        // day's record.
        raiseMispunch(AttendanceListTest.row(listFrom(1, 1), 0), 18, 30, "Forgot to punch out");
        awaitToast("Query send successfully ");
        loginAs("EMP001", "anita@123");
        AttendanceRequest screen = Robolectric.buildActivity(AttendanceRequest.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_approval);
        settle(() -> rows.getAdapter() != null);
        return AttendanceListTest.row(rows, 0);
    }

    private static View employeesYesterday() {
        loginAs("EMP002", "rahul@123");
        return AttendanceListTest.row(listFrom(1, 1), 0);
    }

    @Test
    public void managerApprovesAndTheDayGetsTheRequestedTimes() {
        View request = managersRequest();
        assertEquals("Name : Rahul Verma (EMP002)", text(request, R.id.tv_name));
        assertEquals("09:28", text(request, R.id.tv_in_time));
        assertEquals("18:30", text(request, R.id.tv_out_time));
        assertEquals("Status : pending", text(request, R.id.tv_status));
        request.findViewById(R.id.tv_approve).performClick();
        awaitToast("Approved ");

        View day = employeesYesterday();
        assertEquals("09:28", text(day, R.id.tv_time_in));
        assertEquals("18:30", text(day, R.id.tv_time_out));
        // Approval writes both requested times onto the day and clears its mispunch mark.
        assertEquals("", text(day, R.id.tv_mispunch));
    }

    @Test
    public void rejectKeepsTheDayAndASecondDecisionIsRefused() {
        View request = managersRequest();
        request.findViewById(R.id.tv_reject).performClick();
        awaitToast("Rejected ");
        ShadowToast.reset();
        // A request that was already decided cannot be decided again: approving after a reject
        // gets the failure toast.
        request.findViewById(R.id.tv_approve).performClick();
        awaitToast("Something getting wrong.Please try again ");

        View day = employeesYesterday();
        // The rejected day keeps its empty out time and its mark.
        assertEquals("", text(day, R.id.tv_time_out));
        assertEquals("MP", text(day, R.id.tv_mispunch));
    }

    @Test
    public void pullToRefreshReloadsAfterAFailedLoad() {
        managersRequest();
        HLHashmapUtils.m_atten_req_list.clear(); // as in a new app process
        for (int open = 0; open < 2; open++) { // then again, the list holding the last screen's rows
            // Each pass opens the approval list through the base helper that reloads after a
            // failed load.
            row(refreshedAfterFailedLoad(AttendanceRequest.class, R.id.rv_approval), R.id.rv_approval, 1, 0);
        }
    }

    @Test
    public void failedDecisionClosesTheProgressAndSaysSo() {
        View request = managersRequest();
        // With the server down, approving has to end in the failure text.
        server.setDown(true);
        request.findViewById(R.id.tv_approve).performClick();
        awaitFailure("Something getting wrong.Please try again ");
    }
}
