/*
 * Opens the fee screen for each payment provider code and checks which screen the code leads to,
 * that an unpaid or cancelled answer records nothing, and that a paid answer sets the instalment's
 * PAID in the StubServerRule store. open() asserts the code's screen, waits for it to load, ticks
 * row 0 and presses Pay now, leaving the gateway step to each test. The @After hook clears every
 * gateway's static paid flag and restores Constants.type, which would otherwise carry into later
 * tests. Further tests cover the transport tab, a percent-discount whole-year row, a notification
 * tap, switching child after logout and a school type that always pays on its web page.
 */
package com.alsania.view.activities.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.HomeAccountTest;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.weipl.checkout.WLCheckoutActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Each provider's fee screen, reached by its code, pays through its gateway's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProviderPaymentTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void unpaid() {
        com.atom.atompaynetzsdk.PayActivity.setPaidForTests(false);
        WLCheckoutActivity.setPaidForTests(false);
        PaymentOneActivity.setPaidForTests(false);
        Checkout.setPaidForTests(false);
        Constants.type = Constants.Type.KnowMySchool;
    }

    private <T extends Activity> T open(String provider, Class<T> screen) {
        Intent intent = PaymentTestSupport.openPayment(stub, provider);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = PaymentTestSupport.start(screen, intent);
        assertTrue(PaymentTestSupport.tick(activity, 0));
        PaymentTestSupport.payNow(activity);
        return activity;
    }

    private boolean nothingRecorded() {
        // Nothing recorded means no payments array at all and frequency 1 still at 0.
        return stub.server().getStore().getAsJsonArray("payments") == null
                && "0".equals(PaymentTestSupport.paid(stub, "1"));
    }

    @Test
    public void atomOtsAnswersUnpaidAndNothingIsRecorded() {
        // Code 9 opens ActivityAtomOTSPayment; with the paid flag unset its gateway answers unpaid
        // and the popup reads FAILED.
        ActivityAtomOTSPayment screen = open("9", ActivityAtomOTSPayment.class);
        PaymentTestSupport.returnFromGateway(screen, stub);

        assertEquals("FAILED", PaymentTestSupport.dismissResult());
        assertTrue(nothingRecorded());
    }

    @Test
    public void atomOtsPaidIsRecorded() {
        com.atom.atompaynetzsdk.PayActivity.setPaidForTests(true);
        ActivityAtomOTSPayment screen = open("9", ActivityAtomOTSPayment.class);
        PaymentTestSupport.returnFromGateway(screen, stub);
        StubServerRule.waitFor(() -> "4500".equals(PaymentTestSupport.paid(stub, "1")));
        PaymentTestSupport.dismissResult();
        StubServerRule.waitFor(() -> "0".equals(PaymentTestSupport.yetToPay(screen, 0)));
    }

    @Test
    public void worldlineIsTheScreenForCodesTenAndSix() {
        ActivityWorldLineNew screen = open("10", ActivityWorldLineNew.class);
        // With the paid flag unset, the Worldline checkout answers straight from Pay now, with no
        // separate gateway step, and the popup reports a cancellation.
        assertEquals("Payment Cancelled !", PaymentTestSupport.dismissResult());
        assertTrue(nothingRecorded());

        // A second child, ravi, registered under code 6, must reach the same Worldline screen.
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("PaymentProvider", "6");
        stub.register("ravi", "ravi@123");
        ActivityHome home = StubServerRule.startHome();
        com.alsania.view.fragments.ModulesTest.tapTile(home, "Payment");
        assertEquals(ActivityWorldLineNew.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void worldlinePaidIsRecorded() {
        WLCheckoutActivity.setPaidForTests(true);
        ActivityWorldLineNew screen = open("10", ActivityWorldLineNew.class);
        // No returnFromGateway is needed here: the paid answer and the recording of 4500 follow
        // from Pay now alone.
        StubServerRule.waitFor(() -> "4500".equals(PaymentTestSupport.paid(stub, "1")));
        PaymentTestSupport.dismissResult();
        StubServerRule.waitFor(() -> "0".equals(PaymentTestSupport.yetToPay(screen, 0)));
    }

    @Test
    public void onePayRecordsTheTickedInstalmentsOnlyWhenPaid() {
        Intent intent = PaymentTestSupport.openPayment(stub, "8");
        // The controller is kept so playOnePay can stop, restart and resume the screen around the
        // gateway.
        ActivityController<ActivityPaymentOnePay> controller = Robolectric.buildActivity(ActivityPaymentOnePay.class, intent).setup();
        // Pay now before the fees have loaded asks for a selection.
        PaymentTestSupport.payNow(controller.get());
        ActivityPaymentOnePay screen = PaymentTestSupport.loaded(controller.get());
        ListView fees = screen.findViewById(R.id.listview);
        // This screen has no fee-head popup, so its rows offer no info icon.
        assertEquals(View.GONE, fees.getAdapter().getView(0, null, fees).findViewById(R.id.ima_infoFee).getVisibility());
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        // The gateway is not handed the parent's password.
        assertTrue(!PaymentTestSupport.gatewayStarted(screen).getStringExtra("jsonString").contains("asha@123"));
        playOnePay(controller);
        // The failed answer's popup is closed and its Done reloads the list, which still has three
        // rows.
        assertEquals("Transaction Failed", PaymentTestSupport.dismissAndReload(screen));
        assertTrue(nothingRecorded());
        assertEquals(3, fees.getAdapter().getCount());

        // In the paid round, rows 0 and 1 come to 9500, shown with the rupee sign and split into
        // 4500 and 5000 on their instalments.
        PaymentOneActivity.setPaidForTests(true);
        assertTrue(PaymentTestSupport.tick(screen, 0));
        assertTrue(PaymentTestSupport.tick(screen, 1));
        PaymentTestSupport.payNow(screen);
        playOnePay(controller);
        String popup = PaymentTestSupport.allText(PaymentTestSupport.shownPopup().getWindow().getDecorView());
        assertTrue(popup, popup.contains("\u20b9 9500"));
        assertEquals("5000", PaymentTestSupport.paid(stub, "2"));
        assertEquals("4500", PaymentTestSupport.paid(stub, "1"));
        PaymentTestSupport.dismissAndReload(screen);
        assertEquals(3, fees.getAdapter().getCount());
        assertEquals("0", PaymentTestSupport.yetToPay(screen, 1));
    }

    /**
     * 1Pay's page goes on to PaymentResultActivity, forwarding the result request to the fee screen,
     * which is stopped meanwhile and started again on the way back, as on a device.
     */
    private void playOnePay(ActivityController<ActivityPaymentOnePay> controller) {
        ActivityPaymentOnePay screen = controller.get();
        Intent page = PaymentTestSupport.gatewayStarted(screen);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The fee screen is paused and stopped before the page is built, the order a device
        // follows when another activity covers it.
        controller.pause().stop();
        PaymentOneActivity onePay = Robolectric.buildActivity(PaymentOneActivity.class, page).setup().get();
        Intent result = shadowOf(onePay).getNextStartedActivity();
        // The forward-result flag makes PaymentResultActivity's result, not the page's, the one
        // the fee screen receives.
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        PaymentResultActivity resultScreen = Robolectric.buildActivity(PaymentResultActivity.class, result).setup().get();
        // Restart, then the result, then resume: onActivityResult runs after onRestart and before
        // onResume, the order a device uses.
        controller.restart();
        shadowOf(screen).receiveResult(request.intent, shadowOf(resultScreen).getResultCode(), shadowOf(resultScreen).getResultIntent());
        controller.resume();
    }

    @Test
    public void razorpayAnswersUnpaidThenPaid() {
        // Code 4 opens ActivityRazorPayment; with the paid flag unset, Checkout reports a
        // cancellation.
        ActivityRazorPayment screen = open("4", ActivityRazorPayment.class);
        assertEquals("Payment cancelled", PaymentTestSupport.dismissAndReload(screen));
        assertTrue(nothingRecorded());

        // Once the flag is set, the payment completes from Pay now alone and records 4500.
        Checkout.setPaidForTests(true);
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        assertEquals("Transaction successful", PaymentTestSupport.dismissResult());
        assertEquals("4500", PaymentTestSupport.paid(stub, "1"));
        StubServerRule.waitFor(() -> "0".equals(PaymentTestSupport.yetToPay(screen, 0)));
    }

    @Test
    public void otherCodesPayOnTheSchoolsPaymentPage() {
        // Code 1 opens ActivityCommonPayment, which starts the web payment page with the frequency
        // and amount in its data URL.
        ActivityCommonPayment screen = open("1", ActivityCommonPayment.class);
        Intent page = PaymentTestSupport.gatewayStarted(screen);
        assertTrue(page.getDataString(), page.getDataString().contains("FrequencyId=1&Amount=4500"));

        cancelOrPay(screen, "PaymentFailure");
        assertEquals("Payment failed", PaymentTestSupport.dismissAndReload(screen));
        assertTrue(nothingRecorded());

        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        cancelOrPay(screen, "PaymentSuccess");
        assertEquals("Transaction successful", PaymentTestSupport.dismissResult());
        assertEquals("4500", PaymentTestSupport.paid(stub, "1"));
    }

    /** The parent follows the payment page's Pay or Cancel link. */
    private void cancelOrPay(Activity screen, String link) {
        Intent pageIntent = PaymentTestSupport.gatewayStarted(screen);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ActivityPaymentWebPage page = Robolectric.buildActivity(ActivityPaymentWebPage.class, pageIntent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // Passing the server's base URL plus PaymentSuccess or PaymentFailure to the WebView
        // client acts as following that link; the page sets its result, which is then handed to
        // the fee screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, stub.server().getBaseUrl() + link + "?PaymentId=WEB1");
        shadowOf(screen).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void theSecondTabListsTheTransportFeesAndPaysThem() {
        com.atom.atompaynetzsdk.PayActivity.setPaidForTests(true);
        ActivityAtomOTSPayment screen = PaymentTestSupport.start(ActivityAtomOTSPayment.class, PaymentTestSupport.openPayment(stub, "9"));
        // The second tab's button is labelled Transport Fee; tapping it reloads the list with the
        // two transport instalments.
        TextView transport = screen.findViewById(R.id.rbt_monthWise);
        assertEquals(View.VISIBLE, transport.getVisibility());
        assertEquals("Transport Fee", transport.getText().toString());

        transport.performClick();
        ListView fees = screen.findViewById(R.id.listview);
        StubServerRule.waitFor(() -> fees.getAdapter().getCount() == 2);
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        PaymentTestSupport.returnFromGateway(screen, stub);
        // Transport frequency 11 is paid 1200 while term frequency 1 stays 0, so only the ticked
        // transport row is recorded.
        StubServerRule.waitFor(() -> "1200".equals(PaymentTestSupport.paid(stub, "11")));
        assertEquals("0", PaymentTestSupport.paid(stub, "1"));
    }

    @Test
    public void aSchoolWithTransportFeesOnlyListsAndPaysThem() {
        // With FrequencyType 1, the school lists only its two transport rows, on both the Atom OTS
        // (code 9) and the Worldline (code 10) screens.
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("FrequencyType", "1");
        com.atom.atompaynetzsdk.PayActivity.setPaidForTests(true);
        WLCheckoutActivity.setPaidForTests(true);
        for (String provider : new String[]{"9", "10"}) {
            Intent intent = PaymentTestSupport.openPayment(stub, provider);
            Activity screen = Robolectric.buildActivity(PaymentTestSupport.activityClass(intent), intent).setup().get();
            ListView fees = screen.findViewById(R.id.listview);
            StubServerRule.waitFor(() -> fees.getAdapter() != null && fees.getAdapter().getCount() == 2);
            assertTrue(PaymentTestSupport.tick(screen, 0));
            PaymentTestSupport.payNow(screen);
            // Only code 9 needs the gateway screen run; Worldline answers from Pay now.
            if (provider.equals("9")) {
                PaymentTestSupport.returnFromGateway(screen, stub);
            }
            StubServerRule.waitFor(() -> "1200".equals(PaymentTestSupport.paid(stub, "11")));
            // Every PAID is reset to 0 so the second provider starts from unpaid rows and its wait
            // for 1200 cannot pass on the first provider's payment.
            for (com.google.gson.JsonElement instalment : stub.server().getStore().getAsJsonArray("instalments")) {
                instalment.getAsJsonObject().addProperty("PAID", "0");
            }
        }
    }

    @Test
    public void anEmptyTransportListTakesTheProgressDialogDown() {
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("FrequencyType", "1");
        for (com.google.gson.JsonElement instalment : stub.server().getStore().getAsJsonArray("instalments")) {
            // Removing Transport from every instalment leaves a transport-only school with nothing
            // to list.
            instalment.getAsJsonObject().remove("Transport");
        }
        Intent intent = PaymentTestSupport.openPayment(stub, "10");
        Robolectric.buildActivity(ActivityWorldLineNew.class, intent).setup();
        // Waiting for the request ensures the progress dialog has been shown before the test
        // checks that it is taken down.
        StubServerRule.waitFor(() -> stub.server().getRequests().contains("GetAcYearFeeDetails"));
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        StubServerRule.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void theWholeYearRowAloneIsPaidOnThePercentageDiscountList() {
        // asha's school offers the whole year, with a discount, as its first row.
        JsonObject wholeYear = stub.server().getStore().getAsJsonArray("instalments").get(0).getAsJsonObject();
        // Row 1 is ticked first, then the whole-year row; only the whole year is paid, 12000 less
        // 250, so 11750, while frequency 2 stays 0.
        wholeYear.addProperty("TERM NAME", "Whole year");
        wholeYear.addProperty("TOTAL AMOUNT", "12000");
        wholeYear.addProperty("DISCOUNT", "250");
        wholeYear.addProperty("ISPERDISC", "1");
        WLCheckoutActivity.setPaidForTests(true);
        ActivityWorldLineNew screen = PaymentTestSupport.start(ActivityWorldLineNew.class, PaymentTestSupport.openPayment(stub, "10"));
        assertTrue(PaymentTestSupport.tick(screen, 1));
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);

        StubServerRule.waitFor(() -> "11750".equals(PaymentTestSupport.paid(stub, "1")));
        assertEquals("0", PaymentTestSupport.paid(stub, "2"));
    }

    @Test
    public void aFeeNotificationOpensTheChildsPaymentScreen() {
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("PaymentProvider", "9");
        stub.register("asha", "asha@123");
        // Another child was active: the notification's child brings its own provider.
        com.alsania.apputil.AppUtils.G_PAYMENT_PROVIDER = "";
        // The tap carries key 546 and student 57, and home opens that child's code 9 screen even
        // though the global provider was cleared.
        Intent tap = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityHome.class)
                .putExtra("key", 546).putExtra("keyStudentId", 57);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, tap).setup().get();

        assertEquals(ActivityAtomOTSPayment.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterALogoutTheNextChildPaysThroughItsOwnProviderAndIsAskedForTheEmail() {
        JsonObject school = stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject();
        // ravi is registered under code 9 and asha under code 3; logging asha out makes ravi
        // active, so the Payment tile must open the code 9 screen.
        school.addProperty("PaymentProvider", "9");
        stub.register("ravi", "ravi@123");
        school.addProperty("PaymentProvider", "3");
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        HomeAccountTest.confirmLogout(home);
        assertEquals("Ravi Kumar", AppUtils.G_NAME);
        assertEquals("ADM058", AppUtils.G_ADMISSION_NO);

        com.alsania.view.fragments.ModulesTest.tapTile(home, "Payment");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAtomOTSPayment.class.getName(), intent.getComponent().getClassName());
        ActivityAtomOTSPayment screen = PaymentTestSupport.start(ActivityAtomOTSPayment.class, intent);
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        // Pay now asks the child switched to for contact details, with the email field shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editTextEmail).isShown());
    }

    @Test
    public void threeSchoolsAlwaysUseTheirWebPaymentPage() {
        // Under HolyAngelSalem, code 3 opens ActivityPaymentWebPage with no data URL, and the page
        // loads OnlinePayment for school DEMO and student 57.
        Constants.type = Constants.Type.HolyAngelSalem;
        Intent intent = PaymentTestSupport.openPayment(stub, "3");
        assertEquals(ActivityPaymentWebPage.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getData());
        ActivityPaymentWebPage page = Robolectric.buildActivity(ActivityPaymentWebPage.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(stub.server().getBaseUrl() + "OnlinePayment?SchoolCode=DEMO&StudentID=57", shadowOf(web).getLastLoadedUrl());

        // The school's page lists the child's dues; its Pay link records them and returns to the app.
        String dues = fetch(shadowOf(web).getLastLoadedUrl());
        // The dues page lists Term 1 at 4500 and a total of 16900; fetching its Pay link records
        // frequency 1 at 4500 and frequency 12 at 1200.
        assertTrue(dues, dues.contains("Term 1: Rs. 4500") && dues.contains("Total: Rs. 16900"));
        java.util.regex.Matcher pay = java.util.regex.Pattern.compile("href=\"([^\"]*Pay=1)\"").matcher(dues);
        assertTrue(dues, pay.find());
        java.util.regex.Matcher done = java.util.regex.Pattern.compile("href=\"([^\"]*)\"").matcher(fetch(pay.group(1)));
        assertTrue(done.find());
        assertEquals("4500", PaymentTestSupport.paid(stub, "1"));
        assertEquals("1200", PaymentTestSupport.paid(stub, "12"));
        // The page's link back is intercepted, which returns true so the WebView does not load it,
        // and finishes the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done.group(1)));
        assertTrue(page.isFinishing());
    }

    private static String fetch(String address) {
        // Reads the page over HTTP from the StubServerRule server; an IOException becomes an
        // AssertionError, so a failed fetch fails the test.
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
