/*
 * Holds one subject's row in an exam: its title, the mark as value, the maximum mark, and the
 * grade.
 */
package com.alsania.models;

/** A subject's marks in an exam. */
public class NameValueBean {
    private String title;
    private String value;
    private String maxGrade;
    private String grade;

    /**
     * All four values stay as the Strings received, so marks are never parsed or compared here.
     */
    public NameValueBean(String title, String value, String maxGrade, String grade) {
        this.title = title;
        this.value = value;
        this.maxGrade = maxGrade;
        this.grade = grade;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getMaxGrade() {
        return maxGrade;
    }

    public String getGrade() {
        return grade;
    }
}
