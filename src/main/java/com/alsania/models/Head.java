/*
 * Models one fee head on the partial payment screen. The total, paid, discount and margin amounts
 * are fixed at construction. Only the amount still to pay and the selection flag can change while
 * the user edits.
 */
package com.alsania.models;

/** A fee head for partial payment; the amount to pay is edited in place. */
public class Head {
    private String headId;
    private String headName;
    private String totalAmount;
    private String paid;
    private String discount;
    private String yetToPay;
    private String marginAmount;
    private boolean selected;

    public Head(String headId, String headName, String totalAmount, String paid, String discount, String yetToPay, String marginAmount, boolean selected) {
        this.headId = headId;
        this.headName = headName;
        this.totalAmount = totalAmount;
        this.paid = paid;
        this.discount = discount;
        this.yetToPay = yetToPay;
        this.marginAmount = marginAmount;
        this.selected = selected;
    }

    public String getHeadId() {
        return headId;
    }

    public String getHeadName() {
        return headName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaid() {
        return paid;
    }

    public String getDiscount() {
        return discount;
    }

    public String getYetToPay() {
        return yetToPay;
    }

    public String getMarginAmount() {
        return marginAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Replaces the remaining amount with whatever text is given. Nothing here checks it against
     * totalAmount, paid or discount, so the caller must validate the value first.
     */
    public void setYetToPay(String yetToPay) {
        this.yetToPay = yetToPay;
    }

    /**
     * Marks whether this head is chosen for payment; the constructor's selected argument gives the
     * starting value.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
