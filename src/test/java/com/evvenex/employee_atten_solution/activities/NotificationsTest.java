/*
 * Tests of the manager's Notifications screen. Tab 0 lists leave applications in rv_apply_leave,
 * and tab 1 lists mispunch tickets in rv_mispunch. Rahul (EMP002) files requests through the api
 * helper. Anita (EMP001) then opens the screen through openAsManager and approves, rejects or
 * deletes rows. Every decision and delete is confirmed by the toast "Deleted successfully ". The
 * results are checked on LeaveRequest, AttendanceRequest, and Rahul's own mispunch list in tab 2
 * of ApplyLeave.
 */
package com.evvenex.employee_atten_solution.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

public class NotificationsTest extends AppTestBase {
    /**
     * This is the date format used in request bodies and shown on LeaveRequest and mispunch rows.
     * Leave rows in tab 0 show dd-MM-yyyy instead.
     */
    private static final DateTimeFormatter POSTED = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * The manager logs in last, so the screen is opened for EMP001 whatever logins came before.
     */
    private static Notifications openAsManager() {
        loginAs("EMP001", "anita@123");
        return Robolectric.buildActivity(Notifications.class).setup().get();
    }

    @Test
    public void managerApprovesOneLeaveAndDeletesAnother() {
        loginAs("EMP002", "rahul@123");
        // Two distinct workdays give two pending leaves. The second day filed becomes row 0.
        LocalDate first = workday(10), second = workday(12);
        for (LocalDate day : new LocalDate[]{first, second}) {
            api("ApplyLeave", "\"from_date\":\"" + day.format(POSTED) + "\",\"to_date\":\"" + day.format(POSTED)
                    + "\",\"reason\":\"Travel\",\"leave_type\":\"1\",\"duration_type\":\"1\"");
        }
        View leaves = tab(openAsManager(), 0);
        View newest = row(leaves, R.id.rv_apply_leave, 2, 0);
        assertEquals("Name : Rahul Verma", text(newest, R.id.tv_name));
        assertEquals("Status : pending", text(newest, R.id.tv_status));
        // Approving shows the same toast as deleting and removes the row, leaving one row.
        click(newest, R.id.tv_approve);
        awaitToast("Deleted successfully ");
        View left = row(leaves, R.id.rv_apply_leave, 1, 0);
        // The row left is the first day's leave, shown in dd-MM-yyyy.
        assertEquals(first.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(left, R.id.tv_from_date));
        ShadowToast.reset();
        click(left, R.id.iv_delete);
        awaitToast("Deleted successfully ");

        View requests = Robolectric.buildActivity(LeaveRequest.class).setup().get().getWindow().getDecorView();
        // LeaveRequest still lists both requests, and the newest one, for the second day, is
        // approved.
        View approved = row(requests, R.id.rv_approval, 2, 0);
        assertEquals("Status : approved", text(approved, R.id.tv_status));
        assertEquals(second.format(POSTED), text(approved, R.id.tv_from_date));
    }

