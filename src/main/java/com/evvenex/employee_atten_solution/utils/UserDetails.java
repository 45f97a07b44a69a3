package com.evvenex.employee_atten_solution.utils;

// The two ends of the open chat: one's own name and the member chatted with.
public class UserDetails {
    /**
     * Static, so shared across the whole process and lost when it ends; both start empty, not
     * null.
     */
    public static String username = "";
    public static String chatWith = "";
}
