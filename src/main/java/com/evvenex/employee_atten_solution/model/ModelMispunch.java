/*
 * Holds one mispunch request as text: its id, the applying employee and name, the apply date,
 * empmisdate, in and out times, the assignee, status and reason. It is built empty and filled
 * through setters, the getters give back the strings as stored, and any field never set reads as
 * null.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelMispunch {

    String id;
    String employee_id;
    String apply_by_name;
    String apply_date;
    String empmisdate;
    /**
     * In and out times stay as the text given, and nothing here checks that the out time comes
     * after the in time.
     */
    String in_time;
    String out_time;
    String assign_by;
    String assign_by_name;
    String status;
    String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public void setApply_by_name(String apply_by_name) {
        this.apply_by_name = apply_by_name;
    }

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public String getEmpmisdate() {
        return empmisdate;
    }

    public void setEmpmisdate(String empmisdate) {
        this.empmisdate = empmisdate;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getAssign_by() {
        return assign_by;
    }

    public void setAssign_by(String assign_by) {
        this.assign_by = assign_by;
    }

    public String getAssign_by_name() {
        return assign_by_name;
    }

    public void setAssign_by_name(String assign_by_name) {
        this.assign_by_name = assign_by_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
