/*
 * Carries labels and values for a donut chart and a bar chart as five Strings with pass-through
 * accessors.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelPieChartValue {

    String donu_bg_name;
    /**
     * Values are Strings, so callers must parse them into numbers before charting, and a
     * non-numeric or null value is stored without complaint.
     */
    String donu_bg_value;
    String bar_chart_name;
    /**
     * bar_chart_target and bar_chart_actual are separate, unchecked fields, and nothing here
     * relates one to the other.
     */
    String bar_chart_target;
    String bar_chart_actual;

    public String getDonu_bg_name() {
        return donu_bg_name;
    }

    public void setDonu_bg_name(String donu_bg_name) {
        this.donu_bg_name = donu_bg_name;
    }

    public String getDonu_bg_value() {
        return donu_bg_value;
    }

    public void setDonu_bg_value(String donu_bg_value) {
        this.donu_bg_value = donu_bg_value;
    }

    public String getBar_chart_name() {
        return bar_chart_name;
    }

    public void setBar_chart_name(String bar_chart_name) {
        this.bar_chart_name = bar_chart_name;
    }

    public String getBar_chart_target() {
        return bar_chart_target;
    }

    public void setBar_chart_target(String bar_chart_target) {
        this.bar_chart_target = bar_chart_target;
    }

    public String getBar_chart_actual() {
        return bar_chart_actual;
    }

    public void setBar_chart_actual(String bar_chart_actual) {
        this.bar_chart_actual = bar_chart_actual;
    }
}
