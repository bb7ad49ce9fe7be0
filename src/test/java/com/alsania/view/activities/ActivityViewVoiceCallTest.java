/*
 * Reaches the voice-call history through the dashboard's "Voice Calls" tile and checks the list,
 * playback in a dialog and the empty case. openFromDashboard registers a user, starts home, taps
 * the tile and builds the activity from the captured intent. Playback runs on ShadowMediaPlayer,
 * so media info for the call's URL and a create listener are installed before the screen opens.
 */
package com.alsania.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.StubServerRule;
import com.alsania.view.fragments.ModulesTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The voice-call history, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ActivityViewVoiceCallTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ActivityViewVoiceCall openFromDashboard() {
        stub.register("asha", "asha@123");
        ActivityHome home = StubServerRule.startHome();
        ModulesTest.tapTile(home, "Voice Calls");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityViewVoiceCall.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityViewVoiceCall.class, started).setup().get();
    }

    @Test
    public void callsAreListedAndAnUnheardOnePlaysAndIsMarkedHeard() {
        String call = stub.server().getBaseUrl() + "files/call-301.wav";
        // The shadow player gets a 65000 ms duration and no preparation delay for this exact URL,
        // which must match the URL the screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call), new ShadowMediaPlayer.MediaInfo(65000, 0));
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer created is recorded, so the test can count them and read the final
        // state.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(shadow));
        ActivityViewVoiceCall screen = openFromDashboard();
        RecyclerView list = screen.findViewById(R.id.recycler_view_voice_message);
        StubServerRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        StubServerRule.laidOut(list);
        View first = list.getChildAt(0);
        assertEquals("Reminder about the science fair", ((TextView) first.findViewById(R.id.tv_voice_content)).getText().toString());
        first.performClick();

        Dialog player = ShadowDialog.getLatestDialog();
        // The dialog is taken as the latest one shown; its play/pause button is awaited until
        // enabled before the clock is advanced.
        StubServerRule.waitFor(() -> player.findViewById(R.id.imagePlayPause).isEnabled());
        JsonObject stored = stub.server().getStore().getAsJsonArray("voiceCalls").get(0).getAsJsonObject();
        // Playing the first call must also set its CALLSTATUS to "1" in the stub's store, marking
        // it heard.
        StubServerRule.waitFor(() -> stored.get("CALLSTATUS").getAsString().equals("1"));

        // Five seconds into the call the timer reads "0:05".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("0:05", ((TextView) player.findViewById(R.id.textcurrentTime)).getText().toString());
        player.findViewById(R.id.imagePlayPause).performClick();
        player.findViewById(R.id.close).performClick();
        assertFalse(player.isShowing());
        // Closing releases the one player.
        assertEquals(1, players.size());
        // State END is what a released shadow player reports.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void noCallsAtAllIsNotAnError() {
        // asList() is a live view of the JsonArray, so clearing it empties the stub's voiceCalls
        // list.
        stub.server().getStore().getAsJsonArray("voiceCalls").asList().clear();
        ActivityViewVoiceCall screen = openFromDashboard();
        StubServerRule.waitFor(() -> stub.server().getRequests().contains("GetVoiceCallwithlimit"));
        // After the request is seen, one more second of looper time lets the empty answer be
        // handled before asserting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view_voice_message)).getAdapter().getItemCount());
        // No alert dialog means the empty answer was not reported as an error.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
