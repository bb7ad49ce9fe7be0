/*
 * Shows a web page in the document viewer this extends, either the address passed as intent data
 * or, when there is none, the school's general online payment page for the current student. A
 * WebViewClient watches each navigation, and an address whose path ends in PaymentSuccess or
 * PaymentFailure closes the screen with OK or CANCELED instead of loading, which is how
 * ActivityPartialPayment learns the outcome.
 */
package com.alsania.view.activities.payment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityWebViewDocument;

/**
 * A web page: the address given as the intent's data (the digital ID card, or a payment page that
 * a fee screen opens), or else the school's own online fee payment page for the active child. A
 * payment page that returns to a PaymentSuccess or PaymentFailure address ends this screen with
 * that outcome (and the page's PaymentId).
 */
public class ActivityPaymentWebPage extends ActivityWebViewDocument {

    @Override
    protected String pageUrl() {
        // The title is set only for the default page; a caller that passes an address keeps
        // whatever title the base screen gives.
        Uri page = getIntent().getData();
        if (page == null) {
            mToolbar.setTitle(R.string.title_payment);
            page = Uri.parse(AppUtils.G_SERVICE_URL + "OnlinePayment").buildUpon()
                    .appendQueryParameter("SchoolCode", AppUtils.G_SCHOOLCODE)
                    .appendQueryParameter("StudentID", AppUtils.G_USERID).build();
        }
        return page.toString();
    }

    @Override
    protected WebViewClient webViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri address = Uri.parse(url);
                // Returning true stops the WebView from loading the success address; the screen
                // finishes with RESULT_OK and the PaymentId query value, which is null if the
                // address has none.
                if (address.getPath() != null && address.getPath().endsWith("/PaymentSuccess")) {
                    setResult(RESULT_OK, new Intent().putExtra("paymentId", address.getQueryParameter("PaymentId")));
                    finish();
                    return true;
                } else if (address.getPath() != null && address.getPath().endsWith("/PaymentFailure")) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                // Any other address loads in the WebView as usual.
                return false;
            }
        };
    }
}
