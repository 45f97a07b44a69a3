/*
 * Exercises the ApplyLeave screen's four tabs against the test server as employee EMP002. The tabs
 * are the apply form (0), the leave list (1), mispunch requests (2) and the leave summary chart
 * (3). Some tests seed records straight through api() with server-format dates, then open a fresh
 * activity to see them listed. Most steps wait with settle, because spinners, lists and the chart
 * fill in after network answers. The rest of the helpers only open tabs, pick dates or read
 * fields.
 */
package com.evvenex.employee_atten_solution.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.activities.ApplyLeave;
import com.evvenex.employee_atten_solution.utils.HLUtils;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApplyLeaveTest extends AppTestBase {
    /**
     * The day-month-year form the form fields and list rows show; the api() calls use dd/MM/yyyy,
     * the server's form.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static ApplyLeave openAs(String id, String password) {
        loginAs(id, password);
        return Robolectric.buildActivity(ApplyLeave.class).setup().get();
    }

    /** The leave form once its leave types and shifts are in and its chained posts are done. */
    private static View form(ApplyLeave host) {
        View form = tab(host, 0);
        Spinner type = form.findViewById(R.id.sp_leave_type);
        Spinner shift = form.findViewById(R.id.sp_shift);
        // Five leave-type entries and a shift adapter mean both loads have answered.
        settle(() -> type.getAdapter() != null && type.getAdapter().getCount() == 5 && shift.getAdapter() != null);
        long quiet = System.currentTimeMillis() + 1000;
        // The condition only turns true one second after the types arrived, giving follow-up
        // requests that long to finish before the test touches the form.
        settle(() -> System.currentTimeMillis() > quiet);
        return form;
    }

    private static void choose(View form, int type, int durations, int duration) {
        ((Spinner) form.findViewById(R.id.sp_leave_type)).setSelection(type);
        Spinner sp = form.findViewById(R.id.sp_duration);
        // The duration list depends on the chosen type, so the wait is for the count that type
        // gives: 4 for type 1, 2 for type 4.
        settle(() -> sp.getAdapter() != null && sp.getAdapter().getCount() == durations);
        sp.setSelection(duration);
    }

    private static void pick(View form, int field, LocalDate day) {
        click(form, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so March, month value 3, is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> !dialog.isShowing());
    }

    private static String error(View form, int id) {
        CharSequence error = ((TextView) form.findViewById(id)).getError();
        // Gives null when the field has no error set.
        return error == null ? null : error.toString();
    }

    @Test
    public void appliedLeaveShowsPendingWithItsDates() {
        View form = form(openAs("EMP002", "rahul@123"));
        // Type 1 with duration 1 is the case that keeps the time fields visible.
        choose(form, 1, 4, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_timing).getVisibility());
        LocalDate day = workday(7);
        pick(form, R.id.et_from_date, day);
        pick(form, R.id.et_to_date, day);
        assertEquals(day.format(SHOWN), text(form, R.id.et_from_date));
        ((TextView) form.findViewById(R.id.et_comment)).setText("Dentist");
        click(form, R.id.tv_apply);
        awaitToast("Your application is submitted successfully");

        // A fresh activity reloads the list; the new leave is expected as the first of two rows,
        // so the newest comes first.
        View newest = row(tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), 1), R.id.rv_apply_leave, 2, 0);
        assertEquals("Status : Pending", text(newest, R.id.tv_status));
        assertEquals("Leave type : CL", text(newest, R.id.tv_leave_type));
        assertEquals(day.format(SHOWN), text(newest, R.id.tv_from_date));
        assertEquals(day.format(SHOWN), text(newest, R.id.tv_to_date));
    }

    @Test
    public void leaveFormRefusesEachMissingField() {
        View form = form(openAs("EMP002", "rahul@123"));
        click(form, R.id.tv_apply);
        // Each click shows only the first missing field, in this order: type, duration, from date,
        // to date, reason.
        assertEquals("Select leave type", ShadowToast.getTextOfLatestToast());
        // Duration entry 0 counts as not chosen, so this still gets "Select duration".
        choose(form, 1, 4, 0);
        click(form, R.id.tv_apply);
        assertEquals("Select duration", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.sp_duration)).setSelection(1);
        click(form, R.id.tv_apply);
        assertEquals("Select From Date", error(form, R.id.et_from_date));
        pick(form, R.id.et_from_date, workday(7));
        click(form, R.id.tv_apply);
        assertEquals("Select To Date", error(form, R.id.et_to_date));
        pick(form, R.id.et_to_date, workday(7));
        click(form, R.id.tv_apply);
        assertEquals("Enter reason", error(form, R.id.et_comment));
    }

    @Test
    public void shortLeaveHidesTheTimesAndIsRefusedBeyondItsBalance() {
        View form = form(openAs("EMP002", "rahul@123"));
        // Type 4 offers two durations and hides both time rows; a six-day span, from day to day
        // plus 5, exceeds its balance.
        choose(form, 4, 2, 1);
        settle(() -> form.findViewById(R.id.ll_timing).getVisibility() == View.GONE);
        assertEquals(View.GONE, form.findViewById(R.id.ll_time_header).getVisibility());
        LocalDate from = workday(7);
        pick(form, R.id.et_from_date, from);
        pick(form, R.id.et_to_date, from.plusDays(5));
        ((TextView) form.findViewById(R.id.et_comment)).setText("Errands");
        click(form, R.id.tv_apply);
        awaitToast("Not enough Short Leave balance");
    }

    @Test
    public void deletesAPendingLeave() {
        loginAs("EMP002", "rahul@123");
        String day = workday(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Adds a pending leave through the API, next to the approved leave EMP002 already has.
        api("ApplyLeave", "\"from_date\":\"" + day + "\",\"to_date\":\"" + day + "\",\"reason\":\"Trip\",\"leave_type\":\"2\",\"duration_type\":\"1\"");
        View leaves = tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), 1);
        click(row(leaves, R.id.rv_apply_leave, 2, 0), R.id.iv_delete);
        awaitToast("Deleted successfully ");
        // Once the pending one is gone, only the approved leave is left in the list.
        assertEquals("Status : Approved", text(row(leaves, R.id.rv_apply_leave, 1, 0), R.id.tv_status));
    }

    @Test
    public void deletesAnOwnMispunchRequest() {
        loginAs("EMP002", "rahul@123");
        for (int daysAgo = 2; daysAgo > 0; daysAgo--) {
            String day = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            // "09:3" + daysAgo gives 09:32 for two days ago and 09:31 for yesterday, so the rows
            // can be told apart by time.
            api("MispunchRequest", "\"p_date\":\"" + day + "\",\"in_time\":\"09:3" + daysAgo + "\",\"out_time\":\"18:30\",\"reason\":\"Forgot\",\"shift\":\"GS\"");
        }
        View requests = tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), 2);
        View newest = row(requests, R.id.rv_mispunch, 2, 0);
        assertEquals("Status : Pending", text(newest, R.id.tv_status));
        assertEquals("09:31", text(newest, R.id.tv_in_time));
        click(newest, R.id.iv_delete);
        awaitToast("Deleted successfully...");
        assertEquals("09:32", text(row(requests, R.id.rv_mispunch, 1, 0), R.id.tv_in_time));
        String key = HLUtils.get_AccessKeyPreference(app);
        // No posted_data log line may contain the access key.
        assertTrue(ShadowLog.getLogsForTag("posted_data").stream().noneMatch(log -> log.msg.contains(key)));
    }

    @Test
    public void failedDeletesAreToldAndCloseTheDialog() {
        loginAs("EMP002", "rahul@123");
        String day = workday(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        api("ApplyLeave", "\"from_date\":\"" + day + "\",\"to_date\":\"" + day + "\",\"reason\":\"Trip\",\"leave_type\":\"2\",\"duration_type\":\"1\"");
        api("MispunchRequest", "\"p_date\":\"" + yesterday + "\",\"in_time\":\"09:31\",\"out_time\":\"18:30\",\"reason\":\"Forgot\",\"shift\":\"GS\"");
        ApplyLeave host = Robolectric.buildActivity(ApplyLeave.class).setup().get();
        // The form's loads are let finish while the server is still up, so only the two deletes
        // hit the outage.
        form(host);
        View leave = row(tab(host, 1), R.id.rv_apply_leave, 2, 0);
        View mispunch = row(tab(host, 2), R.id.rv_mispunch, 1, 0);
        server.setDown(true);
        click(leave, R.id.iv_delete);
        awaitFailure("Something getting wrong.Please try again ");
        click(mispunch, R.id.iv_delete);
        // Leave and mispunch deletes report failure with different message texts.
        awaitFailure("Something getting wrong.Please try again...");
    }

    @Test
    public void summaryChartsEveryLeaveTypeQuota() {
        View summary = tab(openAs("EMP002", "rahul@123"), 3);
        Object chart = summary.findViewById(R.id.barchart);
        // The chart's data field is read by reflection, after waiting for it to be set.
        settle(() -> ReflectionHelpers.getField(chart, "data") != null);
        BarData data = ReflectionHelpers.getField(chart, "data");
        assertEquals(Arrays.asList("Casual Leave", "Sick Leave", "Earned Leave", "Short Leave"), data.getXVals());
        assertEquals("Opening", data.getDataSets().get(0).getLabel());
        // Entry 2 of the first set, "Opening", is the Earned Leave opening balance.
        assertEquals(15f, data.getDataSets().get(0).getYVals().get(2).getVal(), 0f);
        assertEquals("Casual Leave", text(row(summary, R.id.rv_summary_list, 4, 0), R.id.tv_leave));
    }

    @Test
    public void serverOutOfServiceIsShownAsAFailure() {
        loginAs("EMP002", "rahul@123");
        server.setDown(true);
        ApplyLeave host = Robolectric.buildActivity(ApplyLeave.class).setup().get();
        View form = tab(host, 0);
        // With the server down from the start, the form's own loads fail, leaving the type spinner
        // empty, so apply still asks for a leave type.
        awaitFailure("Something getting wrong.Please try again ");
        click(form, R.id.tv_apply);
        assertEquals("Select leave type", ShadowToast.getTextOfLatestToast());

        tab(host, 2);
        // The mispunch tab must show its failure toast and leave no dialog open.
        settle(() -> ShadowToast.showedToast("Something getting wrong.Please try again...")
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
