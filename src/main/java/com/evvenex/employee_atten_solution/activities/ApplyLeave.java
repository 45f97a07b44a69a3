/*
 * Opens a four-tab leave screen titled Apply Leave on the shared TabsActivity pager. Each tab
 * title pairs with the fragment at the same array index, so Apply shows FragmentLeaveForm, Leaves
 * shows FragmentApplyLeave, Mispunch shows FragmentMispunch and Summary shows
 * FragmentLeaveSummary.
 */
package com.evvenex.employee_atten_solution.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evvenex.employee_atten_solution.fragment.FragmentApplyLeave;
import com.evvenex.employee_atten_solution.fragment.FragmentLeaveForm;
import com.evvenex.employee_atten_solution.fragment.FragmentLeaveSummary;
import com.evvenex.employee_atten_solution.fragment.FragmentMispunch;

public class ApplyLeave extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("Apply Leave",
                new String[]{"Apply", "Leaves", "Mispunch", "Summary"},
                new Fragment[]{new FragmentLeaveForm(), new FragmentApplyLeave(),
                        new FragmentMispunch(), new FragmentLeaveSummary()});
    }
}
