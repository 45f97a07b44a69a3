/*
 * Exposes six read-only text fields of a team member's attendance; with no setters or constructor
 * here, they stay null unless code in this package assigns them.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelMyTeamAtten {

    String employee_id;
    String name;
    String designation;
    String in_time;
    String out_time;
    String status;

    public String getEmployee_id() {
        return employee_id;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getStatus() {
        return status;
    }
}
