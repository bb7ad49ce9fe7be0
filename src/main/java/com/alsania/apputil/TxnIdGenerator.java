/*
 * Builds an order id by appending a random number below 10000 to the current milliseconds. The
 * number is zero-padded to exactly four digits, e.g. 42 adds "0042", so ids made in the same
 * millisecond still differ unless the draws repeat.
 */
package com.alsania.apputil;

import java.security.SecureRandom;

/** Order ids for the payment gateways: the time in milliseconds and four random digits. */
public class TxnIdGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateTxnId() {
        return System.currentTimeMillis() + String.format("%04d", RANDOM.nextInt(10000));
    }
}
