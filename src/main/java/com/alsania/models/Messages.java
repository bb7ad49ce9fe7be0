/*
 * Holds one message's date, text and school code as Strings fixed at construction. It has no read
 * status and no student id.
 */
package com.alsania.models;

/** A school message. */
public class Messages {
    private String messageDate;
    private String message;
    private String schoolCode;

    public Messages(String messageDate, String message, String schoolCode) {
        this.messageDate = messageDate;
        this.message = message;
        this.schoolCode = schoolCode;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public String getMessage() {
        return message;
    }

    public String getSchoolCode() {
        return schoolCode;
    }
}
