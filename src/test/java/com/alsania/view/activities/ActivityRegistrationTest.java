/*
 * Drives the sign-in form of ActivityRegistration against the stub server and checks what each
 * outcome leaves behind: the stored user, the static AppUtils ids, the next started activity and
 * the requests sent. The signIn helper fills the school code, username and password and clicks
 * sign in; the answer is handled asynchronously, so tests then wait on the activity finishing or
 * on the error text.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.database.AppUserHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegistrationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityRegistration signIn(String username, String password) {
        ActivityRegistration registration = Robolectric.buildActivity(ActivityRegistration.class).setup().get();
        ((EditText) registration.findViewById(R.id.edit_school_code)).setText("DEMO");
        ((EditText) registration.findViewById(R.id.edit_username)).setText(username);
        ((EditText) registration.findViewById(R.id.edit_password)).setText(password);
        // The click may only start the sign-in; callers decide what to wait for before asserting.
        registration.findViewById(R.id.btn_sign_in).performClick();
        return registration;
    }

    @Test
    public void registeringAChildStoresItAndOpensItsHomeScreen() {
        ActivityRegistration registration = signIn("asha", "asha@123");
        StubServerRule.waitFor(registration::isFinishing);

        assertEquals("Asha Kumar", new AppUserHelper(RuntimeEnvironment.getApplication()).getUserDetails("57").getName());
        assertEquals("57", AppUtils.G_USERID);
        assertEquals("DEMO", AppUtils.G_SCHOOLCODE);
        // getNextStartedActivity removes the intent it returns, so it is kept here and reused to
        // build the home screen.
        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
        assertEquals("Asha Kumar", ((TextView) home.findViewById(R.id.tVStudentName)).getText().toString());
        // "Demo Public School" is not seeded by this test, so it reaches the drawer header through
        // the sign-in itself.
        assertEquals("Demo Public School", ((TextView) ((com.google.android.material.navigation.NavigationView)
                home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.schoolName)).getText().toString());
    }

    @Test
    public void aSchoolsOwnBuildSignsInWithItsOwnCode() {
        // Constants.type is static and outlives the test, so the finally block restores
        // KnowMySchool even when an assertion fails.
        Constants.type = Constants.Type.DBBandlaguda;
        try {
            // signIn still types "DEMO", yet the stored code must be "DBHYDCBSE", so both stub
            // lists are switched to the build's code and the hidden school-code field is checked
            // below.
            for (String list : new String[]{"schools", "students"}) {
                stub.server().getStore().getAsJsonArray(list).forEach(e -> e.getAsJsonObject().addProperty("SchoolCode", "DBHYDCBSE"));
            }
            ActivityRegistration registration = signIn("asha", "asha@123");
            StubServerRule.waitFor(registration::isFinishing);

            assertEquals(View.GONE, registration.findViewById(R.id.edit_school_code).getVisibility());
            assertEquals("DBHYDCBSE", new AppUserHelper(registration).getUserDetails("57").getSchoolCode());
        } finally {
            Constants.type = Constants.Type.KnowMySchool;
        }
    }

    @Test
    public void aWrongPasswordShowsTheRefusalAndStoresNothing() {
        ActivityRegistration registration = signIn("asha", "wrong");
        TextView error = registration.findViewById(R.id.txt_error);
        // Waiting for any error text and then comparing its exact wording keeps the wait
        // independent of the message.
        StubServerRule.waitFor(() -> error.getText().length() > 0);

        assertEquals("Invalid username or password", error.getText().toString());
        assertTrue(new AppUserHelper(RuntimeEnvironment.getApplication()).getAllUsersDetail().isEmpty());
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsReportedWithoutAskingTheServer() {
        ActivityRegistration registration = signIn("asha", "");

        assertEquals(registration.getString(R.string.msg_fill_all_fields),
                ((TextView) registration.findViewById(R.id.txt_error)).getText().toString());
        // An empty request log shows the missing password was caught before any call to the
        // server.
        assertTrue(stub.server().getRequests().isEmpty());
    }

    @Test
    public void aStoredChildOpensTheHomeScreenAtOnce() {
        new AppUserHelper(RuntimeEnvironment.getApplication()).addUser(
                StubServerRule.child("58", "Ravi Kumar"));

        ActivityRegistration registration = Robolectric.buildActivity(ActivityRegistration.class).setup().get();

        // Setup alone forwards a stored child: the activity finishes, "58" becomes the current
        // user and ActivityHome is started, with no typing or request.
        assertTrue(registration.isFinishing());
        assertEquals("58", AppUtils.G_USERID);
        assertEquals(ActivityHome.class.getName(),
                shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
    }
}
