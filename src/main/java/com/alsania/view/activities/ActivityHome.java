/*
 * Hosts the main screen after login: it applies the stored theme, builds the toolbar, the side
 * drawer and the bottom bar around a NavHostFragment found by tag, and shows screens either
 * through that NavController or by replacing content_frame with back stack entries that
 * showNavHost pops again. State is shared through static AppUtils globals such as G_USERID and
 * G_SCHOOLCODE and through the default SharedPreferences, which the user-switching, logout and
 * notification paths all rewrite. A launch from a notification carries the extras "key" and
 * "keyStudentId"; onCreate runs initUI first, so that mNavController exists, and then
 * loadUsersdetails makes the matching stored child active and pushNotifcationNav routes by key.
 * Logout deletes the active child and LoadUsers either switches to the next stored child or wipes
 * local data and opens registration. onResume puts a four-box passcode dialog over everything
 * whenever PASSCODE_STATUS is set.
 */
package com.alsania.view.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.alsania.Constants;
import com.alsania.Constants.Type;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.payment.ActivityAtomOTSPayment;
import com.alsania.view.activities.payment.ActivityAtomPayment;
import com.alsania.view.activities.payment.ActivityCommonPayment;
import com.alsania.view.activities.payment.ActivityPaymentOnePay;
import com.alsania.view.activities.payment.ActivityPaymentWebPage;
import com.alsania.view.activities.payment.ActivityRazorPayment;
import com.alsania.view.activities.payment.ActivityWorldLineNew;
import com.alsania.view.fragments.FragmentAboutUs;
import com.alsania.view.fragments.FragmentAddNewChild;
import com.alsania.view.fragments.FragmentChangePassword;
import com.alsania.view.fragments.FragmentCirculars;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.FragmentGallery;
import com.alsania.view.fragments.FragmentSettings;
import com.alsania.view.fragments.FragmentViewOnlineClasses;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import static com.alsania.Constants.type;
import static com.alsania.apputil.AppUtils.G_ALLOW_PARTIAL_PAYMENT;
import static com.alsania.apputil.AppUtils.G_CLASSID;
import static com.alsania.apputil.AppUtils.G_CLASS_NAME;
import static com.alsania.apputil.AppUtils.G_DEFAULT_USER;
import static com.alsania.apputil.AppUtils.G_EPassword;
import static com.alsania.apputil.AppUtils.G_EUsername;
import static com.alsania.apputil.AppUtils.G_FATHER_EMAIL;
import static com.alsania.apputil.AppUtils.G_FATHER_PHONE_NUMBER;
import static com.alsania.apputil.AppUtils.G_HOUSE_NAME;
import static com.alsania.apputil.AppUtils.G_MODE_OF_TRANS;
import static com.alsania.apputil.AppUtils.G_NAME;
import static com.alsania.apputil.AppUtils.G_PASSWORD;
import static com.alsania.apputil.AppUtils.G_SCHOOLCODE;
import static com.alsania.apputil.AppUtils.G_SCHOOL_LOGO;
import static com.alsania.apputil.AppUtils.G_SCHOOL_NAME;
import static com.alsania.apputil.AppUtils.G_SCHOOL_WEBSITE;
import static com.alsania.apputil.AppUtils.G_SERVICE_URL;
import static com.alsania.apputil.AppUtils.G_USERID;
import static com.alsania.apputil.AppUtils.G_USERNAME;
import static com.alsania.apputil.AppUtils.G_USER_IMAGEURL;
import static com.alsania.apputil.AppUtils.PASSCODE;
import static com.alsania.apputil.AppUtils.PASSCODE_STATUS;

/**
 * Several views and the activity itself are held in public static fields, so they always point at
 * the most recently created instance; every onCreate overwrites them.
 */
public class ActivityHome extends AppCompatActivity {
    /**
     * Log tag passed to the Log calls throughout the class, paired with the changing TAG text.
     */
    public static final String MODULE = "ActivityHome";
    /**
     * Name of a separate preferences file; LoadUsers clears it entirely once the last stored child
     * is logged out, and nothing else in this class reads it.
     */
    private static final String PREFS_NAME = "BirthdayPrefs";

    /**
     * Set in onCreate; replaceFragment and setUpHomeFragment take their FragmentManager from it
     * rather than from this, so they act on the latest created activity.
     */
    private static AppCompatActivity mAppCompatActivity;
    private Context mContext;
    private BottomNavigationView bottomNavigationView;
    ActionBar actionBar;
    public static NavigationView mNavigationView;
    private Activity mActivity;
    public static DrawerLayout drawerLayout;
    public static Toolbar mToolbar;

    private SharedPreferences mpreferences;
    public static TextView mHeader;
    /**
     * Read from the launch extras "key" and "keyStudentId"; both stay 0 when the activity is
     * started without extras, because they are primitive ints.
     */
    private int notificationKey,notificationStudentId;
    /**
     * Static and rewritten by many methods just before logging, so TAG holds the name of whichever
     * method last set it; onPause logs that value, not its own name.
     */
    public static String FRAGMENT_TITLE = "", TAG = "";
    public Vibrator vibrator;

    /**
     * Kept across calls so showPasswordField can return early while a passcode dialog is still on
     * screen instead of stacking a second one.
     */
    private Dialog showPasswordDialogCustom;
    /**
     * Filled by loadUsersdetails as parallel arrays: index i of strUsers and strUsersID describe
     * the same stored child.
     */
    private String strUsers[], strStudents[], strUsersID[], strStudentsId[];
    private TextView txtIncorrectPasscode, txtEnterPasscode;
    /**
     * The four one-character passcode boxes; PasscodeTextWatcher moves focus between them and
     * checks the joined code once the fourth is filled.
     */
    private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
    private InputMethodManager imm;
    static final String ARG_POSITION = "position";
    /**
     * Replaced wholesale by loadUsersdetails with the list it receives; it starts as an empty list
     * so it is never null before that call.
     */
    private ArrayList<UserClass> objCurrentUserClasses = new ArrayList<>();
    /**
     * Assigned in initBottomNavControllers; onBackPressed asks its controller for the current
     * destination, so back handling depends on initUI having run.
     */
    private NavHostFragment navHostFragment;
    /**
     * Loading dialog shared by showLoadingDialog and cancelLoadingDialog across the asynchronous
     * Retrofit calls; each show replaces the reference.
     */
    private Dialog mDialog;

    /**
     * Record of the child whose id was in G_USERID at creation; pushNotifcationNav reloads it, and
     * the logout paths use its id when G_USERID is null or empty.
     */
    private UserClass objUserInfo;

