/*
 * Pairs a fee head's name with its total, both kept as the Strings received, for display in the
 * breakdown.
 */
package com.alsania.models;

/** A fee head and its total in the fee breakdown popup. */
public class FeeStructure {
    private String strHeadName;
    /**
     * The total is text, so any sum over heads must parse it first.
     */
    private String strTotalAmount;

    public FeeStructure(String strHeadName, String strTotalAmount) {
        this.strHeadName = strHeadName;
        this.strTotalAmount = strTotalAmount;
    }

    public String getStrHeadName() {
        return strHeadName;
    }

    public String getStrTotalAmount() {
        return strTotalAmount;
    }
}
