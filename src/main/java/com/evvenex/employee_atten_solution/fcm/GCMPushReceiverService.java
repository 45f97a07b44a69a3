/*
 * Declares an empty class with no fields, no methods and no explicit supertype.
 */
package com.evvenex.employee_atten_solution.fcm;

public class GCMPushReceiverService {}
