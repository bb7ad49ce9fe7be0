/*
 * Drives the Atom fee screen that provider code 3 opens from the dashboard, sends it to the
 * gateway screen and back, and checks both the unpaid and the paid outcome. open() asserts that
 * code 3 really leads to ActivityAtomPayment before building the screen and waiting for it to
 * load. The @After hook clears PayActivity's static paid flag, so a test that sets it to true
 * cannot make a later test's gateway answer paid.
 */
package com.alsania.view.activities.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsania.StubServerRule;
import com.atom.mobilepaymentsdk.PayActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityAtomPaymentTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void unpaid() {
        PayActivity.setPaidForTests(false);
    }

    private ActivityAtomPayment open() {
        Intent screen = PaymentTestSupport.openPayment(stub, "3");
        assertEquals(ActivityAtomPayment.class.getName(), screen.getComponent().getClassName());
        return PaymentTestSupport.start(ActivityAtomPayment.class, screen);
    }

    @Test
    public void anUnpaidAnswerSaysSoAndRecordsNothing() {
        ActivityAtomPayment screen = open();
        // Row 1 cannot be ticked before row 0, so this first tick is refused; once row 0 is
        // ticked, row 1 is accepted.
        assertFalse(PaymentTestSupport.tick(screen, 1));
        assertTrue(PaymentTestSupport.tick(screen, 0));
        assertTrue(PaymentTestSupport.tick(screen, 1));
        PaymentTestSupport.payNow(screen);
        PaymentTestSupport.returnFromGateway(screen, stub);

        assertEquals("Transaction Failed!", PaymentTestSupport.dismissResult());
        // Frequency 1 keeps PAID 0 and the payments array is absent or empty, so an unpaid answer
        // writes nothing to the server.
        assertEquals("0", PaymentTestSupport.paid(stub, "1"));
        assertTrue(stub.server().getStore().getAsJsonArray("payments") == null
                || stub.server().getStore().getAsJsonArray("payments").isEmpty());
    }

    @Test
    public void aPaidAnswerIsRecordedAndTheListShowsItPaid() {
        PayActivity.setPaidForTests(true);
        ActivityAtomPayment screen = open();
        PaymentTestSupport.tick(screen, 0);
        PaymentTestSupport.payNow(screen);
        Intent gateway = PaymentTestSupport.gatewayStarted(screen);
        // Row 0 alone is 4500, and the gateway is handed it with two decimals.
        assertEquals("4500.00", gateway.getStringExtra("amt"));
        PaymentTestSupport.returnFromGateway(screen, stub);
        StubServerRule.waitFor(() -> "4500".equals(PaymentTestSupport.paid(stub, "1")));

        assertEquals("Transaction successful", PaymentTestSupport.dismissResult());
        // After the list reloads, the paid row owes 0, while row 1 still shows its 5000 with a
        // thousands separator.
        StubServerRule.waitFor(() -> "0".equals(PaymentTestSupport.yetToPay(screen, 0)));
        assertEquals("5,000", PaymentTestSupport.yetToPay(screen, 1));
    }
}
