package com.evvenex.employee_atten_solution.utils;

// Walkthrough only holds a field of this type; the login flag it reads is in HLUtils.
public class PrefManager {
}