    /**
     * Fade animations for push and pop, passed to the drawer and notification navigations; the
     * bottom bar listener navigates without them.
     */
    private NavOptions navOptions;
    private NavController mNavController;
    /**
     * Captured by setupMenu; in this class only menuGallery and menuAboutUs are changed
     * afterwards, through setVisible.
     */
    private MenuItem menuDashBoard,menuSettings, menuGallery, menuCirculars,menuChangePass,menuAppUpdates,menuAboutUs;
    private Menu menuNav;
    /**
     * Set in onCreate and reassigned by replaceFragment and setUpHomeFragment; setNavigationItem
     * reads it to find the fragment in content_frame.
     */
    FragmentManager fragmentManager = null;
    public static LayerDrawable icon;
    /**
     * Recreated in onCreate and again in pushNotifcationNav; the logout paths and LoadUsers use
     * whichever instance is current when they run.
     */
    private AppUserHelper appUserHelper = null;
    private FragmentManager mManager;
    private View view;
    /**
     * Read from the boolean launch extra "autosync", false when the extra is absent.
     */
    private boolean autosync = false;
    private WebView webView;

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate because setTheme only affects views inflated
        // afterwards, so the theme must be chosen before setContentView.
        mpreferences = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);

        // Theme values 1 to 10 each select one style, for example 4 selects AppThemeBlue and 9
        // AppThemeRose; any other stored value, or no "theme" key at all, keeps the theme declared
        // for the activity.
        if (mpreferences.contains("theme")) {

            int myTheme = mpreferences.getInt("theme", 3);
            if (myTheme == 1)
                setTheme(R.style.AppThemeRed);
            else if (myTheme == 2)
                setTheme(R.style.AppThemeOrange);
            else if (myTheme == 3)
                setTheme(R.style.AppTheme);
            else if (myTheme == 4)
                setTheme(R.style.AppThemeBlue);
            else if (myTheme == 5)
                setTheme(R.style.AppThemeBlueDark);
            else if (myTheme == 6)
                setTheme(R.style.AppThemePurple);
            else if (myTheme == 7)
                setTheme(R.style.AppThemeLavondor);
            else if (myTheme == 8)
                setTheme(R.style.AppThemePink);
            else if (myTheme == 9)
                setTheme(R.style.AppThemeRose);
            else if (myTheme == 10)
                setTheme(R.style.AppThemeBrown);
        }
        view = findViewById(R.id.main_content);
        // The same fade pair is used for forward and back transitions, so popping a destination
        // looks like pushing one.
        navOptions = new NavOptions.Builder()
                .setEnterAnim(R.anim.fade_in)
                .setExitAnim(R.anim.fade_out)
                .setPopEnterAnim(R.anim.fade_in)
                .setPopExitAnim(R.anim.fade_out)
                .build();

        // Extras are present when a notification opened the activity; getInt returns 0 for a
        // missing key, which leaves routing with no matching branch later.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notificationKey = extras.getInt("key");
            notificationStudentId = extras.getInt("keyStudentId");
        }
        // Called only after setTheme so the chosen style is in place before the layout is inflated
        // on the next line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These references must be set before initUI and the notification handling, which use
        // mContext, mActivity and the static activity.
        mAppCompatActivity = this;
        mContext = ActivityHome.this;
        mActivity = this;

        appUserHelper = new AppUserHelper(mActivity);
        // Looks up whatever G_USERID holds at this moment; the result may be null if no stored
        // record has that id, which the logout paths check.
        objUserInfo = appUserHelper.getUserDetails(G_USERID);

        Log.d("objUserInfoTest", "" + objUserInfo);

        fragmentManager = getSupportFragmentManager();

        // FLAG_TRANSLUCENT_STATUS is cleared first because setStatusBarColor has no visible effect
        // while the status bar is translucent.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        mToolbar = findViewById(R.id.toolbar);
        // Both the built-in toolbar title and the custom title view start blank; replaceFragment
        // later writes screen titles into mHeader only.
        mToolbar.setTitle("");
        mHeader = mToolbar.findViewById(R.id.toolbar_title);
        mHeader.setText("");
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        // The up arrow is replaced by a menu icon; onOptionsItemSelected treats its
        // android.R.id.home click as the request to open the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Falls back to the literal "NA", the same value LoadUsers writes back after the last
        // child logs out.
        G_SCHOOL_LOGO = mpreferences.getString("Shared_SchoolLogo", "NA");
        G_SCHOOL_NAME = mpreferences.getString("Shared_SchoolName", "NA");

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        final ImageView imageView = headerView.findViewById(R.id.headerimageView);
        final TextView headerSchoolName = headerView.findViewById(R.id.schoolName);

        // Only the KnowMySchool build type shows the stored logo and school name in the drawer
        // header; every other type shows the bundled logo and the app name. The error and
        // placeholder drawables cover a logo that fails to load.
        if (type == Type.KnowMySchool) {
            Glide.with(mContext).load(G_SCHOOL_LOGO).priority(Priority.HIGH).error(R.drawable.ic_splash_logo).placeholder(R.drawable.ic_splash_logo).into(imageView);
            headerSchoolName.setText(G_SCHOOL_NAME);
        } else {
            Glide.with(mContext).load(R.drawable.ic_splash_logo).priority(Priority.HIGH).error(R.drawable.ic_splash_logo).placeholder(R.drawable.ic_splash_logo).into(imageView);
            headerSchoolName.setText(getString(R.string.app_name));
        }
        autosync = getIntent().getBooleanExtra("autosync", false);

        // initUI runs before the notification block because it creates mNavController, which
        // pushNotifcationNav needs to navigate.
        initUI();
        // notificationKey is a primitive int, so its boxed value is never null and this block runs
        // on every create. With no extras, notificationStudentId is 0 and the lookup compares ids
        // against "0", which normally matches no stored child, so nothing changes.
        if (Objects.nonNull(notificationKey)) {
            appUserHelper = new AppUserHelper(mContext);
            ArrayList<UserClass> objCurrentUserClasses = appUserHelper.getAllUsersDetail();
            if (objCurrentUserClasses != null) {
                loadUsersdetails(objCurrentUserClasses);
            }
        }
    }

    /**
     * Wires the bottom bar to the navigation host; it must run after setContentView and before any
     * code that calls mNavController or reads navHostFragment.
     */
    private void initBottomNavControllers() {
        // Found by its tag, so that it is found also while a screen put over it fills content_frame.
        navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentByTag("nav_host");
        mNavController = navHostFragment.getNavController();

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Each selection first clears screens stacked on content_frame so the navigation
        // destination becomes visible. Only the notice board and item_more ids navigate and return
        // true; any other id returns false, which leaves that item unselected in the bar.
        NavigationBarView.OnItemSelectedListener showItem = item -> {
            showNavHost();
            switch (item.getItemId()) {
                case R.id.fragmentNoticeBoard:
                    mNavController.navigate(R.id.fragmentNoticeBoard);
                    return true;
                case R.id.item_more:
                    // Pops back to an existing item_more entry while keeping it, then navigates to
                    // item_more, so repeated taps do not grow the navigation stack with screens
                    // opened on top of it.
                    mNavController.popBackStack(R.id.item_more, false);
                    mNavController.navigate(R.id.item_more);
                    return true;
                default:
                    break;
            }
            return false;
        };
        bottomNavigationView.setOnItemSelectedListener(showItem);
        // The item already marked shows its screen again when another screen was put over the host.
        bottomNavigationView.setOnItemReselectedListener(item -> {
            // A back stack count above zero means replaceFragment, the dashboard or the online
            // class screen sits over the host, so re-selecting must run the full selection path to
            // reveal the host again.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                showItem.onNavigationItemSelected(item);
            }
        });
    }

    /**
     * Takes the screens that replaceFragment and the dashboard put over the navigation host off
     * content_frame, so that the host's destination shows again.
     */
    private void showNavHost() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every fragment back stack entry, and the
        // Immediate form does it before returning, so a navigate call right after sees the host.
        // For example, Gallery then Settings stacked from the drawer are both removed.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        TAG = "onPrepareOptionsMenu";
        Log.d(MODULE, "onPrepareOptionsMenu");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here; every other menu id falls through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Besides the lifecycle, LoadUsers calls onStart directly after switching to another
        // stored child.
        TAG = "onStart:";
        Log.d(MODULE, "onStart:");
        super.onStart();
        Log.d("onStratPush", "onStratPush");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs whatever TAG the most recent method left behind.
        Log.d(MODULE, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TAG = "onResume:";
        Log.d(MODULE, TAG);
        // Checked on every resume, so the passcode dialog returns after coming back from other
        // activities or from the background while the flag stays true.
        if (PASSCODE_STATUS) {
            showPasswordField();
        }
    }

    @SuppressLint({"CutPasteId", "NonConstantResourceId"})
    private void initUI() {
        // All setup runs inside one try block: an exception at any step is logged and the
        // remaining steps, including initBottomNavControllers, are skipped.
        TAG = "initUI";
        Log.d(MODULE, "initUI");
        try {
            drawerLayout = findViewById(R.id.drawer_layout);

            NavigationView navAppDetails = findViewById(R.id.navigation_app_version);
            TextView appVersion = navAppDetails.findViewById(R.id.tv_app_version);
            // getAppVersion returns an empty string when the package lookup fails, which leaves
            // the label as "Version " with nothing after it.
            appVersion.setText("Version " + getAppVersion());

            mNavigationView = findViewById(R.id.nav_view);
            if (mNavigationView != null) {
                menuNav = mNavigationView.getMenu();
                // setupMenu runs first so the menu item fields exist before the drawer listener or
                // the About Us visibility call below use them.
                setupMenu(menuNav);
                setupDrawerContent(mNavigationView);
            }
            mNavigationView.getHeaderView(0);

            // Both branches make About Us visible, so it shows for every build type.
            if(type == Type.KnowMySchool){
                menuAboutUs.setVisible(true);
            }else{
                menuAboutUs.setVisible(true);
            }

            initBottomNavControllers();

            // Starts with the dashboard item marked in the drawer regardless of which destination
            // the navigation graph opens first.
            mNavigationView.setCheckedItem(R.id.dash_board);
            // The vibrator is used by PasscodeTextWatcher to signal a wrong or out-of-order code;
            // imm is kept alongside it.
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            // The listener is registered with empty callbacks, so drawer movement triggers no
            // behaviour here.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }
            });
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    /**
     * Caches drawer menu items by id; findItem gives null for an id the menu lacks, so these ids
     * must exist in the drawer menu. The gallery item is hidden for one build type only.
     */
    private void setupMenu(Menu menu) {
        menuDashBoard = menu.findItem(R.id.dash_board);
        menuGallery = menu.findItem(R.id.gallery);
        if(type == Type.DonBoscoSchoolCoimbatore){
            menuGallery.setVisible(false);
        }
        menuSettings = menu.findItem(R.id.settings);
        menuCirculars = menu.findItem(R.id.circulars);
        menuChangePass = menu.findItem(R.id.change_password);
        menuAboutUs = menu.findItem(R.id.about_us);
        menuAppUpdates = menu.findItem(R.id.check_updates);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        // Every click marks the item checked first and returns true, so the drawer shows it
        // selected. Handlers fall into five kinds: navigation after showNavHost, a replaceFragment
        // screen pushed onto content_frame, a network fetch, the external store page, and the
        // logout dialog.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            menuItem.setChecked(true);
            switch (menuItem.getItemId()) {
                case R.id.dash_board:
                    // showNavHost must come before navigate so the destination is not hidden under
                    // stacked fragments.
                    showNavHost();
                    mNavController.navigate(R.id.action_goto_dahsboard, null, navOptions);
                    drawerLayout.closeDrawers();
                    mNavigationView.setCheckedItem(R.id.dash_board);
                    break;

                case R.id.gallery:
                    drawerLayout.closeDrawers();
                    // The drawer path passes is_from_dashboard as false to the gallery, circulars
                    // and add-child screens.
                    Bundle galleryArgs = new Bundle();
                    galleryArgs.putBoolean("is_from_dashboard", false);
                    Fragment fragment = new FragmentGallery();
                    fragment.setArguments(galleryArgs);
                    replaceFragment(fragment, "Gallery");
                    mNavigationView.setCheckedItem(R.id.gallery);
                    break;

                case R.id.circulars:
                    drawerLayout.closeDrawers();
                    Bundle args = new Bundle();
                    args.putBoolean("is_from_dashboard", false);
                    Fragment fragmentCircular = new FragmentCirculars();
                    fragmentCircular.setArguments(args);
                    replaceFragment(fragmentCircular, "Circulars");
                    mNavigationView.setCheckedItem(R.id.circulars);
                    break;

                // The three school detail items send type strings that getSchoolDetails maps to
                // response fields: "1" to Team, "0" to Rules and "2" to Time.
                case R.id.schoolHouseTeam:
                    drawerLayout.closeDrawers();
                    mNavigationView.setCheckedItem(R.id.schoolHouseTeam);
                    getSchoolDetails("1");
                    break;

                case R.id.schoolPolicy:
                    drawerLayout.closeDrawers();
                    mNavigationView.setCheckedItem(R.id.schoolPolicy);
                    getSchoolDetails("0");
                    break;

                case R.id.schoolTime:
                    drawerLayout.closeDrawers();
                    mNavigationView.setCheckedItem(R.id.schoolTime);
                    getSchoolDetails("2");
                    break;

                case R.id.settings:
                    drawerLayout.closeDrawers();
                    // The current "theme" value, or 3 when none is stored, is copied into
                    // "selected_theme" before the settings screen opens.
                    mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor editor = mpreferences.edit();
                    editor.putInt("selected_theme", mpreferences.getInt("theme", 3));
                    editor.apply();

                    fragment = new FragmentSettings();
                    replaceFragment(fragment, "Settings");
                    mNavigationView.setCheckedItem(R.id.settings);
                    break;

                case R.id.add_child:
                    drawerLayout.closeDrawers();
                    Bundle addChildArgs = new Bundle();
                    addChildArgs.putBoolean("is_from_dashboard", false);
                    Fragment fragmentAddChild = new FragmentAddNewChild();
                    fragmentAddChild.setArguments(addChildArgs);
                    replaceFragment(fragmentAddChild, "Add Child");
                    mNavigationView.setCheckedItem(R.id.add_child);
                    break;


                case R.id.change_password:
                    drawerLayout.closeDrawers();
                    showNavHost();
                    mNavController.navigate(R.id.action_goto_changepassword, null, navOptions);
                    mNavigationView.setCheckedItem(R.id.change_password);
                    break;
                // Both items open the same store page and change no screen, so setNavigationItem
                // moves the check mark back to the item matching content_frame.
                case R.id.check_updates:
                    drawerLayout.closeDrawers();
                    setNavigationItem();
                    gotoAppPage();
                    break;

                case R.id.rate_us:
                    drawerLayout.closeDrawers();
                    setNavigationItem();
                    gotoAppPage();
                    break;

                case R.id.about_us:
                    drawerLayout.closeDrawers();
                    showNavHost();
                    mNavController.navigate(R.id.action_goto_aboutUs, null, navOptions);
                    mNavigationView.setCheckedItem(R.id.about_us);
                    break;

                case R.id.digitalIdCard:
                    drawerLayout.closeDrawers();
                    // The ID card request is sent with type "0"; each returned file path opens in
                    // its own activity.
                    getIdCard("0");
                    break;

                case R.id.logout:
                    drawerLayout.closeDrawers();
                    // Logout only proceeds after the confirmation dialog; cancelling restores the
                    // drawer check mark.
                    logoutConfirmAlert();
                    break;
                // Any id not listed above only closes the drawer, yet it stays checked because of
                // the first line of the listener.
                default:
                    drawerLayout.closeDrawers();
                    break;
            }
            return true;
        });
    }

    /**
     * The title is shown in the toolbar and also used as the back stack entry name. Adding to the
     * back stack is what showNavHost later pops and what the bottom bar's re-select listener
     * counts; a null fragment does nothing.
     */
    private void replaceFragment(Fragment fragmentToBeLoaded, String title) {
        if (fragmentToBeLoaded != null) {
            mHeader.setText(title);
            fragmentManager = mAppCompatActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragmentToBeLoaded);
            fragmentTransaction.addToBackStack(title);
            fragmentTransaction.commit();
        }
    }

    /**
     * Puts the dashboard over content_frame with the notification key and student id as arguments,
     * tagged and named "Dashboard" so it also counts as a back stack entry.
     */
    private void setUpHomeFragment() {
        FragmentDashBoard dashboardFragment = new FragmentDashBoard();
        Bundle bundle = new Bundle();
        bundle.putInt("key", notificationKey);
        bundle.putInt("keyStudentId", notificationStudentId);
        dashboardFragment.setArguments(bundle);
        fragmentManager = mAppCompatActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, dashboardFragment, "Dashboard");
        fragmentTransaction.addToBackStack("Dashboard");
        fragmentTransaction.commit();

    }

    /**
     * Reads versionName from the package manager for this app; on NameNotFoundException it logs
     * the stack trace and returns the empty string.
     */
    private String getAppVersion() {
        String currentVersion = "";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    /**
     * Maps the build type to that build's store page address, one branch per type. Some branches
     * compare Constants.type and others the statically imported type, which is the same field. A
     * type with no branch keeps url empty and gets the failure alert instead.
     */
    private void gotoAppPage() {
        String url = "";
        if (Constants.type == Type.KnowMySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.knowmyschool";
        } else if (Constants.type == Type.DBBandlaguda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.bandlaguda";
        } else if (Constants.type == Type.HolyAngelSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyangelpublicsalem";
        } else if (Constants.type == Type.HolyAngelMetricSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyangelsmatricsalem";
        } else if (Constants.type == Type.StJosephSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stjosephschoolgugai";
        } else if (Constants.type == Type.StClaretEMNarasannapeta) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.saintclaretschoolnptap";
        } else if (Constants.type == Type.SacredHeartPUCollege) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sacredheartpuCollege";
        } else if (Constants.type == Type.DonBoscoDimapur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donboscodimapur";
        } else if (Constants.type == Type.DonBoscoErragadda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donboscoerragadda";
        } else if (Constants.type == Type.DonBoscoPannur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donboscopannur";
        } else if (Constants.type == Type.MontfortGuwahati) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortguwahati";
        } else if (Constants.type == Type.StSebastianMatricPallavarm) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stSebastianSchool";
        } else if (Constants.type == Type.NirmalaMatricSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaMatricSchool";
        } else if (Constants.type == Type.StJohnsSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsSchool";
        } else if (Constants.type == Type.StJosephSchoolKothanur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephSchoolKothanur";
        } else if (Constants.type == Type.DonBoscoSchoolCoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolCoimbatore";
        } else if (Constants.type == Type.MontfortAgartala) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortAgartala";
        } else if (Constants.type == Type.DonBoscoSchoolMuniguda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolMuniguda";
        } else if (Constants.type == Type.StPeterineJammu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPeterineJammu";
        } else if (Constants.type == Type.AuxiliumSchoolKunnamangalam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumSchoolKunnamangalam";
        } else if (Constants.type == Type.WisdomMontfortSchoolBengaluru) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.wisdomMontfortSchoolBengaluru";
        } else if (Constants.type == Type.DonBoscoSchoolEgmore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolEgmore";
        } else if (Constants.type == Type.StMarysSchoolNalagonda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysSchoolNalagonda";
        } else if (Constants.type == Type.DeeptiSchoolRayagada) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.deeptiSchoolRayagada";
        } else if (Constants.type == Type.SFSPublicSchoolKumbalgodu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sfsPublicSchoolKumbalgodu";
        } else if (Constants.type == Type.StGermanBengaluru) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stgermainschoolbengaluru";
        } else if (Constants.type == Type.SacredHeartInstitutions) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sacredheartinstitution";
        } else if (Constants.type == Type.DonBoscoExcellenceChennai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoExcellenceChennai";
        } else if (Constants.type == Type.HolyFamilySchoolNagari) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyFamilySchoolNagari";
        } else if (Constants.type == Type.DonBoscoPrimaryEgmore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPrimaryEgmore";
        } else if (Constants.type == Type.StMarysSchoolBroadway) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysBroadway";
        } else if (Constants.type == Type.DonBoscoSchoolGuntupalli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolGuntupalli";
        } else if (Constants.type == Type.DonBoscoGunadala) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoGunadala";
        } else if (Constants.type == Type.DonBoscoExcellenceTirupattur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoExcellenceTirupattur";
        } else if (Constants.type == Type.DonBoscoPannurTM) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPannurTM";
        } else if (Constants.type == Type.NirmalaHighSchoolGarla) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaHighSchoolGarla";
        } else if (Constants.type == Type.DonBoscoSchoolHerma) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolHerma";
        } else if (Constants.type == Type.StJosephNagercoil) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephNagercoil";
        } else if (Constants.type == Type.StPaulsSchoolNeyveli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPaulsSchoolNeyveli";
        } else if (Constants.type == Type.StJosephWalajabad) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephWalajabad";
        } else if (Constants.type == Type.DonBoscoThalavadi) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoThalavadi";
        } else if (Constants.type == Type.ShanthinikethanSchoolArcot) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.shanthinikethanSchoolArcot";
        } else if (Constants.type == Type.DonBoscoErukkanchery) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoErukkanchery";
        } else if (Constants.type == Type.DonBoscoAyanavaram) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoAyanavaram";
        } else if (Constants.type == Type.AuxiliumKattappana) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumKattappana";
        } else if (Constants.type == Type.DonBoscoVellore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoVellore";
        } else if (Constants.type == Type.NazarethSchoolOoty) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nazarethSchoolOoty";
        } else if (Constants.type == Type.OurLadysNurserySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.ourLadysNurserySchool";
        } else if (Constants.type == Type.StBadesSchoolChennai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stBedesSchoolChennai";
        } else if (Constants.type == Type.InfantJesusSchoolEdayansathu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.infantJesusSchoolEdayansathu";
        } else if (Constants.type == Type.ChristTheKingPublicSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.christTheKingPublicSchool";
        } else if (Constants.type == Type.StAnnesNurserySchoolKrishnagiri) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesNurserySchoolKrishnagiri";
        } else if (Constants.type == Type.FathimaNurserySchoolMathigiri) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.fathimaNurserySchoolMathigiri";
        } else if (Constants.type == Type.DonBoscoPuducherry) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPuducherry";
        } else if (Constants.type == Type.HolyAngelsNurseryTiruchengode) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsNurseryTiruchengode";
        } else if (Constants.type == Type.StJohnsMatricSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsMatricSalam";
        } else if (Constants.type == Type.HolyFamilySchoolTrimulgherry) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyFamilySchoolTrimulgherry";
        }
        else if (Constants.type == Type.StFrancisSecunderabad) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisSecunderabad";
        }
        else if (Constants.type == Type.HolyMaryLakdikapul) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyMaryLakdikapul";
        }
        else if (Constants.type == Type.StPhilomenaNewBhoiguda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPhilomenaNewBhoiguda";
        }
        else if (Constants.type == Type.StMarysKothagudem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysKothagudem";
        }
        else if (Constants.type == Type.HolyAngelsTiruchengode) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsTiruchengode";
        }
        else if (Constants.type == Type.JeyaraniMatricNethimedu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.jeyaraniMatricNethimedu";
        }
        else if (Constants.type == Type.JaiKristaPahurbel) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.jaiKristaPahurbel";
        }
        else if (Constants.type == Type.StJosephAcharapakkam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephAcharapakkam";
        }
        else if (Constants.type == Type.AuxiliumICSEBangalore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumICSEBangalore";
        }else if (Constants.type == Type.AuxiliumAngamaly) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumAngamaly";
        }else if (Constants.type == Type.StCharlesTharamangalam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stCharlesTharamangalam";
        }else if (Constants.type == Type.StVincentPallotti) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stVincentPallotti";
        }else if (Constants.type == Type.PiusMemorialSchoolPune) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.piusMemorialSchoolPune";
        }else if (Constants.type == Type.HolyCrossMatricVellore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyCrossMatricVellore";
        }else if (Constants.type == Type.DonBoscoMatricTirupattur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoMatricTirupattur";
        }else if (Constants.type == Type.StJosephConventCoonoor) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephConventCoonoor";
        }else if (Constants.type == Type.DonBoscoCBSEGuntupalli ) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoCBSEGuntupalli";
        }else if (Constants.type == Type.StJosephAcademyHosur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephAcademyHosur";
        }else if (Constants.type == Type.DonBoscoKolathur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoKolathur";
        }else if (Constants.type == Type.BethlehemOoty) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.bethlehemOoty";
        }else if (Constants.type == Type.ImaculateCoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.imaculateCoimbatore";
        }else if (Constants.type == Type.ImaculateCBSECoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.imaculateCBSECoimbatore";
        }else if (Constants.type == Type.DonBoscoAmkachi) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoAmkachi";
        }else if (Constants.type == Type.ArulMalarMadurai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.arulMalarMadurai";
        }else if (Constants.type == Type.StJohnsMatricGudiyatham) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsMatricGudiyatham";
        } else if (Constants.type == Type.StBedesAcademy){
            url = "https://play.google.com/store/apps/details?id=com.alsania.stBedesAcademy";
        } else if (Constants.type == Type.DonBoscoSayalgudi){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSayalgudi";
        } else if (Constants.type == Type.DominicSavioSanthome){
            url = "https://play.google.com/store/apps/details?id=com.alsania.dominicSavioSanthome";
        } else if (Constants.type == Type.MontFortChennai){
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortChennai";
        } else if (Constants.type == Type.DonBoscoSchoolWyra){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolWyra";
        } else if (Constants.type == Type.DonBoscoHighSchoolRavulapalem){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoHighSchoolRavulapalem";
        } else if (Constants.type == Type.DonBoscoMatricPeravallur){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoMatricPeravallur";
        } else if (Constants.type == Type.DonBoscoNalgonda){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoNalgonda";
        }else if (Constants.type == Type.DominicSavioMatriculationBroadway){
            url = "https://play.google.com/store/apps/details?id=com.alsania.dominicSavioMatriculationBroadway";
        }else if (Constants.type == Type.DonBoscoSchoolMariapuram){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolMariapuram";
        }else if (Constants.type == Type.DonBoscoPrimarySchoolBroadway){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPrimarySchoolBroadway";
        } else if (Constants.type == Type.KnowMySchoolDemo) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.knowMySchoolDemo";
        } else if (Constants.type == Type.KnowMySchoolTest) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.KnowMySchoolTest";
        } else if (Constants.type == Type.SAVMatricSchoolVadakkankullam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.SAVMatricSchoolVadakkankullam";
        } else if (Constants.type == Type.SAVSeniorSecSchoolVadakankullam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.SAVSeniorSecSchoolVadakankullam";
        }else if (type == Type.stJosephsHrSecSchoolPavunjur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephsHrSecSchoolPavunjur";
        }else if (Constants.type == Type.christInternationalSchoolMalur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.christInternationalSchoolMalur";
        }
        else if (type == Type.DonBoscoSchoolBaithalangso) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolBaithalangso";
        }

        else if (type == Type.DBSMangalagiri) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.dbsMangalagiriSchool";
        }

        else if (type == Type.Devagiricmipublicschool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.devagiricmipublicschool";
        }

        else if (type == Type.DonBoscoMatricRedhills) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoMatricRedhills";
        }
        else if (type == Type.DonBoscoSchoolPerambur){
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolPerambur";
        }
        else if (type == Type.AmalaNurseryAndPrimarySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.amalaNurseryAndPrimarySchool";
        }
        else if (type == Type.StLeonardiMatriculationSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stLeonardiMatriculationSchool";
        }
        else if (type == Type.ChristCMIPublicSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.christCMIPublicSchool";
        }
        else if (type == Type.SagayaMathaMatricSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sagayaMathaMatricSchool";
        }
        else if (type == Type.SacredHeartCentralSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sacredHeartCentralSchool";
        }
        else if (type == Type.MontfortSathyamangalam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortSathyamangalam";
        }
        else if (type == Type.AngelsonEarthSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.angelsonEarthSchool";
        }else if (type == Type.ViswadeepthiCMIPublicSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.viswadeepthiCMIPublicSchool";
        }
        else if (type == Type.DonBoscoHrSecSchoolVaradarajanpet) {
               url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoHrSecSchoolVaradarajanpet";
        }
        else if (type == Type.StJosephMatricHrSecSchoolMaraimalai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephMatricHrSecSchoolMaraimalai";
        }
        else if (type == Type.ChristPUCollege) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.christPUCollege";
        }
        else if (type == Type.StMartinSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMartinSchool";
        }
        else if (type == Type.SFSSchoolVaniyambadi) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sfsSchoolVaniyambadi";
        }
        else if (type == Type.OLSECBSEThiruvottiyur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.OLSECBSEThiruvottiyur";
        }else if (type == Type.StFrancisMatricTindivanam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisMatricTindivanam";
        }
        else if (type == Type.StFrancisMatriTrichy) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisMatriTrichy";
        }
        else if (type == Type.StFrancisMatriSaram) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisMatriSaram";
        }
        else if (type == Type.StFrancisMatriNagercoil) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisMatriNagercoil";
        }
        else if (type == Type.OurLadyNurserySchoolThiruvottiyur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.ourLadyNurserySchoolThiruvottiyur";
        }
        else if (type == Type.MonutMarySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.monutMarySchool";
        }
        else if (type == Type.OurLadyHrSecSchoolThiruvottiyur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.ourLadyHrSecSchoolThiruvottiyur";
        }
        else if (type == Type.StAnnesMatricGirlsHrSecSchoolKumbakonam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesMatricGirlsHrSeSchoolKumbakonam";
        }
        else if (type == Type.FuscosSchoolICSEBengaluru) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.fuscosSchoolICSEBengaluru";
        }
        else if (type == Type.NirmalaMatriculationSchoolOoty) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaMatriculationSchoolOoty";
        }
        else if (type == Type.FatimaMatriculationSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.fatimaMatriculationSchool";
        }
        else if (type == Type.ChristPublicSchoolBasavanagar) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.christpublicschoolbasavanagar";
        }
        else if (type == Type.ShalomConventMatricSchoolSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.shalomConventMatricSchoolSalem";
        }
        else if (type == Type.ClunyVidhyaNiketanSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.clunyVidhyaNiketanSalem";
        }
        else if (type == Type.LoretoConventSchoolShimla) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.loretoConventSchoolShimla";
        }
        else if (type == Type.ColinBGlasscoPrimarySchoolChibombo) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.colinBGlasscoPrimarySchoolChibombo";
        }
        else if (type == Type.MontfortSchoolBangalore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortSchoolBangalore";
        }
        else if (type == Type.StMarysConventSchoolRamkot) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysConventSchoolRamkot";
        }
        else if (type == Type.DonBoscoMatHrSecSchoolKaranodai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoMatHrSecSchoolKaranodai";
        }
        else if (type == Type.ImmaculateConventSchoolLucknow) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.immaculateConventSchoolLucknow";
        }
        else if (type == Type.BrindavanSchoolCBSEKancheepuram) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.brindavanSchoolCBSEKancheepuram";
        }
        else if (type == Type.AuxiliumSchoolVaduvanchal) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumSchoolVaduvanchal";
        }
        else if (type == Type.StLouisSchoolChaygaon) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stLouisSchoolChaygaon";
        }
        else if (type == Type.DonBoscoSchoolDamara) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolDamara";
        }
        else if (type == Type.LittleFlowerNurseryPrimarySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.littleFlowerNurseryPrimarySchool";
        }
        else if (type == Type.StAnnesConventSchoolSiddapur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesConventSchoolSiddapur";
        }
        else if (type == Type.DonBoscoSchoolRamfalbil) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolRamfalbil";
        }
        else if (type == Type.StLucySchoolPalacode) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stLucySchoolPalacode";
        }
        else if (type == Type.DonBoscoHrSecSchoolMendal) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoHrSecSchoolMendal";
        }
        else if (type == Type.MillenniumSchoolWarangal) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.millenniumSchoolWarangal";
        }else if (type == Type.HolyAngelsMatSchoolChrompet) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsMatSchoolChrompet";
        }
        else if (type == Type.StCharlesMatricSchoolTirupattur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stCharlesSchoolTirupattur";
        }
        else if (type == Type.StmarysPublicSchoolSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stmarysPublicSchoolSalem";
        } else if (type == Type.AnnaiVailankanniSchoolShastriNagar) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.annaiVailankanniSchoolShastriNagar";
        } else if (type == Type.StAnnesSchoolRoyapuram) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesSchoolRoyapuram";
        }  else if (type == Type.StJosephsSchoolCoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephsSchoolCoimbatore";
        }  else if (type == Type.DonBoscoSchoolNerul) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolNerul";
        }  else if (type == Type.FuscosMatricSchoolVadipatti) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.fuscosMatricSchoolVadipatti";
        } else if (type == Type.StAnnesMatricSchoolMinjur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesMatricSchoolMinjur";
        }else if (type == Type.StJosephBoyshighschoolKozhikode) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephBoyshighschoolKozhikode";
        }else if (type == Type.DonBoscoSchoolTankisinuwari) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolTankisinuwari";
        }
        else if (type == Type.StAnnesPublicSchoolKrishnagiri) {
           url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesCBSEKrishnagiri";
        }
        else if (type == Type.ShySacredheartschoolYercaud) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.shySacredheartschoolYercaud";
        }
        else if (type == Type.DonBoscoDevelopmentServiceNerul) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoAcademyNerul";
        }
        else if (type == Type.StVincentPalloti) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stVincentPalloti";
        } else if (type == Type.ImmaculateHeartofMarySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.immaculateHeartofMarySchool";
        } else if (type == Type.AlphonsaSchoolKeezhppally) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.alphonsaSchoolKeezhppally";
        } else if (type == Type.StJohnsNationalAcademySalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsNationalAcademySalem";
        } else if (type == Type.DonBoscoHighSchoolBorvli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoHighSchoolBorvli";
        } else if (type == Type.DonBoscoSchoolCBSEBorvli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolCBSEBorvli";
        } else if (type == Type.FatimaMatSchoolKodambakkam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.fatimaMatSchoolKodambakkam";
        } else if (type == Type.StJosephsSchoolMuttada) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephsSrSchoolMuttada";
        } else if (type == Type.ClunySeniorSecSchoolKottayam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.clunySeniorSecSchoolKottayam";
        } else if (type == Type.StPatricksAcademyMatSchoolVSalai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPatricksAcademyMatSchoolVSalai";
        } else if (type == Type.AnnaiVelanganniSchoolSivagangai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.annaiVelanganniSchoolSivagangai";
        } else if (type == Type.StMarysMatSchoolChengalpattu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysMatSchoolChengalpattu";
        } else if (type == Type.StAnnesMatSchoolMelamiyur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesMatricSchoolMelamiyur";
        } else if (type == Type.AuxiliumAcademyKodambakkam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumAcademySchoolKodambakkam";
        } else {
            url = "";
        }
        // An empty url means the build type had no branch above, so the user sees "Failed to check
        // updates" rather than an empty intent.
        if (url.equals("")) {
            AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to check updates");
        } else {
            // ACTION_VIEW with the parsed address lets whichever installed app handles that link
            // open the page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Asked only from onBackPressed on the root destination; Close finishes this activity, while
     * No just lets the dialog dismiss.
     */
    public void exit_confirmation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, You want to close the application?");
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Deletes the active child from the local store, preferring G_USERID when it is set and
     * falling back to objUserInfo's id. Only a DeleteUser result of 1 counts as success and leads
     * to the server update and LoadUsers; any other result shows a retry toast.
     */
    public void logout() {
        if (AppUtils.G_USERID != null && !AppUtils.G_USERID.equals("")) {
            if (appUserHelper.DeleteUser(G_USERID) == 1) {
                // requireNonNull makes a missing OneSignal device state throw here instead of
                // sending a null player id to the server.
                String playerId = Objects.requireNonNull(OneSignal.getDeviceState()).getUserId();
                // The deletion happens before LoadUsers so the remaining list no longer contains
                // the child that was just logged out.
                updatePlayerId(playerId, AppUtils.G_USERID);
                Toast.makeText(mContext, "Logout!", Toast.LENGTH_SHORT).show();
                LoadUsers();
            } else {
                Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
            }
        } else if (objUserInfo != null) {
            if (objUserInfo.getUserId() != null) {
                if (appUserHelper.DeleteUser(objUserInfo.getUserId()) == 1) {
                    Toast.makeText(mContext, "Logout!", Toast.LENGTH_SHORT).show();
                    String playerId = Objects.requireNonNull(OneSignal.getDeviceState()).getUserId();
                    updatePlayerId(playerId, objUserInfo.getUserId());
                    LoadUsers();
                } else {
                    Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Custom confirmation dialog whose remove button runs the same deletion steps as logout();
     * both buttons dismiss first and call setNavigationItem so the drawer stops marking the logout
     * item.
     */
    private void logoutConfirmAlert() {
        TAG = "showAlert-Static";
        Log.d(MODULE, TAG);
        try {
            final Dialog alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.confimation_dialog);

            // Existing window attributes are copied first so only the width and height change; the
            // dialog then spans the screen width and fits its content height.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setAttributes(layoutParams);

            TextView title = alertDialog.findViewById(R.id.textViewATitle);
            title.setText(getResources().getString(R.string.app_name));
            TextView message = alertDialog.findViewById(R.id.textViewAMessage);
            message.setText(getResources().getString(R.string.str_remove_confirmation));
            Button removeButton = alertDialog.findViewById(R.id.buttonARemove);
            Button cancelButton = alertDialog.findViewById(R.id.buttonACancel);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.clickAnimation(v);

                    alertDialog.dismiss();
                    setNavigationItem();
                    // Same branch order as logout(): G_USERID when non-empty, else objUserInfo's
                    // id; nothing happens when both are missing.
                    if (AppUtils.G_USERID != null && !AppUtils.G_USERID.equals("")) {
                        if (appUserHelper.DeleteUser(G_USERID) == 1) {
                            String playerId = Objects.requireNonNull(OneSignal.getDeviceState()).getUserId();
                            updatePlayerId(playerId, AppUtils.G_USERID);
                            Toast.makeText(mContext, "Logout!", Toast.LENGTH_SHORT).show();
                            LoadUsers();
                        } else {
                            Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } else if (objUserInfo != null) {
                        if (objUserInfo.getUserId() != null) {
                            if (appUserHelper.DeleteUser(objUserInfo.getUserId()) == 1) {
                                Toast.makeText(mContext, "Logout!", Toast.LENGTH_SHORT).show();
                                String playerId = Objects.requireNonNull(OneSignal.getDeviceState()).getUserId();
                                updatePlayerId(playerId, objUserInfo.getUserId());
                                LoadUsers();
                            } else {
                                Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.clickAnimation(v);
                    alertDialog.dismiss();
                    setNavigationItem();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            System.gc();
        }
    }

    /**
     * Shows the loading dialog, then asks the API for ID card files with the school code,
     * G_USERID, the current calendar year as a string and the given type. Retrofit delivers the
     * callback on the main thread, so the UI calls inside it are allowed.
     */
    private void getIdCard(String type) {
        showLoadingDialog();
        RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class)
                .getDigitalIdCard(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), type).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                cancelLoadingDialog();
                try {
                    // The dialog is already dismissed, so an unsuccessful HTTP response ends
                    // silently without a toast.
                    if (!response.isSuccessful()) return;
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    // The status is compared as the string "01"; a missing "Status Code" key gives
                    // an empty string and falls to the no-details toast.
                    if (jsonObject.optString("Status Code").equals("01")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("StudentID");
                        // Each entry with a non-empty FilePath opens its own web page activity.
                        // Entries with an empty path are skipped silently.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectStatus = jsonArray.optJSONObject(i);
                            String Status = jsonObjectStatus.optString("Status");
                            String fileUrl = jsonObjectStatus.optString("FilePath");
                            if (!fileUrl.isEmpty()) {
                                Intent idCardIntent = new Intent(mContext, ActivityPaymentWebPage.class);
                                idCardIntent.setData(Uri.parse(fileUrl));
                                startActivity(idCardIntent);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "No ID Card details !", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network failure dismisses the dialog and shows the same message as a non-"01"
                // status.
                cancelLoadingDialog();
                Toast.makeText(mContext, "No ID Card details !", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches the whole school details record once per tap and uses only the first array entry;
     * the type argument picks which of its three fields is opened.
     */
    private void getSchoolDetails(String type) {
        showLoadingDialog();
        RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class)
                .getSchoolDetails(AppUtils.G_SCHOOLCODE).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                cancelLoadingDialog();
                try {
                    if (!response.isSuccessful()) return;
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    if (jsonObject.optString("Status Code").equals("01")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("SchoolDetails");
                        JSONObject jsonObjectStatus = jsonArray.optJSONObject(0);
                        String Rules = jsonObjectStatus.optString("Rules");
                        String Team = jsonObjectStatus.optString("Team");
                        String Time = jsonObjectStatus.optString("Time");

                        // optString gives an empty string for a missing field, which is still
                        // passed as FILE_URL; a type other than "0", "1" or "2" opens nothing.
                        if(type.equals("0")){
                            Intent intent = new Intent(mActivity, ActivityWebViewDocument.class);
                            intent.putExtra("FILE_URL", Rules);
                            startActivity(intent);

                        }else if(type.equals("1")){
                            Intent intent = new Intent(mActivity, ActivityWebViewDocument.class);
                            intent.putExtra("FILE_URL", Team);
                            startActivity(intent);

                        } else if(type.equals("2")){
                            Intent intent = new Intent(mActivity, ActivityWebViewDocument.class);
                            intent.putExtra("FILE_URL", Time);
                            startActivity(intent);

                        }
                    } else {
                        Toast.makeText(mContext, "No data found!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                cancelLoadingDialog();
                Toast.makeText(mContext, "No ID Card details !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports the device's push player id for a user to the server with two fixed extra arguments;
     * the response is parsed but changes no state, and failures are ignored.
     */
    private void updatePlayerId(String playerID, String userId) {
        RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class)
                .updatePlayerId(AppUtils.G_SCHOOLCODE, userId, playerID, "3", "1").enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (!response.isSuccessful()) return;
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    if (jsonObject.optString("Status Code").equals("01")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("Status");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectStatus = jsonArray.optJSONObject(i);
                            String Status = jsonObjectStatus.optString("Status");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }
    /**
     * Clears the Moodle preferences, then reloads the stored children. If any remain, the first
     * one becomes active; if none remain, all local data is wiped and registration opens.
     */
    private void LoadUsers() {
        TAG = "LoadUsers";
        Log.d(MODULE, TAG);
        try {
            MoodleUtils.clearMoodlePreferences(mContext);
            ArrayList<UserClass> objCurrentUserClasses = appUserHelper.getAllUsersDetail();

            // The first entry of getAllUsersDetail becomes active. For example, with two stored
            // children where the first is logged out, the second is now at index 0 and takes over.
            if (objCurrentUserClasses != null && objCurrentUserClasses.size() > 0) {
                UserClass classInfo = objCurrentUserClasses.get(0);

                G_USERID = classInfo.getUserId();
                G_NAME = classInfo.getName();
                G_USERNAME = classInfo.getUsername();
                G_CLASSID = classInfo.getClassId();
                G_CLASS_NAME = classInfo.getClassNumber();
                G_PASSWORD = classInfo.getPassword();
                G_USER_IMAGEURL = classInfo.getUserImageUrl();
                G_SCHOOLCODE = classInfo.getSchoolCode();
                AppUtils.G_ADMISSION_NO = classInfo.getAdmissionNumber();
                AppUtils.G_PAYMENT_TYPE = classInfo.getPaymentType();
                AppUtils.G_HAS_PENDING_PAYMENT = classInfo.getHasPaymentPending();
                AppUtils.G_PAYMENT_HISTORY = classInfo.getPaymentHistory();
                G_ALLOW_PARTIAL_PAYMENT = classInfo.getAllowPartialPayment();
                AppUtils.G_PAYMENT_PROVIDER = classInfo.getPaymentProvider();
                G_FATHER_PHONE_NUMBER = classInfo.getFatherMobileNumber();

                G_SCHOOL_WEBSITE = classInfo.getSchoolWebSite();
                MoodleUtils.MOODLE_USER_NAME = classInfo.getMoodleUsername();
                MoodleUtils.MOODLE_PASSWORD = classInfo.getMoodlePassword();
                G_HOUSE_NAME = classInfo.getHouseName();
                G_MODE_OF_TRANS = classInfo.getModeOfTransport();
                G_FATHER_EMAIL = classInfo.getESchoolCode();
                G_EUsername = classInfo.getEUsername();
                G_EPassword = classInfo.getEPassword();

                Log.e(MODULE, TAG + " UserID : " + G_USERID);
                Log.e(MODULE, TAG + " UserName : " + G_USERNAME);
                // The new active child is written to the same preference keys loadUsersdetails
                // uses, so later reads of those keys see the switched child.
                mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor prefsEditor = mpreferences.edit();
                prefsEditor.putString("Shared_Username", G_USERNAME);
                prefsEditor.putString("Shared_Password", G_PASSWORD);
                prefsEditor.putString("Shared_UserId", G_USERID);
                prefsEditor.putString("Shared_Schoolcode", G_SCHOOLCODE);
                prefsEditor.putString("Shared_ClassId", G_CLASSID);
                prefsEditor.putString("Shared_ClassName", G_CLASS_NAME);
                prefsEditor.putString("Shared_UserImageURL", G_USER_IMAGEURL);
                prefsEditor.putString("Shared_Name", G_NAME);
                prefsEditor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                prefsEditor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                prefsEditor.putString("baseUrl", G_SERVICE_URL);
                prefsEditor.apply();

                // The dashboard is shown for the switched child, then onStart is invoked directly.
                mNavController.navigate(R.id.action_goto_dahsboard, null, navOptions);
                onStart();

            } else {
                // No child left: every identity global is reset to "NA", the same placeholder
                // onCreate uses for missing school name and logo.
                G_USERID = "NA";
                G_NAME = "NA";
                G_USERNAME = "NA";
                G_CLASSID = "NA";
                G_CLASS_NAME = "NA";
                G_PASSWORD = "NA";
                G_USER_IMAGEURL = "NA";

                G_SCHOOL_WEBSITE = "NA";
                G_HOUSE_NAME = "NA";
                G_MODE_OF_TRANS = "NA";
                G_FATHER_EMAIL = "NA";
                G_EUsername = "NA";
                G_EPassword = "NA";
                G_SERVICE_URL = "NA";
                G_SCHOOL_NAME = "NA";
                G_SCHOOL_LOGO = "NA";

                // G_SCHOOLCODE is not reset above; setSchoolCodeOfBuild chooses it, and a build
                // type it does not list keeps the logged out child's code.
                setSchoolCodeOfBuild();

                mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor prefsEditor = mpreferences.edit();
                prefsEditor.putString("Shared_Username", AppUtils.G_USERNAME);
                prefsEditor.putString("Shared_Password", AppUtils.G_PASSWORD);
                prefsEditor.putString("Shared_UserId", AppUtils.G_USERID);
                prefsEditor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                prefsEditor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                prefsEditor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                prefsEditor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                prefsEditor.putString("Shared_Name", AppUtils.G_NAME);
                prefsEditor.putString("Shared_SchoolName", AppUtils.G_SCHOOL_NAME);
                prefsEditor.putString("Shared_SchoolLogo", AppUtils.G_SCHOOL_LOGO);

                prefsEditor.putString("baseUrl", G_SERVICE_URL);
                prefsEditor.remove("baseUrl");
                prefsEditor.apply();

                // The whole PREFS_NAME preference file is cleared, not just selected keys.
                SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.apply();

                // Local events, student records, messages and homeworks are all deleted from the
                // device database.
                appUserHelper.deleteAllSchoolEvents();
                appUserHelper.deleteAllStudentsInfo();
                AppMessagesHelper appMessagesHelper = new AppMessagesHelper(mContext);
                appMessagesHelper.deleteAllMessages();
                AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mContext);
                appHomeworksHelper.deleteAllHomeworks();
                // Notifications with ids 103 and 102 are cancelled and the launcher badge is
                // cleared.
                AppUtils.clearNotification(mContext, 103);
                AppUtils.clearNotification(mContext, 102);
                BadgeUtils.getInstance().clearBadge(mContext);
                removeNotificationTags();

                // baseUrl is removed again through a separate editor, since within a single editor
                // removals are applied before puts, so the put in the earlier editor would
                // otherwise survive.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.remove("baseUrl");
                prefEditor.apply();
                // Registration is started and this activity finished so back does not return to a
                // screen with no child.
                startActivity(new Intent(mActivity, ActivityRegistration.class));
                mActivity.finish();
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets G_SCHOOLCODE to the school code of this build, for the registration of a school's own
     * build and after its last child is logged out.
     */
    public static void setSchoolCodeOfBuild() {
        // Static so it can run without an instance; it only writes G_SCHOOLCODE. Several build
        // types map to "NA", and a type with no branch here leaves G_SCHOOLCODE unchanged.
        if (type == Type.KnowMySchool) {
            G_SCHOOLCODE = "NA";

        } else if (type == Type.DBBandlaguda) {
            G_SCHOOLCODE = "DBHYDCBSE";

        } else if (type == Type.HolyAngelSalem) {
            G_SCHOOLCODE = "HASCBSE";

        } else if (type == Type.StJosephSalem) {
            G_SCHOOLCODE = "SSPSTJOSSLM";

        } else if (type == Type.StClaretEMNarasannapeta) {
            G_SCHOOLCODE = "CLARETNP";
        } else if (type == Type.StGermanBengaluru) {
            G_SCHOOLCODE = "NA";
        } else if (type == Type.SacredHeartPUCollege) {
            G_SCHOOLCODE = "SACPU";

        } else if (type == Type.SacredHeartInstitutions) {
            G_SCHOOLCODE = "NA";

        } else if (type == Type.DonBoscoDimapur) {
            G_SCHOOLCODE = "DBDIMR";

        } else if (type == Type.DonBoscoErragadda) {
            G_SCHOOLCODE = "HYDDBCE";

        } else if (type == Type.MontfortGuwahati) {
            G_SCHOOLCODE = "SSPMON002";

        } else if (type == Type.StSebastianMatricPallavarm) {
            G_SCHOOLCODE = "SEBAPAL";

        } else if (type == Type.NirmalaMatricSchool) {
            G_SCHOOLCODE = "NIRCDM";

        } else if (type == Type.StJohnsSchool) {
            G_SCHOOLCODE = "STJOCBGDY";

        } else if (type == Type.StJosephSchoolKothanur) {
            G_SCHOOLCODE = "STJOSEPHKOT";

        } else if (type == Type.DonBoscoSchoolCoimbatore) {
            G_SCHOOLCODE = "DBSECOVAI";

        } else if (type == Type.MontfortAgartala) {
            G_SCHOOLCODE = "SSPMON010";

        } else if (type == Type.DonBoscoSchoolMuniguda) {
            G_SCHOOLCODE = "DBSMUNI";

        } else if (type == Type.StPeterineJammu) {
            G_SCHOOLCODE = "STPHSJA";

        } else if (type == Type.AuxiliumSchoolKunnamangalam) {
            G_SCHOOLCODE = "KLMAUX";

        } else if (type == Type.WisdomMontfortSchoolBengaluru) {
            G_SCHOOLCODE = "WMONFORT";

        } else if (type == Type.DonBoscoSchoolEgmore) {
            G_SCHOOLCODE = "SSPDBEGMR";
        }
        else if (type == Type.DeeptiSchoolRayagada) {
            G_SCHOOLCODE = "SSPDCSRAGA";

        }
        else if (type == Type.SFSPublicSchoolKumbalgodu) {
            G_SCHOOLCODE = "ABESFDSPS";

        }
        else if (type == Type.DonBoscoExcellenceChennai) {
            G_SCHOOLCODE = "DBEMREXC";

        }
        else if (type == Type.HolyFamilySchoolNagari) {
            G_SCHOOLCODE = "HOLYFCSJ";
        }
        else if (type == Type.DonBoscoPrimaryEgmore) {
            G_SCHOOLCODE = "SSPDBEGMRPR";
        }
        else if (type == Type.StMarysSchoolBroadway) {
            G_SCHOOLCODE = "STMARYSCHN";
        }
        else if (type == Type.DonBoscoSchoolGuntupalli) {
            G_SCHOOLCODE = "DONBOSCOGUN";
        }
        else if (type == Type.DonBoscoGunadala) {
            G_SCHOOLCODE = "DONBOSCOCN";
        }else if (type == Type.DonBoscoExcellenceTirupattur) {
            G_SCHOOLCODE = "SSPDBEX";
        }else if (type == Type.DonBoscoPannurTM) {
            G_SCHOOLCODE = "DBPANNURTM";
        }else if (type == Type.DonBoscoPannur) {
            G_SCHOOLCODE = "SSPDBPNR";
        }else if (type == Type.NirmalaHighSchoolGarla) {
            G_SCHOOLCODE = "SSPGRNMA";
        }else if (type == Type.DonBoscoSchoolHerma) {
            G_SCHOOLCODE = "DBAGARTALA";
        }
        else if (type == Type.StJosephNagercoil) {
            G_SCHOOLCODE = "STJOSENAGER";
        }
        else if (type == Type.StPaulsSchoolNeyveli) {
            G_SCHOOLCODE = "STPAUL";
        }else if (type == Type.StJosephWalajabad) {
            G_SCHOOLCODE = "STJWBD";
        }else if (type == Type.DonBoscoThalavadi) {
            G_SCHOOLCODE = "DBTLVD";
        }else if (type == Type.ShanthinikethanSchoolArcot) {
            G_SCHOOLCODE = "SNMSARCOT";
        }
        else if (type == Type.DonBoscoErukkanchery) {
            G_SCHOOLCODE = "DBERK";
        }else if (type == Type.DonBoscoAyanavaram) {
            G_SCHOOLCODE = "SSPDBAVM";
        }
        else if (type == Type.AuxiliumKattappana) {
            G_SCHOOLCODE = "AUXKPN";
        }
        else if (type == Type.DonBoscoVellore) {
            G_SCHOOLCODE = "SSPDBVLR";
        }
        else if (type == Type.NazarethSchoolOoty) {
            G_SCHOOLCODE = "NCHSJCO";
        }
        else if (type == Type.OurLadysNurserySchool) {
            G_SCHOOLCODE = "OLNSTN";
        }
        else if (type == Type.StBadesSchoolChennai) {
            G_SCHOOLCODE = "SBAIHSS";
        } else if (type == Type.InfantJesusSchoolEdayansathu) {
            G_SCHOOLCODE = "IJNPSBV";
        } else if (type == Type.ChristTheKingPublicSchool) {
            G_SCHOOLCODE = "ABECTKPS";
        } else if (type == Type.StAnnesNurserySchoolKrishnagiri) {
            G_SCHOOLCODE = "SANPSKRG";
        } else if (type == Type.FathimaNurserySchoolMathigiri) {
            G_SCHOOLCODE = "FNPSM";
        } else if (type == Type.DonBoscoPuducherry) {
            G_SCHOOLCODE = "SSPDBPONDY";
        }  else if (type == Type.HolyAngelsNurseryTiruchengode) {
            G_SCHOOLCODE = "HANPSTGODE";
        } else if (type == Type.StJohnsMatricSalem) {
            G_SCHOOLCODE = "SJMHSSSA";
        } else if (type == Type.HolyFamilySchoolTrimulgherry) {
            G_SCHOOLCODE = "CSCHFSTR";
        }else if (type == Type.StFrancisSecunderabad) {
            G_SCHOOLCODE = "SSPFRASEC";
        }else if (type == Type.HolyMaryLakdikapul) {
            G_SCHOOLCODE = "CSCHMHS";
        }else if (type == Type.StPhilomenaNewBhoiguda) {
            G_SCHOOLCODE = "CSCSTPHSNB";
        }else if (type == Type.StMarysKothagudem) {
            G_SCHOOLCODE = "CSCSTMHSK";
        }else if (type == Type.HolyAngelsTiruchengode) {
            G_SCHOOLCODE = "HAMHSTGODE";
        }else if (type == Type.JeyaraniMatricNethimedu) {
            G_SCHOOLCODE = "JMHSSNMEDU";
        }else if (type == Type.JaiKristaPahurbel) {
            G_SCHOOLCODE = "JKCHSC";
        }else if (type == Type.StJosephAcharapakkam) {
            G_SCHOOLCODE = "STJOSEHAP";
        }else if (type == Type.AuxiliumICSEBangalore) {
             G_SCHOOLCODE = "AUXBAN";
        }
        else if (type == Type.AuxiliumAngamaly) {
             G_SCHOOLCODE = "AUXKER";
        }
        else if (type == Type.StCharlesTharamangalam) {
             G_SCHOOLCODE = "SCMTRM";
        }
        else if (type == Type.StVincentPallotti) {
            G_SCHOOLCODE = "SVPSLM";
        }
        else if (type == Type.PiusMemorialSchoolPune) {
            G_SCHOOLCODE = "CSCPMHSWK";
        }
        else if (type == Type.HolyCrossMatricVellore) {
            G_SCHOOLCODE = "HOLYCROSS";
        }
        else if (type == Type.DonBoscoMatricTirupattur) {
            G_SCHOOLCODE = "SSPDBTPT";
        }
        else if (type == Type.StJosephConventCoonoor) {
            G_SCHOOLCODE = "STJOGHSS";
        }
        else if (type == Type.DonBoscoCBSEGuntupalli) {
            G_SCHOOLCODE = "DBEMHSGP";
        }
        else if (type == Type.StJosephAcademyHosur) {
            G_SCHOOLCODE = "STJOSCBSEH";
        }
        else if (type == Type.DonBoscoKolathur) {
            G_SCHOOLCODE = "SSPDBKOLA";
        }
        else if (type == Type.BethlehemOoty) {
            G_SCHOOLCODE = "BEGHSSO";
        }
        else if (type == Type.ImaculateCoimbatore) {
             G_SCHOOLCODE = "IMACULATECBE";
        }
        else if (type == Type.ImaculateCBSECoimbatore) {
             G_SCHOOLCODE = "IMAMARYCMB";
        }
        else if (type == Type.DonBoscoAmkachi) {
             G_SCHOOLCODE = "DBXGAKH";
        }
        else if (type == Type.ArulMalarMadurai) {
             G_SCHOOLCODE = "ARULMALAR";
        }
        else if (type == Type.StJohnsMatricGudiyatham) {
             G_SCHOOLCODE = "JOHNSGDY";
        }
        else if (Constants.type == Type.StBedesAcademy) {
            G_SCHOOLCODE = "STBEDESCBSE";
        }
        else if (type == Type.DonBoscoSayalgudi) {
             G_SCHOOLCODE = "DBXSAYALGUDI";
        }
        else if (type == Type.DominicSavioSanthome) {
             G_SCHOOLCODE = "DSMHSSSAN";
        }
        else if (type == Type.MontFortChennai) {
             G_SCHOOLCODE = "MNTCHN";
        }
        else if (type == Type.DonBoscoSchoolWyra) {
             G_SCHOOLCODE = "DBSWYRA";
        }
        else if (type == Type.DonBoscoHighSchoolRavulapalem) {
             G_SCHOOLCODE = "DBSRAVU";
        }
        else if (type == Type.DonBoscoMatricPeravallur) {
             G_SCHOOLCODE = "DBPVALLUR";
        } else if (type == Type.DonBoscoNalgonda) {
             G_SCHOOLCODE = "DBSACDYNAL";
        }else if (type == Type.DominicSavioMatriculationBroadway) {
             G_SCHOOLCODE = "INMDSMSCBW";
        }else if (type == Type.DonBoscoSchoolMariapuram) {
             G_SCHOOLCODE = "INHDBSMA";
        }else if (type == Type.DonBoscoPrimarySchoolBroadway) {
             G_SCHOOLCODE = "INMDBPSREFU";
        }else if (type == Type.KnowMySchoolDemo) {
             G_SCHOOLCODE = "DEMOSCHOOL1";
        }else if (type == Type.KnowMySchoolTest) {
             G_SCHOOLCODE = "SSPTESTONLINE";
        } else if (type == Type.SAVMatricSchoolVadakkankullam) {
             G_SCHOOLCODE = "SAVBMAT";
        }else if (type == Type.SAVSeniorSecSchoolVadakankullam) {
             G_SCHOOLCODE = "SAVCBSE";
        }
        else if (type == Type.stJosephsHrSecSchoolPavunjur) {
            G_SCHOOLCODE = "SJHSSPVJ";
        }
        else if (type == Type.christInternationalSchoolMalur) {
            G_SCHOOLCODE = "CHRALM";
        }
        else if (type == Type.DonBoscoSchoolBaithalangso) {
            G_SCHOOLCODE = "DBXBAITHALAN";
        }

        else if (type == Type.DBSMangalagiri) {
            G_SCHOOLCODE = "DBSMGALAGIRI";
        }
        else if (type == Type.Devagiricmipublicschool) {
            G_SCHOOLCODE = "DCMIPS";
        }
        else if (type == Type.DonBoscoMatricRedhills) {
            G_SCHOOLCODE = "DBMHSSRED";
        }
        else if (type == Type.DonBoscoSchoolPerambur) {
            G_SCHOOLCODE = "INMDBHSSMDV";
        }
        else if (type == Type.AmalaNurseryAndPrimarySchool) {
            G_SCHOOLCODE = "AMBANPS";
        }
        else if (type == Type.StLeonardiMatriculationSchool) {
            G_SCHOOLCODE = "AMBSTLEON";
        }
        else if (type == Type.ChristCMIPublicSchool) {
            G_SCHOOLCODE = "CHRTCMI";
        }
        else if (type == Type.SagayaMathaMatricSchool) {
            G_SCHOOLCODE = "SAGMENN";
        }
        else if (type == Type.SacredHeartCentralSchool) {
            G_SCHOOLCODE = "SHCENCS";
        }
        else if (type == Type.MontfortSathyamangalam) {
            G_SCHOOLCODE = "MNTCBSE";
        }
        else if (type == Type.AngelsonEarthSchool) {
            G_SCHOOLCODE = "AMBANGELS";
        }
        else if (type == Type.ViswadeepthiCMIPublicSchool) {
            G_SCHOOLCODE = "VCMIPSADI";
        }
        else if (type == Type.DonBoscoHrSecSchoolVaradarajanpet) {
            G_SCHOOLCODE = "AMBDBSVPT";
        }  else if (type == Type.StJosephMatricHrSecSchoolMaraimalai) {
            G_SCHOOLCODE = "STJOSEPHMMNR";
        } else if (type == Type.ChristPUCollege) {
            G_SCHOOLCODE = "CHRISTPUCKUM";
        }
        else if (type == Type.StMartinSchool) {
            G_SCHOOLCODE = "AMBSTMART";
        }
        else if (type == Type.SFSSchoolVaniyambadi) {
            G_SCHOOLCODE = "SSPSFSVNB";
        }
        else if (type == Type.OLSECBSEThiruvottiyur) {
            G_SCHOOLCODE = "OURLADYEXC";
        }
        else if (type == Type.StFrancisMatriNagercoil) {
            G_SCHOOLCODE = "AMBSTFRAVILAI";
        }
        else if (type == Type.StFrancisMatriTrichy) {
            G_SCHOOLCODE = "AMBSTFRATY";
        }
        else if (type == Type.StFrancisMatriSaram) {
            G_SCHOOLCODE = "AMBSTFRANVIL";
        }
        else if (type == Type.StFrancisMatricTindivanam) {
            G_SCHOOLCODE = "AMBSTFRANTIN";
        }
        else if (type == Type.OurLadyNurserySchoolThiruvottiyur) {
            G_SCHOOLCODE = "OURLADY";
        }
        else if (type == Type.MonutMarySchool) {
            G_SCHOOLCODE = "MMSLMPNR";
        }
        else if (type == Type.OurLadyHrSecSchoolThiruvottiyur) {
            G_SCHOOLCODE = "OURLADYHSS";
        }
        else if (type == Type.StAnnesMatricGirlsHrSecSchoolKumbakonam) {
            G_SCHOOLCODE = "AMBSTANNES";
        }
        else if (type == Type.FuscosSchoolICSEBengaluru) {
            G_SCHOOLCODE = "FUSCOS";
        }
        else if (type == Type.NirmalaMatriculationSchoolOoty) {
            G_SCHOOLCODE = "NIRMAOOTY";
        }
        else if (type == Type.FatimaMatriculationSchool) {
            G_SCHOOLCODE = "FMSOMALUR";
        }
        else if (type == Type.ChristPublicSchoolBasavanagar) {
            G_SCHOOLCODE = "CPSBSR";
        }
        else if (type == Type.ShalomConventMatricSchoolSalem) {
            G_SCHOOLCODE = "SHALOMSLM";
        }
        else if (type == Type.ClunyVidhyaNiketanSalem) {
            G_SCHOOLCODE = "CVNCBSE";
        }
        else if (type == Type.ColinBGlasscoPrimarySchoolChibombo) {
            G_SCHOOLCODE = "COLINB";
        }
        else if (type == Type.LoretoConventSchoolShimla) {
            G_SCHOOLCODE = "LORETO";
        }
        else if (type == Type.MontfortSchoolBangalore) {
            G_SCHOOLCODE = "LKMNTBLR";
        }
        else if (type == Type.StMarysConventSchoolRamkot) {
            G_SCHOOLCODE = "STMARY";
        }
        else if (type == Type.DonBoscoMatHrSecSchoolKaranodai) {
            G_SCHOOLCODE = "DBMHSSK";
        }
        else if (type == Type.ImmaculateConventSchoolLucknow) {
            G_SCHOOLCODE = "IMMALK";
        }
        else if (type == Type.BrindavanSchoolCBSEKancheepuram) {
            G_SCHOOLCODE = "BAVISK";
        }
        else if (type == Type.AuxiliumSchoolVaduvanchal) {
            G_SCHOOLCODE = "AUXVAD";
        }
        else if (type == Type.StLouisSchoolChaygaon) {
            G_SCHOOLCODE = "STLOUIS";
        }
        else if (type == Type.DonBoscoSchoolDamara) {
            G_SCHOOLCODE = "DBSDMRA";
        }
        else if (type == Type.LittleFlowerNurseryPrimarySchool) {
            G_SCHOOLCODE = "LFCNPSNCOIL";
        }
        else if (type == Type.StAnnesConventSchoolSiddapur) {
            G_SCHOOLCODE = "STASID";
        }
        else if (type == Type.DonBoscoSchoolRamfalbil) {
            G_SCHOOLCODE = "DBSRBIL";
        }
        else if (type == Type.DonBoscoHrSecSchoolMendal) {
            G_SCHOOLCODE = "DBSMDAL";
        } else if (type == Type.MillenniumSchoolWarangal) {
            G_SCHOOLCODE = "MILWAR";
        }
        else if (type == Type.StLucySchoolPalacode) {
            G_SCHOOLCODE = "NA";
        }
        else if (type == Type.HolyAngelsMatSchoolChrompet) {
            G_SCHOOLCODE = "HASMSC";
        }
        else if (type == Type.StCharlesMatricSchoolTirupattur) {
             G_SCHOOLCODE = "SCMTPT";
        }else if (type == Type.StmarysPublicSchoolSalem) {
             G_SCHOOLCODE = "AMBSTMASP";
        } else if (type == Type.AnnaiVailankanniSchoolShastriNagar){
             G_SCHOOLCODE = "AVMSNG";
        } else if (type == Type.StAnnesSchoolRoyapuram){
             G_SCHOOLCODE = "SAMHSSR";
        } else if (type == Type.DonBoscoSchoolNerul){
             G_SCHOOLCODE = "DBNERUL";
        }else if (type == Type.FuscosMatricSchoolVadipatti) {
             G_SCHOOLCODE = "FUSVPI";
        } else if (type == Type.StAnnesMatricSchoolMinjur) {
             G_SCHOOLCODE = "SAMHSMJR";
        } else if (type == Type.StJosephBoyshighschoolKozhikode) {
             G_SCHOOLCODE = "SJBHSS";
        }
        else if (type == Type.DonBoscoSchoolTankisinuwari) {
            G_SCHOOLCODE = "DBSNPAL";
        }else if (type == Type.StAnnesPublicSchoolKrishnagiri) {
            G_SCHOOLCODE = "STACBSE";
        }else if (type == Type.ShySacredheartschoolYercaud) {
            G_SCHOOLCODE = "SHYHSS";
        }else if (type == Type.DonBoscoDevelopmentServiceNerul) {
            G_SCHOOLCODE = "DBDSNL";
        }else if (type == Type.StVincentPalloti) {
            G_SCHOOLCODE = "STVPUC";
        }else if (type == Type.ImmaculateHeartofMarySchool) {
            G_SCHOOLCODE = "IHMMSRP";
        }else if (type == Type.AlphonsaSchoolKeezhppally) {
            G_SCHOOLCODE = "ALPEMS";
        }else if (type == Type.StJohnsNationalAcademySalem) {
            G_SCHOOLCODE = "STJNAC";
        }else if (type == Type.DonBoscoHighSchoolBorvli) {
            G_SCHOOLCODE = "DBSBRI";
        }else if (type == Type.DonBoscoSchoolCBSEBorvli) {
            G_SCHOOLCODE = "DBCBSE";
        }else if (type == Type.FatimaMatSchoolKodambakkam) {
            G_SCHOOLCODE = "FMHSSKB";
        }else if (type == Type.StJosephsSchoolMuttada) {
            G_SCHOOLCODE = "STJOSDA";
        }else if (type == Type.ClunySeniorSecSchoolKottayam) {
            G_SCHOOLCODE = "CLUKLM";
        }else if (type == Type.StPatricksAcademyMatSchoolVSalai) {
            G_SCHOOLCODE = "STPSAL";
        }
        else if (type == Type.AnnaiVelanganniSchoolSivagangai) {
            G_SCHOOLCODE = "AVMHSS";
        }
        else if (type == Type.StMarysMatSchoolChengalpattu) {
            G_SCHOOLCODE = "SMMHSSC";
        }
        else if (type == Type.StAnnesMatSchoolMelamiyur) {
            G_SCHOOLCODE = "SASMYR";
        }
        else if (type == Type.AuxiliumAcademyKodambakkam) {
            G_SCHOOLCODE = "AUXACK";
        }
    }

    /**
     * Sends the school_code, student_id and class_id tag keys to OneSignal with empty values, and
     * only while the device is online; offline, nothing is sent.
     */
    private void removeNotificationTags() {
        if (AppUtils.isOnline(mContext)) {
            final JSONObject tagsToRemove = new JSONObject();
            try {
                tagsToRemove.put("school_code", "");
                tagsToRemove.put("student_id", "");
                tagsToRemove.put("class_id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(tagsToRemove);
        }
    }
    /**
     * Marks the drawer item for the fragment found in content_frame; a fragment of any other type,
     * or none, leaves the current check mark as it is.
     */
    private void setNavigationItem() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
        if (fragment instanceof FragmentDashBoard) {
            mNavigationView.setCheckedItem(R.id.dash_board);
        } else if (fragment instanceof FragmentAddNewChild) {
            mNavigationView.setCheckedItem(R.id.add_child);
        } else if (fragment instanceof FragmentChangePassword) {
            mNavigationView.setCheckedItem(R.id.change_password);
        } else if (fragment instanceof FragmentAboutUs) {
            mNavigationView.setCheckedItem(R.id.about_us);
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view getCurrentFocus returns
     * null, the call throws, and the exception is only logged.
     */
    public void HideKeyBoard() {
        TAG = "HideKeyBoard";
        Log.d(MODULE, TAG);
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            TAG = "HideKeyBoard";
            Log.d(MODULE, TAG + " Exception Occurs " + e);
        }
    }

    /**
     * Sets or clears the given bits in the window flags. For example, flags 0x0C with bits 0x04
     * and on false give 0x0C & ~0x04 = 0x08, while on true gives 0x0C | 0x04 = 0x0C.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onBackPressed() {
        // The stored theme is applied again with the same 1 to 10 mapping as onCreate before
        // deciding how back is handled.
        mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (mpreferences.contains("theme")) {

            int myTheme = mpreferences.getInt("theme", 3);
            if (myTheme == 1)
                setTheme(R.style.AppThemeRed);
            else if (myTheme == 2)
                setTheme(R.style.AppThemeOrange);
            else if (myTheme == 3)
                setTheme(R.style.AppTheme);
            else if (myTheme == 4)
                setTheme(R.style.AppThemeBlue);
            else if (myTheme == 5)
                setTheme(R.style.AppThemeBlueDark);
            else if (myTheme == 6)
                setTheme(R.style.AppThemePurple);
            else if (myTheme == 7)
                setTheme(R.style.AppThemeLavondor);
            else if (myTheme == 8)
                setTheme(R.style.AppThemePink);
            else if (myTheme == 9)
                setTheme(R.style.AppThemeRose);
            else if (myTheme == 10)
                setTheme(R.style.AppThemeBrown);
        }
        // An open drawer takes the first back press. item_more acts as the root: back there asks
        // to close the app instead of popping, unless a screen is put over it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // item_more counts as the root only when no fragment back stack entry sits over the
            // host; otherwise back falls to the default handling.
            NavController navController = navHostFragment.getNavController();
            NavDestination destination = navController.getCurrentDestination();
            if (destination != null && destination.getId() == R.id.item_more
                    && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                exit_confirmation();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
       super.onAttachFragment(fragment);
    }

    /**
     * A new dialog is built unless one is showing. onResume calls it each time PASSCODE_STATUS is
     * true, so it also appears after returning from other screens.
     */
    public void showPasswordField() {
        if (showPasswordDialogCustom != null && showPasswordDialogCustom.isShowing()) {
            return;
        }
        // Built fresh each time so its text views, boxes and listeners belong to the new dialog;
        // the fields above point at the new views.
        showPasswordDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showPasswordDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showPasswordDialogCustom.setContentView(R.layout.fragment_passcode);

        txtIncorrectPasscode = showPasswordDialogCustom.findViewById(R.id.txt_no_matching_passcode);
        txtEnterPasscode = showPasswordDialogCustom.findViewById(R.id.txt_passcode);

        editPasscode1 = showPasswordDialogCustom.findViewById(R.id.txt_passcode_1);
        editPasscode2 = showPasswordDialogCustom.findViewById(R.id.txt_passcode_2);
        editPasscode3 = showPasswordDialogCustom.findViewById(R.id.txt_passcode_3);

        editPasscode4 = showPasswordDialogCustom.findViewById(R.id.txt_passcode_4);

        // Each box shows an asterisk for every typed character.
        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Each box gets its own watcher holding that box, so onTextChanged can tell which box
        // changed by its id.
        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));

        // Back on the dialog finishes the activity and dismisses the dialog, so back never leaves
        // the home screen visible without the code. Returning false still lets default key
        // handling run.
        showPasswordDialogCustom.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    showPasswordDialogCustom.dismiss();
                }
                return false;
            }
        });
        showPasswordDialogCustom.show();
    }

    /**
     * Masks text by wrapping it: length and subSequence are forwarded to the source, while charAt
     * returns '*' for every index. For example, a box holding "7" is drawn as "*".
     */
    public static class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {

            private CharSequence mSource;

            PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }

            @Override
            public char charAt(int index) {
                return '*'; // Every character is masked
            }
        }
    }

    /**
     * Only onTextChanged acts. count is the number of characters just inserted, so count above 0
     * means typing and 0 means a deletion or a programmatic clear.
     */
    private class PasscodeTextWatcher implements TextWatcher {

        private View view;

        PasscodeTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.txt_passcode_1:
                    // Filling box 1 moves focus to box 2; emptying it keeps focus in place.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }
                    break;

                case R.id.txt_passcode_2:
                    // With box 1 filled, box 2 filled moves on to box 3 and box 2 emptied moves
                    // back to box 1.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1)
                            editPasscode3.requestFocus();
                        else
                            editPasscode1.requestFocus();
                    } else {
                        // Typing into box 2 while box 1 is empty is undone and focus returns to
                        // box 1. The setText call re-enters this watcher with count 0, which
                        // changes nothing.
                        if (count > 0) {
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;

                case R.id.txt_passcode_3:
                    // Box 3 checks that boxes 1 and 2 are filled; a gap clears the boxes after it
                    // and focuses the first empty one.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                editPasscode4.requestFocus();
                            } else
                                editPasscode2.requestFocus();
                        } else {
                            if (count > 0) {
                                editPasscode4.setText("");
                                editPasscode3.setText("");
                                editPasscode2.requestFocus();
                            }
                        }
                    } else {
                        if (count > 0) {
                            editPasscode4.setText("");
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            editPasscode1.requestFocus();
                        }
                    }
                    break;
                case R.id.txt_passcode_4:
                    // Only when all four boxes hold one character each are they joined and
                    // compared with PASSCODE.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                if (editPasscode4.getText().toString().trim().length() == 1) {
                                    // The boxes are joined in order, so digits 1, 2, 3 and 4 give
                                    // "1234", which must equal PASSCODE exactly.
                                    String passcodeEntered = editPasscode1.getText().toString() + editPasscode2.getText().toString() + editPasscode3.getText().toString() + editPasscode4.getText().toString();
                                    if (PASSCODE.equals(passcodeEntered)) {
                                        showPasswordDialogCustom.dismiss();
                                        HideKeyBoard();
                                    } else {
                                        // Boxes are cleared from first to last; each clear
                                        // re-enters the watcher with count 0 and box 1 already
                                        // empty, so none of the re-entries moves focus or clears
                                        // again.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        // Vibrates for 600 milliseconds and shows the mismatch
                                        // message, which stays until a new dialog is built.
                                        vibrator.vibrate(600);
                                        txtIncorrectPasscode.setVisibility(View.VISIBLE);
                                        txtIncorrectPasscode.setText(R.string.passcode_did_not_match);
                                    }
                                } else
                                    editPasscode3.requestFocus();
                            } else {
                                // Typing into box 4 while box 3 is empty clears box 4 and sends
                                // focus back to box 3.
                                if (count > 0) {
                                    editPasscode4.setText("");
                                    editPasscode3.requestFocus();
                                }
                            }
                        } else {
                            if (count > 0) {
                                editPasscode4.setText("");
                                editPasscode3.setText("");
                                editPasscode2.requestFocus();
                            }
                        }
                    } else {
                        // Typing into box 4 while box 1 is empty clears boxes 2 to 4, focuses box
                        // 1 and vibrates; setText(null) leaves the box empty like "".
                        if (count > 0) {
                            editPasscode1.requestFocus();
                            editPasscode4.setText(null);
                            editPasscode3.setText("");
                            editPasscode2.setText("");
                            vibrator.vibrate(600);
                        }
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    /**
     * Marks the stored user whose id equals notificationStudentId as active, copies its fields into
     * the AppUtils globals and default preferences, and then routes by notificationKey. For example,
     * notificationStudentId 57 is compared as the string "57". If no id matches, the globals stay
     * as they were and no navigation happens.
     */
    private void loadUsersdetails(ArrayList<UserClass> objUserClasses) {
        // The int student id is turned into a string because stored user ids are compared as
        // strings.
        String StudentID = String.valueOf(notificationStudentId);
        objCurrentUserClasses = objUserClasses;
        if (objCurrentUserClasses != null) {
            try {
                if (objCurrentUserClasses.size() > 0) {
                    // Name and id arrays are filled for every stored child, not only for the one
                    // that matches.
                    strUsers = new String[objCurrentUserClasses.size()];
                    strUsersID = new String[objCurrentUserClasses.size()];
                    for (int i = 0; i < objCurrentUserClasses.size(); i++) {
                        strUsers[i] = objCurrentUserClasses.get(i).getName();
                        strUsersID[i] = objCurrentUserClasses.get(i).getUserId();
                        if ((objCurrentUserClasses.get(i).getUserId()).equals(StudentID)) {
                            G_USERID = objCurrentUserClasses.get(i).getUserId();
                            G_USERNAME = objCurrentUserClasses.get(i).getUsername();
                            AppUtils.G_CLASSID = objCurrentUserClasses.get(i).getClassId();
                            G_SCHOOLCODE = objCurrentUserClasses.get(i).getSchoolCode();
                            G_CLASS_NAME = objCurrentUserClasses.get(i).getClassNumber();

                            G_PASSWORD = objCurrentUserClasses.get(i).getPassword();
                            G_USER_IMAGEURL = objCurrentUserClasses.get(i).getUserImageUrl();
                            G_NAME = objCurrentUserClasses.get(i).getName();
                            AppUtils.G_ADMISSION_NO = objCurrentUserClasses.get(i).getAdmissionNumber();

                            AppUtils.G_PAYMENT_TYPE = objCurrentUserClasses.get(i).getPaymentType();
                            AppUtils.G_HAS_PENDING_PAYMENT = objCurrentUserClasses.get(i).getHasPaymentPending();
                            AppUtils.G_PAYMENT_HISTORY = objCurrentUserClasses.get(i).getPaymentHistory();
                            G_ALLOW_PARTIAL_PAYMENT = objCurrentUserClasses.get(i).getAllowPartialPayment();
                            AppUtils.G_PAYMENT_PROVIDER = objCurrentUserClasses.get(i).getPaymentProvider();
                            AppUtils.G_SCHOOL_WEBSITE = objCurrentUserClasses.get(i).getSchoolWebSite();
                            MoodleUtils.MOODLE_USER_NAME = objCurrentUserClasses.get(i).getMoodleUsername();
                            MoodleUtils.MOODLE_PASSWORD = objCurrentUserClasses.get(i).getMoodlePassword();

                            G_HOUSE_NAME = objCurrentUserClasses.get(i).getHouseName();
                            G_MODE_OF_TRANS = objCurrentUserClasses.get(i).getModeOfTransport();
                            G_FATHER_PHONE_NUMBER = objCurrentUserClasses.get(i).getFatherMobileNumber();
                            G_FATHER_EMAIL = objCurrentUserClasses.get(i).getESchoolCode();
                            G_EUsername = objCurrentUserClasses.get(i).getEUsername();
                            G_EPassword = objCurrentUserClasses.get(i).getEPassword();

                            Log.e(MODULE, TAG + " UserID : " + G_USERID);
                            Log.e(MODULE, TAG + " Username : " + G_USERNAME);
                            mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                            SharedPreferences.Editor prefsEditor = mpreferences.edit();
                            prefsEditor.putString("Shared_Username", objCurrentUserClasses.get(i).getUsername());
                            prefsEditor.putString("Shared_Name", objCurrentUserClasses.get(i).getName());
                            prefsEditor.putString("Shared_Password", objCurrentUserClasses.get(i).getPassword());
                            prefsEditor.putString("Shared_UserId", objCurrentUserClasses.get(i).getUserId());
                            prefsEditor.putString("Shared_Schoolcode", objCurrentUserClasses.get(i).getSchoolCode());
                            prefsEditor.putString("Shared_ClassId", objCurrentUserClasses.get(i).getClassId());
                            prefsEditor.putString("Shared_UserImageURL", objCurrentUserClasses.get(i).getUserImageUrl());
                            // G_DEFAULT_USER is stored as it stands; this method does not change
                            // it.
                            prefsEditor.putString("Shared_user_pos", "" + G_DEFAULT_USER);
                            prefsEditor.putString("Shared_house_name", objUserClasses.get(i).getHouseName());
                            prefsEditor.putString("Shared_user_payment", objCurrentUserClasses.get(i).getPaymentType());
                            prefsEditor.putString("Shared_payment_history", objCurrentUserClasses.get(i).getPaymentHistory());
                            prefsEditor.putString("Shared_partial_payment", objCurrentUserClasses.get(i).getAllowPartialPayment());
                            prefsEditor.putString("Shared_user_HasPayment", "" + objCurrentUserClasses.get(i).getHasPaymentPending());
                            prefsEditor.putString("Shared_school_website", "" + objCurrentUserClasses.get(i).getSchoolWebSite());

                            prefsEditor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                            prefsEditor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                            prefsEditor.apply();
                            // Navigation runs inside the loop, once for each stored record whose
                            // id matches.
                            pushNotifcationNav();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads objUserInfo for the now active G_USERID, then opens the screen picked by
     * notificationKey. A value that matches no branch leaves the current screen as it is.
     */
    public void pushNotifcationNav() {
        appUserHelper = new AppUserHelper(mActivity);
        objUserInfo = appUserHelper.getUserDetails(G_USERID);
        Log.d("objUserInfoPush", "" + objUserInfo);
        // Keys 401, 512, 832, 1000 and 102 all open the notice board action; 716, 475, 606, 146,
        // 482 and 1001 each open their own action; 750 is pushed by a fragment transaction and 546
        // opens payment.
        if (notificationKey == 401) {
            FRAGMENT_TITLE = "Attendance";
            mNavController.navigate(R.id.action_goto_fragmentNoticeBoard, null, navOptions);
            TAG = "Attendance";
            Log.d(MODULE, TAG);
        } else if (notificationKey == 716) {
            FRAGMENT_TITLE = "Homeworks";
            mNavController.navigate(R.id.action_goto_homework, null, navOptions);
            TAG = "Homeworks";
            Log.d(MODULE, TAG);
        }
        else if (notificationKey == 475) {
            FRAGMENT_TITLE = "ExamTimetable";
            mNavController.navigate(R.id.action_goto_examtimetable, null, navOptions);
            TAG = "ExamTimetable";
            Log.d(MODULE, TAG);
        }
        else if (notificationKey == 606) {
            FRAGMENT_TITLE = "ExamMarksNew";
            mNavController.navigate(R.id.action_goto_examresult, null, navOptions);
            TAG = "ExamMarksNew";
            Log.d(MODULE, TAG);
        } else if (notificationKey == 146) {
            FRAGMENT_TITLE = "Remarks";
            mNavController.navigate(R.id.action_goto_remark, null, navOptions);
            TAG = "Remarks";
            Log.d(MODULE, TAG);
        }
        else if (notificationKey == 482) {
            FRAGMENT_TITLE = "ExamSyllabus";
            mNavController.navigate(R.id.action_goto_syllabus, null, navOptions);
            TAG = "ExamSyllabus";
            Log.d(MODULE, TAG);
        }else if (notificationKey == 512) {
            FRAGMENT_TITLE = "Circulars";
            mNavController.navigate(R.id.action_goto_fragmentNoticeBoard, null, navOptions);
            TAG = "ExamSyllabus";
            Log.d(MODULE, TAG);
        }
        else if (notificationKey == 750) {
            // Key 750 bypasses the navigation graph and pushes the online class screen onto
            // content_frame with a back stack entry, so showNavHost and the bottom bar's re-select
            // listener can remove it.
            FRAGMENT_TITLE = "Online Class";
            Fragment fragmentOnlineClass = new FragmentViewOnlineClasses();
            mManager = getSupportFragmentManager();
            FragmentTransaction transTop = mManager.beginTransaction();
            transTop.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transTop.replace(R.id.content_frame, fragmentOnlineClass, FRAGMENT_TITLE);
            transTop.addToBackStack(FRAGMENT_TITLE);
            transTop.commit();
            TAG = "Online Class";
            Log.d(MODULE, TAG);
        } else if (notificationKey == 1001) {
            FRAGMENT_TITLE = "Appointment Request";
            mNavController.navigate(R.id.action_goto_principalappointment, null, navOptions);
            TAG = "Appointment Request";
            Log.d(MODULE, TAG);
        } else if (notificationKey == 832) {
            // FragmentAllCommunication is the notice board destination.
            mNavController.navigate(R.id.action_goto_fragmentNoticeBoard, null, navOptions);
        }
        else if (notificationKey == 1000) {
            // setSelectedItemId runs the bottom bar listener, which already navigates to the
            // notice board before the explicit navigation that follows.
            bottomNavigationView.setSelectedItemId(R.id.fragmentNoticeBoard);
            mNavController.navigate(R.id.action_goto_fragmentNoticeBoard, null, navOptions);
        }
        else if (notificationKey == 102) {
            mNavController.navigate(R.id.action_goto_fragmentNoticeBoard, null, navOptions);
        }else if (notificationKey == 546) {
            GotoPayment();
        }
    }
    /**
     * Three build types always open ActivityPaymentWebPage; every other type chooses an activity
     * by G_PAYMENT_PROVIDER.
     */
    public void GotoPayment() {
        if (type == Type.HolyAngelSalem) {
            Intent i = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(i);
        }else if(type == Type.HolyAngelMetricSalem){
            Intent i = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(i);
        }else if(type == Type.DonBoscoSchoolNerul){
            Intent i = new Intent(mContext, ActivityPaymentWebPage.class);
            startActivity(i);
        }
        else {
            // G_PAYMENT_PROVIDER must be non-null here, since a switch on a null String throws.
            // Codes "6" and "10" open the same activity; any code not listed, including an empty
            // string, opens ActivityCommonPayment.
            switch (AppUtils.G_PAYMENT_PROVIDER) {
                case "4":
                    Intent i = new Intent(mContext, ActivityRazorPayment.class);
                    startActivity(i);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;

                case "6":
                    Intent j = new Intent(mContext, ActivityWorldLineNew.class);
                    startActivity(j);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case "8":
                    Intent k = new Intent(mContext, ActivityPaymentOnePay.class);
                    startActivity(k);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case "10":
                    Intent m = new Intent(mContext, ActivityWorldLineNew.class);
                    startActivity(m);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case "3":
                    Intent l = new Intent(mContext, ActivityAtomPayment.class);
                    startActivity(l);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case "9":
                    Intent n = new Intent(mContext, ActivityAtomOTSPayment.class);
                    startActivity(n);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                default:
                    Intent inte = new Intent(mContext, ActivityCommonPayment.class);
                    startActivity(inte);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }
    }
    /**
     * Each call asks AppUtils.progressDialog for a dialog and stores it in mDialog before showing
     * it, so cancelLoadingDialog dismisses the latest one.
     */
    private void showLoadingDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * The null check covers a cancel arriving before any dialog was shown; an already dismissed
     * dialog is left alone.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
