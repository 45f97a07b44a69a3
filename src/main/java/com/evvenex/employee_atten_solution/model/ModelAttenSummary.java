/*
 * Holds one attendance-summary row as eight String fields. Each getter and setter stores and
 * returns the value unchanged with no checks, so any field may be null until it is set.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelAttenSummary {

    /**
     * Fields have package access, so code in the model package can read or write them directly
     * without going through the setters.
     */
    String att_id;
    String att_emp_id;
    /**
     * Dates are kept as Strings, so no format is checked here, and callers must parse and compare
     * them themselves.
     */
    String att_applied_date;
    String att_from_date;
    String att_to_date;
    String att_status;
    String att_reason;
    String att_name;

    public String getAtt_id() {
        return att_id;
    }

    public void setAtt_id(String att_id) {
        this.att_id = att_id;
    }

    public String getAtt_emp_id() {
        return att_emp_id;
    }

    public void setAtt_emp_id(String att_emp_id) {
        this.att_emp_id = att_emp_id;
    }

    public String getAtt_applied_date() {
        return att_applied_date;
    }

    public void setAtt_applied_date(String att_applied_date) {
        this.att_applied_date = att_applied_date;
    }

    public String getAtt_from_date() {
        return att_from_date;
    }

    public void setAtt_from_date(String att_from_date) {
        this.att_from_date = att_from_date;
    }

    public String getAtt_to_date() {
        return att_to_date;
    }

    public void setAtt_to_date(String att_to_date) {
        this.att_to_date = att_to_date;
    }

    public String getAtt_status() {
        return att_status;
    }

    public void setAtt_status(String att_status) {
        this.att_status = att_status;
    }

    public String getAtt_reason() {
        return att_reason;
    }

    public void setAtt_reason(String att_reason) {
        this.att_reason = att_reason;
    }

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }
}