    @Test
    public void managerRejectsOneMispunchAndDeletesAnother() {
        loginAs("EMP002", "rahul@123");
        // daysAgo runs 2 then 1. So "09:3" + daysAgo gives 09:32 for two days ago and 09:31 for
        // yesterday.
        for (int daysAgo = 2; daysAgo > 0; daysAgo--) {
            api("MispunchRequest", "\"p_date\":\"" + LocalDate.now().minusDays(daysAgo).format(POSTED)
                    + "\",\"in_time\":\"09:3" + daysAgo + "\",\"out_time\":\"18:30\",\"reason\":\"Forgot\",\"shift\":\"GS\"");
        }
        View tickets = tab(openAsManager(), 1);
        View newest = row(tickets, R.id.rv_mispunch, 2, 0);
        // Row 0 is yesterday's ticket, the last one filed.
        assertEquals(LocalDate.now().minusDays(1).format(POSTED), text(newest, R.id.tv_applied_date));
        assertEquals("Status : Pending", text(newest, R.id.tv_status));
        click(newest, R.id.tv_reject);
        awaitToast("Deleted successfully ");
        View left = row(tickets, R.id.rv_mispunch, 1, 0);
        // After the rejection, the remaining row is the 09:32 ticket from two days ago.
        assertEquals("09:32", text(left, R.id.tv_in_time));
        ShadowToast.reset();
        click(left, R.id.iv_delete);
        awaitToast("Deleted successfully ");

        loginAs("EMP002", "rahul@123");
        // Rahul's own list keeps only the rejected 09:31 ticket, because the 09:32 one was
        // deleted.
        View own = row(tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), 2), R.id.rv_mispunch, 1, 0);
        assertEquals("Status : Rejected", text(own, R.id.tv_status));
        assertEquals("09:31", text(own, R.id.tv_in_time));
    }

    @Test
    public void failedDecisionsAreToldAndALaterDeleteDeletes() {
        loginAs("EMP002", "rahul@123");
        String day = workday(10).format(POSTED);
        api("ApplyLeave", "\"from_date\":\"" + day + "\",\"to_date\":\"" + day + "\",\"reason\":\"Travel\",\"leave_type\":\"1\",\"duration_type\":\"1\"");
        for (int daysAgo = 2; daysAgo > 0; daysAgo--) {
            api("MispunchRequest", "\"p_date\":\"" + LocalDate.now().minusDays(daysAgo).format(POSTED)
                    + "\",\"in_time\":\"09:3" + daysAgo + "\",\"out_time\":\"18:30\",\"reason\":\"Forgot\",\"shift\":\"GS\"");
        }
        Notifications manager = openAsManager();
        // Both row views are captured while the server is up. The ticket is row 0 of two, which is
        // yesterday's 09:31 ticket.
        View leave = row(tab(manager, 0), R.id.rv_apply_leave, 1, 0);
        View ticket = row(tab(manager, 1), R.id.rv_mispunch, 2, 0);
        server.setDown(true);
        click(leave, R.id.tv_approve);
        awaitFailure("Something getting wrong.Please try again ");
        // Toasts are reset between the two failures, so each awaitFailure sees its own toast.
        ShadowToast.reset();
        click(ticket, R.id.tv_reject);
        awaitFailure("Something getting wrong.Please try again ");

        server.setDown(false);
        ShadowToast.reset();
        // The same row views are reused after the failures, and deleting them now succeeds.
        click(leave, R.id.iv_delete);
        awaitToast("Deleted successfully ");
        ShadowToast.reset();
        click(ticket, R.id.iv_delete);
        awaitToast("Deleted successfully ");
        View leaves = Robolectric.buildActivity(LeaveRequest.class).setup().get().getWindow().getDecorView();
        assertEquals("Status : approved", text(row(leaves, R.id.rv_approval, 1, 0), R.id.tv_status));
        View tickets = Robolectric.buildActivity(AttendanceRequest.class).setup().get().getWindow().getDecorView();
        // The ticket deleted was the 09:31 one, so the single row left on AttendanceRequest shows
        // 09:32.
        assertEquals("09:32", text(row(tickets, R.id.rv_approval, 1, 0), R.id.tv_in_time));
    }

    /** Settles until the tab shows "No record found" and no row. */
    private static void awaitNoRecord(View tab, int listId) {
        RecyclerView list = tab.findViewById(listId);
        // Both conditions are checked in one lambda, so a visible message next to leftover rows
        // does not end the wait.
        settle(() -> tab.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE && list.getChildCount() == 0);
    }

    @Test
    public void lastRowDecidedOrDeletedLeavesNoRecordFound() {
        loginAs("EMP002", "rahul@123");
        // EMP002 has no team, so both tabs start with no record.
        Notifications noTeam = Robolectric.buildActivity(Notifications.class).setup().get();
        awaitNoRecord(tab(noTeam, 0), R.id.rv_apply_leave);
        awaitNoRecord(tab(noTeam, 1), R.id.rv_mispunch);

        String yesterday = LocalDate.now().minusDays(1).format(POSTED), before = LocalDate.now().minusDays(2).format(POSTED);
        api("MispunchRequest", "\"p_date\":\"" + yesterday + "\",\"in_time\":\"09:31\",\"out_time\":\"18:30\",\"reason\":\"Forgot\",\"shift\":\"GS\"");
        // Tab 2 of ApplyLeave holds Rahul's own tickets. Deleting his only one leaves that list
        // empty.
        View own = tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), 2);
        click(row(own, R.id.rv_mispunch, 1, 0), R.id.iv_delete);
        awaitNoRecord(own, R.id.rv_mispunch);

        String day = workday(10).format(POSTED);
        api("ApplyLeave", "\"from_date\":\"" + day + "\",\"to_date\":\"" + day + "\",\"reason\":\"Travel\",\"leave_type\":\"1\",\"duration_type\":\"1\"");
        api("MispunchRequest", "\"p_date\":\"" + before + "\",\"in_time\":\"09:32\",\"out_time\":\"18:30\",\"reason\":\"Forgot\",\"shift\":\"GS\"");
        Notifications manager = openAsManager();
        View leaves = tab(manager, 0);
        // Each tab holds a single row, so deciding it must leave the tab showing no record.
        click(row(leaves, R.id.rv_apply_leave, 1, 0), R.id.tv_approve);
        awaitNoRecord(leaves, R.id.rv_apply_leave);
        View tickets = tab(manager, 1);
        click(row(tickets, R.id.rv_mispunch, 1, 0), R.id.tv_reject);
        awaitNoRecord(tickets, R.id.rv_mispunch);
    }

    @Test
    public void serverOutOfServiceIsShownAsAFailure() {
        loginAs("EMP001", "anita@123");
        // The server is down before the screen is built, so its first load must report the generic
        // failure.
        server.setDown(true);
        Robolectric.buildActivity(Notifications.class).setup();
        awaitFailure("Something getting wrong.Please try again ");
    }
}
