/*
 * Holds one line of a multi-product payment: its serial number, product id and amount. All three
 * are strings kept as given and fixed once the object is built, so amounts are passed on unparsed.
 */
package com.alsania.models;

/** A product (fee account) of a multi-product Atom payment. */
public class AtomProduct {
    private String no;
    private String productId;
    private String amount;

    public AtomProduct(String no, String productId, String amount) {
        this.no = no;
        this.productId = productId;
        this.amount = amount;
    }

    public String getNo() {
        return no;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }
}
