/*
 * Holds one day of an employee's attendance as text: a row id, employee id and name, the date,
 * weekday, in and out times, s_date, total hours, a status and the mis, late, early and absent
 * values. Each field starts null and is set through its setter, and the getters return the stored
 * strings with no conversion.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelAttendanceList {

    String ids;
    String emp_id;
    String name;
    String date;
    String day;
    String in_time;
    String out_time;
    String s_date;
    /**
     * Total hours are text, so adding them up means parsing each value first; nothing here checks
     * their format.
     */
    String toatl_hours;
    String status;
    /**
     * mis, late, early and absent hold text exactly as given, so reading them as numbers or flags
     * is left to the caller.
     */
    String mis;
    String late;
    String early;
    String absent;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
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

    public void setS_date(String s_date) {
        this.s_date = s_date;
    }

    public String getToatl_hours() {
        return toatl_hours;
    }

    public void setToatl_hours(String toatl_hours) {
        this.toatl_hours = toatl_hours;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMis() {
        return mis;
    }

    public void setMis(String mis) {
        this.mis = mis;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }
}
