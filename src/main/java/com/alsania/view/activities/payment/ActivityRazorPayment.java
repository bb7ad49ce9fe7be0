/*
 * Plugs Razorpay's checkout into the shared fee screen: the parent class calls openGateway with
 * the amount in rupees, this builds the checkout options and opens it, and Razorpay's result
 * callbacks are passed back through onPaid and onNotPaid. The checkout is preloaded when the
 * screen is created so it opens faster when payment starts.
 */
package com.alsania.view.activities.payment;

import android.os.Bundle;

import com.alsania.apputil.AppUtils;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fee payment for schools that take fees through Razorpay (provider code "4"): the common fee
 * screen, with Razorpay's checkout as the gateway.
 */
public class ActivityRazorPayment extends ActivityCommonPayment implements PaymentResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout.preload(getApplicationContext());
    }

    @Override
    protected void openGateway(long amount) {
        Checkout checkout = new Checkout();
        // The key comes from the gateway settings the parent screen loaded; a missing key gives an
        // empty string.
        checkout.setKeyID(mGateway.optString("MERCHANT_KEY"));
        try {
            // Razorpay takes the amount in the smallest currency unit, so rupees are multiplied by
            // 100: 1500 becomes 150000 paise. The order id goes in notes so the payment can be
            // matched to this order.
            JSONObject options = new JSONObject()
                    .put("name", AppUtils.G_SCHOOL_NAME)
                    .put("description", AppUtils.G_NAME + "," + AppUtils.G_ADMISSION_NO + "," + mClassName)
                    .put("currency", "INR")
                    .put("amount", amount * 100)
                    .put("notes", new JSONObject().put("order_id", orderId))
                    .put("prefill", new JSONObject().put("email", AppUtils.G_FATHER_EMAIL)
                            .put("contact", AppUtils.G_FATHER_PHONE_NUMBER));
            checkout.open(this, options);
        } catch (JSONException e) {
            // An options object that cannot be built is reported as a failed payment instead of
            // opening the checkout.
            onNotPaid("Payment failed");
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        onPaid(razorpayPaymentId);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // A cancellation by the user is told apart from other errors only by the message text;
        // both end as not paid.
        onNotPaid(code == Checkout.PAYMENT_CANCELED ? "Payment cancelled" : "Payment failed");
    }
}
