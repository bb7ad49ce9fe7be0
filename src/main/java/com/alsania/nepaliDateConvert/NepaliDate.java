/*
 * An immutable Bikram Sambat date made of three ints, with a fixed-width text form.
 */
package com.alsania.nepaliDateConvert;

import java.util.Locale;

/** A Bikram Sambat date; shown as yyyy-MM-dd. */
public class NepaliDate {
    private final int year, month, day;

    public NepaliDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII on every device locale. Year 2, month 3, day 4 prints
        // as 0002-03-04, and a year above 9999 prints in full.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
