/*
 * Holds one member's name as a String, with a pass-through getter and setter.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelActiveMember {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
