/*
 * Fetches a class's certificates over a Retrofit call, shows them in a two-column grid, and
 * downloads the chosen one as a file while reporting progress in a notification and the result in
 * a snackbar. onViewCreated calls loadCertificates, whose callback parses the JSON "CERTIFICATE"
 * array into Certificates objects and passes them to showCertificates, which binds the grid
 * adapter. A row's download click builds the request URL from AppUtils globals and calls
 * downloadReport. From Android 10 up, downloadReport uses savePdfAttach, a worker thread writing
 * into MediaStore Downloads; below that it uses initiateDownload, a system DownloadManager job
 * whose completion broadcast reaches onDownloadComplete. On success both paths end in
 * downloadCompleted, and all steps share builder, notificationManager and notificationId, so one
 * notification entry is updated in place.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.Certificates;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCertificateDownload extends Fragment {

    /**
     * Parent fragment manager, used by the toolbar back arrow to pop this fragment off the back
     * stack.
     */
    private FragmentManager mManager;
    /**
     * mContext and mActivity both hold the host activity taken in onCreate; they serve system
     * services, dialogs, receiver registration and runOnUiThread.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * Only the most recent progress dialog; showProgressDialog overwrites it on each call, so
     * hideProgressDialog can dismiss just the latest one.
     */
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoDetails;

    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Kept as a field so onFailure can ask whether this call was canceled.
     */
    private Call<JsonElement> mCallAPI;

    private List<Certificates> mCertificatesList = new ArrayList<>();
    /**
     * PERMISSION_REQUEST_CODE is matched in onRequestPermissionsResult and OPEN_REQUEST_CODE in
     * onActivityResult; other codes are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int OPEN_REQUEST_CODE = 42;

    /**
     * One builder reused for the start, progress and completion states of a download; it stays
     * null until DownloadNotificationManager runs.
     */
    private NotificationCompat.Builder builder;
    private static final String CHANNEL_ID = "download_channel";
    /**
     * Static, so the counter is shared by every instance; each DownloadNotificationManager call
     * takes the next value, starting at 1, giving each download its own notification entry.
     */
    private static int lastNotificationId = 1;

    /**
     * url and fileName hold the last requested download so that onRequestPermissionsResult can
     * start it once the permission is granted.
     */
    private String url;
    private boolean isDownloading = false;
    private String fileName;
    private Handler handler = new Handler();
    private NotificationManager notificationManager;
    /**
     * Id of the current download's notification; progress and completion both notify with it so
     * they replace the same entry instead of adding new ones.
     */
    private int notificationId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mActivity = getActivity();
        mManager = getParentFragmentManager();
        // Up to Android 10 this sets up the permission, the download-complete receiver, and the
        // notification builder, also while offline, since the connection may return before a
        // download. initiateDownload depends on builder and notificationManager existing already.
        // On later versions they are first created inside savePdfAttach.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Asks only when the permission is missing; the answer arrives later in
            // onRequestPermissionsResult.
            requestStoragePermissionAndDownload();
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            DownloadNotificationManager(mContext);
        }
        if(!AppUtils.isOnline(mContext)){
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
    }

    /**
     * Registers on mContext, the host activity; onDestroy unregisters from mActivity, the same
     * object, so the two calls pair up.
     */
    private void registerReceiver(BroadcastReceiver onDownloadComplete, IntentFilter intentFilter) {
        mContext.registerReceiver(onDownloadComplete, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_certificate_download, container, false);
        // The header text and back arrow live in static fields of ActivityHome, so this fragment
        // changes the host toolbar directly each time its view is built.
        ActivityHome.mHeader.setText("Certificates");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24d);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mManager.popBackStack();
            }
        });
        mRecyclerView = mView.findViewById(R.id.recyclerViewCertificate);
        mTextViewNoDetails = mView.findViewById(R.id.textViewNoDetails);
        return mView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API object must exist before loadCertificates runs, which is why the load is started
        // only after this line.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        // The grid starts visible and the empty-state text hidden; showCertificates swaps them
        // when the list turns out empty.
        mTextViewNoDetails.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        loadCertificates();
    }

    private void loadCertificates() {
        // Returning before showProgressDialog means no dialog is left open when offline.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), mContext.getString(R.string.no_internet_connection));
            return;
        }
        // The request is keyed by the global school code and class id.
        mCallAPI = mAPIPlaceHolder.getCertificates(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID);
        showProgressDialog(mContext, "Please wait...");
        // A fresh list, so a reload does not append to entries from an earlier response.
        mCertificatesList = new ArrayList<>();
        mCallAPI.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // The parent may have left the screen before the answer came.
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No data found");
                    return;
                }
                try {
                    // The body is turned to text and reparsed with org.json; each element of
                    // "CERTIFICATE" must carry CERNAME and CERID, else getString throws. For
                    // example {"CERTIFICATE":[{"CERNAME":"Merit","CERID":"7"}]} yields one
                    // Certificates("Merit","7").
                    JSONObject mJsonObject = new JSONObject(response.body().toString());
                    JSONArray mJsonArrayCertificates = mJsonObject.getJSONArray("CERTIFICATE");
                for (int i = 0; i < mJsonArrayCertificates.length(); i++) {
                    JSONObject mJsonObjectCertificate = mJsonArrayCertificates.getJSONObject(i);
                    String certificatesName = mJsonObjectCertificate.getString("CERNAME");
                    String certificatesId = mJsonObjectCertificate.getString("CERID");
                    mCertificatesList.add(new Certificates(certificatesName, certificatesId));
                }

                    showCertificates(mCertificatesList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    showCertificates(mCertificatesList);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No data found");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                // The dialog is closed before the isAdded check, so it goes away even when the
                // fragment has already left its activity.
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // A canceled call and a socket timeout give the same time-out message; every other
                // failure shows "No data found".
                if (mCallAPI.isCanceled()) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else if (t instanceof SocketTimeoutException) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No data found");
                }
            }
        });
    }

    /**
     * Builds a new adapter on each call; a null or empty list hides the grid and shows the
     * no-details text instead.
     */
    private void showCertificates(List<Certificates> mCertificatesList) {
        hideProgressDialog();
        if (mCertificatesList != null && mCertificatesList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setHasFixedSize(true);
            // Two columns per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
            mRecyclerView.setLayoutManager(mLayoutManager);
            CertificatesDownlaodAdapter mAdapter = new CertificatesDownlaodAdapter(mCertificatesList, mContext);
            mRecyclerView.setAdapter(mAdapter);
            mTextViewNoDetails.setVisibility(View.GONE);
            hideProgressDialog();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grid adapter whose row click starts a download through the fragment's downloadReport,
     * writing the fragment's url field on the way.
     */
    private class CertificatesDownlaodAdapter extends RecyclerView.Adapter<CertificatesDownlaodAdapter.ViewHolder> {
        private List<Certificates> certificatesList;
        private Context mContext;

        public CertificatesDownlaodAdapter(List<Certificates> list, Context mContext) {
            this.certificatesList = list;
            // The second assignment replaces the first with a copy, so later changes to the
            // fragment's list do not alter the rows already bound.
            this.certificatesList = new ArrayList<>(list);
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_exam_grid_list, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            final Certificates mCertificates = certificatesList.get(i);
            // The label and the saved file name are the certificate's name; its id is the CerId
            // query value.
            viewHolder.mCertificateName.setText(mCertificates.getCertName());
            viewHolder.mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String fileName = mCertificates.getCertName();
                    String cerId = mCertificates.getCertId();
                    // Query values come from AppUtils globals plus a fixed academic year, with the
                    // row's id last; for cerId "7" the URL ends in "&CerId=7".
                    url = AppUtils.G_SERVICE_URL + "DownloadCertificates?SchoolCode=" + AppUtils.G_SCHOOLCODE + "&Studentid=" + AppUtils.G_USERID + "&ClassId=" + AppUtils.G_CLASSID + "&Acyear=2024&CerId=" + cerId;
                    downloadReport(fileName, url);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own copy, not the fragment's list.
            return certificatesList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Each row of the item layout has two text views: the certificate name and a download
             * label that takes the click.
             */
            TextView mCertificateName, mDownload;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mCertificateName = itemView.findViewById(R.id.tv_certificateName);
                mDownload = itemView.findViewById(R.id.tv_download);
            }
        }
    }

    /**
     * The fields are stored before branching so a permission grant arriving later can replay the
     * same request. Android 10 itself takes the savePdfAttach path.
     */
    private void downloadReport(String fileName, String downloadURL) {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        url = downloadURL;
        this.fileName = fileName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePdfAttach(mContext, url, this.fileName);
        } else {
            initiateDownload(url, this.fileName);
        }
    }

    /**
     * Posts a new notification under the next id and points notificationId at it; older devices
     * call this once in onCreate, while savePdfAttach calls it for each download. It also closes
     * any progress dialog, and the bar starts drawn at 100 of 100.
     */
    private void DownloadNotificationManager(Context context) {
        hideProgressDialog();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationId = lastNotificationId++;
        builder.setContentText("Download process")
                .setProgress(100, 100, false)
                .setSmallIcon(R.drawable.ic_downloads)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Receives DownloadManager completion broadcasts; it is registered in onCreate only up to
     * Android 10.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // The -1 default marks a broadcast that carried no download id.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downloadId != -1) {
                        // A null URI means the id was not found or its status was not successful.
                        Uri fileUri = getDownloadedFileUri(downloadId);
                        if (fileUri != null) {
                            downloadCompleted(fileUri);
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
            } catch (Exception e) {
                Log.e("TAG", "Error in onDownloadComplete receiver", e);
                Toast.makeText(getContext(), "Download Failed...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Must run on the main thread because it touches views; savePdfAttach posts it through
     * runOnUiThread. It reuses notificationId, so the progress entry turns into the completion
     * entry.
     */
    public void downloadCompleted(Uri fileUri) {
        hideProgressDialog();
        builder.setContentText("Download completed")
                .setSmallIcon(R.drawable.ic_downloads)
                .setProgress(100, 100, false)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());
        // setDuration(5000) replaces the LENGTH_LONG duration with five seconds.
        Snackbar mSnackbar = Snackbar.make(getView(), "Download Successfully...", Snackbar.LENGTH_LONG).setDuration(5000);
        View snackbarView = mSnackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        snackbarView.setBackgroundColor(getResources().getColor(R.color.black));
        textView.setTextColor(getResources().getColor(R.color.white));
        // The snackbar is moved above the bottom edge only when its parent is a CoordinatorLayout;
        // other layouts keep the default placement.
        if (snackbarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) getResources().getDimension(R.dimen.custom_snackbar_height);
            snackbarView.setLayoutParams(params);
        }
        snackbarView.setTranslationY(snackbarView.getHeight());
        mSnackbar.setActionTextColor(getResources().getColor(R.color.colorOrange));
        mSnackbar.show();
        // The action is attached after show(); the Open button always asks for an application/pdf
        // viewer and grants it read access to the saved URI.
        mSnackbar.setAction("Open", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });

        hideProgressDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for OPEN_REQUEST_CODE reaches openPdf; cancels and other codes
        // are ignored.
        if (requestCode == OPEN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            openPdf(uri);
        }
    }

    /**
     * Picks the MIME type from the extension in the URI text, so "report.pdf" opens as
     * application/pdf and "scan.png" as image/png; a missing viewer shows a toast instead of
     * throwing.
     */
    public void openPdf(Uri uri) {
        String fileType = getFileTypeFromUri(uri);

        if (fileType != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(fileType));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("No app installed to open the file");
            }
        } else {
            showToast("Unable to determine file type");
        }
    }

    /**
     * Lower-cases with the default locale, so "Report.PDF" gives "pdf".
     */
    private String getFileTypeFromUri(Uri uri) {
        String fileType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension != null) {
            fileType = extension.toLowerCase(Locale.getDefault());
        }
        return fileType;
    }

    private String getMimeType(String fileType) {
        return switch (fileType) {
            case "pdf" -> "application/pdf";
            case "png" -> "image/png";
            default -> "*/*";
        };
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up one download by id and returns its local URI only when its status is
     * STATUS_SUCCESSFUL; the cursor is closed on both return paths.
     */
    private Uri getDownloadedFileUri(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                cursor.close();
                return uri;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Needs builder and notificationManager from onCreate. The name gains the URL's extension
     * unless it already ends with it, so "Merit" with a ".pdf" URL becomes "Merit.pdf".
     */
    public void initiateDownload(String url, String fileName) {
        showProgressDialog(mContext, "Downloading...");
        String fileType = getFileTypeFromUrl(url);
        if (fileType != null && !fileName.toLowerCase(Locale.getDefault()).endsWith("." + fileType)) {
            fileName = fileName + "." + fileType;
        }

        DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(url));
        // The title shown by DownloadManager is "FeeReceipt" joined to the name, e.g.
        // "FeeReceiptMerit.pdf".
        mRequest.setTitle("FeeReceipt" + fileName);
        mRequest.setDescription("Please wait...");
        // PDFs go to public Downloads and PNGs to Pictures; when the URL ends in neither, fileType
        // is null, the name gains no extension and no destination is set.
        if (fileType != null && fileType.equalsIgnoreCase("pdf")) {
            mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } else if (fileType != null && fileType.equalsIgnoreCase("png")) {
            mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        }

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(mRequest);
        // The download id is stored in the notification's extras and the current notification is
        // reposted; the receiver gets the id from the broadcast instead.
        builder.setExtras(new Bundle());
        builder.getExtras().putLong("downloadId", downloadId);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Plain, case-sensitive suffix check: "a.pdf" gives "pdf", while "a.PDF" or a URL ending in a
     * query value gives null.
     */
    private String getFileTypeFromUrl(String url) {
        String fileType = null;
        if (url.endsWith(".pdf")) {
            fileType = "pdf";
        } else if (url.endsWith(".png")) {
            fileType = "png";
        }
        return fileType;
    }


    /**
     * Only asks for the permission; no download starts here.
     */
    private void requestStoragePermissionAndDownload() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // A grant replays the download stored in url and fileName through initiateDownload; a
            // denial or an empty result shows a snackbar.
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
        if (onDownloadComplete != null) {
            // IllegalArgumentException is caught because from Android 11 on onCreate never
            // registered the receiver, so unregistering it throws.
            try {
                mActivity.unregisterReceiver(onDownloadComplete);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadFailed() {
        // Show an error message indicating that the download failed
        hideProgressDialog();
        AppUtils.showSnackBar(getView(), "Download Failed...");
    }


    /**
     * Runs the HTTP fetch and file write on a new thread. After an HTTP 200 it starts a
     * notification, inserts a MediaStore row marked pending, copies the body in 4 KB chunks while
     * updating progress, then clears the pending flag and posts downloadCompleted to the UI
     * thread. Any IOException ends in downloadFailed.
     */
    public void savePdfAttach(Context context, String urlFilePath, String attachmentName) {
        showProgressDialog(mContext, "Downloading...");
        Thread mThread = new Thread(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                URL url = new URL(urlFilePath);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A status other than 200 is turned into an IOException so the catch block below
                // handles it like a read failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP error code: " + connection.getResponseCode() + " " + connection.getResponseMessage());
                }

                // HttpURLConnection returns -1 here when the server sends no length.
                int fileSize = connection.getContentLength();
                inputStream = connection.getInputStream();
                DownloadNotificationManager(context);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = null;
                // downloadReport reaches this only from Android 10 up, where the primary external
                // volume's Downloads URI is used.
                Uri folderUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                        : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                String fileExtension = getFileExtension(urlFilePath, connection.getContentType());
                String sanitizedFileName = attachmentName.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
                int fileCount = 0;
                // A name clash throws SQLiteConstraintException and the next suffix is tried:
                // "Merit.pdf", then "Merit (1).pdf", and so on. If all 1000 names fail, uri stays
                // null and nothing is written.
                while (uri == null && fileCount < 1000) {  // Arbitrary limit to avoid infinite loop
                    ContentValues values = new ContentValues();
                    String modifiedFileName = generateFileName(attachmentName, fileExtension, fileCount);
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, modifiedFileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileExtension));
                    // IS_PENDING=1 keeps the row hidden from other apps while bytes are still
                    // being written.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                    try {
                        uri = resolver.insert(folderUri, values);
                    } catch (SQLiteConstraintException e) {
                        fileCount++;  // Increment file number and try again
                    }
                }
                if (uri != null) {
                    outputStream = resolver.openOutputStream(uri);
                    if (outputStream != null) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        int totalBytesRead = 0;

                        // With a 10,000-byte body, the running totals are 4096, 8192 and 10000,
                        // giving progress 40, 81 and 100.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            totalBytesRead += bytesRead;
                            updateProgress(totalBytesRead, fileSize);
                        }

                        outputStream.flush();
                        outputStream.close();
                    }

                    ContentValues values = new ContentValues();
                    // Clearing IS_PENDING publishes the file once writing has ended.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                    // uri is reassigned in the loop above, so a final copy is needed for the
                    // lambda to capture.
                    Uri saved = uri;
                    mActivity.runOnUiThread(() -> downloadCompleted(saved));
                }
            } catch (IOException e) {
                Log.e("TAG", "Error downloading file", e);
                downloadFailed();
            } finally {
                // Closing errors are swallowed so cleanup cannot replace the outcome already
                // reported.
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                    if (connection != null) connection.disconnect();

                } catch (IOException e) {
                }
            }
        });
        mThread.start();
    }

    /**
     * Uses the name as given: count 0 gives "Merit.pdf" and count 2 gives "Merit (2).pdf".
     */
    private String generateFileName(String baseName, String fileExtension, int fileCount) {
        if (fileCount == 0) {
            return baseName + "." + fileExtension;
        } else {
            return baseName + " (" + fileCount + ")." + fileExtension;
        }
    }

    /**
     * Returns an extension with no leading dot, "pdf" by default. A content type with exactly one
     * slash supplies its subtype, e.g. "application/pdf" gives "pdf". Any result other than "pdf"
     * is replaced by the text after the last dot in the URL, when the URL has a dot.
     */
    private String getFileExtension(String urlFilePath, String contentType) {
        String fileExtension = "pdf"; // default extension
        if (contentType != null) {
            String[] parts = contentType.split("/");
            if (parts.length == 2) {
                fileExtension = parts[1];
            }
        }

        // For example, content type "application/octet-stream" first gives "octet-stream", and a
        // URL ending "files/report.png" then turns it into "png".
        if (!fileExtension.equals("pdf")) {
            int lastIndexOfDot = urlFilePath.lastIndexOf('.');
            if (lastIndexOfDot != -1) {
                fileExtension = urlFilePath.substring(lastIndexOfDot + 1);
            }
        }

        return fileExtension;
    }

    /**
     * Called from the worker thread after each chunk; the percentage is truncated, so 8192 of
     * 10,000 bytes gives 81, and each call reposts the same notification id.
     */
    public void updateProgress(int totalBytesRead, int fileSize) {
        int progress = (int) ((totalBytesRead * 100.0) / fileSize);
        builder.setProgress(100, progress, false).setSmallIcon(R.drawable.ic_downloads);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Each call builds a new dialog and overwrites mDialog; the key listener consumes every key,
     * and the back key closes the dialog.
     */
    public void showProgressDialog(Context context, String title) {
        mDialog = AppUtils.progressDialog(context, title);
        mDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            return true;
        });
        mDialog.show();
    }

    /**
     * Does nothing when there is no dialog or it is already closed, so the repeated calls on the
     * success paths have no effect.
     */
    public void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
