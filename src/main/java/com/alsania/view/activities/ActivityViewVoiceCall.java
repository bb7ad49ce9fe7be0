/*
 * Shows a student's voice-call messages fetched from the server in a list, and plays a message's
 * audio in a dialog when its row is tapped. onCreate clears the unread badge and, when online,
 * shows a loading dialog and calls loadMessages. loadMessages posts the getVoiceCallParams fields,
 * parses the JSON reply into beans and passes them to onMessagesLoadeds, which appends them to the
 * shared list and calls loadIntoRecyclerView to build or refresh the adapter. A row tap calls
 * onRecyclerItemClick, which may report the message as heard and then opens showMediaPlayerDialog.
 * That dialog prepares the shared MediaPlayer field in PrepareMediaPlayerTask, and the
 * handler-posted updater runnable keeps the seek bar and time text current.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.VoiceMessageAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.OnRecyclerItemClickListenerWithFlag;
import com.alsania.listeners.OnVoiceCallMessagesWithLimitLoadedListener;
import com.alsania.models.VoiceMessageBean;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.thread.BaseTask;
import com.alsania.thread.TaskRunner;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityViewVoiceCall extends AppCompatActivity implements OnVoiceCallMessagesWithLimitLoadedListener, OnRecyclerItemClickListenerWithFlag {

    /**
     * Always this activity; used as the context for dialogs, toasts, the adapter and the
     * preferences lookup.
     */
    private Context mContext;
    /**
     * Backs the adapter. loadMore appends a null entry as a loading placeholder, and
     * loadIntoRecyclerView removes it when the next page arrives.
     */
    private List<VoiceMessageBean> mVoiceCallList;
    private RecyclerView mRecyclerView;
    private APIPlaceHolder mAPIPlaceHolder;
    private SharedPreferences mPreferences;
    private VoiceMessageAdapter mRecyclerAdapter;
    private Dialog mDialog;
    /**
     * Filled from the "FromActivity" extra. "Yes" (any case) makes back and toolbar navigation
     * return to the previous screen; any other value opens ActivityHome instead.
     */
    private String mIsFromActivity = "No";
    /**
     * Both flags gate loadMore. mIsMessageAvailable also gates the first load in onCreate and is
     * set from the isMessageAvailable argument of onMessagesLoadeds.
     */
    private boolean mIsLoading = false, mIsMessageAvailable = true;
    private TextView mtxtNoMessage;
    /**
     * Paging window moved by loadMore. From 0 and 10 the first call gives startLimit 11 and
     * endLimit 20, and the next gives 21 and 30.
     */
    private int startLimit = 0, endLimit = 10;
    /**
     * Index of the null placeholder added by loadMore, so loadIntoRecyclerView knows which entry
     * to remove.
     */
    private int mLastPosition = 0;

    /**
     * Holds the most recent request made by markVoiceMessageHeard.
     */
    private Call<JsonElement> mCallVoiceMessages;

    //media player details
    private MediaPlayer mediaPlayer;
    /**
     * These views belong to whichever player dialog was opened last; showMediaPlayerDialog
     * reassigns them for each dialog.
     */
    private SeekBar playerSeekBar;
    private ImageView imagePlayPause;
    private TextView textCurrenttime, textTotalDuration, textContent;
    /**
     * Runs updater on the thread that constructed the activity, which is the main thread, so
     * updater can touch views.
     */
    private Handler handler = new Handler();
    /**
     * Row index of the last tapped message, stored by onRecyclerItemClick.
     */
    private int mCurrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Retrofit service that markVoiceMessageHeard uses to report a message as heard.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        setContentView(R.layout.activity_view_voice_call);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Falls back to "No" when the extra is absent, so a plain launch returns to
            // ActivityHome on back.
            mIsFromActivity = bundle.getString("FromActivity", "No");
        }
        // Clears the translucent status flag so the solid colorPrimary status bar set next is
        // visible.
        ActivityHome.setWindowFlag(ActivityViewVoiceCall.this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        final AppMessagesHelper helper = new AppMessagesHelper(mContext);
        mRecyclerView = findViewById(R.id.recycler_view_voice_message);
        mtxtNoMessage = findViewById(R.id.tv_no_voice_messages);
        Toolbar toolbar = findViewById(R.id.toolbar_voicecall);
        setSupportActionBar(toolbar);
        int unreadCount = helper.getUnreadMessagesCountByStudent(AppUtils.G_USERID);
        // The badge and notification id 102 are cleared only when the local store reports unread
        // messages for this user.
        if (unreadCount > 0) {
            BadgeUtils.getInstance().clearBadge(mContext, unreadCount);
            AppUtils.clearNotification(mContext, 102);
        }
        mVoiceCallList = new ArrayList<>();
        helper.updateMessageStatus(AppUtils.G_SCHOOLCODE, 0, AppUtils.G_USERID);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same branching as onBackPressed, so the toolbar arrow and the back key behave
                // alike.
                if (mIsFromActivity.equalsIgnoreCase("Yes")) {
                    ActivityViewVoiceCall.super.onBackPressed();
                } else {
                    Intent intent = new Intent(ActivityViewVoiceCall.this, ActivityHome.class);
                    // finish runs before startActivity, so this screen does not stay on the back
                    // stack under the home screen.
                    finish();
                    startActivity(intent);
                }
            }
        });

        // When offline, only an alert is shown. No request is made and no adapter is created, so
        // the list stays blank.
        if (AppUtils.isOnline(mContext)) {
            if (mIsMessageAvailable) {
                showLoadingDialog(); //Show loading dialog for new set of values only
                loadMessages();
            }
        } else {
            AppUtils.showAlert(mContext, "School Messages", "No internet connection");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menuItemSearch);
        // The search item is set up with a hint and a Done action but is hidden, so it never
        // appears in the toolbar.
        searchItem.setVisible(false);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setQueryHint("Search message,date...");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    private void loadMessages() {
        // Endpoint path appended to the global service base URL.
        final String Str_Url = AppUtils.G_SERVICE_URL.concat("GetVoiceCallwithlimit");
        // A new list is made for each load. call fills it, and onPostExecute hands it on to
        // onMessagesLoadeds.
        final List<VoiceMessageBean> voiceMessageBeans = new ArrayList<>();

        // call makes the request and parsing and returns a result code; onPostExecute maps that
        // code to the message text that onMessagesLoadeds matches on.
        final BaseTask baseTask = new BaseTask<String>() {
            @Override
            public String call() throws Exception {
                String ret = "1";
                ConnectionUtil util = new ConnectionUtil();
                String response = util.makeServiceCall(Str_Url, ConnectionUtil.POST, getVoiceCallParams(), ActivityViewVoiceCall.this);
                // An empty reply produces code "4", "No response from server".
                if (!response.equalsIgnoreCase("") && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "01" is parsed. A missing "Status Code" gives "" through
                        // optString and falls to code "2".
                        if (jsonObject.optString("Status Code").equals("01")) {
                            JSONArray jArray = jsonObject.getJSONArray("VoiceCallStudentHistory");
                            // optString yields "" for any absent key, so a bean is still built
                            // when some fields are missing.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                final String strSentId = jObject.optString("SENTID");
                                final String strPersonId = jObject.optString("PERSONID");
                                final String strVoiceDate = jObject.optString("VOICEDATE");
                                final String strStartTime = jObject.optString("STARTTIME");
                                final String StrContent = jObject.optString("CONTENT");
                                final String strFilePath = jObject.optString("FILEPATH");
                                final String strCallStatus = jObject.optString("CALLSTATUS");
                                VoiceMessageBean voiceMessageBean = new VoiceMessageBean(strSentId, strPersonId, strVoiceDate, strStartTime, StrContent, strFilePath, strCallStatus);
                                voiceMessageBeans.add(voiceMessageBean);
                            }
                            ret = "1";
                        } else {
                            cancelLoadingDialog();
                            ret = "2";
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        ret = "3";
                    }
                } else {
                    ret = "4";
                }
                return ret;
            }

            @Override
            public void onPostExecute(String ret) {
                super.onPostExecute(ret);
                // Every branch passes isSuccess true. onMessagesLoadeds compares these exact
                // message strings, so changing the wording here changes which branch runs there.
                if (ret.equalsIgnoreCase("1")) {  // Success
                    ActivityViewVoiceCall.this.onMessagesLoadeds(true, voiceMessageBeans, "success", true);
                } else if (ret.equalsIgnoreCase("2")) {  //No Records found
                    ActivityViewVoiceCall.this.onMessagesLoadeds(true, voiceMessageBeans, "No Voice call message available", true);
                } else if (ret.equalsIgnoreCase("3")) { // Error occurred
                    ActivityViewVoiceCall.this.onMessagesLoadeds(true, voiceMessageBeans, "Error occurred while processing response", true);
                } else if (ret.equalsIgnoreCase("4")) { // No response from server
                    ActivityViewVoiceCall.this.onMessagesLoadeds(true, voiceMessageBeans, "No response from server", true);
                } else { // Some other message
                    ActivityViewVoiceCall.this.onMessagesLoadeds(true, voiceMessageBeans, "Unknown response", true);
                }
            }
        };
        new TaskRunner().executeAsync(baseTask);
    }

    private void loadIntoRecyclerView() {
        // An empty list only adds a snackbar. The adapter is still created below so later pages
        // have somewhere to go.
        if (mVoiceCallList.size() == 0) {
            AppUtils.showSnackBar(findViewById(R.id.lyt_main), "No Voice Call Messages Available");
        }
        // The placeholder is removed only when an adapter exists and the entry at mLastPosition is
        // null. On the first load mLastPosition is 0 and that entry is a real message, so nothing
        // is removed.
        if (mRecyclerAdapter != null && mVoiceCallList.get(mLastPosition) == null) {
            mVoiceCallList.remove(mLastPosition);
            mRecyclerAdapter.notifyItemRemoved(mLastPosition + 1);
        }
        // The adapter is built once, with this activity as its click listener. Later loads change
        // mVoiceCallList in place and call notifyDataSetChanged.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new VoiceMessageAdapter(mVoiceCallList, this, mContext);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerAdapter.notifyDataSetChanged();
        }
        // Runs on every outcome, because onMessagesLoadeds always ends here. This dismisses the
        // first-load dialog even after an error.
        cancelLoadingDialog();
    }

    @Override
    public void onMessagesLoadeds(boolean isSuccess, List<VoiceMessageBean> messages, String message, boolean isMessageAvailable) {
        // "success" records the flag and appends the page. "No Voice call message available"
        // records the flag only. Any other text is shown as an alert and the list is left
        // unchanged.
        if (isSuccess && message.equalsIgnoreCase("success")) {
            mIsMessageAvailable = isMessageAvailable;
            mVoiceCallList.addAll(messages);
        } else if (isSuccess && message.equalsIgnoreCase("No Voice call message available")) {
            mIsMessageAvailable = isMessageAvailable;
        } else {
            AppUtils.showAlert(mContext, "Messages", message);
        }
        loadIntoRecyclerView();
    }

    /**
     * Form fields for the POST, taken from the global session values in AppUtils.
     */
    public List<NameValuePair> getVoiceCallParams() {
        List<NameValuePair> nvP = new ArrayList<>();
        try {
            nvP.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            nvP.add(new BasicNameValuePair("ClassId", AppUtils.G_CLASSID));
            nvP.add(new BasicNameValuePair("StudentID", AppUtils.G_USERID));
            nvP.add(new BasicNameValuePair("Categoery", "Student"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nvP;
    }

    /**
     * Only runs when more messages are expected and no load is in progress. It shows a null footer
     * row instead of the full-screen dialog.
     */
    private void loadMore() {
        if (mIsMessageAvailable && !mIsLoading) {
            // Example: with 10 loaded messages the null goes to index 10, mLastPosition becomes
            // 10, and the window becomes 11 to 20.
            mVoiceCallList.add(null);
            mRecyclerAdapter.notifyItemInserted(mVoiceCallList.size() - 1);
            startLimit = endLimit + 1;
            endLimit += 10;
            // With mDialog null, cancelLoadingDialog does nothing when this page finishes.
            mDialog = null;
            mLastPosition = mVoiceCallList.size() - 1;
            loadMessages();
        }
    }

    @Override
    public void onBackPressed() {
        // "Yes" keeps the normal back behaviour. Otherwise the activity finishes and opens
        // ActivityHome.
        if (mIsFromActivity.equalsIgnoreCase("Yes")) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, ActivityHome.class);
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onRecyclerItemClick(int position, String flag, Object item) {
        mCurrentPosition = position;
        VoiceMessageBean voiceMessageBean = mVoiceCallList.get(position);
        // A status of "0" first reports the message through markVoiceMessageHeard. Either way the
        // same player dialog opens with the message text and audio path.
        if (voiceMessageBean.getStrCallStatus().equals("0")) {
            markVoiceMessageHeard(voiceMessageBean.getStrSentId(), voiceMessageBean.getStrVoiceDate());
            showMediaPlayerDialog(mContext, voiceMessageBean.getStContent(), voiceMessageBean.getStrFilepath());

        } else {
            showMediaPlayerDialog(mContext, voiceMessageBean.getStContent(), voiceMessageBean.getStrFilepath());
        }

    }

    private void showMediaPlayerDialog(Context context, String content, String audiofile) {
        // Untitled dialog with a transparent background, stretched to full width below.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_media_player);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView ImgClose = dialog.findViewById(R.id.close);
        imagePlayPause = dialog.findViewById(R.id.imagePlayPause);
        textCurrenttime = dialog.findViewById(R.id.textcurrentTime);
        textTotalDuration = dialog.findViewById(R.id.texttotalDuration);
        textContent = dialog.findViewById(R.id.textContent);
        playerSeekBar = dialog.findViewById(R.id.playerSeekBar);
        // The controls stay disabled until PrepareMediaPlayerTask's onPostExecute enables them.
        imagePlayPause.setEnabled(false);
        playerSeekBar.setEnabled(false);
        textContent.setText(content);
        // Each dialog gets a new player in the shared field. The task, the listeners and updater
        // all read this field rather than a local variable.
        mediaPlayer = new MediaPlayer();
        PrepareMediaPlayerTask task = new PrepareMediaPlayerTask();
        // The audio path arrives in doInBackground as strings[0].
        task.execute(audiofile);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                // The buffered percentage is drawn as secondary progress, on the same 0 to 100
                // scale that updateSeekBar uses for playback.
                playerSeekBar.setSecondaryProgress(i);
            }
        });
        imagePlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is false after a completion reset or a failed prepare. In that case the
                // tap sets the source again and prepares asynchronously, and playback starts in
                // onPrepared.
                if (!isMediaPlayerPrepared) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audiofile);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                imagePlayPause.setImageResource(R.drawable.ic_pause);
                                updateSeekBar();
                                isMediaPlayerPrepared = true;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When prepared, the tap toggles playback. Pausing removes the pending updater
                    // so the seek bar stops moving.
                    if (mediaPlayer.isPlaying()) {
                        handler.removeCallbacks(updater);
                        mediaPlayer.pause();
                        imagePlayPause.setImageResource(R.drawable.ic_play);
                    } else {
                        mediaPlayer.start();
                        imagePlayPause.setImageResource(R.drawable.ic_pause);
                        updateSeekBar();
                    }
                }
            }

        });
        playerSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SeekBar seekBar = (SeekBar) view;
                if (mediaPlayer != null) {
                    // The duration is divided by 100 before multiplying. For example, a 95000 ms
                    // clip at progress 40 gives 950 * 40 = 38000 ms.
                    int playPosition = (mediaPlayer.getDuration() / 100) * seekBar.getProgress();
                    mediaPlayer.seekTo(playPosition);
                    textCurrenttime.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                }
                // Returning false lets the SeekBar handle the touch itself as well.
                return false;
            }
        });

        ImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling an AsyncTask keeps its onPostExecute from running, so start is not
                // called on the player released next. Removing updater stops it from touching the
                // released player.
                task.cancel(false);
                handler.removeCallbacks(updater);
                mediaPlayer.release();
                dialog.dismiss();
            }
        });
        // Back and outside taps cannot close the dialog, so the close button's release path always
        // runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Prepares the shared player off the main thread. onPostExecute runs on the main thread to
     * enable the controls and start playback.
     */
    private class PrepareMediaPlayerTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                mediaPlayer.setDataSource(strings[0]);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The reset returns the player to idle. Clearing the flag makes the next
                        // play tap go through the re-prepare path, and the views show 0:00 again.
                        mediaPlayer.reset();
                        isMediaPlayerPrepared = false;
                        imagePlayPause.setImageResource(R.drawable.ic_play);
                        playerSeekBar.setProgress(0);
                        textCurrenttime.setText("0:00");
                        textTotalDuration.setText("0:00");
                    }
                });
                mediaPlayer.prepare();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, including a bad path, returns false. The controls are still
                // enabled, and a play tap then retries through the re-prepare path.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isPrepared) {
            imagePlayPause.setEnabled(true);
            playerSeekBar.setEnabled(true);
            if (isPrepared) {
                isMediaPlayerPrepared = true;
                mediaPlayer.start();
                imagePlayPause.setImageResource(R.drawable.ic_pause);
                updateSeekBar();

            } else {
                Toast.makeText(mContext, "Failed to prepare audio", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each run calls updateSeekBar, which posts this runnable again one second later only while
     * playing. The loop therefore stops on its own after a pause or at the end of playback.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
            long currentDuration = mediaPlayer.getCurrentPosition();
            textCurrenttime.setText(milliSecondsToTimer(currentDuration));
        }
    };

    /**
     * Set true by the task or by onPrepared, and cleared by the completion listener. The play
     * button checks it to choose between preparing again and toggling playback.
     */
    private boolean isMediaPlayerPrepared = false;

    private void updateSeekBar() {
        if (mediaPlayer.isPlaying()) {
            // Float division gives the playback percentage. For example, 30000 ms into a 120000 ms
            // clip gives progress 25.
            playerSeekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) * 100));
            handler.postDelayed(updater, 1000);
        }
    }

    /**
     * Formats as minutes:seconds with two-digit seconds, for example 95000 ms gives "1:35" and
     * 65000 ms "1:05". Whole hours are dropped.
     */
    private String milliSecondsToTimer(long milliseconds) {
        String timeString = "";
        String secondString;
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (seconds < 10) {
            secondString = "0" + seconds;
        } else {
            secondString = "" + seconds;
        }
        timeString = timeString + minutes + ":" + secondString;
        return timeString;
    }

    private void markVoiceMessageHeard(String strSentId, String strVoicedate) {
        // Sends school, user, "1", the sent id and the voice date, followed by three empty
        // strings, and runs the request asynchronously with enqueue.
        mCallVoiceMessages = mAPIPlaceHolder.updateVoiceCall(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, "1", strSentId, strVoicedate, "", "", "");
        mCallVoiceMessages.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Any non-2xx HTTP response shows a "Failed" alert. A successful body is turned
                // into JSON through its toString, and parse errors are only logged.
                if (!response.isSuccessful()) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString("Status Code").equals("01")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Table1");
                            JSONObject jObject = jsonArray.getJSONObject(0);
                            jObject.getString("Status");
                            jObject.getString("Message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLoadingDialog() {
        // A new progress dialog on each call. It is kept in mDialog so cancelLoadingDialog can
        // dismiss it later.
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // Checks for null because loadMore clears mDialog, so paged loads finish without a dialog
        // to dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
