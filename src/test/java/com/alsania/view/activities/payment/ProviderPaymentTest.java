package com.alsania.view.activities.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
        return stub.server().getStore().getAsJsonArray("payments") == null
                && "0".equals(PaymentTestSupport.paid(stub, "1"));
    }

    @Test
    public void atomOtsAnswersUnpaidAndNothingIsRecorded() {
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
        assertEquals("Payment Cancelled !", PaymentTestSupport.dismissResult());
        assertTrue(nothingRecorded());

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
        StubServerRule.waitFor(() -> "4500".equals(PaymentTestSupport.paid(stub, "1")));
        PaymentTestSupport.dismissResult();
        StubServerRule.waitFor(() -> "0".equals(PaymentTestSupport.yetToPay(screen, 0)));
    }

    @Test
    public void onePayAnswersThroughTheResultScreen() {
        ActivityPaymentOnePay screen = open("8", ActivityPaymentOnePay.class);
        playOnePay(screen);
        assertEquals("Transaction Failed", PaymentTestSupport.dismissAndReload(screen));
        assertTrue(nothingRecorded());

        PaymentOneActivity.setPaidForTests(true);
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        playOnePay(screen);
        PaymentTestSupport.dismissResult();
        StubServerRule.waitFor(() -> "4500".equals(PaymentTestSupport.paid(stub, "1")));
    }

    /** 1Pay's page goes on to PaymentResultActivity, forwarding the result request to the fee screen. */
    private void playOnePay(ActivityPaymentOnePay screen) {
        Intent page = PaymentTestSupport.gatewayStarted(screen);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        PaymentOneActivity onePay = Robolectric.buildActivity(PaymentOneActivity.class, page).setup().get();
        Intent result = shadowOf(onePay).getNextStartedActivity();
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        PaymentResultActivity resultScreen = Robolectric.buildActivity(PaymentResultActivity.class, result).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(resultScreen).getResultCode(), shadowOf(resultScreen).getResultIntent());
    }

    @Test
    public void razorpayAnswersUnpaidThenPaid() {
        ActivityRazorPayment screen = open("4", ActivityRazorPayment.class);
        assertEquals("Payment cancelled", PaymentTestSupport.dismissAndReload(screen));
        assertTrue(nothingRecorded());

        Checkout.setPaidForTests(true);
        assertTrue(PaymentTestSupport.tick(screen, 0));
        PaymentTestSupport.payNow(screen);
        assertEquals("Transaction successful", PaymentTestSupport.dismissResult());
        assertEquals("4500", PaymentTestSupport.paid(stub, "1"));
        StubServerRule.waitFor(() -> "0".equals(PaymentTestSupport.yetToPay(screen, 0)));
    }

    @Test
    public void otherCodesPayOnTheSchoolsPaymentPage() {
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
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, stub.server().getBaseUrl() + link + "?PaymentId=WEB1");
        shadowOf(screen).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void aFeeNotificationOpensTheChildsPaymentScreen() {
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("PaymentProvider", "9");
        stub.register("asha", "asha@123");
        // Another child was active: the notification's child brings its own provider.
        com.alsania.apputil.AppUtils.G_PAYMENT_PROVIDER = "";
        Intent tap = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityHome.class)
                .putExtra("key", 546).putExtra("keyStudentId", 57);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, tap).setup().get();

        assertEquals(ActivityAtomOTSPayment.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterALogoutTheNextChildPaysThroughItsOwnProviderAndIsAskedForTheEmail() {
        JsonObject school = stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject();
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
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editTextEmail).isShown());
    }

    @Test
    public void threeSchoolsAlwaysUseTheirWebPaymentPage() {
        Constants.type = Constants.Type.HolyAngelSalem;
        Intent intent = PaymentTestSupport.openPayment(stub, "3");
        assertEquals(ActivityPaymentWebPage.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getData());
        ActivityPaymentWebPage page = Robolectric.buildActivity(ActivityPaymentWebPage.class, intent).setup().get();
        assertEquals(stub.server().getBaseUrl() + "OnlinePayment?SchoolCode=DEMO&StudentID=57",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
