/*
 * Holds one compile-time flag that gates CommonActivity's response status printouts.
 */
package com.evvenex.employee_atten_solution.utils;

public interface Constant {

      boolean SHOULD_LOG_SHOW = true;

}
