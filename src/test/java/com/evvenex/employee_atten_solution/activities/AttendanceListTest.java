/*
 * Drives the attendance list screen against the test server. Helpers open the list, narrow it to a
 * date range through the two date pickers and Apply, reach a bound row, and file a mispunch
 * correction through that row's dialog. The tests check the month list, the filtered rows and
 * their marks, the two-day limit on requests, a refused duplicate request, a reload after a failed
 * load, and the failure toasts when the server is down. The api and key helpers post straight to
 * the server's attendance API to log in and to seed or read requests, without going through any
 * screen.
 */
package com.evvenex.employee_atten_solution.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.datastorehelper.HLHashmapUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class AttendanceListTest extends AppTestBase {

    /**
     * Formats a past day the way the rows show it, dd/MM/yyyy, where 0 is today and 1 is
     * yesterday.
     */
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static void pickDate(AttendnaceList list, int field, int daysAgo) {
        click(list.getWindow().getDecorView(), field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now().minusDays(daysAgo);
        // DatePickerDialog counts months from 0 while getMonthValue counts from 1, so March (3) is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field shows dd-MM-yyyy, not the rows' dd/MM/yyyy; waiting for that text makes
        // sure the pick was applied before the next step.
        String shown = date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        settle(() -> text(list, field).equals(shown));
    }

    /** The employee's attendance, filtered from/to these days. */
    static RecyclerView listFrom(int fromDaysAgo, int toDaysAgo) {
        AttendnaceList list = Robolectric.buildActivity(AttendnaceList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_attendance_list);
        settle(() -> rows.getAdapter() != null);
        // The month list's adapter is kept so the wait below can tell when Apply has swapped in
        // the filtered one; without it the caller could end up reading the month rows.
        RecyclerView.Adapter<?> month = rows.getAdapter();
        pickDate(list, R.id.et_start_date, fromDaysAgo);
        pickDate(list, R.id.et_end_date, toDaysAgo);
        click(list.getWindow().getDecorView(), R.id.bt_apply);
        settle(() -> rows.getAdapter() != month);
        return rows;
    }

    static View row(RecyclerView rows, int position) {
        // Only rows that are laid out have a view holder, so the list is scrolled to the position
        // and the wait holds until that row is bound.
        rows.scrollToPosition(position);
        settle(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and sends the mispunch dialog with this out time and reason. */
    static Dialog raiseMispunch(View row, int outHour, int outMinute, String reason) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner shift = dialog.findViewById(R.id.sp_shift);
        // The shift spinner fills in later with three entries, and waiting for them keeps the
        // choices below from landing on an unloaded dialog. Hour and minute positions equal their
        // values, so 18 and 30 give the out time 18:30.
        settle(() -> shift.getAdapter() != null && shift.getAdapter().getCount() == 3);
        ((Spinner) dialog.findViewById(R.id.sp_hours)).setSelection(outHour);
        ((Spinner) dialog.findViewById(R.id.sp_minutes)).setSelection(outMinute);
        ((TextView) dialog.findViewById(R.id.et_comment)).setText(reason);
        dialog.findViewById(R.id.tv_okay).performClick();
        return dialog;
    }

    private static JSONObject api(String name, JSONObject body) throws Exception {
        // setDoOutput with a written body makes HttpURLConnection send a POST; a non-success
        // status makes getInputStream throw, which fails the test.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "api/AttendanceApi/" + name).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Logs in through the API and returns the access key that the other calls send as accesskey.
     */
    private static String key(String employeeId, String password) throws Exception {
        return api("EmployeeLogin", new JSONObject().put("employee_id", employeeId).put("password", password))
                .getJSONObject("data").getString("accessKey");
    }

    @Test
    public void monthListFilterAndMispunchRequest() {
        loginAs("EMP002", "rahul@123");
        AttendnaceList month = Robolectric.buildActivity(AttendnaceList.class).setup().get();
        RecyclerView monthRows = month.findViewById(R.id.rv_attendance_list);
        settle(() -> monthRows.getAdapter() != null);
        // The month list has one row per day up to today, newest first: on the 15th it has 15 rows
        // and row 0 is today.
        assertEquals(LocalDate.now().getDayOfMonth(), monthRows.getAdapter().getItemCount());
        assertEquals(day(0), text(row(monthRows, 0), R.id.tv_date));

        // From two days ago to yesterday gives two rows, newest first; in the server's data
        // yesterday carries a mispunch mark, and the day before came at 09:25, left at 16:10 and
        // is marked early.
        RecyclerView rows = listFrom(2, 1);
        assertEquals(2, rows.getAdapter().getItemCount());
        View yesterday = row(rows, 0), before = row(rows, 1);
        assertEquals(day(1), text(yesterday, R.id.tv_date));
        assertEquals("MP", text(yesterday, R.id.tv_mispunch));
        assertEquals(day(2), text(before, R.id.tv_date));
        assertEquals("09:25", text(before, R.id.tv_time_in));
        assertEquals("16:10", text(before, R.id.tv_time_out));
        assertEquals("E", text(before, R.id.tv_early));

        Dialog dialog = raiseMispunch(yesterday, 18, 30, "Forgot to punch out");
        // The dialog's in hour is filled from the day's recorded in time.
        assertEquals("09", text(dialog.getWindow().getDecorView(), R.id.et_in_hour));
        assertEquals("General Shift", ((Spinner) dialog.findViewById(R.id.sp_shift)).getAdapter().getItem(1));
        awaitToast("Query send successfully ");

        ShadowToast.reset();
        // A second request for the same day is refused with the failure toast.
        raiseMispunch(row(rows, 0), 18, 0, "Again");
        awaitToast("Something getting wrong. Please try again... ");
    }

    @Test
    public void mispunchDialogOpensOnlyForMarkedDaysWithinTwoDays() throws Exception {
        String employee = key("EMP002", "rahul@123");
        // Files a request for three days ago with the times 09:25 to 16:10 and has EMP001 approve
        // it, so that day shows as a marked early day in the list.
        JSONObject request = api("MispunchRequest", new JSONObject().put("accesskey", employee)
                .put("employee_id", "EMP002").put("p_date", day(3)).put("in_time", "09:25").put("out_time", "16:10"));
        api("UpdateAttendanceStatus", new JSONObject().put("accesskey", key("EMP001", "anita@123"))
                .put("employee_id", "EMP001").put("id", request.getJSONObject("data").getString("id")).put("status", "approved"));
        loginAs("EMP002", "rahul@123");
        // Rows run newest first: 0 is two days ago, 1 is three days ago, 2 is four days ago.
        RecyclerView rows = listFrom(4, 2);

        View threeDaysAgo = row(rows, 1);
        assertEquals("E", text(threeDaysAgo, R.id.tv_early));
        // Holds the latest dialog before the clicks, so assertSame below proves that clicking the
        // four-days-ago row opened no new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        threeDaysAgo.performClick();
        // Three days ago is past the two-day window, so a toast comes instead of a dialog.
        assertEquals("Date crossed. You can raise your ticket within 2 days", ShadowToast.getTextOfLatestToast());
        row(rows, 2).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());

        row(rows, 0).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_okay));
    }

    @Test
    public void pullToRefreshReloadsAfterAFailedLoad() {
        loginAs("EMP002", "rahul@123");
        HLHashmapUtils.m_attendance_list.clear(); // as in a new app process
        for (int open = 0; open < 2; open++) { // then again, the list holding the last screen's rows
            RecyclerView rows = refreshedAfterFailedLoad(AttendnaceList.class, R.id.rv_attendance_list);
            // The month list holds one row per day so far, so a count equal to today's day of
            // month shows that the reload completed.
            settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == LocalDate.now().getDayOfMonth());
        }
    }

    /** Sets the in hour, out time and reason in the open mispunch dialog and presses Submit, the shifts loaded or not. */
    private static void submit(Dialog dialog, String inHour) {
        ((TextView) dialog.findViewById(R.id.et_in_hour)).setText(inHour);
        ((Spinner) dialog.findViewById(R.id.sp_hours)).setSelection(18);
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("Came at 8");
        dialog.findViewById(R.id.tv_okay).performClick();
    }

    @Test
    public void editedInTimeIsSentAlsoBeforeTheShiftsLoad() throws Exception {
        loginAs("EMP002", "rahul@123");
        row(listFrom(1, 1), 0).performClick();
        submit(ShadowDialog.getLatestDialog(), "08");
        awaitToast("Query send successfully ");
        JSONObject sent = api("GetMispunchRequest", new JSONObject().put("accesskey", key("EMP002", "rahul@123"))
                .put("employee_id", "EMP002")).getJSONArray("data").getJSONObject(0);
        // Yesterday's recorded in time is 09:28; the edited hour 08 replaces the 09 while the
        // minutes 28 stay, so the stored in time reads 08:28.
        assertEquals("08:28", sent.getString("in_time"));
    }

    @Test
    public void failedShiftListAndRequestCloseTheProgressAndSaySo() {
        loginAs("EMP002", "rahul@123");
        View yesterday = row(listFrom(1, 1), 0);
        // Taking the server down after the row is bound makes the dialog's shift load fail first,
        // and then the submit.
        server.setDown(true);
        yesterday.performClick();
        awaitToast("Something getting wrong.Please try again... ");
        ShadowToast.reset();
        submit(ShadowDialog.getLatestDialog(), "09");
        awaitFailure("Something getting wrong.Please try again... ");
    }
}
