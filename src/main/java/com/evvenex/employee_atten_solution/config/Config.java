/*
 * Holds four public, non-final static strings that any code in the app can read or overwrite.
 */
package com.evvenex.employee_atten_solution.config;

public class Config {
    public static String imageUrl = "";
    public static String title = "";
    public static String content = "";
    public static String gameUrl = "";
}
