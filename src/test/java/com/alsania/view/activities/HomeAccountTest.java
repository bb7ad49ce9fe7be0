/*
 * Exercises the account side of the home screen against the stub server: adding and switching
 * children, logout, password change, settings with theme and passcode, the passcode lock, and back
 * and bottom-bar navigation. Static helpers drive a drawer item, resolve which fragment fills
 * content_frame and confirm logout; HomeDrawerTest uses drawer and content as well. Much of the
 * state checked is static in AppUtils, such as the current user, class and passcode, so tests read
 * those fields after a flow and the lock tests set them before starting home.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.fragments.FragmentAboutUs;
import com.alsania.view.fragments.FragmentAddNewChild;
import com.alsania.view.fragments.FragmentAllCommunication;
import com.alsania.view.fragments.FragmentChangePassword;
import com.alsania.view.fragments.FragmentChildInfo;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.ModulesTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Children, logout, password, settings and the passcode lock, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * performIdentifierAction runs the drawer item as if tapped; idling the main looper lets the
     * resulting fragment change happen before callers inspect the screen.
     */
    public static void drawer(ActivityHome home, int item) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The screen in content_frame: a navigation destination or a fragment put there directly. */
    public static Fragment content(ActivityHome home) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Unwrapping the NavHostFragment lets callers test instanceof against screen classes
        // whether the screen came from the navigation graph or not.
        return shown instanceof NavHostFragment
                ? shown.getChildFragmentManager().getPrimaryNavigationFragment() : shown;
    }

    private static String text(ActivityHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void addingAChildFromTheDrawerStoresItAndMakesItActive() {
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        drawer(home, R.id.add_child);
        assertTrue(content(home) instanceof FragmentAddNewChild);

        ((EditText) home.findViewById(R.id.edit_username)).setText("ravi");
        ((EditText) home.findViewById(R.id.edit_password)).setText("ravi@123");
        home.findViewById(R.id.btn_sign_in).performClick();
        // Adding a child restarts home: this activity finishes and a new ActivityHome is started,
        // with the new child "58" and class id "C8" current.
        StubServerRule.waitFor(home::isFinishing);

        // Two users are stored: the registered "asha" and the added "ravi".
        assertEquals(2, new AppUserHelper(home).getAllUsersDetail().size());
        assertEquals("58", AppUtils.G_USERID);
        assertEquals("C8", AppUtils.G_CLASSID);
        assertEquals(ActivityHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDashboardSwitchesBetweenChildrenAndOpensTheProfile() {
        stub.register("ravi", "ravi@123");
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        // The child registered last, "asha", is shown first; item 0 of the chooser then selects
        // "58".
        assertEquals("Asha Kumar", text(home, R.id.tVStudentName));

        home.findViewById(R.id.change_Child).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("58", AppUtils.G_USERID);
        assertEquals("Ravi Kumar", text(home, R.id.tVStudentName));
        // The switch is kept in the Shared_UserId preference as well as in AppUtils.G_USERID.
        assertEquals("58", PreferenceManager.getDefaultSharedPreferences(home).getString("Shared_UserId", ""));

        // Tapping the student card opens the profile of the child just chosen, with class
        // "VIII-B".
        home.findViewById(R.id.cardView).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(content(home) instanceof FragmentChildInfo);
        assertEquals("Ravi Kumar", text(home, R.id.txt_child_name));
        assertEquals("VIII-B", text(home, R.id.txt_classnumber));
    }

    public static void confirmLogout(ActivityHome home) {
        drawer(home, R.id.logout);
        // The confirmation is found as the latest dialog, and its buttonARemove confirms the
        // logout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonARemove).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logoutMakesTheNextChildActive() {
        stub.register("ravi", "ravi@123");
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();

        confirmLogout(home);
        // The UpdatePlayerId request is awaited as the sign that logout has run; only then are the
        // database and globals checked.
        StubServerRule.waitFor(() -> stub.server().getRequests().contains("UpdatePlayerId"));

        // Only the current child, "57", is removed, and the remaining child "58" becomes current
        // and is shown.
        assertFalse(new AppUserHelper(home).checkUserByIDAvailable("57"));
        assertEquals("58", AppUtils.G_USERID);
        assertEquals("Ravi Kumar", text(home, R.id.tVStudentName));
    }

    @Test
    public void loggingOutTheLastChildOpensRegistration() {
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();

        confirmLogout(home);

        assertTrue(new AppUserHelper(home).getAllUsersDetail().isEmpty());
        // With no child left, home finishes and starts ActivityRegistration.
        assertTrue(home.isFinishing());
        assertEquals(ActivityRegistration.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills the three password fields and submits; the caller reads the outcome from txt_message.
     */
    private static void changePassword(ActivityHome home, String current, String next, String confirm) {
        ((EditText) home.findViewById(R.id.edit_old_password)).setText(current);
        ((EditText) home.findViewById(R.id.edit_new_password)).setText(next);
        ((EditText) home.findViewById(R.id.edit_confirm_password)).setText(confirm);
        home.findViewById(R.id.btn_change_password).performClick();
    }

    @Test
    public void changingThePasswordReachesTheServerAndTheStoredChild() {
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        drawer(home, R.id.change_password);
        TextView message = home.findViewById(R.id.txt_message);

        // Both refusals are asserted right after the click, so they must be decided without a
        // server round trip.
        changePassword(home, "wrong", "new@123", "new@123");
        assertEquals(home.getString(R.string.msg_wrong_current_password), message.getText().toString());
        changePassword(home, "asha@123", "new@123", "other");
        assertEquals(home.getString(R.string.msg_passwords_differ), message.getText().toString());

        changePassword(home, "asha@123", "new@123", "new@123");
        // Only the valid change is awaited, and it must update both the stored child's password
        // and the stub's student record.
        StubServerRule.waitFor(() -> message.getText().toString().equals(home.getString(R.string.msg_password_changed)));
        assertEquals("new@123", new AppUserHelper(home).getUserDetails("57").getPassword());
        assertEquals("new@123", stub.server().getStore().getAsJsonArray("students").get(0)
                .getAsJsonObject().get("Password").getAsString());
    }

    @Test
    public void settingsApplyTheThemeAndSetThePasscodeAndTheHomeScreenWorksOn() {
        stub.register("asha", "asha@123");
        // The controller is kept so that, after saving rebuilds the home screen in the new theme,
        // controller.get() returns the rebuilt one.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        drawer(controller.get(), R.id.settings);
        ((RadioGroup) controller.get().findViewById(R.id.radio_group_theme)).check(1);
        ((CheckBox) controller.get().findViewById(R.id.check_passcode)).setChecked(true);
        ((EditText) controller.get().findViewById(R.id.edit_passcode)).setText("4321");
        controller.get().findViewById(R.id.btn_save_settings).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(controller.get()).getInt("theme", 0));
        // Clearing the static flag and then creating ActivityRegistration shows that the passcode
        // and its status are loaded back from storage at startup.
        AppUtils.PASSCODE_STATUS = false;
        Robolectric.buildActivity(ActivityRegistration.class).setup();
        assertEquals("4321", AppUtils.PASSCODE);
        assertTrue(AppUtils.PASSCODE_STATUS);

        // The home screen was built again in the new theme, locked, with the settings on top.
        ActivityHome themed = controller.get();
        TypedValue primary = new TypedValue();
        themed.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // 0xFFD32F2F is the colorPrimary the chosen theme must resolve to.
        assertEquals(0xFFD32F2F, primary.data);
        Dialog lock = ShadowDialog.getLatestDialog();
        // The rebuilt screen comes up locked: a wrong code shows the mismatch message and the
        // saved code "4321" unlocks it.
        type(lock, "1111");
        assertEquals(themed.getString(R.string.passcode_did_not_match),
                ((TextView) lock.findViewById(R.id.txt_no_matching_passcode)).getText().toString());
        type(lock, "4321");
        // Back from the settings screen must land on the dashboard, after which drawer and
        // bottom-bar routing still work.
        themed.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(content(themed) instanceof FragmentDashBoard);
        drawer(themed, R.id.change_password);
        assertTrue(content(themed) instanceof FragmentChangePassword);
        drawer(themed, R.id.about_us);
        assertTrue(content(themed) instanceof FragmentAboutUs);
        drawer(themed, R.id.dash_board);
        assertTrue(content(themed) instanceof FragmentDashBoard);
        ((BottomNavigationView) themed.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.fragmentNoticeBoard);
        ShadowLooper.idleMainLooper();
        assertTrue(content(themed) instanceof FragmentAllCommunication);
    }

    @Test
    public void backAndTheBottomBarLeaveAScreenPutOverTheNavigation() {
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        drawer(home, R.id.circulars);
        // Back from a drawer screen returns to the dashboard.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(content(home) instanceof FragmentDashBoard);

        // A dashboard tile can put a screen straight into content_frame, outside the navigation
        // graph; the bottom bar must still reach the notice board from it, and again after a
        // drawer item.
        ModulesTest.tapTile(home, "Certificates");
        bar.setSelectedItemId(R.id.fragmentNoticeBoard);
        ShadowLooper.idleMainLooper();
        assertTrue(content(home) instanceof FragmentAllCommunication);
        drawer(home, R.id.gallery);
        bar.setSelectedItemId(R.id.fragmentNoticeBoard);
        ShadowLooper.idleMainLooper();
        assertTrue(content(home) instanceof FragmentAllCommunication);
        // item_more is the bottom-bar way back to the dashboard.
        bar.setSelectedItemId(R.id.item_more);
        ShadowLooper.idleMainLooper();
        assertTrue(content(home) instanceof FragmentDashBoard);

        home.onBackPressed();
        // Back on the dashboard asks for confirmation in an alert dialog instead of finishing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(home.isFinishing());
    }

    private static void type(Dialog lock, String digits) {
        int[] fields = {R.id.txt_passcode_1, R.id.txt_passcode_2, R.id.txt_passcode_3, R.id.txt_passcode_4};
        // Puts one digit into each of the four fields in order; digits needs at least four
        // characters or substring throws.
        for (int i = 0; i < 4; i++) {
            ((EditText) lock.findViewById(fields[i])).setText(digits.substring(i, i + 1));
        }
    }

    /** The home screen of an app locked with passcode 1234. */
    private ActivityHome lockedHome() {
        stub.register("asha", "asha@123");
        // The static passcode fields are set before home starts, so the lock is showing as soon as
        // it is created.
        AppUtils.PASSCODE = "1234";
        AppUtils.PASSCODE_STATUS = true;
        return StubServerRule.startHome();
    }

    @Test
    public void thePasscodeLocksTheHomeScreenUntilTheRightCode() {
        ActivityHome home = lockedHome();
        // The screen goes off and on again under the lock.
        new android.app.Instrumentation().callActivityOnPause(home);
        // Instrumentation calls the pause and resume callbacks directly; afterwards the latest
        // dialog must be a showing lock.
        new android.app.Instrumentation().callActivityOnResume(home);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());

        type(lock, "1235");
        assertEquals(home.getString(R.string.passcode_did_not_match),
                ((TextView) lock.findViewById(R.id.txt_no_matching_passcode)).getText().toString());
        // A mismatch clears the digits, so the first field is empty and the lock stays up.
        assertEquals("", ((EditText) lock.findViewById(R.id.txt_passcode_1)).getText().toString());
        assertTrue(lock.isShowing());

        type(lock, "1234");
        // After the right code, no dialog still showing may hold the passcode fields, whichever
        // dialogs were opened along the way.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.txt_passcode_1) != null);
        }
    }

    @Test
    public void backOnThePasscodeClosesTheApp() {
        ActivityHome home = lockedHome();
        Dialog lock = ShadowDialog.getLatestDialog();
        lock.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Back on the lock finishes the whole activity, not just the dialog.
        assertTrue(home.isFinishing());
    }
}
