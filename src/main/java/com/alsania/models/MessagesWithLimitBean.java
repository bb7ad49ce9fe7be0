/*
 * Holds one notice: its template name, text, date, time, read status, academic year and sent id.
 * Because it is Serializable, the whole object can travel as an Intent extra. Only the
 * notification status can change after construction.
 */
package com.alsania.models;

import java.io.Serializable;

/** A message shown in full by ActivityViewFullMessage (extra "Message"). */
public class MessagesWithLimitBean implements Serializable {
    private String templateName;
    private String message;
    private String date;
    private String time;
    private String notificationStatus;
    private String aYear;
    private String sentId;

    public MessagesWithLimitBean(String templateName, String message, String date, String time, String notificationStatus, String aYear, String sentId) {
        this.templateName = templateName;
        this.message = message;
        this.date = date;
        this.time = time;
        this.notificationStatus = notificationStatus;
        this.aYear = aYear;
        this.sentId = sentId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public String getSentId() {
        return sentId;
    }

    public String getaYear() {
        return aYear;
    }

    /**
     * Changes only this in-memory copy; telling the server about the new status is a separate
     * call.
     */
    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }
}
