/*
 * Seeds one stored child and a school-name preference, then starts the home activity and checks
 * its drawer menu, drawer header, bottom bar and dashboard. No StubServerRule is used, so all
 * state is put straight into the user database and default shared preferences before the activity
 * is built.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    @Test
    public void startsWithTheDrawerTheBottomBarAndTheChildsDashboard() {
        UserClass child = StubServerRule.child("57", "Asha Kumar");
        // The child is stored and then made current below, so the dashboard has a student to show;
        // the name passed here is the one asserted at the end.
        new AppUserHelper(RuntimeEnvironment.getApplication()).addUser(child);
        // The drawer header's school name is expected to come from this Shared_SchoolName
        // preference.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("Shared_SchoolName", "Demo School").apply();
        ActivityRegistration.activateUser(RuntimeEnvironment.getApplication(), child);

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // setup() runs create, start and resume; idling the main looper then lets posted work
        // finish before any view is looked up.
        ShadowLooper.idleMainLooper();

        NavigationView drawer = home.findViewById(R.id.nav_view);
        Menu menu = drawer.getMenu();
        for (int id : new int[]{R.id.dash_board, R.id.gallery, R.id.circulars, R.id.schoolHouseTeam, R.id.schoolPolicy,
                R.id.schoolTime, R.id.settings, R.id.add_child, R.id.change_password, R.id.check_updates,
                R.id.rate_us, R.id.about_us, R.id.digitalIdCard, R.id.logout}) {
            // findItem returns null for an absent id, so each listed drawer item must exist in the
            // inflated menu.
            assertNotNull(menu.findItem(id));
        }
        TextView schoolName = drawer.getHeaderView(0).findViewById(R.id.schoolName);
        assertEquals("Demo School", schoolName.getText().toString());
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.tv_app_version)).getText().toString());

        BottomNavigationView bottomBar = home.findViewById(R.id.bottom_navigation);
        assertNotNull(bottomBar.getMenu().findItem(R.id.fragmentNoticeBoard));
        assertNotNull(bottomBar.getMenu().findItem(R.id.item_more));

        assertEquals("Asha Kumar", ((TextView) home.findViewById(R.id.tVStudentName)).getText().toString());
        assertEquals("Dashboard", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
