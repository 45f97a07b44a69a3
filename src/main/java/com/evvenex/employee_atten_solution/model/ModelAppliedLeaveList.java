/*
 * Groups seven package-access String fields for one applied-leave entry, with no accessors or
 * validation.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelAppliedLeaveList {
    String ids;
    String leavetype;
    String applied_date;
    String from_date;
    String to_date;
    String reason;
    String status;
}
