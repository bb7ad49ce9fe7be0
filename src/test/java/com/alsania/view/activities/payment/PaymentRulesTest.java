/*
 * Checks the rules the fee screens share beyond one pay-through: the amount handed to the gateway,
 * when Pay now is shown, the multi-account OnePay screen, row recycling in the list adapters, the
 * fee-head popup, the contact dialog for an unknown email, and partial payment. Each test edits
 * the StubServerRule store before opening a screen, because the screen reads schools, years and
 * instalments from it while it loads. atom() opens the code 3 screen and returns once its three
 * instalments and instructions show. The @After hook clears the Atom paid flag so it cannot carry
 * into the next test.
 */
package com.alsania.view.activities.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.database.AppUserHelper;
import com.atom.mobilepaymentsdk.PayActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The fee screens' rules: totals, the fee-head popup, the contact dialog, and partial payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void unpaid() {
        PayActivity.setPaidForTests(false);
    }

    private ActivityAtomPayment atom() {
        return PaymentTestSupport.start(ActivityAtomPayment.class, PaymentTestSupport.openPayment(stub, "3"));
    }

    @Test
    public void theGatewayIsHandedTheTotalOfTheTickedInstalments() {
        ActivityAtomPayment screen = atom();
        PaymentTestSupport.tick(screen, 0);
        PaymentTestSupport.tick(screen, 1);
        PaymentTestSupport.payNow(screen);

        // Rows 0 and 1 are 4500 and 5000, so ticking both hands the gateway 9500.00.
        assertEquals("9500.00", PaymentTestSupport.gatewayStarted(screen).getStringExtra("amt"));
    }

    @Test
    public void payNowComesBackForAYearWithDuesAfterAPaidYear() {
        // A copy of the first fee year under a second ACYEAR, plus a copy of instalment 1 under
        // that year with PAID equal to its 5000, gives a year whose only row is fully paid.
        JsonObject lastYear = stub.server().getStore().getAsJsonArray("feeYears").get(0).getAsJsonObject().deepCopy();
        lastYear.addProperty("ACYEAR", "2025-2026");
        stub.server().getStore().getAsJsonArray("feeYears").add(lastYear);
        JsonObject paidTerm = stub.server().getStore().getAsJsonArray("instalments").get(1).getAsJsonObject().deepCopy();
        paidTerm.addProperty("ACYEAR", "2025-2026");
        paidTerm.addProperty("PAID", "5000");
        stub.server().getStore().getAsJsonArray("instalments").add(paidTerm);
        ActivityAtomPayment screen = atom();
        Spinner years = screen.findViewById(R.id.sp_academic_year);
        ListView fees = screen.findViewById(R.id.listview);
        View payNow = screen.findViewById(R.id.btn_pay_now);

        // Spinner index 1 is the added year: its single paid row leaves nothing due, so Pay now is
        // hidden; index 0 brings back the three rows with dues and shows the button again.
        years.setSelection(1);
        StubServerRule.waitFor(() -> fees.getAdapter().getCount() == 1);
        assertEquals(View.GONE, payNow.getVisibility());
        years.setSelection(0);
        StubServerRule.waitFor(() -> fees.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, payNow.getVisibility());
    }

    @Test
    public void onePayAddsTheTickedInstalments() {
        // asha is registered here directly because this screen is built from its own intent, not
        // reached through openPayment.
        stub.register("asha", "asha@123");
        // This screen pays through Atom only for a school with several fee accounts.
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject()
                .getAsJsonObject("FeeGateway").addProperty("HASMULTIACCOUNT", "1");
        PayActivity.setPaidForTests(true);
        ActivityOnePayPayment screen = Robolectric.buildActivity(ActivityOnePayPayment.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOnePayPayment.class)).setup().get();
        // Pay now before the fees have loaded asks for a selection.
        PaymentTestSupport.payNow(screen);
        PaymentTestSupport.loaded(screen);
        ListView fees = screen.findViewById(R.id.listview);
        // This screen has no fee-head popup, so its rows offer no info icon.
        assertEquals(View.GONE, fees.getAdapter().getView(0, null, fees).findViewById(R.id.ima_infoFee).getVisibility());
        PaymentTestSupport.tick(screen, 0);
        PaymentTestSupport.tick(screen, 1);
        PaymentTestSupport.payNow(screen);
        // Row 0 is frequency 1 at 4500 and row 1 is frequency 2 at 5000; the one 9500 payment is
        // split back so each instalment's PAID holds its own amount.
        assertEquals("9500.00", PaymentTestSupport.gatewayStarted(screen).getStringExtra("amt"));
        PaymentTestSupport.returnFromGateway(screen, stub);

        StubServerRule.waitFor(() -> "5000".equals(PaymentTestSupport.paid(stub, "2")));
        assertEquals("4500", PaymentTestSupport.paid(stub, "1"));
    }

    @Test
    public void aRecycledRowShowsItsOwnDiscountAndStatus() {
        com.google.gson.JsonArray instalments = stub.server().getStore().getAsJsonArray("instalments");
        instalments.get(1).getAsJsonObject().addProperty("PAID", "5000");
        instalments.get(2).getAsJsonObject().addProperty("PAYMENTSTATUS", "1");
        // The same rows are checked on the Atom list (code 3) and the Worldline list (code 10):
        // row 0 has a discount, row 1 is fully paid, and row 2 carries PAYMENTSTATUS 1 and must
        // show pending.
        for (String provider : new String[]{"3", "10"}) {
            // Worldline lists the instalments through its percent-discount adapter.
            instalments.get(0).getAsJsonObject().addProperty("ISPERDISC", provider.equals("10") ? "1" : "0");
            Class<? extends android.app.Activity> type = provider.equals("3") ? ActivityAtomPayment.class : ActivityWorldLineNew.class;
            android.app.Activity screen = PaymentTestSupport.start(type, PaymentTestSupport.openPayment(stub, provider));
            ListView fees = screen.findViewById(R.id.listview);
            // Passing the previous row back as convertView makes the adapter reuse one view, so
            // any visibility left over from an earlier row would fail the next assertion.
            View row = fees.getAdapter().getView(0, null, fees);
            assertEquals(View.VISIBLE, row.findViewById(R.id.lty_discount).getVisibility());
            row = fees.getAdapter().getView(1, row, fees);
            assertEquals(View.GONE, row.findViewById(R.id.lty_discount).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_paid_status).getVisibility());
            row = fees.getAdapter().getView(2, row, fees);
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pending_status).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.tv_paid_status).getVisibility());
        }
    }

    @Test
    public void theInfoIconShowsTheInstalmentsFeeHeads() {
        ActivityAtomPayment screen = atom();
        ListView fees = screen.findViewById(R.id.listview);
        // Tapping row 1's info icon sends GetFeeStructure and opens a popup whose RecyclerView
        // lists that instalment's two fee heads.
        fees.getAdapter().getView(1, null, fees).findViewById(R.id.ima_infoFee).performClick();
        // A one-element array lets the wait lambda keep the dialog it found.
        Dialog[] popup = new Dialog[1];
        StubServerRule.waitFor(() -> (popup[0] = ShadowDialog.getLatestDialog()) != null
                && popup[0].findViewById(R.id.recyclerView) != null);
        RecyclerView heads = popup[0].findViewById(R.id.recyclerView);

        assertEquals(2, heads.getAdapter().getItemCount());
        assertTrue(stub.server().getRequests().contains("GetFeeStructure"));
        popup[0].findViewById(R.id.btnClose).performClick();
    }

    @Test
    public void theContactDialogRefusesABadEmailAndSavesAGoodOneIntoTheWholeChild() {
        ActivityAtomPayment screen = atom();
        // The parent's email is not known.
        AppUtils.G_FATHER_EMAIL = "";
        // With no email known, Pay now opens the contact dialog instead of the gateway.
        PaymentTestSupport.tick(screen, 0);
        PaymentTestSupport.payNow(screen);
        Dialog contact = ShadowDialog.getLatestDialog();
        EditText email = contact.findViewById(R.id.editTextEmail);

        // A malformed email is refused with an error on the field and the dialog stays open; the
        // phone typed now is kept for the second attempt.
        email.setText("not an email");
        ((EditText) contact.findViewById(R.id.editTextNumber)).setText("9111111111");
        contact.findViewById(R.id.buttonUpdate).performClick();
        assertEquals("* Please enter valid email id", email.getError().toString());

        email.setText("Parent@mail.school.example");
        contact.findViewById(R.id.buttonUpdate).performClick();
        // A valid email closes the dialog once saved; the phone then shows in AppUtils, in the
        // local user row for student 57 and in the server's student record.
        StubServerRule.waitFor(() -> !contact.isShowing());
        assertEquals("9111111111", AppUtils.G_FATHER_PHONE_NUMBER);
        com.alsania.models.UserClass child = new AppUserHelper(screen).getUserDetails("57");
        assertEquals("9111111111", child.getFatherMobileNumber());
        // Username and school code are checked so that the save is known to update the whole
        // stored child, not replace it with only the new contact fields.
        assertEquals("asha", child.getUsername());
        assertEquals("DEMO", child.getSchoolCode());
        assertEquals("9111111111", stub.server().getStore().getAsJsonArray("students").get(0)
                .getAsJsonObject().get("FatherMobile").getAsString());
    }

    @Test
    public void aPartialPaymentTakesTheTickedHeadsAtLeastTheirMinimum() {
        ActivityAtomPayment screen = atom();
        screen.findViewById(R.id.btn_pay_partial).performClick();
        // The fee screen may start other activities first, so started intents are taken until the
        // partial-payment screen's intent comes up.
        Intent started = shadowOf(screen).getNextStartedActivity();
        while (!ActivityPartialPayment.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(screen).getNextStartedActivity();
        }
        ActivityPartialPayment partial = Robolectric.buildActivity(ActivityPartialPayment.class, started).setup().get();
        RecyclerView heads = partial.findViewById(R.id.recycler_view_heads);
        StubServerRule.waitFor(() -> heads.getAdapter() != null && heads.getAdapter().getItemCount() == 2);
        // laidOut lays the RecyclerView out, which getChildAt needs before it can return the first
        // head's row.
        StubServerRule.laidOut(heads);
        View tuition = heads.getChildAt(0);
        ((CheckBox) tuition.findViewById(R.id.checkbox)).setChecked(true);
        EditText amount = tuition.findViewById(R.id.txt_yet_to_pay);
        assertEquals("3500", amount.getText().toString());
        assertEquals("Total: Rs. 3500", ((TextView) partial.findViewById(R.id.txt_partial_total)).getText().toString());

        // 300 is below the head's minimum of 500, so the pay button shows a range message instead
        // of opening the payment page.
        amount.setText("300");
        // The head stays open to correct after its row is bound again.
        heads.getAdapter().notifyItemChanged(0);
        StubServerRule.laidOut(heads);
        assertTrue(heads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_yet_to_pay).isEnabled());
        partial.findViewById(R.id.btn_pay_partial_amount).performClick();
        assertEquals("Tuition Fee: pay at least 500 and at most 3500",
                ((TextView) partial.findViewById(R.id.txt_message)).getText().toString());

        // 1500 lies between 500 and 3500, so the payment page opens with Amount=1500.
        amount.setText("1500");
        partial.findViewById(R.id.btn_pay_partial_amount).performClick();
        Intent page = PaymentTestSupport.gatewayStarted(partial);
        assertTrue(page.getDataString(), page.getDataString().contains("Amount=1500"));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(partial).getNextStartedActivityForResult();
        // Handing back RESULT_OK with paymentId WEB7 makes the screen record 1500 against
        // frequency 1 and show its recorded message.
        shadowOf(partial).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("paymentId", "WEB7"));
        StubServerRule.waitFor(() -> "1500".equals(PaymentTestSupport.paid(stub, "1")));
        StubServerRule.waitFor(() -> partial.getString(R.string.msg_payment_recorded)
                .equals(((TextView) partial.findViewById(R.id.txt_message)).getText().toString()));
    }
}
