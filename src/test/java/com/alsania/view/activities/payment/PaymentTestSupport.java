/*
 * Helpers for the payment tests, which go from sign-in to a fee screen and then take the parent's
 * and the gateway's steps. openPayment sets the school's provider code, registers asha and taps
 * the Payment tile, returning the intent the dashboard started; start builds that screen and
 * loaded waits for its list and instructions. After tick and payNow, gatewayStarted finds the
 * gateway intent, and returnFromGateway runs that screen and passes its result back. dismissResult
 * and dismissAndReload then read and close the result popup, while paid and yetToPay read what the
 * server store and the screen's list now hold.
 */
package com.alsania.view.activities.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.fragments.ModulesTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Reaches a provider's fee screen as a parent does, and plays the gateway's part of the system. */
final class PaymentTestSupport {
    private PaymentTestSupport() {
    }

    /** Signs asha in at a school that uses this provider and taps the dashboard's Payment tile. */
    static Intent openPayment(StubServerRule stub, String provider) {
        // The provider is set before registering, because a registered child keeps the provider
        // its school had at that moment.
        stub.server().getStore().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("PaymentProvider", provider);
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        ModulesTest.tapTile(home, "Payment");
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return loaded(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** The fee screen once its three instalments and its payment instructions are shown. */
    static <T extends Activity> T loaded(T activity) {
        ListView fees = activity.findViewById(R.id.listview);
        // Every screen built through start lists three instalments for asha, so a count of 3
        // together with a non-empty instruction marks the end of loading; screens with another
        // count wait on their own.
        StubServerRule.waitFor(() -> fees.getAdapter() != null && fees.getAdapter().getCount() == 3
                && ((TextView) activity.findViewById(R.id.textViewPaymentInstruction)).getText().length() > 0);
        return activity;
    }

    /** Closes the result popup and waits for the list that its Done button reloads. */
    static String dismissAndReload(Activity screen) {
        ListView fees = screen.findViewById(R.id.listview);
        // The adapter is captured before dismissing so the wait can tell the reload by a new
        // adapter object, since the row count stays 3.
        Object before = fees.getAdapter();
        String heading = dismissResult();
        StubServerRule.waitFor(() -> fees.getAdapter() != before);
        return heading;
    }

    /** Ticks an instalment's box as a tap does; false when the screen refused it. */
    static boolean tick(Activity screen, int row) {
        ListView fees = screen.findViewById(R.id.listview);
        // getView with a null convertView builds a fresh row bound to the adapter's state, and
        // clicking its box runs the same listener a tap does; isChecked then shows whether the
        // listener left it unticked.
        CheckBox box = fees.getAdapter().getView(row, null, fees).findViewById(R.id.checkbox);
        box.performClick();
        return box.isChecked();
    }

    static void payNow(Activity screen) {
        screen.findViewById(R.id.btn_pay_now).performClick();
    }

    /** Runs the gateway screen that the fee screen started for a result, and hands its result back. */
    static void returnFromGateway(Activity screen, StubServerRule stub) {
        ShadowActivity shadow = shadowOf(screen);
        // Waiting first skips any starts made without a result request, so the next result request
        // taken is the gateway's.
        gatewayStarted(screen);
        ShadowActivity.IntentForResult[] started = {shadow.getNextStartedActivityForResult()};
        // The gateway's class is resolved from the intent, so one helper serves every provider;
        // its result is read right after setup.
        Activity gateway = Robolectric.buildActivity(activityClass(started[0].intent), started[0].intent).setup().get();
        ShadowActivity gatewayShadow = shadowOf(gateway);
        // receiveResult calls the fee screen's onActivityResult, and idling the main looper runs
        // the work that handler posts.
        shadow.receiveResult(started[0].intent, gatewayShadow.getResultCode(), gatewayShadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** The result popup's heading, after its dismiss button closes it. */
    static String dismissResult() {
        Dialog popup = shownPopup();
        // The heading is taken before any button is clicked, as the first non-button text with
        // content in the popup's view tree.
        String text = firstText(popup.getWindow().getDecorView());
        // Every button is clicked, so a popup with a single Done or OK button closes whatever its
        // id.
        for (View button : buttons(popup.getWindow().getDecorView())) {
            button.performClick();
        }
        ShadowLooper.idleMainLooper();
        return text;
    }

    /** The result popup that is showing, once it shows. */
    static Dialog shownPopup() {
        Dialog[] popup = new Dialog[1];
        StubServerRule.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs that are showing and hold at least one button count, which passes
                // over progress dialogs; the last match in the shown list wins.
                if (dialog.isShowing() && !buttons(dialog.getWindow().getDecorView()).isEmpty()) {
                    popup[0] = dialog;
                }
            }
            return popup[0] != null;
        });
        return popup[0];
    }

    /** The gateway screen started for a result, once the fee screen has started it. */
    static Intent gatewayStarted(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        StubServerRule.waitFor(() -> {
            // Screens started without a result request (this fee screen among them) are passed over.
            while (shadow.peekNextStartedActivityForResult() != null && shadow.peekNextStartedActivityForResult().requestCode < 0) {
                shadow.getNextStartedActivityForResult();
            }
            return shadow.peekNextStartedActivityForResult() != null;
        });
        // The request is peeked, not taken, so returnFromGateway can still take it afterwards.
        return shadow.peekNextStartedActivityForResult().intent;
    }

    /** All the text that a view shows, a line each. */
    static String allText(View view) {
        // Walks the tree depth first; buttons are TextViews too, so their labels are included,
        // each followed by a newline.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            text.append(allText(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String firstText(View view) {
        // Buttons are excluded and empty texts skipped, so the first text with content is the
        // popup's heading; null is returned when there is none.
        if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String found = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static java.util.List<View> buttons(View view) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view instanceof Button) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** What the stub service holds as paid of asha's instalment. */
    static String paid(StubServerRule stub, String frequencyId) {
        for (JsonElement e : stub.server().getStore().getAsJsonArray("instalments")) {
            JsonObject i = e.getAsJsonObject();
            // Matches student 57, asha's id in these tests, and the given FREQUENCYID; null is
            // returned when no instalment matches.
            if (i.get("StudentID").getAsString().equals("57") && i.get("FREQUENCYID").getAsString().equals(frequencyId)) {
                return i.get("PAID").getAsString();
            }
        }
        return null;
    }

    /** The yet-to-pay of an instalment as the screen lists it now. */
    static String yetToPay(Activity screen, int row) {
        ListView fees = screen.findViewById(R.id.listview);
        // A fresh getView reads the adapter's current data instead of a row that may be stale on
        // screen.
        return ((TextView) fees.getAdapter().getView(row, null, fees).findViewById(R.id.txt_yet_to_pay)).getText().toString();
    }
}
