// Stand-in for 1Pay's hosted payment page, a billing service that is not rebuilt here. It takes
// the page's extras (jsonString, merchantId, transactionId, PGPostUrl, secretKey, saltKey,
// resultActivity) and goes straight to the result activity with the outcome, forwarding the
// caller's result request. It answers failed unless a test's own call to setPaidForTests(true)
// makes it answer paid.
package com.alsania.view.activities.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentOneActivity extends Activity {
    private static boolean paid;

    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String resultActivity = getIntent().getStringExtra("resultActivity").replaceFirst("^class ", "");
        Intent result = new Intent().setClassName(this, resultActivity)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .putExtra("status", paid ? "success" : "failed")
                .putExtra("message", paid ? "Transaction Successful" : "Transaction Failed")
                .putExtra("orderId", getIntent().getStringExtra("transactionId"))
                .putExtra("paymentId", "1PAY" + System.currentTimeMillis());
        startActivity(result);
        finish();
    }
}
