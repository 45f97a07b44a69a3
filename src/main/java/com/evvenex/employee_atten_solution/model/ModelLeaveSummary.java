/*
 * Holds one leave-summary row of eight String fields with plain getters and setters. It is shaped
 * like ModelAttenSummary but carries in and out times instead of from and to dates.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelLeaveSummary {
    /**
     * Package-access fields default to null and can be set directly by classes in the model
     * package.
     */
    String leave_id;
    String leave_emp_id;
    String leave_applied_date;
    /**
     * leave_in_time and leave_out_time are free-form Strings, and no check ensures that out comes
     * after in or that either is a valid time.
     */
    String leave_in_time;
    String leave_out_time;
    /**
     * leave_status is stored as given, and no set of allowed values is enforced here.
     */
    String leave_status;
    String leave_reason;
    String leave_name;

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getLeave_emp_id() {
        return leave_emp_id;
    }

    public void setLeave_emp_id(String leave_emp_id) {
        this.leave_emp_id = leave_emp_id;
    }

    public String getLeave_applied_date() {
        return leave_applied_date;
    }

    public void setLeave_applied_date(String leave_applied_date) {
        this.leave_applied_date = leave_applied_date;
    }

    public String getLeave_in_time() {
        return leave_in_time;
    }

    public void setLeave_in_time(String leave_in_time) {
        this.leave_in_time = leave_in_time;
    }

    public String getLeave_out_time() {
        return leave_out_time;
    }

    public void setLeave_out_time(String leave_out_time) {
        this.leave_out_time = leave_out_time;
    }

    public String getLeave_status() {
        return leave_status;
    }

    public void setLeave_status(String leave_status) {
        this.leave_status = leave_status;
    }

    public String getLeave_reason() {
        return leave_reason;
    }

    public void setLeave_reason(String leave_reason) {
        this.leave_reason = leave_reason;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }
}
