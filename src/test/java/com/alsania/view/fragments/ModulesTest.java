/*
 * Drives the school app's module screens (homework, certificates, exam results, social media,
 * gallery, online classes and bus tracking) through Robolectric against the stub server held by
 * the rule. Each test registers a parent, starts the home screen, opens a module by its dashboard
 * tile, the drawer or a notification-style intent, and polls with the rule's waitFor until the
 * module's list fills. Assertions then read adapter counts, bound rows, started intents, dialogs
 * and the requests the stub server recorded. The helpers share the one home field, so homeOf must
 * run before shown or tapTile's results are read.
 */
package com.alsania.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.view.activities.ActivityBusTracking;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivitySocialMedia;
import com.alsania.view.activities.ActivityWebViewSocialMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Homework, certificates, exam results, social media, gallery and bus tracking. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * A fresh rule per test, so each test can edit the server's store before registering and
     * starting the app.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by homeOf and replaced where a test rebuilds the activity from an intent; shown always
     * searches this one.
     */
    private ActivityHome home;

    /** Opens the dashboard tile with this name, as a parent taps it. */
    public static void tapTile(ActivityHome home, String name) {
        // Tiles are made by asking the grid's adapter for each view directly, so a tile is found
        // even if the grid has not laid it out.
        GridView grid = home.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // The label must match exactly, case included; the first tile with that label is
            // clicked.
            if (((TextView) tile.findViewById(R.id.tv_icon_name)).getText().toString().equals(name)) {
                tile.performClick();
                // Runs the work the click posted to the main thread, such as a fragment change,
                // before the caller looks for the screen.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test by naming the missing label rather than returning quietly.
        throw new AssertionError("No tile " + name);
    }

    private ActivityHome homeOf(String username, String password) {
        stub.register(username, password);
        home = StubServerRule.startHome();
        return home;
    }

    /**
     * Returns the view as T with no check of its class; a wrong type parameter only fails where
     * the caller uses it.
     */
    private <T extends View> T shown(int id) {
        StubServerRule.waitFor(() -> home.findViewById(id) != null);
        return home.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, so a wait for a count is never met before the list
        // is loaded, even for a wait on zero.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private int homeworkCalls() {
        // Counts the exact request name in the server's log; a name that merely contains it is not
        // counted.
        return Collections.frequency(stub.server().getRequests(), "GetAllHomeWorksImages");
    }

    @Test
    public void homeworkIsListedUnderItsDatesAndFilteredByDateAndText() throws Exception {
        homeOf("asha", "asha@123");
        tapTile(home, "Homework");
        RecyclerView list = shown(R.id.homework_list);
        StubServerRule.waitFor(() -> count(list) == 5);
        assertEquals("Homework", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Each date's header takes its own line, so every row is on screen.
        assertEquals(5, StubServerRule.laidOut(list).getChildCount());

        // A date picked in the calendar shows that day's homework only.
        home.findViewById(R.id.txtHomeworkDate).performClick();
        // The click above shows the date picker synchronously, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The picker takes a zero-based month, which Calendar.MONTH already is.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.waitFor(() -> count((RecyclerView) home.findViewById(R.id.homework_list)) == 3);
        // The shown date uses the dd/MM/yyyy pattern with a US locale, so digits stay ASCII
        // whatever the device locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(yesterday.getTime()),
                ((TextView) home.findViewById(R.id.txtHomeworkDate)).getText().toString());
        // Pulling the list down loads that day again.
        int calls = homeworkCalls();
        // The swipe listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull gesture would call it.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Needs one more homework request than before and the loading dialog hidden again, so the
        // count below is from the reload.
        StubServerRule.waitFor(() -> homeworkCalls() == calls + 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, count(home.findViewById(R.id.homework_list)));

        ((EditText) home.findViewById(R.id.searchEditText)).setText("water");
        // Checked with no wait, so the text filter must act on the loaded rows without a new
        // request.
        assertEquals(2, count(home.findViewById(R.id.homework_list)));

        // The all-dates control brings back the full five rows.
        home.findViewById(R.id.txtAll).performClick();
        StubServerRule.waitFor(() -> count((RecyclerView) home.findViewById(R.id.homework_list)) == 5);
    }

    /**
     * Checks that the header and item rows are ordered by date, not by the text of the date.
     */
    @Test
    public void homeworkDatesRunNewestFirstEachOverItsOwnItems() {
        // Three dates come oldest first; the oldest is one whose text sorts above today's.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Today and old both start at the current moment; only old is moved back.
        Calendar today = Calendar.getInstance();
        Calendar old = Calendar.getInstance();
        int back = 0;
        // Example: today 05/03 gives 04/03 through 01/03, all sorting at or below "05/03"; the
        // fifth step reaches 28/02, where "28" sorts above "05", so back ends at 5.
        do {
            old.add(Calendar.DATE, -1);
            back++;
        } while (day.format(old.getTime()).compareTo(day.format(today.getTime())) <= 0 || back < 3);
        int[] offsets = {-back, -1, 0};
        for (int i = 0; i < 3; i++) {
            // Gives the first three stored homework items offsets of back days ago, one day ago
            // and today.
            stub.server().getStore().getAsJsonArray("homework").get(i).getAsJsonObject().addProperty("DayOffset", offsets[i]);
        }
        homeOf("asha", "asha@123");
        tapTile(home, "Homework");
        RecyclerView list = shown(R.id.homework_list);
        // Three date headers plus three items.
        StubServerRule.waitFor(() -> count(list) == 6);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Expected rows alternate header and subject, newest date first: today, yesterday, then
        // the old date.
        String[] expected = {day.format(today.getTime()), "Science", day.format(yesterday.getTime()), "Mathematics",
                day.format(old.getTime()), "English"};
        for (int i = 0; i < 6; i++) {
            // Makes and binds each row through the adapter itself, so rows past the visible area
            // are checked too.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            // Even positions are headers and odd ones items, matching the alternation in expected.
            TextView text = row.itemView.findViewById(i % 2 == 0 ? R.id.header_title : R.id.tv_homework_subject);
            assertEquals(expected[i], text.getText().toString());
        }
    }

    @Test
    public void leavingBeforeTheAnswerComesIsNoCrash() {
        // With both lists empty, a reply that arrived while the screen was shown would raise the
        // no-data alert checked at the end.
        stub.server().getStore().getAsJsonArray("homework").asList().clear();
        stub.server().getStore().getAsJsonArray("certificates").asList().clear();
        homeOf("asha", "asha@123");
        for (String tile : new String[]{"Homework", "Certificates"}) {
            android.app.Dialog loading;
            // The service answers only once the parent has gone back.
            synchronized (stub.server()) {
                tapTile(home, tile);
                loading = ShadowDialog.getLatestDialog();
                androidx.fragment.app.Fragment screen = com.alsania.view.activities.HomeAccountTest.content(home);
                home.onBackPressed();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                // The screen must already be detached before the server is released.
                assertTrue(!screen.isAdded());
            }
            // Outside the lock the reply comes in; the loading dialog must still be dismissed.
            StubServerRule.waitFor(() -> !loading.isShowing());
        }
        // No alert means the late empty reply showed nothing for a screen that had gone.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void aHomeworkNotificationOpensTheChildsHomework() {
        // A second child is registered so the notification can point at a student other than the
        // logged-in one.
        stub.register("ravi", "ravi@123");
        homeOf("asha", "asha@123");
        // Builds the intent a notification tap would, with student 58 as the target.
        Intent tap = new Intent(home, ActivityHome.class).putExtra("key", 716).putExtra("keyStudentId", 58);
        // A new activity is built from that intent and replaces home for the lookups below.
        home = Robolectric.buildActivity(ActivityHome.class, tap).setup().get();
        RecyclerView list = shown(R.id.homework_list);
        StubServerRule.waitFor(() -> count(list) == 2);

        // The app-wide class id must follow the notification's student, not stay with the
        // logged-in child.
        assertEquals("C8", com.alsania.apputil.AppUtils.G_CLASSID);
    }

    @Test
    public void noHomeworkSaysSo() {
        // An empty homework list in the store makes the service answer with nothing.
        stub.server().getStore().getAsJsonArray("homework").asList().clear();
        homeOf("asha", "asha@123");
        tapTile(home, "Homework");
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The list is hidden and the message goes to an alert rather than an empty list.
        assertEquals(View.GONE, home.findViewById(R.id.homework_list).getVisibility());
        assertEquals("No homework available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void certificatesAreListedByNameAndDownloadedById() {
        homeOf("asha", "asha@123");
        tapTile(home, "Certificates");
        RecyclerView list = shown(R.id.recyclerViewCertificate);
        StubServerRule.waitFor(() -> count(list) == 2);
        // Lays the list out so its children exist and getChildAt returns real rows.
        StubServerRule.laidOut(list);
        View conduct = list.getChildAt(1);
        assertEquals("Conduct Certificate", ((TextView) conduct.findViewById(R.id.tv_certificateName)).getText().toString());

        // The download runs off the main thread; the helper waits for the file write before views
        // are checked.
        conduct.findViewById(R.id.tv_download).performClick();
        NoticeBoardTest.completedOnTheMainThread(home);
        StubServerRule.waitFor(() -> NoticeBoardTest.findText(home.getWindow().getDecorView(), "Download Successfully...") != null);
        // The certificate file is fetched with its own request, not taken from the list reply.
        assertTrue(stub.server().getRequests().contains("DownloadCertificates"));
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(home.getContentResolver()).getInsertStatements();
        // The newest MediaStore insert is the saved file, named after the certificate with a .pdf
        // suffix.
        assertEquals("Conduct Certificate.pdf", saved.get(saved.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void examResultsShowEachSubjectTheTotalAndTheReportCard() {
        homeOf("asha", "asha@123");
        tapTile(home, "Exam Results");
        ExpandableListView exams = shown(R.id.exam_list);
        // Both the adapter and its two exam groups must exist before child rows are read.
        StubServerRule.waitFor(() -> exams.getExpandableListAdapter() != null && exams.getExpandableListAdapter().getGroupCount() == 2);

        android.widget.ExpandableListAdapter adapter = exams.getExpandableListAdapter();
        // The first exam has five child rows: subjects, then a total row at index 3 and the report
        // card row at index 4.
        assertEquals(5, adapter.getChildrenCount(0));
        View english = adapter.getChildView(0, 0, false, null, exams);
        assertEquals("English", ((TextView) english.findViewById(R.id.tv_subject)).getText().toString());
        // Marks read as obtained over maximum.
        assertEquals("45/50", ((TextView) english.findViewById(R.id.tv_marks)).getText().toString());
        View total = adapter.getChildView(0, 3, false, null, exams);
        assertEquals(View.VISIBLE, total.findViewById(R.id.lyt_total).getVisibility());
        assertEquals("125", ((TextView) total.findViewById(R.id.tv_total)).getText().toString());
        // Only an exam the school publishes to the app offers its report card.
        assertEquals(View.GONE, adapter.getChildView(1, 3, true, null, exams).findViewById(R.id.lyt_download_report_card).getVisibility());
        View reportCard = adapter.getChildView(0, 4, true, null, exams).findViewById(R.id.lyt_download_report_card);
        assertEquals(View.VISIBLE, reportCard.getVisibility());

        reportCard.performClick();
        // The click hands the file to the system DownloadManager instead of fetching it in the
        // app.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The shadow does not expose the queued id, so ids are tried from 0 up to 99 until a
        // request is found.
        for (long id = 0; request == null && id < 100; id++) {
            request = downloads.getRequest(id);
        }
        // The URL carries the school code, student id, exam group and academic year as query
        // parameters.
        assertEquals("http://127.0.0.1/Reports/CCE/DownloadReportcard/Default.aspx?SchoolCode=DEMO&Studentid=57&Groupid=E1&AcYear=2026-2027",
                shadowOf(request).getUri().toString());
    }

    @Test
    public void socialMediaTilesOpenTheSchoolsPages() {
        homeOf("asha", "asha@123");
        tapTile(home, "Social Media");
        // The tile starts a separate activity, which is built by hand from that intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivitySocialMedia social = Robolectric.buildActivity(ActivitySocialMedia.class, started).setup().get();
        RecyclerView tiles = social.findViewById(R.id.recyclerView);
        StubServerRule.waitFor(() -> count(tiles) == 3);
        StubServerRule.laidOut(tiles);
        // Rows are in adapter order, so index 2 is the third tile, the website.
        View website = tiles.getChildAt(2);
        assertEquals("Website", ((TextView) website.findViewById(R.id.social_media_name)).getText().toString());

        website.performClick();
        Intent page = shadowOf(social).getNextStartedActivity();
        assertEquals(ActivityWebViewSocialMedia.class.getName(), page.getComponent().getClassName());
        // The website link passed on is the server's base URL.
        assertEquals(stub.server().getBaseUrl(), page.getStringExtra("SOCIAL_MEDIA_LINK"));
        // No YouTube app here, so its page opens in the app too.
        tiles.getChildAt(0).performClick();
        // The link is handed to the in-app web view activity under the same extra as the website.
        assertEquals("https://youtube.example/demo-school",
                shadowOf(social).getNextStartedActivity().getStringExtra("SOCIAL_MEDIA_LINK"));
    }

    @Test
    public void theGalleryShowsTheSchoolsPhotos() {
        homeOf("asha", "asha@123");
        // Opens the gallery from the navigation drawer rather than a dashboard tile.
        com.alsania.view.activities.HomeAccountTest.drawer(home, R.id.gallery);
        RecyclerView photos = shown(R.id.recycler_view_gallery);
        StubServerRule.waitFor(() -> count(photos) == 3);
        assertEquals("Gallery", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void onlineClassesOpenTheirLink() {
        homeOf("asha", "asha@123");
        // A notification-style intent for student 57 opens online classes directly in a rebuilt
        // home.
        Intent tap = new Intent(home, ActivityHome.class).putExtra("key", 750).putExtra("keyStudentId", 57);
        home = Robolectric.buildActivity(ActivityHome.class, tap).setup().get();
        RecyclerView classes = shown(R.id.recycler_view_online_classes);
        StubServerRule.waitFor(() -> count(classes) == 2);
        StubServerRule.laidOut(classes);

        classes.getChildAt(0).performClick();
        // A class row starts an activity whose data is the class link under the server's base URL.
        assertEquals(stub.server().getBaseUrl() + "classes/english-c5", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void busTrackingOpensTheTrackingPage() {
        homeOf("asha", "asha@123");
        tapTile(home, "Bus Tracking");
        // The tile starts the bus tracking activity, built here from that intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityBusTracking bus = Robolectric.buildActivity(ActivityBusTracking.class, started).setup().get();

        bus.findViewById(R.id.btn_bus_tracking).performClick();
        Intent page = shadowOf(bus).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only checks that a viewing intent with a host is sent, not which page.
        assertNotNull(page.getData().getHost());
    }
}
