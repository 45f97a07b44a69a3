/*
 * Shows one employee's Attendance and Leave tabs on the shared TabsActivity pager, titled with the
 * name passed in the launching intent.
 */
package com.evvenex.employee_atten_solution.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.evvenex.employee_atten_solution.fragment.FragmentEDAttendance;
import com.evvenex.employee_atten_solution.fragment.FragmentEDLeave;
import com.evvenex.employee_atten_solution.utils.HLUtils;

public class EmployeeDetails extends TabsActivity {

    String name = "", employee_id = "", encrypt_emp_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it sets mcontext for the preference write below
        // and finds the views that setUpTabs fills.
        super.onCreate(savedInstanceState);
        // getStringExtra returns null for a missing extra, so the header and the stored id can be
        // null; the log then prints "null".
        name = getIntent().getStringExtra("name");
        employee_id = getIntent().getStringExtra("employee_id");
        encrypt_emp_id = getIntent().getStringExtra("encrypt_emp_id");
        Log.d("employee_details", name + " : " + employee_id);

        // FragmentEDAttendance posts this id, so it is stored before the tabs are made
        HLUtils.set_Encrypted_ID_Preference(mcontext, encrypt_emp_id);
        setUpTabs(name,
                new String[]{"Attendance", "Leave"},
                new Fragment[]{new FragmentEDAttendance(), new FragmentEDLeave()});
    }
}
