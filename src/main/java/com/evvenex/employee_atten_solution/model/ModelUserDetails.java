/*
 * Bundles a user's id, employee id, name, role, password count, access key and attendance type,
 * all fixed at construction.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelUserDetails {

    String id;
    String employee_id;
    String name;
    String role;
    String password_count;
    String access_key;
    String attendance_type;

    /**
     * All seven parameters are Strings taken by position, so passing two in the wrong order still
     * compiles and silently swaps the values.
     */
    public ModelUserDetails(String id, String employee_id, String name, String role,
                            String password_count, String access_key, String attendance_type) {
        this.id = id;
        this.employee_id = employee_id;
        this.name = name;
        this.role = role;
        this.password_count = password_count;
        this.access_key = access_key;
        this.attendance_type = attendance_type;
    }
}
