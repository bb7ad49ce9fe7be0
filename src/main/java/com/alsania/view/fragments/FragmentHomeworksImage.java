/*
 * Shows homework entries with their images, fetched from the server either for every date or for
 * one picked date, with a search box that filters what is shown. onCreate prepares the preferences
 * and the Retrofit API. onCreateView and initUI bind the views and the All button, and onStart
 * sets the date and refresh listeners and loads every date. loadHomeWorks shows a progress dialog,
 * runs the request, parses the JSON into ViewHomworkImage items and passes them to
 * LoadHomeWorksIntoRecyclerView, which groups them under date headers and installs the adapter.
 * Context, the item list, the preferences and the chosen date sit in static fields, and onCreate
 * must run before initUI because initUI writes through mPreferences.
 */
package com.alsania.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.adapters.HomeworkImageAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.HomeworkDate;
import com.alsania.models.ViewHomworkImage;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworksImage extends Fragment {
    public static final String MODULE = "FragmentHomeworks";
    /**
     * Each lifecycle and helper method overwrites TAG with its own name before logging, so MODULE
     * plus TAG tells which step wrote a log line.
     */
    public static String TAG = "";
    public static String FRAGMENT_TITLE = "";
    private static String mCurrentDate;
    private static Context mContext;
    /**
     * Set by the refresh listener from the date label's trimmed text and read by refresh and menu
     * sync to choose between loading all dates and one date.
     */
    private static String selectedDate;
    /**
     * Replaced by a fresh list at the start of each load and filled by the response parser, so
     * items from an earlier load are never mixed in.
     */
    private static List<ViewHomworkImage> mHomeWorkList = new ArrayList<>();
    private static final ViewHomworkImage mHomeworkBean = null;
    /**
     * Shared default preferences; onCreate clears the "Selected_HomeDate" key and initUI writes
     * mCurrentDate under the same key.
     */
    private static SharedPreferences mPreferences = null;
    private static SharedPreferences.Editor mEditor = null;
    private boolean isPaused;
    private Activity mActivity;
    /**
     * Starts as the child fragment manager in onCreate and is replaced in onStart; the toolbar's
     * back arrow pops from whichever manager is stored when it is tapped.
     */
    private FragmentManager mManager;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Holds the dialog most recently made by showLoadingDialog; cancelLoadingDialog dismisses only
     * that one.
     */
    private Dialog mDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mHomeworkListView;
    private TextView mTvDate, mTvNoHomework, mAllHomework;
    private RelativeLayout mLytCalendar;
    private EditText searchEditText;
    private AppHomeworksHelper mHomeWorkHelper;
    /**
     * The request in flight; a back key press on the loading dialog cancels it.
     */
    private Call<JsonElement> mCallHomeWork;

    public FragmentHomeworksImage() {
        isPaused = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = "onCreate";
        Log.d(MODULE, TAG);

        AppUtils.GotoHomeworkCount = 0;
        // Any exception is logged and creation goes on, which can leave mPreferences or
        // mAPIPlaceHolder null for later steps.
        try {
            mContext = getContext();
            mActivity = getActivity();

            mManager = getChildFragmentManager();
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            mEditor = mPreferences.edit();
            // Resets the stored selected date to an empty string each time the fragment is
            // created.
            mEditor.putString("Selected_HomeDate", "");
            mEditor.apply();
            // Builds the API interface from the shared Retrofit instance; loadHomeWorks sends
            // every request through it.
            mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);

        View view = inflater.inflate(R.layout.fragment_home_work, container, false);

        try {
            // Needed so the system calls onCreateOptionsMenu and onOptionsItemSelected for this
            // fragment.
            setHasOptionsMenu(true);
            if (view != null) {
                initUI(view);
                // The header wording depends on the build's Constants.type; one type uses "Home
                // Fun", every other type uses "Homework". onViewCreated makes the same choice for
                // the empty-list text.
                if(Constants.type == Constants.Type.DonBoscoSchoolCoimbatore){
                    ActivityHome.mHeader.setText("Home Fun");
                }else{
                    ActivityHome.mHeader.setText("Homework");
                }
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24d);
                // Pops one back stack entry when mManager has any, otherwise finishes the hosting
                // activity.
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mManager.getBackStackEntryCount() > 0) {
                            mManager.popBackStack();
                        } else {
                            mActivity.finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(Constants.type == Constants.Type.DonBoscoSchoolCoimbatore){
            mTvNoHomework.setText("No Home Fun available");
        }else {
            mTvNoHomework.setText("No Homework available");
        }
    }

    /**
     * Starts with the All tab styled as selected (white text on cardview_background1) and the date
     * tab as unselected; the All click restores this styling and reloads every date.
     */
    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);

        try {
            mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            mHomeworkListView = view.findViewById(R.id.homework_list);
            mTvDate = view.findViewById(R.id.txtHomeworkDate);
            mTvNoHomework = view.findViewById(R.id.txtNoHomework);
            mAllHomework = view.findViewById(R.id.txtAll);

            Calendar.getInstance();

            // Depends on mPreferences having been set in onCreate.
            mEditor = mPreferences.edit();
            mEditor.putString("Selected_HomeDate", mCurrentDate);
            mEditor.apply();
            searchEditText = view.findViewById(R.id.searchEditText);
            mAllHomework.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
            mAllHomework.setTextColor(Color.parseColor("#ffffff"));
            mTvDate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
            mTvDate.setTextColor(Color.parseColor("#000000"));
            mAllHomework.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting "Date" back into the label matters later: refresh and sync pass the
                    // label text to getConvertedDate, which cannot parse "Date" and returns an
                    // empty string, so they also load every date.
                    mTvDate.setText("Date");
                    mTvDate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
                    mTvDate.setTextColor(Color.parseColor("#000000"));
                    mAllHomework.setTextColor(Color.parseColor("#ffffff"));
                    mAllHomework.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
                    // An empty date string asks the server for homework of all dates.
                    loadHomeWorks("");
                }
            });
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set to true on pause; the constructor starts it as false.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);

        // Listeners are attached here, after the views exist, and each start reloads every date
        // with an empty date string.
        mManager = getFragmentManager();
        SetListeners();

        loadHomeWorks("");
    }

    private void SetListeners() {
        // Setting listener for calendar
        mTvDate.setOnClickListener(dateClickListener);

        // Setting listener for refresh layout
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The sync item is inflated and then hidden at once.
        inflater.inflate(R.menu.menu_sync, menu);
        MenuItem item = menu.findItem(R.id.sync_info);
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync needs a connection: it clears the search text and reloads either all dates or the
        // date shown in the label. The method returns true for every menu item.
        if (item.getItemId() == R.id.sync_info) {
            if (AppUtils.isOnline(mContext) == true) {
                searchEditText.setText("");
                if(selectedDate.equals("") || selectedDate==null) {
                    loadHomeWorks("");
                } else {
                    loadHomeWorks(getConvertedDate(mTvDate.getText().toString()));
                }
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }

        return true;
    }

    /**
     * The date string goes into the request unchanged; the date picker passes its dd/MM/yyyy label
     * text, refresh and sync pass yyyy-MM-dd from getConvertedDate, and an empty string requests
     * all dates.
     */
    private void loadHomeWorks(String currentDate) {
        // The dialog appears before the request is sent, and every response and failure path below
        // dismisses it.
        showLoadingDialog(mContext);
        searchEditText.setText("");
        mHomeWorkList = new ArrayList<>();
        mCallHomeWork = mAPIPlaceHolder.getAllHomeWorks(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, currentDate);
        mCallHomeWork = mAPIPlaceHolder.getAllHomeWorksImages(AppUtils.G_SCHOOLCODE, "", currentDate, AppUtils.G_CLASSID, "2", "0,100", "");
        // enqueue runs the call in the background; Retrofit on Android delivers both callbacks on
        // the main thread, so the views can be touched directly.
        mCallHomeWork.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The parent may have left the screen before the answer came.
                if (!isAdded()) {
                    cancelLoadingDialog();
                    return;
                }
                // A non-2xx HTTP status ends the load with an alert and leaves the previous list
                // on screen.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load homeworks");
                    return;
                }
                try {
                    JsonObject rootObject = response.body().getAsJsonObject();

                    // The body must be a JSON object with a "Status Code" key, and only the value
                    // "01" counts as success.
                    if (!rootObject.has("Status Code")) {
                        cancelLoadingDialog();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name),
                                "Unexpected response format.");
                        mHomeworkListView.setVisibility(View.GONE);
                        return;
                    }
                    String statusCode = rootObject.get("Status Code").getAsString();
                    // Dismissing again further down does nothing, because cancelLoadingDialog
                    // checks isShowing first.
                    cancelLoadingDialog();
                    if (!statusCode.equals("01")) {
                        cancelLoadingDialog();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "No homework available.");
                        mHomeworkListView.setVisibility(View.GONE);
                        return;
                    }
                    // A missing or empty "HomeWork" array hides the list and shows an alert; the
                    // empty-state text is not switched on in this path.
                    JsonArray homeworkJson = rootObject.getAsJsonArray("HomeWork");
                    if (homeworkJson == null || homeworkJson.size() == 0){
                        cancelLoadingDialog();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "No homework available.");
                        mHomeworkListView.setVisibility(View.GONE);
                        return;
                    }

                    // Every element must carry all eight string fields; a missing key makes get
                    // return null and a JSON null makes getAsString throw, and either one lands in
                    // the catch below, which discards the whole response.
                    for (JsonElement element :homeworkJson) {
                        JsonObject obj = element.getAsJsonObject();
                        String StandardName = obj.get("ClassName").getAsString();
                        String Subject = obj.get("Subject").getAsString();
                        String HWId = obj.get("HomeWorkId").getAsString();
                        String Description = obj.get("Description").getAsString();
                        String StaffName = obj.get("StaffName").getAsString();
                        String IsClass = obj.get("IsClassWise").getAsString();
                        String Date = obj.get("HomeWorkDate").getAsString();
                        String IsImg = obj.get("IsImageExits").getAsString();

                        // PhotoPath must be an array of objects, each with a "Url"; the URLs keep
                        // the array's order.
                        JsonArray PhotoPath = obj.getAsJsonArray("PhotoPath");
                        List<String> imageUrls = new ArrayList<>();
                        for (JsonElement photoElement :PhotoPath) {
                            JsonObject photoObj = photoElement.getAsJsonObject();
                            imageUrls.add(photoObj.get("Url").getAsString());
                        }

                        // The constructor's argument order differs from the reading order:
                        // imageUrls comes right after Description, and StaffName and IsClass come
                        // last.
                        ViewHomworkImage mBean = new ViewHomworkImage(StandardName, Subject, HWId, Description, imageUrls, Date, IsImg,StaffName,IsClass);
                        mHomeWorkList.add(mBean);

                    }
                    LoadHomeWorksIntoRecyclerView(mHomeWorkList);
                    cancelLoadingDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to parse homework data");
                    mHomeworkListView.setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Retrofit also reports a call cancelled by the back key through onFailure, so a
                // cancel shows this network-error alert as long as the fragment is still added.
                cancelLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load homeworks due to network error");
                mHomeworkListView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Receives the parsed items and turns them into the dated list; it dismisses the dialog
     * itself, so it can also be called outside the response callback.
     */
    private void LoadHomeWorksIntoRecyclerView(final List<ViewHomworkImage> mHomeWorkList) {
        cancelLoadingDialog();
        List<Object> newList = getCombinedList(mHomeWorkList);
        if (newList.size() > 0) {
            mTvNoHomework.setVisibility(View.GONE);
            mHomeworkListView.setVisibility(View.VISIBLE);
            mHomeworkListView.setHasFixedSize(true);

            // A new adapter is made on each load, and the search watcher below is bound to that
            // adapter.
            final HomeworkImageAdapter homeworkAdapter = new HomeworkImageAdapter(newList, mContext);
            mHomeworkListView.setLayoutManager(new LinearLayoutManager(mContext));
            mHomeworkListView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext,
                    R.anim.item_layout_top_to_bottom_anim));
            mHomeworkListView.setAdapter(homeworkAdapter);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the search box brings back the full list; any other text is passed
                    // to the adapter's filter.
                    if (s.toString().isEmpty())
                        homeworkAdapter.clearFilter();
                    else
                        homeworkAdapter.filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });

        } else {
            // Reached when the combined list is empty, which happens only when the given item list
            // is empty.
            mHomeworkListView.setVisibility(View.GONE);
            mTvNoHomework.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the adapter list from the items, newest date first, with a HomeworkDate header placed
     * before each run of items that share a date.
     */
    private List<Object> getCombinedList(List<ViewHomworkImage> mbean) {
        final List<Object> combinedList = new ArrayList<>();
        String mdate = "";
        // Today's date as dd/MM/yyyy in the default locale, the format the homework dates are
        // compared in.
        final String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

        // Newest date first, by the parsed dd/MM/yyyy date; the sort is stable, so items of one date
        // keep their order and stand together under one header. An unreadable date goes last.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Sorts the passed list in place, so mHomeWorkList is reordered too. Example: items dated
        // the 5th, the 7th and the 5th of one month come out as 7th, 5th, 5th and give the list
        // header 7th, item, header 5th, item, item.
        mbean.sort(Comparator.comparingLong((ViewHomworkImage item) -> {
            try {
                return dateFormat.parse(item.getHomeworkDate()).getTime();
            } catch (ParseException e) {
                return Long.MIN_VALUE;
            }
        }).reversed());
        for (final ViewHomworkImage homework :mbean) {
            String homeworkDate = homework.getHomeworkDate();
            homeworkDate = homeworkDate.equals(currentDate) ? currentDate : homeworkDate;
            // A header is added only when the date differs from the previous item's; the sort above
            // keeps items of one date adjacent.
            if (!homeworkDate.equals(mdate)) {
                // mdate starts empty, so the first item always gets a header unless its date is
                // itself an empty string.
                combinedList.add(new HomeworkDate(homeworkDate));
                mdate = homeworkDate;
            }
            combinedList.add(homework);
        }
        return combinedList;
    }

    /**
     * Returns the current local time as yyyy-MM-dd HH:mm:ss in the default locale.
     */
    public String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date currentDate = new Date();
        return sdf.format(currentDate);

    }



    @SuppressLint("SimpleDateFormat")

    public static String getConvertedDate(String DateInput) {
        Date date = null;
        String strDate = "";
        try {
            // The input must be day/month/year, as the date picker writes it; it comes back as
            // year-month-day with dashes. Any other text, such as the "Date" placeholder, fails to
            // parse and yields an empty string, the same value the All button sends.
            date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(DateInput);
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 31 in month
            // 02 rolls over into March instead of failing.
            strDate  = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Objects.requireNonNull(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Opens a picker on today's date; a choice is written to the label as dd/MM/yyyy with
     * Locale.US digits, and that label text goes straight to loadHomeWorks.
     */
    private void datePickerDialog(final TextView dateView) {

        // Get Current Date
        final Calendar mCal = Calendar.getInstance();
        int mYear = mCal.get(Calendar.YEAR);
        int mMonth = mCal.get(Calendar.MONTH);
        int mDay = mCal.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        if (mYear != 0 && mDay != 0) {
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(mContext, R.style.CustomDatePickerDialogStyle,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, mYear);
                            cal.set(Calendar.MONTH, mMonth);
                            cal.set(Calendar.DAY_OF_MONTH, mDay);
                            dateView.setText(df.format(cal.getTime()));

                            loadHomeWorks(dateView.getText().toString());
                        }
                    }, mYear, mMonth, mDay);
            // 1000 * 60 * 60 is 3,600,000 ms, one hour, well within int range; the latest date
            // that can be picked is one hour from now, so later days cannot be chosen.
            mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
            mDatePickerDialog.show();
        }
    }

    /**
     * Each call asks AppUtils for a new dialog and stores it in mDialog, so only the latest one is
     * tracked; the key listener is attached only when that dialog is shown here.
     */
    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back cancels the current request and closes the dialog; returning true
                        // consumes the key, so back does not also leave the screen while loading.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            mCallHomeWork.cancel();
                            mDialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so the several calls along one
     * response path cause no harm.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Swaps the tab styling so the date label looks selected and All unselected, then opens the
     * picker; no reload happens until a date is picked.
     */
    private final View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txtHomeworkDate) {
                mTvDate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
                mTvDate.setTextColor(Color.parseColor("#ffffff"));

                mAllHomework.setTextColor(Color.parseColor("#000000"));
                mAllHomework.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
                datePickerDialog(mTvDate);
            }
        }
    };

    /**
     * Needs a connection; otherwise a snackbar appears and nothing reloads.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (AppUtils.isOnline(mContext) == true) {
                // Clearing homework search data, on synchronization
                searchEditText.setText("");
                selectedDate = mTvDate.getText().toString().trim();
                mTvNoHomework.setVisibility(View.GONE);
                mHomeworkListView.setVisibility(View.GONE);
                // The pull spinner is stopped at once, because the progress dialog from
                // loadHomeWorks shows the loading state.
                mSwipeRefreshLayout.setRefreshing(false);
                if(selectedDate.equals("") || selectedDate==null) {
                    loadHomeWorks("");
                } else {
                    // A picked label such as 05/03 plus year becomes year-03-05, and the "Date"
                    // placeholder becomes an empty string, which loads every date.
                    loadHomeWorks(getConvertedDate(mTvDate.getText().toString()));
                }
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
    };
}
