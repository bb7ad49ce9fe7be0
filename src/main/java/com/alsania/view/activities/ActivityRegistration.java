/*
 * Launcher that either restores a stored child and goes straight to home, or collects credentials
 * and signs in. Sign-in runs from the form's signIn() to the static signIn(), which turns the
 * service's JSON into a UserClass. The user is then stored with addUser, made active by
 * activateUser and home opens. restore() loads the service URL and passcode into globals before
 * picking the active child. activateUser writes that URL back as "baseUrl", which is what
 * RetrofitApp builds its client from.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. With a stored child it makes that child active again and opens the home screen;
 * otherwise it asks for the child's credentials (and, in the generic build, the school code) and
 * signs in at the school's service.
 */
public class ActivityRegistration extends AppCompatActivity {
    public static final String MODULE = "ActivityRegistration";

    private EditText mEditSchoolCode, mEditUsername, mEditPassword;
    private TextView mTextError;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore fills the service URL and passcode globals even when it returns null, so they
        // are set before any sign-in below.
        if (restore(this) != null) {
            openHome();
            // Returning here keeps the sign-in layout from being inflated for a restored child.
            return;
        }

        setContentView(R.layout.activity_registration);
        mEditSchoolCode = findViewById(R.id.edit_school_code);
        mEditUsername = findViewById(R.id.edit_username);
        mEditPassword = findViewById(R.id.edit_password);
        mTextError = findViewById(R.id.txt_error);
        Button buttonSignIn = findViewById(R.id.btn_sign_in);
        // Only the generic build serves many schools; the others know their own school code.
        if (Constants.type != Constants.Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.GONE);
            // In these builds signIn() takes the school code from AppUtils.G_SCHOOLCODE, not from
            // the hidden field.
            ActivityHome.setSchoolCodeOfBuild();
        }
        buttonSignIn.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        String schoolCode = Constants.type == Constants.Type.KnowMySchool
                ? mEditSchoolCode.getText().toString().trim() : AppUtils.G_SCHOOLCODE;
        String username = mEditUsername.getText().toString().trim();
        // The password is not trimmed, so spaces at either end are sent as typed.
        String password = mEditPassword.getText().toString();
        // The check runs before any network use: an empty field shows the message and stops, and
        // no dialog is shown.
        if (schoolCode.isEmpty() || username.isEmpty() || password.isEmpty()) {
            mTextError.setText(R.string.msg_fill_all_fields);
            return;
        }
        if (!AppUtils.isOnline(this)) {
            mTextError.setText(R.string.no_internet_connection);
            return;
        }
        // The dialog is dismissed in both callback branches, which Retrofit delivers on the main
        // thread.
        mDialog = AppUtils.progressDialog(this);
        mDialog.show();
        signIn(this, schoolCode, username, password, new SignInCallback() {
            @Override
            public void onSignedIn(UserClass user) {
                mDialog.dismiss();
                // The child is stored first so that restore() can find it on the next start, and
                // activateUser then makes it the remembered active child.
                new AppUserHelper(ActivityRegistration.this).addUser(user);
                activateUser(ActivityRegistration.this, user);
                openHome();
            }

            @Override
            public void onRefused(String message) {
                mDialog.dismiss();
                mTextError.setText(message);
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, ActivityHome.class));
        // finish removes this screen, so Back from home does not return to the form.
        finish();
    }

    /**
     * Reads back what the app keeps between starts: the service URL, the passcode, and the active
     * child (the one stored as "Shared_UserId", or else the first stored), made active again.
     *
     * @return the active child, or null when none is stored
     */
    public static UserClass restore(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AppUtils.G_SERVICE_URL = preferences.getString("baseUrl", context.getString(R.string.service_url));
        // With nothing stored, the passcode is empty and its status is false.
        AppUtils.PASSCODE = preferences.getString("passcode", "");
        AppUtils.PASSCODE_STATUS = preferences.getBoolean("passcode_status", false);
        ArrayList<UserClass> users = new AppUserHelper(context).getAllUsersDetail();
        if (users.isEmpty()) {
            return null;
        }
        // Defaults to the first stored child, and the loop switches to any whose id equals
        // "Shared_UserId"; if ids repeat, the last match wins. For example, with ids A and B and
        // stored id B, B becomes active; with an empty or unknown stored id, A does.
        UserClass active = users.get(0);
        String storedId = preferences.getString("Shared_UserId", "");
        for (UserClass user : users) {
            if (user.getUserId().equals(storedId)) {
                active = user;
            }
        }
        // The AppUtils globals live only in memory, so each start refills them from the chosen
        // child.
        activateUser(context, active);
        return active;
    }

    /** The outcome of {@link #signIn(Context, String, String, String, SignInCallback)}. */
    public interface SignInCallback {
        void onSignedIn(UserClass user);

        /**
         * message is either the service's own "Message" text or the generic no-response string.
         */
        void onRefused(String message);
    }

    /**
     * Asks the school's service for the child with these credentials. The school's name and logo
     * are kept for the drawer's header.
     */
    public static void signIn(Context context, String schoolCode, String username, String password,
                              SignInCallback callback) {
        // The callbacks arrive on the main thread through RetrofitApp's executor, so
        // SignInCallback implementations may touch views.
        RetrofitApp.getInstance(context).create(APIPlaceHolder.class)
                .validateLogin(schoolCode, username, password).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                try {
                    // An HTTP error or an empty body counts as a refusal with the generic message.
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onRefused(context.getString(R.string.msg_no_response));
                        return;
                    }
                    JSONObject result = new JSONObject(response.body().toString());
                    // Only status "01" is success. Any other code, or a missing one (optString
                    // gives ""), refuses with the service's Message, which may itself be empty.
                    if (!result.optString("Status Code").equals("01")) {
                        callback.onRefused(result.optString("Message"));
                        return;
                    }
                    // Only the first school and the first student entry are used. A missing or
                    // empty array throws JSONException and ends in the generic refusal.
                    JSONObject school = result.getJSONArray("SchoolDetails").getJSONObject(0);
                    JSONObject s = result.getJSONArray("StudentDetails").getJSONObject(0);
                    // The parent's email is kept where the payment screens keep it when they update it.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("Shared_SchoolName", school.optString("SchoolName"))
                            .putString("Shared_SchoolLogo", school.optString("SchoolLogo"))
                            .putString("father email", s.optString("Email")).apply();
                    AppUtils.G_SCHOOL_NAME = school.optString("SchoolName");
                    AppUtils.G_SCHOOL_LOGO = school.optString("SchoolLogo");
                    // StudentID is required, since getString throws when it is absent, while every
                    // other field falls back to an empty string; null and "" fill two constructor
                    // slots with fixed values.
                    UserClass user = new UserClass(s.getString("StudentID"), username, password,
                            s.optString("PhotoUrl"), null, s.optString("AdmissionNo"), s.optString("Name"),
                            s.optString("Gender"), s.optString("ClassName"), s.optString("FatherName"),
                            s.optString("MotherName"), s.optString("FatherMobile"), s.optString("MotherMobile"),
                            s.optString("RollNo"), s.optString("Address"), s.optString("ClassId"), "",
                            schoolCode, school.optString("PaymentType"), school.optString("HasPendingPayment"),
                            school.optString("PaymentHistory"), school.optString("WebSite"));
                    user.setPaymentProvider(school.optString("PaymentProvider"));
                    user.setAllowPartialPayment(school.optString("AllowPartialPayment"));
                    user.setMoodleUsername(s.optString("MoodleUsername"));
                    user.setMoodlePassword(s.optString("MoodlePassword"));
                    callback.onSignedIn(user);
                } catch (JSONException e) {
                    callback.onRefused(context.getString(R.string.msg_no_response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                // Network and conversion failures are reported the same way as a malformed answer.
                callback.onRefused(context.getString(R.string.msg_no_response));
            }
        });
    }

    /**
     * Makes the child active: the AppUtils globals and the preferences that ActivityHome's
     * loadUsersdetails sets, with the school code, class name and payment provider as well.
     */
    public static void activateUser(Context context, UserClass user) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AppUtils.G_USERID = user.getUserId();
        AppUtils.G_USERNAME = user.getUsername();
        AppUtils.G_NAME = user.getName();
        AppUtils.G_PASSWORD = user.getPassword();
        AppUtils.G_CLASSID = user.getClassId();
        AppUtils.G_CLASS_NAME = user.getClassNumber();
        AppUtils.G_SCHOOLCODE = user.getSchoolCode();
        AppUtils.G_USER_IMAGEURL = user.getUserImageUrl();
        AppUtils.G_ADMISSION_NO = user.getAdmissionNumber();
        AppUtils.G_PAYMENT_TYPE = user.getPaymentType();
        AppUtils.G_HAS_PENDING_PAYMENT = user.getHasPaymentPending();
        AppUtils.G_PAYMENT_HISTORY = user.getPaymentHistory();
        AppUtils.G_PAYMENT_PROVIDER = user.getPaymentProvider();
        AppUtils.G_ALLOW_PARTIAL_PAYMENT = user.getAllowPartialPayment();
        AppUtils.G_SCHOOL_WEBSITE = user.getSchoolWebSite();
        AppUtils.G_FATHER_NAME = user.getFatherName();
        AppUtils.G_FATHER_PHONE_NUMBER = user.getFatherMobileNumber();
        // These three come from shared preferences rather than from the user record, so they hold
        // whatever the most recent sign-in stored, which need not be this child's.
        AppUtils.G_FATHER_EMAIL = preferences.getString("father email", "");
        AppUtils.G_SCHOOL_NAME = preferences.getString("Shared_SchoolName", "NA");
        AppUtils.G_SCHOOL_LOGO = preferences.getString("Shared_SchoolLogo", "NA");
        // The Moodle credentials go into MoodleUtils here and into preferences below.
        MoodleUtils.MOODLE_USER_NAME = user.getMoodleUsername();
        MoodleUtils.MOODLE_PASSWORD = user.getMoodlePassword();
        // restore() matches "Shared_UserId" on the next start. "baseUrl" is written from
        // AppUtils.G_SERVICE_URL, so that global must already be filled (restore does it) before
        // this runs.
        preferences.edit()
                .putString("Shared_Username", user.getUsername())
                .putString("Shared_Name", user.getName())
                .putString("Shared_Password", user.getPassword())
                .putString("Shared_UserId", user.getUserId())
                .putString("Shared_Schoolcode", user.getSchoolCode())
                .putString("Shared_ClassId", user.getClassId())
                .putString("Shared_ClassName", user.getClassNumber())
                .putString("Shared_UserImageURL", user.getUserImageUrl())
                .putString("Shared_user_payment", user.getPaymentType())
                .putString("Shared_payment_history", user.getPaymentHistory())
                .putString("Shared_partial_payment", user.getAllowPartialPayment())
                .putString("Shared_user_HasPayment", "" + user.getHasPaymentPending())
                .putString("Shared_school_website", "" + user.getSchoolWebSite())
                .putString("moodle_username", user.getMoodleUsername())
                .putString("moodle_password", user.getMoodlePassword())
                .putString("baseUrl", AppUtils.G_SERVICE_URL)
                .apply();
    }
}
