/*
 * A single test of Rahul's Leave screen. It checks his one applied leave row, the pie chart's
 * totals, and that the Apply link starts ApplyLeave.
 */
package com.evvenex.employee_atten_solution.activities;

import android.view.View;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;

public class LeaveTest extends AppTestBase {

    @Test
    public void showsBalanceAndAppliedLeavesThenApplyOpensApplyLeave() {
        loginAs("EMP002", "rahul@123");
        Leave leave = Robolectric.buildActivity(Leave.class).setup().get();
        View root = leave.getWindow().getDecorView();
        // Exactly one applied leave row is expected, and it is already approved casual leave.
        View applied = row(root, R.id.rv_applied_leave_list, 1, 0);
        assertEquals("Status : Approved", text(applied, R.id.tv_status));
        assertEquals("Leave type : CL", text(applied, R.id.tv_leave_type));
        List<SliceValue> slices = ((PieChartView) leave.findViewById(R.id.piechart)).getPieChartData().getValues();
        // Slice 0 labels the total as "Total 39.0". Slices 1 and 2 must split that total exactly,
        // with zero tolerance, so their values must sum to 39.
        assertEquals("Total 39.0", new String(slices.get(0).getLabelAsChars()));
        assertEquals(39f, slices.get(1).getValue() + slices.get(2).getValue(), 0f);
        click(root, R.id.tv_apply);
        assertEquals(ApplyLeave.class.getName(), nextStarted(leave).getComponent().getClassName());
    }
}
