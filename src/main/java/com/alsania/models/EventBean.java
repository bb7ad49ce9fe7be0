/*
 * Holds one calendar event as read-only Strings: its start and end dates, the month it belongs to,
 * its text and its type.
 */
package com.alsania.models;

/** A school calendar event; dates are dd/MM/yyyy and the month is MMM-yyyy. */
public class EventBean {
    private String fromDate;
    private String toDate;
    private String month;
    private String event;
    private String type;

    public EventBean(String fromDate, String toDate, String month, String event, String type) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.month = month;
        this.event = event;
        this.type = type;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getMonth() {
        return month;
    }

    public String getEvent() {
        return event;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the end date given as toDate. The getter is spelled getTodate, so callers must use
     * that exact name.
     */
    public String getTodate() {
        return toDate;
    }
}
