/*
 * Pairs a month's display name with its id; the constructor takes the name first and then the id.
 */
package com.alsania.models;

/** A month that fees can be picked by. */
public class MonthModel {
    private String strMonthName;
    private String strMonthId;

    public MonthModel(String strMonthName, String strMonthId) {
        this.strMonthName = strMonthName;
        this.strMonthId = strMonthId;
    }

    public String getStrMonthName() {
        return strMonthName;
    }

    public String getStrMonthId() {
        return strMonthId;
    }
}
