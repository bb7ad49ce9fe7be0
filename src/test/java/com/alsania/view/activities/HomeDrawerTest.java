package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.view.activities.payment.ActivityPaymentWebPage;
import com.alsania.view.fragments.FragmentAboutUs;
import com.alsania.view.fragments.FragmentViewOnlineClasses;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's school and app items, and routing by notification key. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityHome home() {
        stub.register("asha", "asha@123");
        return StubServerRule.startHome();
    }

    private static Intent nextStarted(ActivityHome home) {
        Intent[] next = new Intent[1];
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
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.alsania.knowmyschool", store.getDataString());
        }
    }

    @Test
    public void schoolDocumentsOpenInTheDocumentViewer() {
        ActivityHome home = home();
        HomeAccountTest.drawer(home, R.id.schoolPolicy);
        Intent document = nextStarted(home);

        assertEquals(ActivityWebViewDocument.class.getName(), document.getComponent().getClassName());
        assertTrue(document.getStringExtra("FILE_URL").endsWith(".pdf"));
        assertTrue(stub.server().getRequests().contains("GetSchoolDetails"));
        Robolectric.buildActivity(ActivityWebViewDocument.class, document).setup();
    }

    @Test
    public void theDigitalIdCardOpensTheChildsCard() {
        ActivityHome home = home();
        HomeAccountTest.drawer(home, R.id.digitalIdCard);
        Intent card = nextStarted(home);

        assertEquals(ActivityPaymentWebPage.class.getName(), card.getComponent().getClassName());
        assertEquals(stub.server().getBaseUrl() + "files/idcard-57.pdf", card.getDataString());
    }

    @Test
    public void aNotificationKeyOpensItsScreenForThatChild() {
        stub.register("ravi", "ravi@123");
        stub.register("asha", "asha@123");
        Intent online = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityHome.class)
                .putExtra("key", 750).putExtra("keyStudentId", 58);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, online).setup().get();
        StubServerRule.waitFor(() -> stub.server().getRequests().contains("GetOnlineClasses"));

        assertEquals("58", com.alsania.apputil.AppUtils.G_USERID);
        assertTrue(HomeAccountTest.content(home) instanceof FragmentViewOnlineClasses);
    }
}
