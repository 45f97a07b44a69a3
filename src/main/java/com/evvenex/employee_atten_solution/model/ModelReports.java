/*
 * Exposes a report row's id, date, check-in time and check-out time as read-only strings, which
 * stay null unless code in this package assigns them.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelReports {

    String id;
    String date;
    String checkin_time;
    String checkout_time;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public String getCheckout_time() {
        return checkout_time;
    }
}
