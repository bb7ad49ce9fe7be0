// Stand-in for Worldline's checkout SDK, a billing service that is not rebuilt here. It answers in
// the SDK's "msg" format (code|txn id|mode|merchant txn id|time|bank ref). It answers cancelled
// (0399) unless a test's own call to setPaidForTests(true) makes it answer paid (0300).
package com.weipl.checkout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class WLCheckoutActivity {
    private static PaymentResponseListener listener;
    private static boolean paid;

    public interface PaymentResponseListener {
        void wlCheckoutPaymentResponse(JSONObject response);

        void wlCheckoutPaymentError(JSONObject error);
    }

    public static void setPaymentResponseListener(PaymentResponseListener responseListener) {
        listener = responseListener;
    }

    public static void preloadData(Context context) {
    }

    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void open(Context context, JSONObject request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject consumer = request.getJSONObject("consumerData");
                String time = String.valueOf(System.currentTimeMillis());
                String msg = (paid ? "0300" : "0399") + "|" + (paid ? "success" : "cancelled") + "|NA|"
                        + consumer.optString("txnId") + "|" + time + "|WL" + time;
                listener.wlCheckoutPaymentResponse(new JSONObject().put("msg", msg)
                        .put("merchant_code", consumer.optString("merchantId")));
            } catch (JSONException e) {
                try {
                    listener.wlCheckoutPaymentError(new JSONObject().put("error", e.getMessage()));
                } catch (JSONException ignored) {
                    // a message that JSON cannot hold
                }
            }
        });
    }
}
