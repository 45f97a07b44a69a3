/*
 * Holds one team member as text: employee id, name, email, designation, encryp_emp_id and
 * feature_img. Each value is set one at a time and read back unchanged.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelMyTeam {

    String employee_id;
    String name;
    String email;
    String designation;
    /**
     * encryp_emp_id is stored beside employee_id as a separate string, and this class derives
     * neither value from the other.
     */
    String encryp_emp_id;
    String feature_img;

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

    public String getEmail() {
        return email;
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

    public String getEncryp_emp_id() {
        return encryp_emp_id;
    }

    public void setEncryp_emp_id(String encryp_emp_id) {
        this.encryp_emp_id = encryp_emp_id;
    }

    public void setFeature_img(String feature_img) {
        this.feature_img = feature_img;
    }
}
