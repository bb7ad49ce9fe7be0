/*
 * Shows a paged notice board of school communications in a RecyclerView, downloads attached files
 * and plays voice messages in a dialog. Pages come from a POST service call run on a TaskRunner
 * worker. The parsed rows reach onAllCommunication, which appends them to boardDataList, the list
 * shared with the adapter, and loadIntoRecyclerView then shows them. Scrolling to the last row
 * calls loadMore, which adds a null progress row and asks for the next range, guarded by
 * mIsLoading and mIsMessageAvailable. A row tap either opens the media player dialog or starts a
 * download: on SDK Q and above through a MediaStore write on a plain thread, below it through
 * DownloadManager, whose completion broadcast reaches onDownloadComplete. Successful downloads on
 * both paths end in downloadCompleted, which updates the notification that
 * DownloadNotificationManager built.
 */
package com.alsania.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.AllCommunicationAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.listeners.OnAllCommunicationListener;
import com.alsania.listeners.OnRecyclerItemClickListenerWithFlag;
import com.alsania.models.BoardData;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.thread.BaseTask;
import com.alsania.thread.TaskRunner;
import com.alsania.view.activities.ActivityHome;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAllCommunication extends Fragment implements
        OnAllCommunicationListener, OnRecyclerItemClickListenerWithFlag {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Activity mActivity;
    private Context mContext;
    private Dialog mDialog;
    private FragmentManager mFragmentManager;
    /**
     * Retrofit interface created in onViewCreated. UpdateNotificationStatus and
     * markVoiceMessageHeard both call through it, so neither may run before the view has been
     * created.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Holds the most recent voice-heard call; each markVoiceMessageHeard call replaces it.
     */
    private Call<JsonElement> mCallVoiceMessages;


    private RecyclerView mRecyclerView;
    private TextView textNoData;
    private SearchView mSearchView;
    /**
     * Built over boardDataList by loadIntoRecyclerView. loadMore and onAllCommunication call its
     * notify methods, so they need it to exist first.
     */
    private AllCommunicationAdapter adapter;

    /**
     * Rows shared by reference with the adapter. While a later page is being fetched, its last
     * element is the null that loadMore adds as the progress row, and onAllCommunication removes
     * that null before appending the new rows.
     */
    private List<BoardData> boardDataList = new ArrayList<>();
    /**
     * Reload "1", set once a page has loaded, makes onViewCreated show the rows already held in
     * boardDataList without a request. null or any other value fetches the first page.
     */
    private String mIsFromActivity = "No", Reload;
    /**
     * mIsLoading blocks a second page request while one is in flight. mIsMessageAvailable is taken
     * from the last result, and once it is false loadMore sends no further requests.
     */
    private boolean mIsLoading = false, mIsMessageAvailable = true;
    /**
     * Row range sent as "start,end" in the Limit parameter. It starts at "0,10", and each loadMore
     * moves it on, first to "11,20" and then to "21,30".
     */
    private int startLimit = 0, endLimit = 10;
    private int mLastPosition = 0;

    //voice message
    private MediaPlayer mediaPlayer;
    private ImageView imagePlayPause;
    private SeekBar playerSeekBar;
    private TextView textCurrenttime, textTotalDuration, textContent;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs updater, which
     * refreshes the seek bar once a second while audio plays.
     */
    private Handler handler = new Handler();
    /**
     * True once the current player can be started or paused directly. The completion listener sets
     * it to false after resetting the player, so the next play tap sets the source and prepares
     * again.
     */
    private boolean isMediaPlayerPrepared = false;

    /**
     * Pdf, png format download
     */
    private static final int OPEN_REQUEST_CODE = 42;
    /**
     * The last requested download, kept so that requestStoragePermissionAndDownload and
     * onRequestPermissionsResult can start that same download once the permission answer arrives.
     */
    private String fileName,url;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private static final String CHANNEL_ID = "download_channel";
    /**
     * Static, so ids keep rising across fragment instances; each DownloadNotificationManager call
     * moves the next value into notificationId.
     */
    private static int lastNotificationId = 1;
    private int notificationId;
    /**
     * Handles DownloadManager completion broadcasts for the pre-Q path. An id of -1 is the default
     * when the extra is absent. That case, and a download that getDownloadedFileUri does not
     * report as successful, both show a failure toast and dismiss the progress dialog.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // Get the download ID from the intent
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downloadId != -1) {
                        // Handle the download completion here
                        Uri downloadedFileUri = getDownloadedFileUri(downloadId);
                        if (downloadedFileUri != null) {
                            downloadCompleted(downloadedFileUri);
                        } else {
                            Log.e("TAG", "Downloaded file URI is null");
                            Toast.makeText(getContext(), "Download Failed...", Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    } else {
                        Log.e("TAG", "Invalid download ID");
                        Toast.makeText(getContext(), "Download Failed...", Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                    }
                }
            }
        }
    };

    /**
     * Registers through the context cached in onCreate, so mContext must be set before this runs.
     */
    private void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        mContext.registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once here and used by every later callback, including the worker threads and
        // Retrofit callbacks below.
        this.mContext = getContext();
        this.mActivity = getActivity();

        // Only SDK Q and below reach the DownloadManager path, so only they set up the storage
        // permission, the completion receiver and the notification builder that initiateDownload
        // uses. No url is stored yet at this point, so a download started by the permission check
        // returns at its null check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            requestStoragePermissionAndDownload();
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            DownloadNotificationManager(mContext);
        }

        mFragmentManager = getParentFragmentManager();

        // Clears the translucent status flag and paints the status bar in the primary color while
        // this screen is shown.
        ActivityHome.setWindowFlag(mActivity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notice_board, container, false);

        mRecyclerView = root.findViewById(R.id.recycler_view_notice_board);
        textNoData = root.findViewById(R.id.txt_noData);
        mSearchView = root.findViewById(R.id.searchView);
        mSearchView.clearFocus();

        // The listener is attached before any adapter exists and stays until onAllCommunication
        // drops it.
        initScrollListener();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created on every view creation, before the first page request, whose rows may call
        // UpdateNotificationStatus.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);

        ActivityHome.mHeader.setText("Notice Board");
        AppUtils.GotoNotificationActivityCount = 0;
        // A first load asks for the range "0,10" built from the initial limits.
        if (Reload == null) {
            loadMessages(startLimit + "," + endLimit);
        } else if (Reload.equals("1")) {
            loadIntoRecyclerView();
        } else {
            loadMessages(startLimit + "," + endLimit);
        }
    }


    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast expects the LinearLayoutManager that loadIntoRecyclerView installs; the
                // null check covers the time before one is set.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                // Triggers when the last row is fully visible, for example index 9 when the list
                // holds 10 rows. Both flags are checked so that repeated scroll callbacks send
                // only one request at a time.
                if (!mIsLoading && mIsMessageAvailable) {
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == boardDataList.size() - 1) {
                        //bottom of list!
                        loadMore();
                        mIsLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Fetches one page for limit, given as "start,end", on a TaskRunner worker and delivers it
     * through onPostExecute. The worker fills mMessagesWithLimitList, and the callback later hands
     * that same list to onAllCommunication.
     */
    private void loadMessages(String limit) {

        String Str_Url = AppUtils.G_SERVICE_URL + "GetCommunicationData";
        List<BoardData> mMessagesWithLimitList = new ArrayList<>();

        // Default Date starts on Current Date
        String str_CurrentDate = "";

        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd/MM", Locale.US);
        str_CurrentDate = dayMonthFormat.format(new Date());


        // Current Date
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dayMonthFormat.parse(str_CurrentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Adds seven days to the current date
        cal.add(Calendar.DATE, 7);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new BaseTask<String>() {
            @Override
            public String call() throws Exception {
                // Result codes: "1" means rows were parsed, "2" means the status was not "01" or
                // BoardData was missing, "3" stays when a JSONException stops parsing, and "4"
                // means the response was empty.
                String result = "3";

                ConnectionUtil connectionUtil = new ConnectionUtil();
                String mJsonResponse = connectionUtil.makeServiceCall(Str_Url,
                        ConnectionUtil.POST, getMessageParams(limit), mActivity);

                if (mJsonResponse.equalsIgnoreCase("")
                        || TextUtils.isEmpty(mJsonResponse)) {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    result = "4";

                } else {
                    try {
                        JSONObject mJsonObject = new JSONObject(mJsonResponse);
                        // Only "01" counts as success; any other status code is reported as no
                        // data.
                        if (mJsonObject.getString("Status Code").equals("01")) {


                            /*
                             * Creating Object Array and Adds the Data
                             * from Response to that Array.
                             * */
                            if (mJsonObject.has("BoardData")) {
                                JSONArray mJsonArray = mJsonObject.getJSONArray("BoardData");

                                /**
                                 * Getting Messages Data from Array and Add
                                 * them to the class Messages.
                                 * */

                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    JSONObject boardObject = mJsonArray.getJSONObject(i);

                                    // FILEPATH and STATUS may be absent and default to empty
                                    // strings. Every other key is required: a missing one throws
                                    // JSONException, the page ends with code "3", and none of its
                                    // rows are added to the list.
                                    BoardData mMessages = new BoardData(
                                            boardObject.getString("TYPE"),
                                            boardObject.getString("SENTDATE"),
                                            boardObject.getString("SENTTIME"),
                                            boardObject.getString("CONTENT"),
                                            boardObject.optString("FILEPATH", ""),
                                            boardObject.getString("SENTID"),
                                            boardObject.optString("STATUS", ""),
                                            boardObject.getString("ACADEMICYEAR"),
                                            boardObject.getString("FILTER"));
                                    mMessagesWithLimitList.add(mMessages);

                                    // Each row still marked "0" whose type is not "3" is reported
                                    // with status "1" through UpdateNotificationStatus. The index
                                    // i points at the row just added, because the list grows by
                                    // one per loop pass.
                                    if (mMessagesWithLimitList.get(i).getViewStatus().equals("0") &&
                                            !mMessagesWithLimitList.get(i).getType().equals("3")) {

                                        String sentIdVal = mMessagesWithLimitList.get(i).getSentId();
                                        UpdateNotificationStatus("", "1", mMessagesWithLimitList.get(i).getAcYear(), sentIdVal);
                                    }
                                }
                                result = "1";
                            } else {
                                result = "2";

                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }

                        } else {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }

                            result = "2";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }

                return result;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                // Each code dismisses any dialog and forwards to onAllCommunication. Only "1"
                // sends "success", which appends the rows. "2" passes false for more messages, so
                // paging stops, while "3" and "4" pass true and keep paging enabled.
                if (result.equalsIgnoreCase("1")) {
                    if (mDialog != null
                            && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    onAllCommunication(true, mMessagesWithLimitList,
                            "success", true);

                } else if (result.equalsIgnoreCase("2")) {
                    if (mDialog != null
                            && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    onAllCommunication(true, mMessagesWithLimitList,
                            "No data found!",false);

                } else if (result.equalsIgnoreCase("3")) {
                    if (mDialog != null
                            && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    onAllCommunication(true, mMessagesWithLimitList,
                            "No data found!", true);

                } else if (result.equalsIgnoreCase("4")) {
                    if (mDialog != null
                            && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    onAllCommunication(true, mMessagesWithLimitList,
                            "No data found!", true);

                } else {
                    if (mDialog != null
                            && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    onAllCommunication(true, mMessagesWithLimitList,
                            "Unknown response", true);
                }
            }
        });
    }

    /**
     * Applies a page result to the list. Every call clears mIsLoading and ends in
     * loadIntoRecyclerView, so the screen refreshes whether rows arrived, none arrived, or an
     * alert was shown.
     */
    @Override
    public void onAllCommunication(boolean isLoaded, List<BoardData> listBoardData,
                                   String message, boolean isMessageAvailable) {
        // onGetResponse
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mIsLoading = false;

        if (isLoaded && message.equalsIgnoreCase("success")) {
            mIsMessageAvailable = isMessageAvailable;
            // The rows are held now: a view made again shows them without a request.
            Reload = "1";

            // Removes the Recycler View Progress Bar, if the List is not empty.
            if (!boardDataList.isEmpty()) {
                // The null progress row from loadMore is taken out before new rows go in, so it
                // never sits between pages. notifyItemRemoved gets the new size, which equals the
                // index that was removed.
                if (boardDataList.get(boardDataList.size() - 1) == null) {
                    boardDataList.remove(boardDataList.size() - 1);
                    adapter.notifyItemRemoved(boardDataList.size());
                }
            }

            boardDataList.addAll(listBoardData);

            if (!mIsMessageAvailable) {
                // Once no more messages are reported, the scroll listener is dropped, so reaching
                // the bottom no longer requests pages.
                mRecyclerView.clearOnScrollListeners();
            }

        } else if (isLoaded && message.equalsIgnoreCase("No data found!")) {
            mIsMessageAvailable = isMessageAvailable;

            // Removes the Recycler View Progress Bar, if the List is not empty.
            if (!boardDataList.isEmpty()) {
                if (boardDataList.get(boardDataList.size() - 1) == null) {
                    boardDataList.remove(boardDataList.size() - 1);
                    adapter.notifyItemRemoved(boardDataList.size());
                }
            }

            // Only an empty list shows the no-data text; earlier pages stay visible when a later
            // page returns nothing.
            if (boardDataList.isEmpty()) {
                textNoData.setVisibility(View.VISIBLE);
            }

        } else {
            // Any message other than the two handled above is shown in an alert and leaves the
            // list unchanged.
            AppUtils.showAlert(mContext, "Messages", message);
            mIsLoading = false;
        }
        loadIntoRecyclerView();
    }


    /**
     * Builds the POST form for GetCommunicationData from values held in AppUtils statics and the
     * limit string. Key spellings such as "Categoery" are sent exactly as written here.
     */
    public List<NameValuePair> getMessageParams(String limit) {
        List<NameValuePair> params = new ArrayList<>();

        try {
            params.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            params.add(new BasicNameValuePair("ClassId", AppUtils.G_CLASSID));
            params.add(new BasicNameValuePair("StudentID", AppUtils.G_USERID));
            params.add(new BasicNameValuePair("Limit", limit));
            params.add(new BasicNameValuePair("Categoery", "Student"));
            params.add(new BasicNameValuePair("IsStaff", "0"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Shows the list or, if it is empty, the no-data text. The empty case returns before an
     * adapter is created. The adapter is built once per view over boardDataList, and later calls
     * only notify it of changes. The search listener is set again on every call.
     */
    private void loadIntoRecyclerView() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (boardDataList.isEmpty()) {

            Toast.makeText(mContext, "No data found", Toast.LENGTH_SHORT).show();
            textNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            textNoData.setVisibility(View.GONE);
        }

        /*
         * Initializing Recycler View
         * */

        // A view made again (after back navigation) gets the adapter anew.
        if (adapter == null || mRecyclerView.getAdapter() == null) {
            adapter = new AllCommunicationAdapter(mContext, boardDataList, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext,
                    R.anim.item_layout_top_to_bottom_anim));
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A cleared query brings back the whole list, pages loaded since included.
                adapter.getFilter().filter(s);
                return false;
            }
        });
        // Clears the paging guard once rows are on screen, so the next bottom scroll can request a
        // page.
        mIsLoading = false;
    }

    /**
     * Requests the next page while more may exist and none is loading. The flag is set first so
     * scroll callbacks that arrive during the request return early. mDialog is set to null, so the
     * dismiss checks in loadMessages and onAllCommunication skip, and paging shows only the null
     * progress row.
     */
    private void loadMore() {

        if (mIsMessageAvailable && !mIsLoading) {
            mIsLoading = true;

            // Adds the Recycler View Progress Bar to the List.
            boardDataList.add(null);
            adapter.notifyItemInserted(boardDataList.size() - 1);

            // Sets the start and end limits of the next page
            startLimit = endLimit + 1;
            // Worked through: after "0,10", start becomes 11 and end becomes 20, so the request
            // carries "11,20".
            endLimit = endLimit + 10;

            // Clears the Loading Dialog
            mDialog = null;

            // Assigns the Last Position of the List to
            // Last Position variable to get the
            // RecyclerView to Last Position
            mLastPosition = boardDataList.size() - 1;

            // Gets the Messages using the start and end limits
            loadMessages(startLimit + "," + endLimit);

        } else {
            mIsLoading = false;
        }
    }

    /**
     * Sends the read status for one notice asynchronously through Retrofit. The response changes
     * no state in this fragment. Any exception while reading it, including one from a null body,
     * is caught and printed, and onFailure does nothing.
     */
    private void UpdateNotificationStatus(String feedback, String status, String academicYear, String sentId) {

        Call<JsonElement> statusCall = mAPIPlaceHolder.updateNotificationStatus(
                AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, feedback, status, academicYear, sentId);
        statusCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Status Code");
                    if (jsonArray.equals("01")) {
                        jsonArray.getJSONObject(0).getString("Status").equals("Success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Starts a download after an online check. The url and name are also stored in fields so the
     * permission callback can restart the same download.
     */
    private void downloadReport(String url, String fileName) {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        this.fileName = fileName;
        this.url = url;
        // On Q and above the file is written through MediaStore on a worker thread. Older versions
        // enqueue it on DownloadManager into a public directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePdfAttach(mContext, url, fileName);
        } else {
            initiateDownload(url, fileName);
        }
    }

    /**
     * Creates the notification builder on CHANNEL_ID and posts a first notification under a fresh
     * id. initiateDownload, downloadCompleted and the copy loop in savePdfAttach all reuse
     * builder, notificationManager and notificationId, so this must run before any of them.
     */
    private void DownloadNotificationManager(Context mContext) {

        hideProgressDialog();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //Build Notification
        builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        notificationId = lastNotificationId++;
        builder.setContentText("Download process")
                .setProgress(100, 100, false)
                .setSmallIcon(R.drawable.ic_downloads)
                .setAutoCancel(true);
        // Notify the notification
        notificationManager.notify(notificationId, builder.build());

    }


    /**
     * Shared end point of both download paths. It marks the notification complete and shows a
     * green snackbar whose "Open" action views the file with its MIME type. It then dismisses the
     * dialog. savePdfAttach hands it from its worker thread to the main thread.
     */
    public void downloadCompleted(Uri fileUri) {
        // Update the notification
        builder.setContentText("Download completed")
                .setSmallIcon(R.drawable.ic_downloads)
                .setProgress(100, 100, false)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());

        // Show a Snackbar for completion
        Snackbar snackbar = Snackbar.make(getView(), "Download Successfully...", Snackbar.LENGTH_LONG);
        snackbar.setDuration(5000);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbarView.setBackgroundColor(getResources().getColor(R.color.app_green));
        textView.setTextColor(getResources().getColor(R.color.white));
        // The cast expects the snackbar view to carry FrameLayout params; the bottom margin lifts
        // it by custom_snackbar_height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = (int) getResources().getDimension(R.dimen.custom_snackbar_height);
        snackbarView.setLayoutParams(params);
        snackbar.show();
        snackbar.setActionTextColor(getResources().getColor(R.color.circle_orange_dark));
        snackbar.setAction("Open", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch an intent to view the downloaded file
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The type is looked up from the URI's extension, and it may be null when that
                // extension is unknown.
                String mimeType = getMimeTypeFromUri(fileUri);
                intent.setDataAndType(fileUri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for OPEN_REQUEST_CODE that came back with RESULT_OK are opened.
        if (requestCode == OPEN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            openFile(uri);
        }
    }

    /**
     * Hands a URI to another app chosen by its MIME type and grants that app read access. An
     * unknown type, or no app that can handle it, only shows a toast.
     */
    public void openFile(Uri fileUri) {
        String mimeType = getMimeTypeFromUri(fileUri);
        if (mimeType != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "No app installed to open the file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Unable to determine file type", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the extension from the URI string and maps it to a type. For example, a path ending in
     * "notice.pdf" gives "pdf", which maps to "application/pdf". An extension the map does not
     * know gives null.
     */
    private String getMimeTypeFromUri(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Looks up one DownloadManager entry by id and returns its local URI only when its status is
     * successful. A missing row or any other status gives null, and the cursor is closed on both
     * paths.
     */
    private Uri getDownloadedFileUri(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String uriString = cursor.getString(uriIndex);
                cursor.close();
                return Uri.parse(uriString);
            }
        }
        cursor.close();
        return null;
    }

    /**
     * The pre-Q download path. It queues the file on DownloadManager and records the id in the
     * notification extras; completion comes back through onDownloadComplete. It needs builder and
     * notificationManager from DownloadNotificationManager, which onCreate sets up on the versions
     * that take this path.
     */
    public void initiateDownload(String url, String fileName) {
        // Returns early for the call made from onCreate before any url is stored, and for a row
        // whose file path is empty.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Show a progress dialog to indicate download progress
        showLoadingDialog("Downloading...");

        String fileType = getFileTypeFromUrl(url);
        if (fileType != null) {
            // Adds the extension when the name lacks it. For example, "SchoolCircular" with a URL
            // ending in ".pdf" becomes "SchoolCircular.pdf". An unrecognised type leaves the name
            // as given.
            if (!fileName.toLowerCase(Locale.getDefault()).endsWith("." + fileType)) {
                fileName += "." + fileType;
            }
        }
        Uri downloadUri = null;
        try {
            // Set up the download request
            downloadUri = Uri.parse(url);

        } catch (Exception e) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setTitle("Downloading " + fileName);
        request.setDescription("Please wait...");

        // PDFs go to Downloads, PNGs to Pictures, and anything else to Downloads.
        if ("pdf".equalsIgnoreCase(fileType)) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } else if ("png".equalsIgnoreCase(fileType)) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        } else {
            // Default to Downloads directory if unknown file type
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }

        // Get the download service
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueue the download
        long downloadId = downloadManager.enqueue(request);
        // Create extras and add download ID to it
        Bundle extras = new Bundle();
        // The enqueue id, which the completion broadcast carries in EXTRA_DOWNLOAD_ID, is stored
        // with the notification under the key "downloadId".
        extras.putLong("downloadId", downloadId);
        builder.setExtras(extras); // Set extras in the builder
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Matches only a lower-case ".pdf" or ".png" at the very end of the URL. Anything else,
     * including a URL that ends in a query string, gives null.
     */
    private String getFileTypeFromUrl(String url) {
        // Extract and return the file type (extension) from the URL
        if (url == null) return null;
        if (url.endsWith(".pdf")) {
            return "pdf";
        } else if (url.endsWith(".png")) {
            return "png";
        }
        return null;
    }

    /**
     * If write access is already held, downloads the stored url at once. Otherwise it asks for the
     * permission with PERMISSION_REQUEST_CODE and leaves the download to the permission result.
     */
    private void requestStoragePermissionAndDownload() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            initiateDownload(url, fileName);
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Restarts the stored download only when the first requested permission was granted; an
        // empty result array counts as denied.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initiateDownload(url, fileName);
            } else {
                AppUtils.showSnackBar(getView(), "Permission denied");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is registered only on SDK Q and below, so on later versions unregistering
        // throws IllegalArgumentException, which is caught here.
        if (onDownloadComplete != null) {
            try {
                mActivity.unregisterReceiver(onDownloadComplete);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure end of savePdfAttach: it drops the progress dialog and reports the failure in a
     * snackbar.
     */
    public void downloadFailed() {
        hideProgressDialog();
        AppUtils.showSnackBar(getView(), "Download Failed...");
    }


    /**
     * Downloads urlStr on a new thread straight into a MediaStore Downloads entry. The entry is
     * created pending, filled from the HTTP stream while the notification shows progress, and then
     * published, after which the UI thread receives downloadCompleted with its URI. A non-200
     * reply or no usable entry throws inside the thread and ends in downloadFailed.
     */
    public void savePdfAttach(Context context, String urlStr, String pdfFileName) {
        showLoadingDialog("Downloading...");

        new Thread(() -> {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection conn = null;
            Uri uri = null;

            try {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int fileLength = conn.getContentLength();
                    inputStream = conn.getInputStream();

                    // Initialize notification
                    DownloadNotificationManager(context);
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();

                    // Determine the URI based on Android version
                    Uri collection;
                    // Calls from downloadReport arrive only on Q and above, so they take the first
                    // branch.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    } else {
                        collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                    }

                    // Generate unique file name
                    String extension = getFileExtension(urlStr, conn.getContentType());
                    String baseFileName = pdfFileName.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
                    int counter = 0;
                    String uniqueFileName;

                    // Tries up to 1000 display names, "name.pdf", then "name_1.pdf" and so on,
                    // until the resolver creates an entry with a writable stream. IS_PENDING 1
                    // keeps the entry hidden from other apps until the copy ends.
                    while (uri == null && counter < 1000) {
                        uniqueFileName = generateFileName(pdfFileName, extension, counter);
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, uniqueFileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, conn.getContentType());
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                        uri = contentResolver.insert(collection, contentValues);

                        if (uri == null) {
                            counter++;
                        } else {
                            try {
                                outputStream = contentResolver.openOutputStream(uri);
                                if (outputStream == null) {
                                    uri = null;
                                }
                            } catch (Exception e) {
                                uri = null;
                                counter++;
                            }
                        }
                    }

                    if (uri != null) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        long total = 0;

                        // Copies 4 KB at a time and updates the notification after each chunk; for
                        // example, 2048 of 8192 bytes gives a progress of 25.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            total += bytesRead;
                            outputStream.write(buffer, 0, bytesRead);

                            // Update notification progress
                            int progress = (int) ((total * 100) / fileLength);
                            builder.setProgress(100, progress, false);
                            notificationManager.notify(notificationId, builder.build());
                        }

                        // Update MediaStore record
                        contentValues.clear();
                        // Clearing IS_PENDING publishes the finished file in MediaStore.
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        contentResolver.update(uri, contentValues, null, null);

                        builder.setProgress(0, 0, false)
                                .setContentText("Download complete")
                                .setSmallIcon(R.drawable.ic_downloads)
                                .setAutoCancel(true);

                        Uri saved = uri;
                        // uri is reassigned inside the loop, so the lambda needs the effectively
                        // final copy made just above. downloadCompleted touches views and has to
                        // run on the UI thread.
                        mActivity.runOnUiThread(() -> downloadCompleted(saved));
                    } else {
                        throw new IOException("Failed to create new MediaStore record");
                    }
                } else {
                    throw new IOException("HTTP error code: " + conn.getResponseCode() + " " + conn.getResponseMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error saving PDF:", e.getMessage());
                downloadFailed();
            } finally {
                // Streams are closed and the connection is dropped whether the copy finished or
                // failed.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Takes the extension, dot included, from the last URL path segment after removing any query.
     * For example, ".../files/notice.pdf?v=2" gives ".pdf". Without a dot it maps the response
     * content type instead, so "image/png" gives ".png". If neither yields one, it falls back to
     * ".pdf".
     */
    private String getFileExtension(String url, String contentType) {
        String extension = null;

        if (url != null) {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            int queryIndex = fileName.indexOf('?');
            if (queryIndex != -1) {
                fileName = fileName.substring(0, queryIndex);
            }
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex != -1) {
                extension = fileName.substring(dotIndex);
            }
        }

        if (extension == null && contentType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
            if (extension != null) {
                extension = "." + extension;
            }
        }

        return extension != null ? extension : ".pdf"; // Default to .pdf if no extension found
    }

    /**
     * Counter 0 keeps the plain name; other values are appended. For example, ("SchoolCircular",
     * ".pdf", 2) gives "SchoolCircular_2.pdf".
     */
    private String generateFileName(String baseFileName, String extension, int counter) {
        if (counter == 0) {
            return baseFileName + extension;
        } else {
            return baseFileName + "_" + counter + extension;
        }
    }

    /**
     * Puts a new dialog into mDialog on each call, so hideProgressDialog reaches only the newest
     * one.
     */
    private void showLoadingDialog(String message) {
        mDialog = AppUtils.progressDialog(mContext, message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * pos indexes the list as shown, which a search narrows, so the row's item is taken from item.
     * "audio" opens the voice player, first reporting the message through markVoiceMessageHeard
     * when its view status is "0". Any other flag downloads the file path under the name
     * "SchoolCircular".
     */
    @Override
    public void onRecyclerItemClick(int pos, String flag, Object item) {
        BoardData model = (BoardData) item;
        if (flag.equals("audio")) {
            if (model.getViewStatus().equals("0")) {
                markVoiceMessageHeard(model.getSentId(), model.getSentDate());
                showMediaPlayerDialog(mContext, "School Voice Message", model.getFilePath());
            } else {
                showMediaPlayerDialog(mContext, "School Voice Message", model.getFilePath());
            }
        } else {
            downloadReport(model.getFilePath(), "SchoolCircular");
        }
    }

    /**
     * Opens a full-width dialog that streams audiofile. A new MediaPlayer is prepared by
     * PrepareMediaPlayerTask. The dialog's views go into fields that updater, updateSeekBar and
     * the task also use, so these helpers act on the most recently opened dialog.
     */
    private void showMediaPlayerDialog(Context context, String title, String audiofile) {


        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_media_player);

        // Setting dialogview
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView close = dialog.findViewById(R.id.close);
        imagePlayPause = dialog.findViewById(R.id.imagePlayPause);
        textCurrenttime = dialog.findViewById(R.id.textcurrentTime);
        textTotalDuration = dialog.findViewById(R.id.texttotalDuration);
        textContent = dialog.findViewById(R.id.textContent);
        playerSeekBar = dialog.findViewById(R.id.playerSeekBar);

        // Disabled until PrepareMediaPlayerTask finishes; its onPostExecute enables them again
        // whether or not preparation succeeded.
        imagePlayPause.setEnabled(false);
        playerSeekBar.setEnabled(false);
        textContent.setText(title);

        // A fresh player for each dialog; the close button releases it.
        mediaPlayer = new MediaPlayer();
        PrepareMediaPlayerTask task = new PrepareMediaPlayerTask();
        task.execute(audiofile);

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The buffered share arrives in percent, the same 0 to 100 scale that
                // updateSeekBar uses for the main progress.
                playerSeekBar.setSecondaryProgress(percent);
            }
        });

        imagePlayPause.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // When the player is not prepared, for example after the completion listener reset
                // it, the source is set again and prepared asynchronously, and playback starts in
                // onPrepared.
                if (!isMediaPlayerPrepared) {
                    // Prepare and play the media asynchronously
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audiofile);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                imagePlayPause.setImageResource(R.drawable.ic_pause);
                                updateSeekBar();
                                isMediaPlayerPrepared = true;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Toggle play/pause if media is prepared
                    if (mediaPlayer.isPlaying()) {
                        // Pausing stops the once-a-second updater; resuming starts it again
                        // through updateSeekBar.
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
            public boolean onTouch(android.view.View v, MotionEvent event) {
                SeekBar seekBar = (SeekBar) v;
                if (mediaPlayer != null) {
                    // Converts the bar's percent to milliseconds, dividing by 100 first in integer
                    // arithmetic. For example, a 180000 ms clip at 25 gives 1800 * 25 = 45000 ms.
                    int playPositon = (mediaPlayer.getDuration() / 100) * seekBar.getProgress();
                    mediaPlayer.seekTo(playPositon);
                    textCurrenttime.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                }
                // Returning false lets the SeekBar still handle the touch and move its thumb.
                return false;
            }
        });

        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Stops pending seek-bar updates and frees the player before the dialog closes.
                task.cancel(false);
                handler.removeCallbacks(updater);
                mediaPlayer.release();
                dialog.dismiss();
            }
        });
        // Not cancellable, so the close button, which releases the player, is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * One tick of the progress display. updateSeekBar posts this runnable again after a second
     * while audio is playing, and the current position is shown as m:ss.
     */
    private final Runnable updater = new Runnable() {
        public void run() {
            updateSeekBar();
            long currentDuration = mediaPlayer.getCurrentPosition();
            textCurrenttime.setText(milliSecondsToTimer(currentDuration));
        }
    };

    /**
     * Sets the source and prepares the player synchronously off the main thread. Back on the main
     * thread, it enables the controls and starts playback on success. The completion listener it
     * installs resets the player and the UI, so the next play tap prepares again.
     */
    private class PrepareMediaPlayerTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                mediaPlayer.setDataSource(params[0]);

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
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
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Controls are enabled for both outcomes; only a successful preparation starts
            // playback and the seek-bar updates.
            imagePlayPause.setEnabled(true);
            playerSeekBar.setEnabled(true);

            if (result) {
                isMediaPlayerPrepared = true;
                mediaPlayer.start();
                imagePlayPause.setImageResource(R.drawable.ic_pause);
                updateSeekBar();
            } else {
                Toast.makeText(mContext, "Failed to prepare audio", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateSeekBar() {
        if (mediaPlayer.isPlaying()) {
            // Progress is the position as a percent of the duration; for example, 45000 of 180000
            // ms gives 25. The next tick is posted only while playing, so pausing or finishing
            // ends the loop.
            playerSeekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) * 100));
            handler.postDelayed(updater, 1000);
        }
    }

    /**
     * Formats minutes and two-digit seconds, with hours dropped by the modulo. For example, 65000
     * ms gives "1:05", and 3725000 ms gives "2:05".
     */
    private String milliSecondsToTimer(long ms) {
        String secondsString = "";

        int minutes = (int) (ms % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((ms % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Seconds are always shown with two digits
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        return minutes + ":" + secondsString;
    }

    /**
     * Reports a voice message as heard, with flag "1", its sent id and date, and the remaining
     * fields empty. A non-successful HTTP reply shows a "Failed" alert. A successful body is read
     * for Status Code "01" and the first Table1 entry, and a JSONException is printed.
     */
    private void markVoiceMessageHeard(String sentId, String date) {

        mCallVoiceMessages = mAPIPlaceHolder.updateVoiceCall(
                AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, "1", sentId, date, "", "", "");
        mCallVoiceMessages.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (!response.isSuccessful()) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getString("Status Code").equals("01")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Table1");

                        JSONObject statusObject = jsonArray.getJSONObject(0);
                        String status = statusObject.getString("Status");
                        String message = statusObject.getString("Message");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
