/*
 * Holds one leave request record as plain text: ids, the employee, the apply, from and to dates,
 * reason, status, leave id and type, a name and the assignee. Objects start empty through the
 * implicit no-argument constructor and are filled one setter at a time, and each getter returns
 * exactly what was stored.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelApprovalList {

    /**
     * Every field is a String with no initial value, so it reads null until its setter runs. Being
     * package-private, the fields can also be reached directly by classes in this package.
     */
    String id;
    String employee_id;
    /**
     * Dates stay as the text they were set with, and nothing here parses or checks them, so
     * ordering them as strings compares characters, not calendar days.
     */
    String apply_date;
    String from_date;
    String to_date;
    String reason;
    String status;
    String leave_id;
    String leave_type;
    String name;
    String assign_by;
    String assign_by_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAssign_by(String assign_by) {
        this.assign_by = assign_by;
    }

    public void setAssign_by_name(String assign_by_name) {
        this.assign_by_name = assign_by_name;
    }
}
