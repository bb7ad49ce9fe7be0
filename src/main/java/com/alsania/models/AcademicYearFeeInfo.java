/*
 * Carries one instalment's fee figures as strings, exactly as the server sends them, plus a ticked
 * flag. The twelve-argument constructor leaves isPerDisc, type and head id null, and the
 * fifteen-argument one fills them. Every field except the tick is fixed after construction.
 * Amounts are never parsed here, so callers must parse them and handle empty or malformed numbers
 * themselves.
 */
package com.alsania.models;

/** One instalment of an academic year's fees, as the fee-details calls list it. */
public class AcademicYearFeeInfo {
    private String mFrequencyId;
    private String mTermName;
    private String mStudentId;
    private String mTotalAmount;
    private String mDiscount;
    private String mPaid;
    private String mLateFee;
    private String mYetToPay;
    private String mPaidStatus;
    private String mLastDate;
    private String mPending;
    private String mScholarship;
    private String m3PreDiscount;
    private String mType;
    private String mHeadId;
    /**
     * Starts false and is the only field that can change after construction.
     */
    private boolean mIsChecked;

    public AcademicYearFeeInfo(String frequencyId, String termName, String studentId, String totalAmount,
                               String discount, String paid, String lateFine, String yetToPay, String paidStatus,
                               String lastDate, String paymentStatus, String scholarship) {
        // Delegates with null for isPerDisc, type and headId, so those getters return null for
        // instalments built this way.
        this(frequencyId, termName, studentId, totalAmount, discount, paid, lateFine, yetToPay, paidStatus,
                lastDate, paymentStatus, scholarship, null, null, null);
    }

    public AcademicYearFeeInfo(String frequencyId, String termName, String studentId, String totalAmount,
                               String discount, String paid, String lateFine, String yetToPay, String paidStatus,
                               String lastDate, String paymentStatus, String scholarship, String isPerDisc,
                               String type, String headId) {
        mFrequencyId = frequencyId;
        mTermName = termName;
        mStudentId = studentId;
        mTotalAmount = totalAmount;
        mDiscount = discount;
        mPaid = paid;
        // The parameter lateFine is stored as the late fee and read through getmLateFee.
        mLateFee = lateFine;
        mYetToPay = yetToPay;
        mPaidStatus = paidStatus;
        mLastDate = lastDate;
        // paymentStatus is stored as mPending and read through getmPending.
        mPending = paymentStatus;
        mScholarship = scholarship;
        // isPerDisc is stored as m3PreDiscount and read through getM3PreDiscount.
        m3PreDiscount = isPerDisc;
        mType = type;
        // headId, together with the frequency id, is what ItemFeePopupListener receives to pick a
        // breakdown.
        mHeadId = headId;
    }

    public String getmFrequencyId() {
        return mFrequencyId;
    }

    public String getmTermName() {
        return mTermName;
    }

    public String getmStudentId() {
        return mStudentId;
    }

    public String getmTotalAmount() {
        return mTotalAmount;
    }

    public String getmDiscount() {
        return mDiscount;
    }

    public String getmPaid() {
        return mPaid;
    }

    public String getmLateFee() {
        return mLateFee;
    }

    public String getmYetToPay() {
        return mYetToPay;
    }

    public String getmPaidStatus() {
        return mPaidStatus;
    }

    public String getmLastDate() {
        return mLastDate;
    }

    /** The instalment's PAYMENTSTATUS: "1" while it is due. */
    public String getmPending() {
        return mPending;
    }

    public String getmScholarship() {
        return mScholarship;
    }

    /** ISPERDISC of a school-fee instalment. */
    public String getM3PreDiscount() {
        return m3PreDiscount;
    }

    public String getmType() {
        return mType;
    }

    public String getmHeadId() {
        return mHeadId;
    }

    public boolean ismIsChecked() {
        return mIsChecked;
    }

    /**
     * The only setter, so the tick is the only state a list may change on a shared instance.
     */
    public void setmIsChecked(boolean checked) {
        mIsChecked = checked;
    }
}
