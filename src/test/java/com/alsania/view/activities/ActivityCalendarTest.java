/*
 * Tests the calendar screen against the stub service. open registers a child, starts the home
 * screen, taps its Calendar tile and builds the calendar from the intent that tap started. The
 * stub's four events for school DEMO reach AppUserHelper's storage asynchronously, so tests wait
 * for that count first. They then check day lists, month paging, a tap on the month grid, the
 * first-sync list and the offline alert.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.fragments.ModulesTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The school calendar, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCalendarTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityCalendar open() {
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        ModulesTest.tapTile(home, "Calendar");
        // Building from the started intent gives the calendar whatever extras the home screen put
        // in it.
        return Robolectric.buildActivity(ActivityCalendar.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(ActivityCalendar calendar, int id) {
        return ((TextView) calendar.findViewById(id)).getText().toString();
    }

    private static int listed(ActivityCalendar calendar) {
        RecyclerView list = calendar.findViewById(R.id.recycler_view);
        // A hidden list, or one without an adapter, counts as zero rows.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void eventsAreStoredAndListedByMonthWithinTheAcademicYear() {
        ActivityCalendar calendar = open();
        AppUserHelper events = new AppUserHelper(calendar);
        // Events arrive through an asynchronous sync, and checking before all four are stored
        // would count too few.
        StubServerRule.waitFor(() -> events.getAllEventsCount() == 4);
        SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar day = Calendar.getInstance();
        // The 20th of the current month holds two of the stub's events, and it is looked up in the
        // same dd/MM/yyyy form the events are stored under.
        day.set(Calendar.DAY_OF_MONTH, 20);
        assertEquals(2, events.getDayEvents(ddMMyyyy.format(day.getTime())).size());
        // The two-day sports day next month ends the day after it starts.
        Calendar sportsDay = (Calendar) day.clone();
        // Moves to the 10th of next month, where the stub's two-day event starts; the month add
        // also rolls the year over in December.
        sportsDay.set(Calendar.DAY_OF_MONTH, 1);
        sportsDay.add(Calendar.MONTH, 1);
        sportsDay.set(Calendar.DAY_OF_MONTH, 10);
        String start = ddMMyyyy.format(sportsDay.getTime());
        sportsDay.add(Calendar.DATE, 1);
        // The event's end is stored as Todate in the same dd/MM/yyyy form.
        assertEquals(ddMMyyyy.format(sportsDay.getTime()), events.getDayEvents(start).get(0).getTodate());

        // A new start lists this month's events from the stored ones.
        calendar = Robolectric.buildActivity(ActivityCalendar.class).setup().get();
        // Three of the four events fall in this month and the fourth in the next.
        assertEquals(3, listed(calendar));

        calendar.findViewById(R.id.img_right).performClick();
        day.add(Calendar.MONTH, 1);
        // The title shows the month moved to, in MMM-yyyy form with US month names.
        assertEquals(new SimpleDateFormat("MMM-yyyy", Locale.US).format(day.getTime()), text(calendar, R.id.tv_title));
        assertEquals(1, listed(calendar));

        // The arrows stop at May, the academic year's last month.
        for (int i = 0; i < 12 && calendar.findViewById(R.id.img_right).getVisibility() == View.VISIBLE; i++) {
            // Each tap moves one month, and the loop ends after twelve taps or as soon as the
            // arrow is hidden.
            calendar.findViewById(R.id.img_right).performClick();
        }
        assertTrue(text(calendar, R.id.tv_title).startsWith("May-"));
    }

    @Test
    public void theFirstSyncShowsTheMonthsEventsAndTodays() {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("SchoolCode", "DEMO");
        // Added to the stub's store before the calendar opens, so the first sync brings this
        // one-day event for today along with the other four.
        meeting.addProperty("MonthOffset", 0);
        meeting.addProperty("Day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        meeting.addProperty("Days", 1);
        meeting.addProperty("Description", "Parents meeting");
        meeting.addProperty("Type", "Event");
        stub.server().getStore().getAsJsonArray("events").add(meeting);
        ActivityCalendar calendar = open();
        // Waits for the first sync to fill the list with this month's three stub events plus the
        // meeting.
        StubServerRule.waitFor(() -> listed(calendar) == 4);

        // Today's events are shown in tv_event once the first sync has finished.
        assertTrue(text(calendar, R.id.tv_event).contains("Parents meeting"));
    }

    @Test
    public void aTappedDayShowsItsEvents() {
        ActivityCalendar calendar = open();
        StubServerRule.waitFor(() -> new AppUserHelper(calendar).getAllEventsCount() == 4);
        View month = calendar.findViewById(R.id.calender_view);
        // The month grid is not laid out here by itself, so exact 700 by 600 pixels give its day
        // cells a size and the tap lands in one of them.
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 600);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap on whichever day lies
        // there.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 350, 350, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 350, 350, 0));

        assertEquals(View.VISIBLE, calendar.findViewById(R.id.day_lyt).getVisibility());
        String title = text(calendar, R.id.tv_month1);
        assertTrue(title, title.startsWith("Events of "));
        // The title's date starts with the two-digit day, which tv_date must show.
        String tapped = title.substring("Events of ".length());
        assertEquals(tapped.substring(0, 2), text(calendar, R.id.tv_date));
    }

    @Test
    public void offlineWithNothingStoredSaysSo() {
        stub.register("asha", "asha@123");
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivityCalendar.class).setup();

        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The stub's request log shows that the events were never asked for.
        assertTrue(!stub.server().getRequests().contains("GetEvents"));
    }
}
