/*
 * Shows a My Team screen on the shared TabsActivity pager with two tabs, Team backed by
 * FragmentTeam and Attendance backed by FragmentAttendance, paired by array index.
 */
package com.evvenex.employee_atten_solution.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evvenex.employee_atten_solution.fragment.FragmentAttendance;
import com.evvenex.employee_atten_solution.fragment.FragmentTeam;

public class MyTeam extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("My Team",
                new String[]{"Team", "Attendance"},
                new Fragment[]{new FragmentTeam(), new FragmentAttendance()});
    }
}
