/*
 * Wraps one date String used as a heading between homework entries; it cannot change.
 */
package com.alsania.models;

/** A date header in the homework list. */
public class HomeworkDate {
    private String date;

    public HomeworkDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
