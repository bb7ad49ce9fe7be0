// Stand-in for Razorpay's checkout SDK, a billing service that is not rebuilt here. open() answers
// the activity (a PaymentResultListener) at once: cancelled, unless a test's own call to
// setPaidForTests(true) makes it answer paid with a payment id.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    private static boolean paid;
    private String keyId;

    /**
     * Does nothing in this stub, whereas Razorpay's own preload starts fetching the checkout's
     * resources ahead of open so that checkout shows sooner.
     */
    public static void preload(Context context) {
    }

    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid && keyId != null) {
                listener.onPaymentSuccess("pay_" + Long.toString(System.currentTimeMillis(), 36));
            } else {
                listener.onPaymentError(PAYMENT_CANCELED, "{\"error\":{\"description\":\"Payment cancelled\"}}");
            }
        });
    }
}
