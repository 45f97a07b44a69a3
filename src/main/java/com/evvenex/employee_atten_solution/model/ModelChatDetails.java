/*
 * Holds one chat message as three strings: when it was sent, its text and the sender's user name,
 * each null until its setter is called.
 */
package com.evvenex.employee_atten_solution.model;

public class ModelChatDetails {

    String date_time;
    String message;
    String username;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
