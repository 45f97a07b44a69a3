/*
 * Shows the screen opened from the dashboard's notification area, with Leave and Mispunch tabs
 * backed by FragmentNotifyLeave and FragmentNotifyMispunch on the shared TabsActivity pager.
 */
package com.evvenex.employee_atten_solution.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evvenex.employee_atten_solution.fragment.FragmentNotifyLeave;
import com.evvenex.employee_atten_solution.fragment.FragmentNotifyMispunch;

public class Notifications extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs("Notifications",
                new String[]{"Leave", "Mispunch"},
                new Fragment[]{new FragmentNotifyLeave(), new FragmentNotifyMispunch()});
    }
}
