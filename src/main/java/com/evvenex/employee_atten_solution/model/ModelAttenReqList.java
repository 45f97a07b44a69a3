/*
 * Carries one attendance request row as text: the ids of the request, the employee and the
 * attendance record, the day, in and out times, creation date, assignee, status, reason, shift and
 * name. It is filled field by field through setters after the implicit no-argument constructor
 * runs, and the getters return the stored text unchanged.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelAttenReqList {

    /**
     * No field has an initial value, so a getter returns null for any field whose setter never ran
     * on a partly filled row.
     */
    String id;
    String employee_id;
    String atten_id;
    String date;
    /**
     * Times are kept as the text given, with no format check, so 09:05:30 and 09:05 both pass
     * through as they are.
     */
    String in_time;
    String out_time;
    String created_date;
    String assign_by;
    String assign_by_name;
    String status;
    String reason;
    String shift;
    String name;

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

    public String getAtten_id() {
        return atten_id;
    }

    public void setAtten_id(String atten_id) {
        this.atten_id = atten_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setAssign_by(String assign_by) {
        this.assign_by = assign_by;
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

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
