/*
 * Describes one academic year the child can pay fees for, plus a flag that says whether money is
 * still owed for it.
 */
package com.alsania.models;

/** An academic year offered for fee payment. */
public class FeeDueAcademicYearBean {
    private String academicYearId;
    private String academicYear;
    private String combineAcYear;
    /**
     * The constructor does not set this, so it starts false. Callers must call setHasPendingAmount
     * once they know the year's dues.
     */
    private boolean hasPendingAmount;

    public FeeDueAcademicYearBean(String academicYearId, String academicYear, String combineAcYear) {
        this.academicYearId = academicYearId;
        this.academicYear = academicYear;
        this.combineAcYear = combineAcYear;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public String getCombineAcYear() {
        return combineAcYear;
    }

    public boolean isHasPendingAmount() {
        return hasPendingAmount;
    }

    public void setHasPendingAmount(boolean hasPendingAmount) {
        this.hasPendingAmount = hasPendingAmount;
    }
}
