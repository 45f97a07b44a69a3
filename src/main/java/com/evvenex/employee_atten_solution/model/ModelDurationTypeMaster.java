/*
 * Holds one key/value master record as seven Strings with pass-through getters and setters. No
 * validation, defaults or conversion happen, so unset fields stay null.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelDurationTypeMaster {

    /**
     * Package-access fields can be reached directly from other classes in the model package
     * without the accessors.
     */
    String id;
    String key_type;
    String key_description;
    String key_code;
    String modify_by;
    /**
     * modify_date is a plain String in whatever format the caller stores, and nothing here parses
     * it.
     */
    String modify_date;
    String pay_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey_type() {
        return key_type;
    }

    public void setKey_type(String key_type) {
        this.key_type = key_type;
    }

    public String getKey_description() {
        return key_description;
    }

    public void setKey_description(String key_description) {
        this.key_description = key_description;
    }

    public String getKey_code() {
        return key_code;
    }

    public void setKey_code(String key_code) {
        this.key_code = key_code;
    }

    public String getModify_by() {
        return modify_by;
    }

    public void setModify_by(String modify_by) {
        this.modify_by = modify_by;
    }

    public String getModify_date() {
        return modify_date;
    }

    public void setModify_date(String modify_date) {
        this.modify_date = modify_date;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }
}
