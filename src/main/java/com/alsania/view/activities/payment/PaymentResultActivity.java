/*
 * Closes at once, passing the intent it was started with back as its result, so every extra the
 * hosted page sent reaches ActivityPaymentOnePay unchanged.
 */
package com.alsania.view.activities.payment;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where 1Pay's hosted page returns (the "resultActivity" that ActivityPaymentOnePay names). The
 * hosted page forwards the result request, so this hands the outcome ("status", "message",
 * "orderId", "paymentId") back to ActivityPaymentOnePay.
 */
public class PaymentResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a status of exactly "success" gives RESULT_OK; a missing status gives
        // RESULT_CANCELED, since equals is called on the literal.
        setResult("success".equals(getIntent().getStringExtra("status")) ? RESULT_OK : RESULT_CANCELED,
                getIntent());
        finish();
    }
}
