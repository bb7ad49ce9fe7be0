/*
 * Exercises the notice board fragment and its related screens in Robolectric against the stub
 * server rule. Tests open the board from the bottom navigation, the drawer or a notification-style
 * intent, wait for the list's adapter, and lay out rows to read titles, times, unread marks and
 * download and play controls. The server's store is read back to see which messages a child has
 * marked read, and its request log to count page loads and file fetches. Two static helpers,
 * completedOnTheMainThread and findText, are also used by the module tests for download checks.
 */
package com.alsania.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.adapters.AllCommunicationAdapter;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityViewFullMessage;
import com.alsania.models.MessagesWithLimitBean;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The notice board, circulars, voice notices, downloads and the full message. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {
    /**
     * A fresh rule per test, so a test can empty or change the stored communications before
     * opening the board.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityHome home;

    /**
     * Needs a registered parent and a started home before the bottom navigation can switch to the
     * board.
     */
    private RecyclerView openNoticeBoard() {
        stub.register("asha", "asha@123");
        home = StubServerRule.startHome();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.fragmentNoticeBoard);
        return shownList();
    }

    private RecyclerView shownList() {
        // Waits for both the list and its adapter, since the view can exist before the first page
        // is attached.
        StubServerRule.waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.recycler_view_notice_board);
            return list != null && list.getAdapter() != null;
        });
        return home.findViewById(R.id.recycler_view_notice_board);
    }

    /** The rows as laid out, by their title and text. */
    private static List<View> rows(RecyclerView list) {
        StubServerRule.laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theNoticeBoardListsTheChildsMessagesAndMarksUnreadOnesRead() {
        RecyclerView list = openNoticeBoard();

        assertEquals("Notice Board", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = rows(list).get(0);
        assertEquals("SMS", text(first, R.id.txt_title));
        // Time reads as day/month/year, a bar, then a twelve-hour time.
        assertEquals("27/11/2026 | 09:01 AM", text(first, R.id.txt_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_new).getVisibility());
        // The second row has no unread mark, so only unread messages show it.
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.img_new).getVisibility());
        // The unread messages but the voice notice are marked read as the page is read.
        StubServerRule.waitFor(() -> readers("101").contains("57"));
        // The voice notice keeps an empty read list until it is played.
        assertEquals("[]", readers("104"));
    }

    /**
     * Returns the ReadBy array as JSON text, such as "[]" or one containing "57", or an empty
     * string when no message has that SENTID.
     */
    private String readers(String sentId) {
        for (com.google.gson.JsonElement e : stub.server().getStore().getAsJsonArray("communications")) {
            JsonObject message = e.getAsJsonObject();
            if (message.get("SENTID").getAsString().equals(sentId)) {
                return message.get("ReadBy").toString();
            }
        }
        return "";
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAClearedSearchShowsEverything() {
        RecyclerView list = openNoticeBoard();
        rows(list);
        // Scrolling far past the end reaches the last row, which asks for the next page; ten rows
        // plus two more gives twelve.
        list.scrollBy(0, 20000);
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 12);

        SearchView search = home.findViewById(R.id.searchView);
        search.setQuery("circular", false);
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Clearing the query restores all twelve loaded rows, not only the first page.
        search.setQuery("", false);
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aNewViewOfTheBoardShowsTheRowsItHolds() {
        openNoticeBoard();
        // The board's view is made again over the same fragment, as on a return from the back stack.
        androidx.fragment.app.Fragment board = com.alsania.view.activities.HomeAccountTest.content(home);
        // Detaching and attaching with commitNow destroys and remakes the fragment's view at once,
        // keeping the same fragment.
        board.getParentFragmentManager().beginTransaction().detach(board).commitNow();
        board.getParentFragmentManager().beginTransaction().attach(board).commitNow();
        assertEquals(10, shownList().getAdapter().getItemCount());
        // Only one page request means the remade view reused the rows already held instead of
        // loading again.
        assertEquals(1, pages());
    }

    private int pages() {
        return java.util.Collections.frequency(stub.server().getRequests(), "GetCommunicationData");
    }

    @Test
    public void aSearchWhileTheNextPageLoadsPassesOverTheLoadingRow() {
        RecyclerView list = openNoticeBoard();
        rows(list);
        list.scrollBy(0, 20000);
        // Straight after the scroll, position 10, just past the ten rows, is the loading row.
        assertEquals(AllCommunicationAdapter.VIEW_TYPE_LOADING, list.getAdapter().getItemViewType(10));

        ((SearchView) home.findViewById(R.id.searchView)).setQuery("circular", false);
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The search result lays out two rows, so the loading row was dropped rather than shown as
        // a third.
        assertEquals(2, rows(list).size());
    }

    @Test
    public void anEmptyAnswerSaysThereIsNothing() {
        stub.server().getStore().getAsJsonArray("communications").asList().clear();
        openNoticeBoardExpectingNothing();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_noData).getVisibility());
    }

    /**
     * Waits on the request and the visible no-data text instead of the list, since an empty answer
     * is shown by that text.
     */
    private void openNoticeBoardExpectingNothing() {
        stub.register("asha", "asha@123");
        home = StubServerRule.startHome();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.fragmentNoticeBoard);
        StubServerRule.waitFor(() -> stub.server().getRequests().contains("GetCommunicationData")
                && home.findViewById(R.id.txt_noData) != null
                && home.findViewById(R.id.txt_noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSearchedCircularDownloadsItsOwnFileIntoDownloads() {
        RecyclerView list = openNoticeBoard();
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("sports", false);
        StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Searching for sports leaves one row, so this downloads that circular's own file.
        rows(list).get(0).findViewById(R.id.downlaodIcon).performClick();
        completedOnTheMainThread(home);
        StubServerRule.waitFor(() -> findText(home.getWindow().getDecorView(), "Download Successfully...") != null);

        // The request log records the file name fetched, proving the searched row's file was used.
        assertTrue(stub.server().getRequests().contains("circular-109.pdf"));
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        assertEquals("download_channel", notifications.getActiveNotifications()[0].getNotification().getChannelId());
        // The channel must exist on the manager as well as being named by the notification.
        assertTrue(notifications.getNotificationChannel("download_channel") != null);
    }

    /**
     * Waits, without running the main thread, until the download is written into Downloads, and
     * finds its completion not yet shown: that waits for the main thread, where its views are.
     */
    static void completedOnTheMainThread(ActivityHome home) {
        // Reads the MediaStore writes through the shadow resolver, with no main-looper run.
        ShadowContentResolver resolver = shadowOf(home.getContentResolver());
        // Polls every 20 ms for up to 10 seconds, so about 500 checks at most, ending early at the
        // first update statement.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (resolver.getUpdateStatements().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Gives the background work a further 300 ms after the first update before the checks.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Fails if the deadline passed with no update written.
        assertTrue(!resolver.getUpdateStatements().isEmpty());
        for (StatusBarNotification shown : home.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Since the main thread has not run, no active notification may yet read "Download
            // completed".
            assertNotEquals("Download completed", String.valueOf(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given string, in
     * child order; null when none matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aVoiceNoticePlaysAndIsMarkedHeard() {
        // The voice file's URL is built from the server's base URL.
        String voice = stub.server().getBaseUrl() + "files/voice-104.wav";
        // Tells the shadow player this source lasts 65000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player created, so the test can count them.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(shadow));
        RecyclerView list = openNoticeBoard();

        // The fourth laid-out row is the voice notice with the play control.
        rows(list).get(3).findViewById(R.id.play_audio).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("School Voice Message", ((TextView) player.findViewById(R.id.textContent)).getText().toString());
        // The play/pause button is enabled only once the player is prepared.
        StubServerRule.waitFor(() -> player.findViewById(R.id.imagePlayPause).isEnabled());
        // Playing marks the voice notice read by child 57, which reading the page did not.
        StubServerRule.waitFor(() -> readers("104").contains("57"));

        // The notice plays to its end; closing then releases the one player.
        ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
        player.findViewById(R.id.close).performClick();
        assertTrue(!player.isShowing());
        // A single player was made, and its END state shows closing released it.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void circularsFromTheDrawerListOnlyCirculars() {
        stub.register("asha", "asha@123");
        home = StubServerRule.startHome();
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.circulars, 0);
        RecyclerView list = shownList();

        // The list shows only the two circulars, not the ten-row board.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Circulars", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aMessageNotificationOpensTheNoticeBoardInTheHomeScreen() {
        stub.register("asha", "asha@123");
        // A notification-style intent for student 57 starts home directly, with no prior home.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)
                .putExtra("key", 832).putExtra("keyStudentId", 57);
        home = Robolectric.buildActivity(ActivityHome.class, tap).setup().get();
        shownList();

        // The home's content fragment must be the board itself, and home must stay open rather
        // than finish.
        assertTrue(com.alsania.view.activities.HomeAccountTest.content(home) instanceof FragmentAllCommunication);
        assertTrue(!home.isFinishing());
    }

    @Test
    public void theFullMessageShowsTheWholeText() {
        // Built in the test and passed in the intent, so this screen needs no server call.
        MessagesWithLimitBean message = new MessagesWithLimitBean("Annual Day", "The annual day is on the 5th.",
                "01/12/2026", "10:00 AM", "1", "2026-2027", "77");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewFullMessage.class).putExtra("Message", message);
        ActivityViewFullMessage screen = Robolectric.buildActivity(ActivityViewFullMessage.class, intent).setup().get();

        assertEquals("The annual day is on the 5th.", ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
        // Date and time are joined with a single space.
        assertEquals("01/12/2026 10:00 AM", ((TextView) screen.findViewById(R.id.tv_date_time)).getText().toString());
    }
}
