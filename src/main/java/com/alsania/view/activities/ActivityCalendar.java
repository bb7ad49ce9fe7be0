/*
 * Shows a month calendar of school events and holidays, with a list for the month on screen and a
 * panel for the chosen day. Events come from the local table behind AppUserHelper. When that table
 * is empty, or when the user taps sync, LoadEvents posts to the web service on a background task.
 * It stores the returned rows and the academic start and end months, then redraws.
 * prepareCalendarEvents places coloured dots on the calendar. LoadEventsByDate fills the day
 * panel. The month-scroll listener rebuilds the month list and stops swiping at the academic
 * year's first and last months.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.models.EventBean;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.thread.BaseTask;
import com.alsania.thread.TaskRunner;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the two month arrows.
 */
@SuppressWarnings("ALL")
public class ActivityCalendar extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private TextView mTvNoEvent;
    private AppUserHelper mDBHelper;
    private RecyclerView mRecyclerView;
    /**
     * Events last loaded for drawing dots. LoadEvents replaces it on its background thread, and
     * onPostExecute then reads it on the UI thread.
     */
    private List<EventBean> mEventList = new ArrayList<>();
    private CompactCalendarView mCompactCalendar;

    private RelativeLayout mEventLyt;
    /**
     * Full month name, two spaces, four-digit year, in the device locale. It is used only for the
     * first toolbar title; later titles use the MMM-yyyy form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM  yyyy", Locale.getDefault());
    /**
     * Static, so one value is shared by every instance of this screen. It holds whichever of the
     * day or month titles was set last.
     */
    private static String mStrTitle = "";
    private TextView mTvDate, mTvMonth, mTvEvent, mTvEventsTitle, mTvTitleMonth;
    private ImageView mImgPrevious, mImgNext;
    private String firstDayOfMonth;
    /**
     * Indexed by month number minus one in onBindViewHolder, so the order must stay January to
     * December.
     */
    private String[] mMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Default preferences: the theme is read from them before inflation, and LoadEvents writes the
     * academic start and end dates into them.
     */
    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Kept in a field so LoadEvents can call onMonthScroll directly and refresh the month list
     * after a sync.
     */
    private CompactCalendarView.CompactCalendarViewListener mCalendarListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView so the inflated
        // views pick it up. With no saved theme, or a value outside 1 to 10, the activity keeps
        // its declared theme.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences.contains("theme")) {
            int theme = mPreferences.getInt("theme", 3);
            if (theme == 1) setTheme(R.style.AppThemeRed);
            else if(theme == 2) setTheme(R.style.AppThemeOrange);
            else if (theme == 3) setTheme(R.style.AppTheme);
            else if(theme == 4) setTheme(R.style.AppThemeBlue);
            else if(theme == 5) setTheme(R.style.AppThemeBlueDark);
            else if(theme == 6) setTheme(R.style.AppThemePurple);
            else if(theme == 7) setTheme(R.style.AppThemeLavondor);
            else if(theme == 8) setTheme(R.style.AppThemePink);
            else if(theme == 9) setTheme(R.style.AppThemeRose);
            else if(theme == 10) setTheme(R.style.AppThemeBrown);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        mContext = this;
        mDBHelper = new AppUserHelper(mContext);
        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        Toolbar mToolBar = findViewById(R.id.tool_bar);
        mEventLyt = findViewById(R.id.day_lyt);
        mRecyclerView = findViewById(R.id.recycler_view);
        mCompactCalendar = findViewById(R.id.calender_view);
        mTvNoEvent = findViewById(R.id.tv_no_event);
        mTvTitleMonth = findViewById(R.id.tv_title);
        mTvEvent = findViewById(R.id.tv_event);
        mTvDate = findViewById(R.id.tv_date);
        mTvMonth = findViewById(R.id.tv_month);
        mTvEventsTitle = findViewById(R.id.tv_month1);
        mImgPrevious = findViewById(R.id.img_left);
        mImgNext = findViewById(R.id.img_right);

        setSupportActionBar(mToolBar);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        mTvTitleMonth.setText(dateFormat.format(new Date()));
        mCompactCalendar.setUseThreeLetterAbbreviation(true);
        mCompactCalendar.shouldSelectFirstDayOfMonthOnScroll(false);

        // Events already stored are shown straight away. Otherwise a fetch runs when online.
        // LoadEvents is asynchronous, so the LoadEventsByDate call after it reads the still-empty
        // table and shows no events; onPostExecute fills the panel again once the fetch ends.
        if (mDBHelper.getAllEventsCount() > 0) {
            mEventList = new ArrayList<>();
            mEventList = mDBHelper.getAllEvents();
            prepareCalendarEvents(mEventList);
            LoadEventsByDate(new Date());
        } else {
            if (AppUtils.isOnline(mContext)) {
                LoadEvents();
                LoadEventsByDate(new Date());
            } else {
                LoadEventsByDate(new Date());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.msg_no_internet));
            }
        }
        // The month key uses the US locale, so month abbreviations passed to getMonthEvents are
        // English whatever the device language. onMonthScroll builds the list the same way.
        Date currentMonth = new Date();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        SimpleDateFormat dfm = new SimpleDateFormat("MMM-yyyy", Locale.US);
        String Str_date = dfm.format(currentMonth);
        List<EventBean> monthBeans = mDBHelper.getMonthEvents(Str_date);
        if (monthBeans.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTvNoEvent.setVisibility(View.GONE);
            EventAdapter mAdapter = new EventAdapter(monthBeans);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mRecyclerView.setAdapter(mAdapter);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoEvent.setVisibility(View.VISIBLE);
        }
        // Assigning and registering in one expression also stores the listener in
        // mCalendarListener for later direct calls.
        mCompactCalendar.setListener(mCalendarListener = new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Tapping a day hides the month list and shows the single-day panel in its place.
                mTvNoEvent.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mTvNoEvent.setVisibility(View.GONE);
                mEventLyt.setVisibility(View.VISIBLE);
                LoadEventsByDate(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Scrolling does the reverse of a day tap: the day panel is hidden and the month
                // list for the new month comes back.
                mEventLyt.setVisibility(View.GONE);
                mStrTitle = "Events of " + new SimpleDateFormat("MMM-yyyy", Locale.US).format(firstDayOfNewMonth);
                mTvEventsTitle.setText(mStrTitle);
                mTvTitleMonth.setText(new SimpleDateFormat("MMM-yyyy", Locale.US).format(firstDayOfNewMonth));

                // This text is compared against the academic boundary strings. LoadEvents sets
                // those to day 01 of a month in dd/MM/yyyy, and firstDayOfNewMonth is always day
                // 01, so they match exactly when the calendar reaches a boundary month. compareTo
                // == 0 is plain string equality here.
                SimpleDateFormat dfm = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String firstDayOfNewMonthText = dfm.format(firstDayOfNewMonth);

                // Stop scrolling at the first and last month of the academic year
                boolean isLastMonth = true;
                if (firstDayOfNewMonthText.compareTo(AppUtils.G_ACADEMIC_END_DATE) == 0) {
                    mCompactCalendar.shouldScrollMonth(false);
                    isLastMonth = false;
                    mImgNext.setVisibility(View.GONE);
                } else {
                    mImgNext.setVisibility(View.VISIBLE);
                }

                if (firstDayOfNewMonthText.compareTo(AppUtils.G_ACADEMIC_START_DATE) == 0) {
                    mCompactCalendar.shouldScrollMonth(false);
                    isLastMonth = false;
                    mImgPrevious.setVisibility(View.GONE);
                } else {
                    mImgPrevious.setVisibility(View.VISIBLE);

                    if (isLastMonth) {
                        mCompactCalendar.shouldScrollMonth(true);
                    }
                }
                // Same month-list build as in onCreate, for the month just scrolled to.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM-yyyy", Locale.US);
                String Str_date = monthFormat.format(firstDayOfNewMonth);
                List<EventBean> monthBeans = mDBHelper.getMonthEvents(Str_date);
                if (monthBeans.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTvNoEvent.setVisibility(View.GONE);
                    EventAdapter mAdapter = new EventAdapter(monthBeans);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mTvNoEvent.setVisibility(View.VISIBLE);
                }
            }
        });
        mImgNext.setOnClickListener(this);
        mImgPrevious.setOnClickListener(this);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the sync action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync repeats onCreate's empty-table branch: fetch when online, otherwise show the stored
        // day panel and a no-internet alert.
        if (item.getItemId() == R.id.sync_info) {
            if (AppUtils.isOnline(mContext)) {
                LoadEvents();
                LoadEventsByDate(new Date());
            } else {
                LoadEventsByDate(new Date());
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.msg_no_internet));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a progress dialog, posts the school and class to the events service off the UI thread,
     * and stores what comes back. onPostExecute then redraws the calendar from the new or the
     * stored events.
     */
    private void LoadEvents() {
        final Dialog dialog = AppUtils.progressDialog(mContext);
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new BaseTask<String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            public String call() throws Exception {
                // Result codes: "0" for an empty response or any status other than 01 or 02, "1"
                // for status 01 after storing, "2" for status 02, "3" when the JSON cannot be
                // read.
                String res = "0";
                String url = AppUtils.G_SERVICE_URL + "GetEvents?";
                ConnectionUtil mConnectionUtil = new ConnectionUtil();
                System.out.println("Str_Events Service  Url - " + url);
                // POST body is the school code and class id from FormEventsURL.
                String responseStr_LoadEvents = mConnectionUtil.makeServiceCallNew(url, ConnectionUtil.POST, FormEventsURL(), mContext);
                System.out.println("Events Service Response is - " + responseStr_LoadEvents);
                if (responseStr_LoadEvents.equalsIgnoreCase("") || TextUtils.isEmpty(responseStr_LoadEvents)) {
                    res = "0";

                } else {
                    try {
                        final JSONObject Str_Object = new JSONObject(responseStr_LoadEvents);
                        String Str_statuscode = Str_Object.getString("Status Code");
                        if (Str_statuscode.equalsIgnoreCase("01")) {
                            res = "1";
                            // Stored events are wiped before the new ones are inserted. After a
                            // JSON error partway through, the table holds only the rows written up
                            // to that point. This thread writes through its own helper: each of
                            // the helper's calls closes its database, which the screen reads
                            // meanwhile.
                            mEventList = new ArrayList<>();
                            AppUserHelper events = new AppUserHelper(mContext);
                            events.deleteAllSchoolEvents();
                            // Each AcademicDate entry overwrites both boundaries, so the last
                            // entry wins. Dropping the first two characters keeps the month and
                            // year and forces the day to 01: a DATEFROM of 15/06/yyyy becomes
                            // 01/06/yyyy, the form onMonthScroll compares against.
                            JSONArray Str_LoadEventsArray = Str_Object.getJSONArray("AcademicDate");
                            for (int index = 0; index < Str_LoadEventsArray.length(); index++) {
                                JSONObject Object = Str_LoadEventsArray.getJSONObject(index);
                                String Str_fromDate = Object.getString("DATEFROM");
                                String Str_ToDate = Object.getString("DATETO");

                                AppUtils.G_ACADEMIC_START_DATE = "01" + Str_fromDate.substring(2, Str_fromDate.length());
                                AppUtils.G_ACADEMIC_END_DATE = "01" + Str_ToDate.substring(2, Str_ToDate.length());
                                // The boundaries are also saved to preferences on every pass.
                                // apply writes them in the background without blocking this
                                // thread.
                                mEditor = mPreferences.edit();
                                mEditor.putString("Shared_Academic_start_date", AppUtils.G_ACADEMIC_START_DATE);
                                mEditor.putString("Shared_Academic_end_date", AppUtils.G_ACADEMIC_END_DATE);
                                mEditor.apply();

                            }
                            // Each AcademicEvents row is both inserted into the table and added to
                            // mEventList, which onPostExecute draws from.
                            JSONArray Str_Array = Str_Object.getJSONArray("AcademicEvents");
                            for (int index = 0; index < Str_Array.length(); index++) {
                                JSONObject Object = Str_Array.getJSONObject(index);
                                String str_fromDate = Object.getString("DATEFROM");
                                String str_ToDate = Object.getString("DATETO");
                                String str_month = Object.getString("MONTH");
                                String str_Event = Object.getString("DESCRIPTION");
                                String str_Type = Object.getString("Type");

                                EventBean eventBean = new EventBean(str_fromDate, str_ToDate, str_month, str_Event, str_Type);
                                events.insertSchoolEvent(eventBean);
                                mEventList.add(eventBean);
                            }
                        } else if (Str_statuscode.equalsIgnoreCase("02")) {
                            res = "2";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        res = "3";
                    }
                }
                return res;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is closed first on every outcome, including failure codes.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On "1" the fresh list is drawn. On any other code the stored table is drawn
                // instead when it has rows; if it is empty, nothing is redrawn.
                if (result.equalsIgnoreCase("1")) {
                    prepareCalendarEvents(mEventList);
                    // The shown month's list and today's panel, from the events just stored.
                    mCalendarListener.onMonthScroll(mCompactCalendar.getFirstDayOfCurrentMonth());
                    LoadEventsByDate(new Date());
                } else {
                    if (mDBHelper.getAllEventsCount() > 0) {
                        mEventList = new ArrayList<>();
                        mEventList = mDBHelper.getAllEvents();
                        prepareCalendarEvents(mEventList);
                        LoadEventsByDate(new Date());
                    }
                }
            }
        });
    }

    /**
     * Builds the two form fields for the events request from the AppUtils globals. An exception is
     * only logged, and whatever was added before it is returned.
     */
    private List<NameValuePair> FormEventsURL() {
        List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
        try {
            urlParams.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            urlParams.add(new BasicNameValuePair("ClassId", AppUtils.G_CLASSID));
        } catch (Exception ex) {
            System.out.println("Error Occurred At Form Url Events - " + ex.getMessage());
        }
        return urlParams;
    }

    /**
     * An empty list returns early and leaves existing dots in place. Otherwise all dots are
     * cleared and one is added per event, on its FromDate only; ToDate does not extend it. Types
     * map to orange for Event, red for Holiday and magenta for anything else. A FromDate that
     * fails dd/MM/yyyy parsing is logged and gets no dot.
     */
    private void prepareCalendarEvents(List<EventBean> eventList) {
        if (eventList.size() > 0) {
            mCompactCalendar.removeAllEvents();
            for (int index = 0; index < eventList.size(); index++) {
                EventBean eventBean = eventList.get(index);
                String mFromDate = eventBean.getFromDate();
                String mEvent = eventBean.getEvent();
                String mType = eventBean.getType();

                Date date = null;
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                try {
                    date = formatter.parse(mFromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Event indicator = null;
                if (date != null) {
                    long milliDate = date.getTime();
                    if (mType != null && mType.equals("Event")) {
                        indicator = new Event(Color.parseColor("#FF9800"), milliDate, mEvent);
                    } else if (mType != null && mType.equals("Holiday")) {
                        indicator = new Event(Color.RED, milliDate, mEvent);
                    } else {
                        indicator = new Event(Color.MAGENTA, milliDate, mEvent);
                    }
                    // Setting the indicator style on every pass gives the same small-dot style
                    // each time.
                    mCompactCalendar.setEventIndicatorStyle(CompactCalendarView.SMALL_INDICATOR);
                    mCompactCalendar.addEvent(indicator);
                }
            }
        }
    }

    /**
     * Binds one row per event for the month list. It reads the list it was given, not the
     * activity's mEventList.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

        List<EventBean> mEventList;

        private EventAdapter(List<EventBean> eventList) {
            mEventList = eventList;
        }

        @Override
        public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.event_row, viewGroup, false);

            return new EventAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EventAdapter.ViewHolder viewHolder, int i) {
            EventBean bean = mEventList.get(i);

            // Event and Holiday rows get coloured day text with no background. Any other type gets
            // a primary-colour background instead.
            if (bean.getType().equals("Event")) {
                // Characters 0 to 2 of a dd/MM/yyyy FromDate are the day.
                viewHolder.tvDate.setText(bean.getFromDate().substring(0, 2));
                viewHolder.tvDate.setTextColor(ActivityCalendar.this.getColor(R.color.CommonBtnColor));
                viewHolder.tvDate.setBackground(null);
            } else if (bean.getType().equals("Holiday")) {
                viewHolder.tvDate.setText(bean.getFromDate().substring(0, 2));
                viewHolder.tvDate.setTextColor(ActivityCalendar.this.getColor(R.color.red));
                viewHolder.tvDate.setBackground(null);
            } else {
                viewHolder.tvDate.setText(bean.getFromDate().substring(0, 2));
                viewHolder.tvDate.setBackgroundColor(ActivityCalendar.this.getColor(R.color.colorPrimary));
                // the month's colour is the row's plain text colour
                viewHolder.tvDate.setTextColor(viewHolder.tvMonth.getTextColors());
            }
            // Characters 3 to 5 are the month digits, and subtracting one gives the array index:
            // "06" becomes 6, then index 5, which is "Jun".
            viewHolder.tvMonth.setText(mMonth[Integer.parseInt(bean.getFromDate().substring(3, 5)) - 1]);
            viewHolder.tvEvent.setText(bean.getEvent());
        }

        @Override
        public int getItemCount() {
            return mEventList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvDate, tvMonth, tvEvent;
            ImageView imageViewEvents;

            public ViewHolder(View v) {
                super(v);

                tvDate = v.findViewById(R.id.tv_date_item);
                tvMonth = v.findViewById(R.id.tv_month_item);
                tvEvent = v.findViewById(R.id.tv_event_item);
            }
        }
    }

    /**
     * Looks up the given day's events with a dd/MM/yyyy key in the US locale, so digits stay
     * ASCII, and sets the events title. Every branch shows the day number and the month and
     * weekday line. Several events are joined one per line, each followed by a newline. One event
     * shows its text alone, and none shows a placeholder.
     */
    public void LoadEventsByDate(Date date) {
        String Str_date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
        // Full month name and full weekday, for example "June - Monday".
        String mDate = new SimpleDateFormat("MMMM - EEEE", Locale.US).format(date);
        List<EventBean> dayEvents = mDBHelper.getDayEvents(Str_date);
        mStrTitle = "Events of " + Str_date;
        mTvEventsTitle.setText(mStrTitle);
        if (dayEvents.size() > 1) {
            StringBuilder mStr_Event = new StringBuilder();
            for (int index = 0; index < dayEvents.size(); index++) {
                mStr_Event.append(dayEvents.get(index).getEvent()).append("\n");
            }
            mTvDate.setText(Str_date.substring(0, 2));
            mTvMonth.setText(mDate);
            mTvEvent.setText(mStr_Event.toString());
        } else if (dayEvents.size() == 1) {
            EventBean eventBean = dayEvents.get(0);
            mTvDate.setText(Str_date.substring(0, 2));
            mTvMonth.setText(mDate);
            mTvEvent.setText(eventBean.getEvent());
        } else {
            mTvDate.setText(Str_date.substring(0, 2));
            mTvMonth.setText(mDate);
            mTvEvent.setText("No Events Available");
        }
    }

    /**
     * The arrows move the calendar one month, which fires onMonthScroll and rebuilds the list. The
     * two back ids skip this activity's onBackPressed override, if any, by calling the superclass
     * directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            mCompactCalendar.scrollLeft();
        } else if (id == R.id.img_right) {
            mCompactCalendar.scrollRight();
        } else if (id == R.id.img_toolbar_back1) {
            super.onBackPressed();
        } else if (id == R.id.tool_bar) {
            super.onBackPressed();
        }
    }
}
