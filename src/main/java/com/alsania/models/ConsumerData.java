/*
 * Carries all sixteen values of one checkout request as public, mutable String fields that the
 * constructor fills in one step. The class has no getters, so callers read the fields directly and
 * can overwrite them.
 */
package com.alsania.models;

/** The consumer data that Worldline's checkout hashes and receives, in the hash's order. */
public class ConsumerData {
    public String merchantId;
    public String txnId;
    public String totalAmount;
    public String accountNo;
    public String consumerId;
    public String consumerMobileNo;
    public String consumerEmailId;
    public String debitStartDate;
    public String debitEndDate;
    public String maxAmount;
    public String amountType;
    public String frequency;
    public String cardNumber;
    public String expMonth;
    public String expYear;
    public String cvvCode;

    /**
     * The parameters follow the field order exactly. Swapping two neighbouring Strings, such as
     * expMonth and expYear, still compiles but puts the values in the wrong places. Amounts and
     * dates stay as the Strings passed, with no parsing or checks.
     */
    public ConsumerData(String merchantId, String txnId, String totalAmount, String accountNo, String consumerId, String consumerMobileNo, String consumerEmailId, String debitStartDate, String debitEndDate, String maxAmount, String amountType, String frequency, String cardNumber, String expMonth, String expYear, String cvvCode) {
        this.merchantId = merchantId;
        this.txnId = txnId;
        this.totalAmount = totalAmount;
        this.accountNo = accountNo;
        this.consumerId = consumerId;
        this.consumerMobileNo = consumerMobileNo;
        this.consumerEmailId = consumerEmailId;
        this.debitStartDate = debitStartDate;
        this.debitEndDate = debitEndDate;
        this.maxAmount = maxAmount;
        this.amountType = amountType;
        this.frequency = frequency;
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvvCode = cvvCode;
    }
}
