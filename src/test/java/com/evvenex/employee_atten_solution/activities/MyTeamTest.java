/*
 * Tests of MyTeam for a manager and for an employee without a team. For EMP001 the screen holds a
 * team list and a team-attendance list, each with three members. A row click starts
 * EmployeeDetails with the name, the plain id and an encrypted id as extras. Picking a date and
 * applying reloads attendance for that day. A server outage is shown as a failure, and a later
 * apply recovers the list.
 */
package com.evvenex.employee_atten_solution.activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class MyTeamTest extends AppTestBase {

    @Test
    public void teamListsManagersMembersAndRowOpensEmployeeDetails() {
        loginAs("EMP001", "anita@123");
        MyTeam myTeam = Robolectric.buildActivity(MyTeam.class).setup().get();
        RecyclerView team = myTeam.findViewById(R.id.rv_view_team);
        // The names are read only after all three team rows are laid out.
        settle(() -> team.getChildCount() == 3);
        assertEquals(List.of("Rahul Verma", "Priya Nair", "Vikram Singh"), texts(team, R.id.tv_name));

        click(team.getChildAt(0), R.id.img_view_more);
        Intent details = nextStarted(myTeam);
        assertEquals(EmployeeDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Rahul Verma", details.getStringExtra("name"));
        assertEquals("EMP002", details.getStringExtra("employee_id"));
        // The encrypted id is not a fixed value. It only has to be non-empty and differ from the
        // plain employee id.
        assertTrue(details.getStringExtra("encrypt_emp_id").length() > 0);
        assertNotEquals("EMP002", details.getStringExtra("encrypt_emp_id"));
    }

    @Test
    public void attendanceShowsTheTeamOnThePickedDate() {
        loginAs("EMP001", "anita@123");
        MyTeam myTeam = Robolectric.buildActivity(MyTeam.class).setup().get();
        RecyclerView rows = myTeam.findViewById(R.id.rv_team_atten);
        settle(() -> rows.getChildCount() == 3);

        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(myTeam, R.id.et_date, yesterday);
        click(myTeam.getWindow().getDecorView(), R.id.bt_apply);

        // Attendance rows show dates as dd-MM-yyyy, unlike the dd/MM/yyyy used in request bodies
        // elsewhere.
        String day = yesterday.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // The wait holds until all three rows show yesterday's date, so rows left over from the
        // first load are not read.
        settle(() -> rows.getChildCount() == 3 && texts(rows, R.id.tv_date).equals(List.of(day, day, day)));
        assertEquals(List.of("Rahul Verma", "Priya Nair", "Vikram Singh"), texts(rows, R.id.tv_name));
        assertEquals(List.of("(Software Engineer)", "(QA Engineer)", "(Field Executive)"), texts(rows, R.id.tv_designation));
        // "No data" stands for a missing punch. For example, Rahul has an in time of 09:28:00
        // yesterday but no out time.
        assertEquals(List.of("09:28:00", "11:50:00", "No data"), texts(rows, R.id.tv_in_time));
        assertEquals(List.of("No data", "18:35:00", "No data"), texts(rows, R.id.tv_out_time));
    }

    @Test
    public void employeeWithoutTeamIsToldSo() {
        loginAs("EMP002", "rahul@123");
        Robolectric.buildActivity(MyTeam.class).setup();
        // EMP002 manages nobody, so opening the screen only raises this toast.
        awaitToast("No team assign to you");
    }

    @Test
    public void serverOutOfServiceIsShownAsAFailure() {
        loginAs("EMP001", "anita@123");
        // The server is down before the screen is built, so the initial load fails.
        server.setDown(true);
        MyTeam myTeam = Robolectric.buildActivity(MyTeam.class).setup().get();
        awaitFailure("Something getting wrong.Please try again ");

        server.setDown(false);
        // After the server is back, pressing apply reloads the attendance list without reopening
        // the screen.
        click(myTeam.getWindow().getDecorView(), R.id.bt_apply);
        RecyclerView rows = myTeam.findViewById(R.id.rv_team_atten);
        settle(() -> rows.getChildCount() == 3);
    }
}
