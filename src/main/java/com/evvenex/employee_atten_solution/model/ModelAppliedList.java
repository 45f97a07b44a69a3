/*
 * Holds one leave record as plain strings: its id, employee, apply date and date range, reason,
 * status, leave and duration type with their codes, and who assigned it.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelAppliedList {

    /**
     * No field has a default value, so each getter returns null until its setter runs. The fields
     * are package-private, so code in this package can also set them directly.
     */
    String id;
    String employee_id;
    String apply_date;
    /**
     * Dates are kept as the strings given. Nothing here parses them, checks their format, or
     * checks that the from date comes before the to date.
     */
    String from_date;
    String to_date;
    String reason;
    String status;
    String leave_type;
    String leave_code;
    String duration_type;
    String duration_code;
    /**
     * assign_by and assign_by_name are separate fields with separate setters, so setting one
     * leaves the other unchanged.
     */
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

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getLeave_code() {
        return leave_code;
    }

    public void setLeave_code(String leave_code) {
        this.leave_code = leave_code;
    }

    public void setDuration_type(String duration_type) {
        this.duration_type = duration_type;
    }

    public String getDuration_code() {
        return duration_code;
    }

    public void setDuration_code(String duration_code) {
        this.duration_code = duration_code;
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
}
