/*
 * Checks where the home screen's drawer items lead, using the stub server: the About screen, the
 * store listing, school documents, the digital ID card and a failing load, plus a home screen
 * started from a notification key for a child of another school. It reuses HomeAccountTest's
 * drawer and content helpers; items that open another activity are read back from captured start
 * intents, and those that fetch their link first are awaited with nextStarted.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.apputil.AppUtils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.payment.ActivityPaymentWebPage;
import com.alsania.view.fragments.FragmentAboutUs;
import com.alsania.view.fragments.FragmentViewOnlineClasses;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's school and app items, and routing by notification key. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityHome home() {
        // Registers "asha" and starts home with that child, id "57", current.
        stub.register("asha", "asha@123");
        return StubServerRule.startHome();
    }

    private static Intent nextStarted(ActivityHome home) {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep what it reads; getNextStartedActivity removes
        // the intent it returns, so the first non-null one must be saved, not read again.
        StubServerRule.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aboutUsShowsTheSchoolAndTheVersion() {
        ActivityHome home = home();
        HomeAccountTest.drawer(home, R.id.about_us);

        assertTrue(HomeAccountTest.content(home) instanceof FragmentAboutUs);
        assertEquals("Demo Public School", ((TextView) home.findViewById(R.id.tv_school_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void checkForUpdatesAndRateUsOpenTheStoreListing() {
        ActivityHome home = home();
        for (int item : new int[]{R.id.check_updates, R.id.rate_us}) {
            HomeAccountTest.drawer(home, item);
            // Both items start an ACTION_VIEW intent for the same store page, read without
            // waiting.
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.alsania.knowmyschool", store.getDataString());
        }
    }

    @Test
    public void schoolDocumentsOpenInTheDocumentViewer() {
        ActivityHome home = home();
        String[] files = {"rules.pdf", "house-team.pdf", "timings.pdf"};
        // items[i] must open files[i], so the two arrays have to stay in the same order.
        int[] items = {R.id.schoolPolicy, R.id.schoolHouseTeam, R.id.schoolTime};
        Intent document = null;
        for (int i = 0; i < 3; i++) {
            HomeAccountTest.drawer(home, items[i]);
            document = nextStarted(home);
            assertEquals(ActivityWebViewDocument.class.getName(), document.getComponent().getClassName());
            assertEquals(stub.server().getBaseUrl() + "files/" + files[i], document.getStringExtra("FILE_URL"));
        }
        // At least one GetSchoolDetails request must have been made for the document items.
        assertTrue(stub.server().getRequests().contains("GetSchoolDetails"));
        // The last document intent also has to build ActivityWebViewDocument without throwing.
        Robolectric.buildActivity(ActivityWebViewDocument.class, document).setup();
    }

    @Test
    public void theDigitalIdCardOpensTheChildsCard() {
        ActivityHome home = home();
        HomeAccountTest.drawer(home, R.id.digitalIdCard);
        Intent card = nextStarted(home);

        assertEquals(ActivityPaymentWebPage.class.getName(), card.getComponent().getClassName());
        // The card URL names the current child, "57".
        assertEquals(stub.server().getBaseUrl() + "files/idcard-57.pdf", card.getDataString());
    }

    @Test
    public void anErrorAnswerTakesTheLoadingDialogDown() {
        ActivityHome home = home();
        // A path where the service answers every request with 404.
        android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString("baseUrl", stub.server().getBaseUrl() + "files/").commit();
        for (int item : new int[]{R.id.digitalIdCard, R.id.schoolPolicy}) {
            android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            HomeAccountTest.drawer(home, item);
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Comparing with the dialog from before the tap proves a new loading dialog opened for
            // this item.
            assertTrue(loading != before);
            // The wait passes only once the loading dialog closes after the error answer.
            StubServerRule.waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void aNotificationKeyOpensItsScreenForThatChildOfAnotherSchool() {
        // Ravi's school is another one, with one online class for his class.
        new AppUserHelper(RuntimeEnvironment.getApplication()).addUser(new UserClass("58", "ravi", "ravi@123", "", null,
                "ADM058", "Ravi Kumar", "M", "VIII-B", "Kumar R", "Lata Kumar", "9000000001", "9000000002", "21",
                "12 Lake Road", "C8", "", "NORTH", "1", "0", "", stub.server().getBaseUrl()));
        // Only the third stored online class is moved to NORTH, the school code given to child
        // "58", so exactly one class is expected for that child.
        stub.server().getStore().getAsJsonArray("onlineClasses").get(2).getAsJsonObject().addProperty("SchoolCode", "NORTH");
        // "asha" is also registered, so "58" being current afterwards must come from the intent
        // extras.
        stub.register("asha", "asha@123");
        Intent online = new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)
                .putExtra("key", 750).putExtra("keyStudentId", 58);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, online).setup().get();
        RecyclerView classes = home.findViewById(R.id.recycler_view_online_classes);
        StubServerRule.waitFor(() -> classes.getAdapter() != null);

        // Opening from the notification made child "58" and its class current before the online
        // classes loaded.
        assertEquals("58", AppUtils.G_USERID);
        assertEquals("VIII-B", AppUtils.G_CLASS_NAME);
        assertTrue(HomeAccountTest.content(home) instanceof FragmentViewOnlineClasses);
        assertEquals(1, classes.getAdapter().getItemCount());
    }
}
