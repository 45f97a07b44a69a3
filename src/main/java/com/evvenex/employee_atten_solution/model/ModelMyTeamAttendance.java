/*
 * Combines a team member's details with one day of their attendance in a single row. The member
 * part is id, name, email, designation, encryp_emp_id and feature_img. The day part is a row id,
 * day, s_date, in and out times, status, and the absent, mis, early and late values. The row is
 * filled through setters after the implicit no-argument constructor runs, and every getter returns
 * the stored string unchanged.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelMyTeamAttendance {

    /**
     * All sixteen fields are Strings that start as null, so a getter returns null for any field
     * whose setter never ran.
     */
    String employee_id;
    String name;
    String email;
    String designation;
    String encryp_emp_id;
    String feature_img;
    String id;
    String day;
    String s_date;
    String in_time;
    String out_time;
    String status;
    /**
     * absent, mis, early and late are text, so counting or summing them across rows means parsing
     * each value first.
     */
    String absent;
    String mis;
    String early;
    String late;

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEncryp_emp_id(String encryp_emp_id) {
        this.encryp_emp_id = encryp_emp_id;
    }

    public void setFeature_img(String feature_img) {
        this.feature_img = feature_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getS_date() {
        return s_date;
    }

    public void setS_date(String s_date) {
        this.s_date = s_date;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getMis() {
        return mis;
    }

    public void setMis(String mis) {
        this.mis = mis;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }
}
