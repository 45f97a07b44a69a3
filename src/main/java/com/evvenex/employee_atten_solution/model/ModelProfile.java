/*
 * Declares an empty class: it defines no fields, constructors or methods.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelProfile {
}
