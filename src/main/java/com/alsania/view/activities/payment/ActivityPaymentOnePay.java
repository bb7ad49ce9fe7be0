/*
 * Drives a student fee-payment screen, from choosing an academic year to opening the payment page
 * and recording the result. onCreate loads the years that still have fees due into a spinner. Each
 * selection runs a fixed chain: look up the class id for that year, load that year's instalments
 * into a selectable list, then load the payment instructions once. Pay now checks that a row is
 * ticked and that contact details and a grade category exist. It then fetches the gateway
 * settings, builds a JSON request from the ticked rows and opens PaymentOneActivity for a result.
 * onActivityResult logs the outcome, posts the collection when it succeeded and reloads the
 * instalments. The chain is linked through shared fields (mAcademicYearBean, mAcYearClassId,
 * merchantId, orderId and the adapter's selectedDataList), so each step expects the previous one
 * to have filled them.
 */
package com.alsania.view.activities.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAtomAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.TxnIdGenerator;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.AtomProduct;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.saadahmedsoft.popupdialog.PopupDialog;
import com.saadahmedsoft.popupdialog.Styles;
import com.saadahmedsoft.popupdialog.listener.OnDialogButtonClickListener;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as the button, spinner-selection and swipe-refresh listener, so every user
 * action reaches the request chain below through this instance and its shared fields.
 */
public class ActivityPaymentOnePay extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    public static String TAG = "ActivityOnePayPayment";
    private AcademicYearFeeInfoAtomAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set only in onItemSelected. Every later request reads the year or year id from it, so those
     * requests can only run after the spinner has reported a selection.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    /**
     * mClassName comes from the class lookup and is put into the udf1 and udf3 request fields.
     * paymentStatus comes from the "payment status" value of the instalment response: "0" hides
     * Pay now, and the adapter also receives it.
     */
    private String mClassName, referenceId, paymentStatus;
    /**
     * Retrofit handles for each request. Only mGetUpdateEmailPhoneNumber is ever cancelled.
     * mGetMultiProductInfo is reassigned by several methods, so it always holds whichever of those
     * calls started last.
     */
    private Call<JsonElement> mGetACYearClassIdRequest, mAcYearFeeInfo, mGetCollectFeeDetails, mGetPaymentGatewayInfo, mGetMultiProductInfo, mFeeDueACYearRequest, mGetUpdateEmailPhoneNumber;
    private Context mContext;
    private int positionOfCurrentYearSelection;
    /**
     * Whole-rupee copy of the ticked total, taken in callCollectFeeDetails and shown in the
     * success popup. The cast truncates, so 1500.75 appears as 1500.
     */
    private int totalAmount;
    /**
     * PARTIALALLOW of the first instalment row. In callGetAcademicYearFeeInfo, "1" shows the
     * partial-payment button and anything else hides it.
     */
    private String mPartialAllow;
    private Button mButtonPayNow, mButtonPayPartialFee;
    /**
     * Stays empty until getFeeInstructions stores a value. callGetAcademicYearFeeInfo asks for
     * instructions only while this is empty, so they load once per activity unless the server
     * returns empty text.
     */
    private String mStrPaymentInstruction = "";
    private TextView mTextViewInstructionTitle, mTextViewPaymentInstruction, mTextViewReadMore;
    private Spinner mSpAcademicYear;
    private RelativeLayout mLytPayment;
    private TextView mTvNoPaymentData;
    private ListView mLytAcademicFeeInfo;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult, so only
     * results from the payment page are handled.
     */
    private static final int ONE_PAY_REQUEST_CODE = 8;
    /**
     * transId is created fresh for each payment. merchantId is kept from the gateway response so
     * it can be logged when the result arrives. mAcYearClassId stays empty until the class lookup
     * succeeds. orderId and payUMoneyId are filled from the payment result and then sent with the
     * collection request.
     */
    private String transId = "", transactionStatus = "", merchantId = "", mAcYearClassId = "", orderId = "", payUMoneyId = "";
    private LinearLayout mButtonLayout;


    /**
     * Request timestamp written by OnePayment on every payment attempt.
     */
    String date = "";
    /**
     * Only the most recently shown progress dialog. hideProgressDialog dismisses just this one, so
     * each show should be paired with a hide before the next show.
     */
    private Dialog mDialog;
    /**
     * Default shared preferences, opened in setTheme to read the stored theme choice.
     */
    private SharedPreferences mPreferences;
    private String isUpadate = "";

    /**
     * Gateway code sent as-is in the two updateonline requests.
     */
    private String paymentgateway = "9";
    private APIPlaceHolder mAPIPlaceHolder;

    /**
     * Instalment rows for the current year. callGetAcademicYearFeeInfo replaces it with a new list
     * before each load, so the adapter built from an earlier list keeps its own rows.
     */
    private List<AcademicYearFeeInfo> dataList = new ArrayList<>();

    /**
     * True while an email/phone update request is in flight. While it is true, the dialog's Update
     * button cancels that request instead of sending another.
     */
    private boolean mIsUpdatingEmailPhone = false;

    /**
     * Flags kept on the activity. When isPreviousYearPaid is false, a year whose STARTYEAR is "1"
     * is marked as having a pending amount.
     */
    private boolean isFirstPositionLoaded = false;
    private boolean isPreviousYearPaid = false;

    /**
     * Builds the screen, sets the starting button visibility from global flags and starts the
     * first request. The rest of the flow is driven by callbacks and user events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Must run before super.onCreate and setContentView, so the stored theme is applied when
        // the layout is inflated.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);
        mContext = this;

        // Removes the translucent status-bar flag so the solid status-bar color set next is shown.
        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        mButtonLayout = findViewById(R.id.layoutBottom);
        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mSpAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);
        Toolbar toolbar = findViewById(R.id.toolbar);

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);
        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);

        mTextViewInstructionTitle = findViewById(R.id.textView);
        // The instruction title, text and "read more" link stay hidden until getFeeInstructions
        // receives text that is not empty.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);

        mTextViewPaymentInstruction.setText("");

        // The two-argument Html.fromHtml with a mode flag exists from API 24 on. Older devices use
        // the one-argument form, which is deprecated on newer ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));
        }

        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A single API interface created here serves every request on this screen.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);

        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);

        // Starting visibility only. Pay now needs G_PAYMENT_TYPE "1", and partial payment also
        // needs G_ALLOW_PARTIAL_PAYMENT "1". The instalment and gateway responses later change
        // both buttons again.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }

        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);

        // Registered before any adapter is set. When handleResultOfFeeDueAcademicYear sets one,
        // the spinner reports its first item, and that starts the class-id lookup.
        mSpAcademicYear.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loaded once, as the other fee screens do: a reload on the way back from 1Pay's page
        // would drop the ticked instalments that the outcome is recorded for.
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            // Without a connection, the payment area is swapped for the "no data" view and no
            // request is made. A swipe refresh can try again later.
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First request in the chain. It reads the fee-due years into beans and stores the gateway
     * credentials in AppUtils static fields, then hands the years to
     * handleResultOfFeeDueAcademicYear. It shows the progress dialog and hides it on every path.
     */
    public void callGetFeeDueAcademicYear() {
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        showProgressDialog();
        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d(TAG, response.raw().request().url().toString());
                if (response.isSuccessful()) {

                    // Local list that hides the field of the same name. It holds years, not
                    // instalment rows.
                    List<FeeDueAcademicYearBean> dataList = new ArrayList<>();
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().toString());
                        // An empty JSON object skips both arrays. The static credentials are left
                        // unchanged, and an empty year list reaches the handler, which shows the
                        // "no data" view.
                        if (jsonObject1.length() > 0) {
                            JSONArray jsonArray = jsonObject1.optJSONArray("FeeDueAcademicyear");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject academicYearBeanObject = jsonArray.optJSONObject(i);
                                    String id = academicYearBeanObject.optString("ACADEMICYEARID");
                                    String year = academicYearBeanObject.optString("ACYEAR");
                                    String startYear = academicYearBeanObject.optString("STARTYEAR");
                                    String combinedYear = academicYearBeanObject.optString("COMBINEACYEAR");
                                    FeeDueAcademicYearBean academicYearBean = new FeeDueAcademicYearBean(id, year, combinedYear);
                                    // A year is marked as having a pending amount only when its
                                    // STARTYEAR is exactly "1" (case-insensitive match) and
                                    // isPreviousYearPaid is false. The adapter later receives this
                                    // flag as 1 or 0.
                                    if (startYear.equalsIgnoreCase("1") && !isPreviousYearPaid) {
                                        academicYearBean.setHasPendingAmount(true);
                                    } else {
                                        academicYearBean.setHasPendingAmount(false);
                                    }
                                    dataList.add(academicYearBean);
                                }
                            }

                            JSONArray credential = jsonObject1.optJSONArray("FeeCredential");
                            if (credential != null && credential.length() > 0) {

                                // Each element overwrites the same three statics, so with several
                                // credential rows the last one wins. A missing or empty array
                                // clears all three to empty strings.
                                for (int i = 0; i < credential.length(); i++) {
                                    JSONObject credentialJSONObject = credential.optJSONObject(i);
                                    AppUtils.MERCHANT_ID = credentialJSONObject.optString("MERCHANT_ID");
                                    AppUtils.PURCHASE_KEY = credentialJSONObject.optString("MERCHANT_KEY");
                                    AppUtils.SALT_KEY = credentialJSONObject.optString("SALT");
                                }
                            } else {
                                AppUtils.MERCHANT_ID = "";
                                AppUtils.PURCHASE_KEY = "";
                                AppUtils.SALT_KEY = "";
                            }
                        }

                        // The dialog is hidden before the spinner adapter is set, because setting
                        // the adapter starts the next request, which opens its own dialog.
                        hideProgressDialog();
                        handleResultOfFeeDueAcademicYear(dataList);

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        mButtonLayout.setVisibility(View.GONE);
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    }
                } else {
                    hideProgressDialog();
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Finds the class id and class name for the selected year. When the status is "01" and the id
     * is not empty, it goes on to load the instalments. It does not open a progress dialog itself.
     */
    public void callGetAcYearClassId() {

        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear());
        // Cleared before the request, so a failed lookup never leaves the previous year's class id
        // for the pay or partial-payment paths.
        mAcYearClassId = "";
        mClassName = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().toString());
                        // getJSONArray and getJSONObject(0) throw when the array is missing or
                        // empty, which sends the response to the catch block and its "No fee
                        // details." alert.
                        JSONArray jsonArray = jsonObject1.getJSONArray("ClassPaymentdetails");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        String statusCode = jsonObject.getString("Status Code");

                        // "01" is the only status that continues. Any other code only shows a
                        // toast and hides the bottom buttons.
                        if (statusCode.equals("01")) {
                            mAcYearClassId = jsonObject.getString("ClassId");
                            mClassName = jsonObject.getString("ClassName");
                            // An empty ClassId ends the chain without any message, and the
                            // instalment list keeps its previous contents.
                            if (!mAcYearClassId.equals("")) {
                                callGetAcademicYearFeeInfo();
                            }
                        } else {
                            Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                            mButtonLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        mAcYearClassId = "";
                        mClassName = "";
                        mButtonLayout.setVisibility(View.GONE);
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    }
                } else {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    mClassName = "";
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mAcYearClassId = "";
                mClassName = "";
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Loads the selected year's instalments. Each row becomes an AcademicYearFeeInfo, and the
     * first row decides the status and which buttons show. It then rebuilds the list adapter and,
     * if needed, fetches the instructions.
     */
    public void callGetAcademicYearFeeInfo() {
        // A fresh list on each call, so rows from the previous year or the previous load never mix
        // with the new ones.
        dataList = new ArrayList<>();

        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePaymentOne(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {

                    try {


                        JSONObject jsonObject1 = new JSONObject(response.body().toString());

                        // Only the first element of the pending-status array is read. Its "payment
                        // status" value is kept in paymentStatus for the button logic below and
                        // for the adapter.
                        JSONArray jsonArray = jsonObject1.getJSONArray("AcademicyeawisePendingStatus");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        paymentStatus = jsonObject .getString("payment status");


                        JSONArray jsonArrayPayment = jsonObject1.getJSONArray("AcademicyearFeeDetails");

                        for (int i = 0; i < jsonArrayPayment.length(); i++) {

                            JSONObject feeObject = jsonArrayPayment.getJSONObject(i);


                            // Only the first row carries the status code and PARTIALALLOW. If the
                            // status is not "01", the loop breaks before any row is added, and the
                            // handler gets an empty list and shows "No payment details available".
                            if (i == 0) {

                                String resultMsg = feeObject.getString("Status Code");
                                mPartialAllow = feeObject.getString("PARTIALALLOW");
                                if (resultMsg.equals("01")) {

                                    // Status "0" hides the bottom layout and Pay now. Any other
                                    // value shows the layout and sets Pay now from G_PAYMENT_TYPE.
                                    if (paymentStatus.equals("0")) {
                                        mButtonLayout.setVisibility(View.GONE);
                                        mButtonPayNow.setVisibility(View.GONE);
                                        mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ?
                                                View.VISIBLE : View.GONE);
                                    } else {
                                        mButtonLayout.setVisibility(View.VISIBLE);
                                        mButtonPayNow.setVisibility(AppUtils.G_PAYMENT_TYPE.equals("1") ? View.VISIBLE : View.GONE);
                                    }

                                } else {
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
                                    mButtonLayout.setVisibility(View.GONE);
                                    break;
                                }
                            }


                            // Runs for every row, but mPartialAllow is only set on the first row,
                            // so every row gives the same result.
                            if (mPartialAllow.equals("1")) {
                                mButtonPayPartialFee.setVisibility(View.VISIBLE);
                            } else {
                                mButtonPayPartialFee.setVisibility(View.GONE);
                            }

                                // optString returns "" for a missing key, so a row with missing
                                // fields is still added. Empty strings then reach the adapter and,
                                // later, Double.parseDouble in getTotalAmount.
                                AcademicYearFeeInfo academicYearFeeInfo = new AcademicYearFeeInfo(feeObject.optString("FREQUENCYID"), feeObject.optString("TERM NAME"), feeObject.optString("STUDENTID"), feeObject.optString("TOTAL AMOUNT"),
                                        feeObject.optString("DISCOUNT"), feeObject.optString("PAID"), feeObject.optString("LATEFINE"), feeObject.optString("YETTOPAY"),
                                        feeObject.optString("PAIDSTATUS"), feeObject.optString("LASTDATEOFPAYMENT"), feeObject.optString("PAYMENTSTATUS"), feeObject.optString("SCHOLARSHIP"));

                                dataList.add(academicYearFeeInfo);


                        }
                        hideProgressDialog();
                        handleResultOfAcademicFeeInfo(dataList);

                        // Instructions are fetched after the list is shown, and only the first
                        // time, because a stored instruction text stops any further request.
                        if (mStrPaymentInstruction.isEmpty()) {
                            getFeeInstructions();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        handleResultOfAcademicFeeInfo(null);
                        mButtonLayout.setVisibility(View.GONE);
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    }
                } else {
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    mButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                handleResultOfAcademicFeeInfo(null);
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Uses the same gateway-details endpoint as callGetPaymentGatewayInfo, but only to show the
     * instruction text and store GRADECATEGORY in AppUtils.G_GRADE_CATEGORY, which Pay now
     * requires. Every key read with getString must be present, or the catch block drops the whole
     * response.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().toString());

                        JSONArray jsonArray = jsonObject1.getJSONArray("ClassPaymentdetails");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Assigned for each element, so with several rows the last row's
                            // instruction and grade category are the ones kept.
                            mStrPaymentInstruction = jsonObject.getString("PAYMENTINSTRUCTION");
                            String payumoneykey = jsonObject.getString("PID");
                            String payumoney_merchant_id = jsonObject.getString("MERCHANT_ID");
                            String razor_merchant_key = jsonObject.getString("MERCHANT_KEY");
                            String saltKey = jsonObject.getString("SALT");
                            String gradeCategory = AppUtils.G_GRADE_CATEGORY = jsonObject.getString("GRADECATEGORY");
                            String payUBaseUrl = jsonObject.getString("PAYU_BASE_URL");
                            String payUPaymentType = jsonObject.getString("TYPE");
                            String paytmProductId = jsonObject.getString("PRODUCTID");
                            String clientCode = jsonObject.getString("CLIENTCODE");
                            String customerAccountNumber = jsonObject.getString("CUSTOMERACCOUNTNO");
                            String paytmRequestPaymentId = jsonObject.getString("HASHREQUESTKEY");
                            String paytmResponsePaymentId = jsonObject.getString("HASHRESPONSEKEY");
                            String multiAccount = jsonObject.getString("HASMULTIACCOUNT");

                            // The instruction views are shown only when the text is not empty. It
                            // is rendered as HTML in the same way as the title in onCreate.
                            if (!mStrPaymentInstruction.isEmpty()) {
                                mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                                mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                                mTextViewReadMore.setVisibility(View.VISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction, Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction));
                                }
                            }
                        }
                    } catch (Exception e) {
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                }
            }

            // A transport failure hides the pay buttons as well, so the user has to refresh before
            // paying.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Runs when Pay now is tapped. It checks the first row's status, then chooses between the
     * multi-account product lookup and the direct payment request, depending on HASMULTIACCOUNT.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().toString());

                        JSONArray jsonArray = jsonObject1.getJSONArray("ClassPaymentdetails");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A status other than "01" on the first row hides both pay buttons and
                            // breaks out of the loop, so no payment starts.
                            if (i == 0) {
                                String statusCode = jsonObject.getString("Status Code");

                                if (!statusCode.equals("01")) {
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                    mButtonPayNow.setVisibility(View.GONE);
                                    mButtonPayPartialFee.setVisibility(View.GONE);
                                    break;
                                } else {
                                    mButtonPayNow.setVisibility(View.VISIBLE);
                                }
                            }

                            String payumoneykey = jsonObject.getString("PID");
                            // Stored in the field rather than a local, because onActivityResult
                            // passes it to trancationLog after the payment page returns.
                            merchantId = jsonObject.getString("MERCHANT_ID");
                            String merchantKey = jsonObject.getString("MERCHANT_KEY");
                            String saltKey = jsonObject.getString("SALT");
                            String gradeCategory = jsonObject.getString("GRADECATEGORY");
                            String payUBaseUrl = jsonObject.getString("PAYU_BASE_URL");
                            String payUPaymentType = jsonObject.getString("TYPE");
                            String paytmProductId = jsonObject.getString("PRODUCTID");
                            String clientCode = jsonObject.getString("CLIENTCODE");
                            String customerAccountNumber = jsonObject.getString("CUSTOMERACCOUNTNO");
                            String paytmRequestPaymentId = jsonObject.getString("HASHREQUESTKEY");
                            String paytmResponsePaymentId = jsonObject.getString("HASHRESPONSEKEY");
                            String multiAccount = jsonObject.getString("HASMULTIACCOUNT");
                            String aesRequestKey = jsonObject.getString("AESREQUESTKEY");
                            String aesResponseKey = jsonObject.getString("AESRESPONSEKEY");
                            String aesResponseSaltKey = jsonObject.getString("AESRESPONSESALTKEY");
                            String aesRequestSaltKey = jsonObject.getString("AESREQUESTSALTKEY");

                            // "1" takes the multi-account path, which loads product amounts for
                            // the ticked instalments. Any other value goes straight to OnePayment
                            // with this row's merchant id, key and salt.
                            if (multiAccount.equals("1")) {

                                //call get multi product details from api
                                hideProgressDialog();

                                // Comma-joined frequency ids of the ticked rows. This path is only
                                // reached from Pay now, which has already checked that at least
                                // one row is ticked.
                                String frequencyId = getFrequencyId();

                                callMultiProductInfo(frequencyId, payumoneykey, merchantId, saltKey, paytmProductId, clientCode, customerAccountNumber,
                                        paytmRequestPaymentId, paytmResponsePaymentId, aesRequestKey, aesResponseKey, aesRequestSaltKey, aesResponseSaltKey);

                            } else {
                                hideProgressDialog();

                                OnePayment(merchantId, saltKey, merchantKey, clientCode, customerAccountNumber, paytmRequestPaymentId, paytmResponsePaymentId);

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        mButtonLayout.setVisibility(View.GONE);
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    }
                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Asks for per-product amounts for the comma-joined fee ids. Only feeId and storeId are sent,
     * together with the school, user, year and class id. On status "01" it builds a numbered
     * AtomProduct list and shows Pay now.
     */
    public void callMultiProductInfo(String feeId, String storeId, String key, String saltKey, String associatedPackage, String clientCode, String customerAccountNumber,
                                     String paytmRequestPaymentId, String paytmResponsePaymentId, String aesRequestKey, String aesResponseKey, String aesRequestSaltKey, String aesResponseSaltKey) {
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfo(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), feeId, mAcYearClassId, storeId);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (response.isSuccessful()) {
                    try {
                        List<AtomProduct> atomProducts = new ArrayList<>();
                        JSONObject jsonObject1 = new JSONObject(response.body().toString());

                        String resultMsg = jsonObject1.getString("Status Code");

                        if (resultMsg.equals("01")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("StudentMultiFeeDetail");
                            // Products are numbered from 1 and count only kept rows. For amounts
                            // "500", "0", "" and "300", the result is product 1 with 500 and
                            // product 2 with 300.
                            int count = 1;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // getString throws if AMOUNT is absent, and that sends the whole
                                // response to the catch block rather than skipping the row.
                                if (!jsonObject.getString("AMOUNT").equals("") && !jsonObject.getString("AMOUNT").equals("0")) {

                                    atomProducts.add(new AtomProduct(String.valueOf(count), jsonObject.getString("PRODUCTID"),
                                            jsonObject.getString("AMOUNT")));
                                    count++;
                                }
                            }
                            mButtonPayNow.setVisibility(View.VISIBLE);
                        } else {
                            hideProgressDialog();
                            Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                            mButtonPayNow.setVisibility(View.GONE);
                            mButtonPayPartialFee.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        mButtonLayout.setVisibility(View.GONE);
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    }
                } else {
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                mButtonLayout.setVisibility(View.GONE);
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Records a completed payment with the server, sending the class, year, ticked frequency ids,
     * total and the order and payment ids from the result. The ticked rows must still be in
     * mAdapter, because the total and ids are read from them again here.
     */
    public void callCollectFeeDetails() {
        // Truncated copy for the popup message. The request itself sends String.valueOf of the
        // double, so a total of 1500.5 is sent as "1500.5" here but as "1500.50" in OnePayment.
        totalAmount = (int) getTotalAmount();
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE, mAcYearClassId,
                AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcademicYearBean.getAcademicYearId(), getFrequencyId(),
                String.valueOf(getTotalAmount()), orderId, payUMoneyId);
        showProgressDialog();
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = "";
                        JSONArray jsonArray = jsonObject.optJSONArray("TransactionResult");
                        // A missing or empty TransactionResult leaves status as "", and the popup
                        // then reports a failed transaction.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject statusObject = jsonArray.optJSONObject(0);
                            status = statusObject.optString("Status");
                        }

                        hideProgressDialog();
                        handleResultOfPostPaidFeeInfo(status);

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage() + " \n " + response.raw().request().url().toString());
                        hideProgressDialog();
                        // All error paths here say the payment went through, because this method
                        // only runs after the payment page has returned success.
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    }
                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });
    }

    /**
     * A non-empty list goes into a new AcademicAdapter on the spinner and shows the payment area.
     * An empty or null list shows the "no data" view and a toast.
     */
    public void handleResultOfFeeDueAcademicYear(List<FeeDueAcademicYearBean> academicYearBeanList) {
        if (academicYearBeanList != null && academicYearBeanList.size() > 0) {
            AcademicAdapter adapter = new AcademicAdapter(this, academicYearBeanList);
            mSpAcademicYear.setAdapter(adapter);
            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        } else {
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No fee due year details available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new adapter is built on each load, so ticks from an earlier load are dropped. The year's
     * pending flag is passed as 1 or 0, together with paymentStatus.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> academicYearFeeInfoList) {
        if (academicYearFeeInfoList != null && academicYearFeeInfoList.size() > 0) {

            // Reads the bean of the current selection, so this handler depends on onItemSelected
            // having run before the instalment request.
            boolean hasPendingAmount = mAcademicYearBean.isHasPendingAmount();

            mAdapter = new AcademicYearFeeInfoAtomAdapter(this, R.layout.row_academic_year_fee_info, academicYearFeeInfoList, paymentStatus, hasPendingAmount ? 1 : 0);
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        } else {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only status "01" counts as success. The description then shows totalAmount with a rupee
     * sign; for example, ticked amounts of 1000 and 500.50 give "Your payment of ₹ 1500 was
     * successful!".
     */
    public void handleResultOfPostPaidFeeInfo(String status) {
        String description = "";
        if (status != null && status.equals("01")) {
            status = "Transaction successful";
            description = "Your payment of \u20b9 " + totalAmount + " was successful!";
        } else {
            status = "Transaction failed. Please contact school admin.";
        }

        PopupDialog.getInstance(this)
                .setStyle(Styles.SUCCESS)
                .setHeading(status)
                .setDescription(description)
                .setCancelable(false)
                .showDialog(new OnDialogButtonClickListener() {
                    @Override
                    public void onDismissClicked(Dialog dialog) {
                        super.onDismissClicked(dialog);
                        // Closing the popup reloads the instalments so the rows just paid show
                        // their new state.
                        callGetAcademicYearFeeInfo();
                    }
                });
    }

    /**
     * Pay now goes through three checks in order: at least one ticked row; a father phone and an
     * email that is neither empty nor "0" (otherwise the update dialog opens); and a non-empty
     * grade category. Only then are the gateway details requested.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_now:
                if (mAdapter != null && mAdapter.selectedDataList != null && mAdapter.selectedDataList.size() > 0) {

                    if (AppUtils.G_FATHER_PHONE_NUMBER.equals("") || AppUtils.G_FATHER_EMAIL.equals("") || AppUtils.G_FATHER_EMAIL.equals("0")) {
                        showEmailPhoneNumberUpdateDialog();
                    } else if (AppUtils.G_GRADE_CATEGORY.equals("")) {
                        AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                    } else {
                        callGetPaymentGatewayInfo();
                    }
                } else {
                    Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_pay_partial:
                // Starts the partial-payment screen with the current year, year id and class id.
                // The class id may still be empty if the lookup has not finished or has failed.
                Intent intent = new Intent(mContext, ActivityPartialPayment.class);
                intent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
                intent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
                intent.putExtra("class_id", mAcYearClassId);
                startActivity(intent);
                break;
            // Tapping either the instruction text or "read more" opens the full instruction text
            // in a dialog.
            case R.id.textViewPaymentInstruction:
            case R.id.textViewReadMore:
                AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
                break;
        }
    }

    /**
     * The swipe indicator is turned off at once because the progress dialog shows the loading
     * state. A refresh reloads the year list, and the new spinner adapter starts the chain again.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the chosen year and, when online, starts the class-id lookup, which leads on to the
     * instalment load.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        positionOfCurrentYearSelection = i;
        mAcademicYearBean = (FeeDueAcademicYearBean) adapterView.getAdapter().getItem(i);


        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            // Offline, the class id and name are cleared so no later pay step uses values from the
            // previously chosen year.
            mAcYearClassId = "";
            mClassName = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Adds the yet-to-pay amounts of the ticked rows, for example 1000 and 500.5 give 1500.5.
     * mAdapter must exist, and every amount must be a number, because Double.parseDouble throws on
     * "" or text.
     */
    private double getTotalAmount() {
        double totalAmount = 0;
        for (AcademicYearFeeInfo academicYearFeeInfo : mAdapter.selectedDataList) {
            totalAmount += Double.parseDouble(academicYearFeeInfo.getmYetToPay());
        }
        return totalAmount;
    }

    /**
     * Prefixes each ticked row's frequency id with a comma, then drops the first character: ids 3
     * and 5 give ",3,5" and then "3,5". At least one row must be ticked, because substring(1) on
     * an empty string throws StringIndexOutOfBoundsException.
     */
    private String getFrequencyId() {
        String frequencyId = "";
        for (AcademicYearFeeInfo academicYearFeeInfo : mAdapter.selectedDataList) {
            frequencyId += "," + academicYearFeeInfo.getmFrequencyId();
        }
        return frequencyId.substring(1);
    }

    /**
     * Builds the payment request as a string map, turns it into JSON with Gson and opens
     * PaymentOneActivity for a result. It also passes the merchant id, transaction id, post URL,
     * key and salt as extras, which the payment page needs with the JSON.
     */
    private void OnePayment(String merchantId, String saltKey, String merchantKey, String clientCode, String customerAccountNumber, String paytmRequestPaymentId, String paytmResponsePaymentId) {

        // A new transaction id for each attempt. The same "And"-prefixed value goes into the JSON
        // txnId and the transactionId extra, so both always match.
        transId = TxnIdGenerator.generateTxnId();
        // Formatted with the device locale. It is replaced further down on API 26 and later, so
        // this value is only sent from older devices.
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Map<String, String> map = new HashMap<>();

        // Set the desired values in the map data structure
        map.put("dateTime", date);
        // The contact values come from the globals that Pay now has already checked, or that the
        // update dialog has just set.
        map.put("custMail", AppUtils.G_FATHER_EMAIL);
        map.put("custMobile", AppUtils.G_FATHER_PHONE_NUMBER);
        // udf1 joins the student name and class name with a comma. udf3 below joins admission
        // number, name and class with "$".
        map.put("udf1", AppUtils.G_NAME + "," + mClassName);
        map.put("udf2", AppUtils.G_ADMISSION_NO);
        map.put("returnURL", "https://portal.example/Module/StudentPortal/PaymentSuccess/Default.aspx?PId=8&apiKey=YOUR_API_KEY&saltkey=YOUR_SALT_KEY");

        //productId
        map.put("productId", "DEFAULT");

        //channelId
        map.put("channelId", "0");

        //isMultiSettlement
        map.put("isMultiSettlement", "0");


        //txn type
        map.put("txnType", "DIRECT");

        map.put("instrumentId", "NA");

        //udf3
        map.put("udf3", AppUtils.G_ADMISSION_NO + "$" + AppUtils.G_NAME + "$" + mClassName);
        map.put("udf4", "NA");
        // "$"-joined record of year id, frequency ids, school code, user id, the literal 8, the
        // amount and the class id. With ids 3 and 5 and a total of 1500.5, the middle reads
        // "3,5$...$8$1500.50". Locale.US keeps a dot as the decimal separator on every device.
        map.put("udf5", mAcademicYearBean.getAcademicYearId() + "$" + getFrequencyId() + "$" + AppUtils.G_SCHOOLCODE + "$" + AppUtils.G_USERID + "$" + 8 + "$" + String.format(Locale.US, "%.2f", getTotalAmount()) + "$" + mAcYearClassId);

        //cardDetails
        map.put("cardDetails", "NA");

        //cardtype
        map.put("cardType", "NA");

        map.put("Rid", "YOUR_RESELLER_ID");


        map.put("ResellerTxnId", "NA");
        map.put("merchantId", merchantId);
        map.put("apiKey", merchantKey);
        // Same "And"-prefixed id that is sent as the transactionId extra below.
        map.put("txnId", "And" + transId);

        //amount
        map.put("amount", String.format(Locale.US, "%.2f", getTotalAmount()));
        // Stays null below API 26, so the map keeps the SimpleDateFormat timestamp. Both use the
        // pattern yyyy-MM-dd HH:mm:ss.
        String currentDateTime = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime localDateTime = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            currentDateTime = localDateTime.format(formatter);
        }

        // Set the current dateTime in the map
        if (currentDateTime != null) {
            // Replaces the earlier dateTime entry, because a map keeps one value per key.
            map.put("dateTime", currentDateTime);
        }
        Log.d("OnePay", "Debug message");

        // Create a Gson object
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        // Convert map data structure to JSON string
        String jsonString = gson.toJson(map);

        // Create a new intent to start the PaymentOneActivity with the JSON string and merchantId
        Intent intent = new Intent(ActivityPaymentOnePay.this, PaymentOneActivity.class);
        // Gson was built with serializeNulls, so a map entry whose value is null, such as a
        // missing class name, is written as JSON null instead of being left out.
        intent.putExtra("jsonString", jsonString);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("transactionId", "And" + transId);
        intent.putExtra("PGPostUrl", "https://pa-preprod.1pay.in/payment/payprocessorV2");
        intent.putExtra("secretKey", merchantKey);
        intent.putExtra("saltKey", saltKey);
        intent.putExtra("resultActivity", PaymentResultActivity.class.toString());
        // The result comes back through onActivityResult under ONE_PAY_REQUEST_CODE.
        startActivityForResult(intent, ONE_PAY_REQUEST_CODE);
    }

    /** PaymentResultActivity hands 1Pay's outcome back here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than ONE_PAY_REQUEST_CODE are left to the superclass call only.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ONE_PAY_REQUEST_CODE) {
            // No result Intent means the payment page closed without an outcome. This is reported
            // as a cancellation, and closing the popup reloads the instalments.
            if (data == null) {
                showDialogMessage("Payment Cancelled", false);
            } else {
                // Stored in fields because callCollectFeeDetails reads them when it builds the
                // collection request.
                orderId = data.getStringExtra("orderId");
                payUMoneyId = data.getStringExtra("paymentId");
                // The log is sent before the result code is checked, so successful and failed
                // attempts both reach it with status "1".
                trancationLog(merchantId, orderId, data.getStringExtra("message"), "1");
                // Only RESULT_OK posts the collection. Any other code shows the page's message in
                // a failure popup, and closing it reloads the list.
                if (resultCode == RESULT_OK) {
                    callCollectFeeDetails();
                } else {
                    showDialogMessage(data.getStringExtra("message"), false);
                }
            }
        }
    }

    /**
     * Sends a transaction log and does not change the screen. The response only hides any progress
     * dialog, and parse errors are only logged.
     */
    public void trancationLog(String transactionId, String orderId, String payUMoneyId, String status) {
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateTrancationLog(AppUtils.G_SCHOOLCODE, transactionId, AppUtils.G_USERID, orderId, payUMoneyId, status);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    return;
                }
                try {
                    JSONObject jsonObject1 = new JSONObject(response.body().toString());

                    String resultMsg = jsonObject1.getString("Status Code");

                    if (resultMsg.equals("01")) {
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, Objects.requireNonNull(t.getMessage()));
                hideProgressDialog();
            }
        });
    }

    /**
     * Sends a transaction update with the ticked frequency ids and total, today's date as
     * dd/MM/yyyy, the gateway code and the caller's status. The last argument is "1" here and "2"
     * in updateonlineTrancation.
     */
    public void updateonlineTrancationStatus(String transactionId, String orderId, String status) {
        SimpleDateFormat mPaymentTime = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date date = new Date();


        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, transactionId, AppUtils.G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), orderId, mPaymentTime.format(date), status, mAcademicYearBean.getAcademicYear(), paymentgateway, "1");


        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Same request as updateonlineTrancationStatus, but with status fixed to "1" and a last
     * argument of "2". It shows an alert when the server does not answer successfully.
     */
    public void updateonlineTrancation(String transactionId, String orderId) {
        SimpleDateFormat mPaymentTime = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date date = new Date();

        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, transactionId, AppUtils.G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), orderId, mPaymentTime.format(date), "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                hideProgressDialog();

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Turns each product into an object with prodName set to the product id and prodAmount set to
     * the amount, and returns the JSON array as text. A JSON error stops adding items but still
     * returns what was built so far.
     */
    public String createMultiProductData(List<AtomProduct> atomProductList) {

        JSONArray jsonArray = new JSONArray();
        try {
            for (AtomProduct atomProduct : atomProductList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("prodName", atomProduct.getProductId());
                jsonObject.put("prodAmount", atomProduct.getAmount());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("jsonArray from createMultiProductData = " + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Opens a dialog that cannot be cancelled, filled with the current father email and phone. It
     * lets the user correct them before paying; after a successful update the user taps Pay now
     * again.
     */
    private void showEmailPhoneNumberUpdateDialog() {
        Dialog dialogUpdateEmail = new Dialog(mContext);
        dialogUpdateEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpdateEmail.setContentView(R.layout.dialog_update_email_phone);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialogUpdateEmail.getWindow() != null) {
            lp.copyFrom(dialogUpdateEmail.getWindow().getAttributes());
            // The window spans the full screen width and gets a transparent background, so the
            // layout's own shape is what the user sees.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogUpdateEmail.getWindow().setAttributes(lp);
            dialogUpdateEmail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogUpdateEmail.setCancelable(false);

        final Toolbar toolbarUpdate = dialogUpdateEmail.findViewById(R.id.toolbarUpdate);
        final EditText textViewEmail = dialogUpdateEmail.findViewById(R.id.editTextEmail);
        final EditText textViewPhoneNumber = dialogUpdateEmail.findViewById(R.id.editTextNumber);
        final ProgressBar progressBar = dialogUpdateEmail.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialogUpdateEmail.findViewById(R.id.buttonUpdate);

        textViewEmail.setText(AppUtils.G_FATHER_EMAIL);
        textViewPhoneNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);

        progressBar.setVisibility(View.GONE);

        toolbarUpdate.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdateEmail.dismiss();
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is in flight, the button cancels it. Retrofit then calls
                // onFailure, which resets the flag and the button, and skips the alert because the
                // call was cancelled.
                if (mIsUpdatingEmailPhone) {
                    if (mGetUpdateEmailPhoneNumber != null) {
                        mGetUpdateEmailPhoneNumber.cancel();
                    }
                    buttonUpdate.setText("Update");
                } else {
                    String email = textViewEmail.getText().toString().trim();
                    String phoneNumber = textViewPhoneNumber.getText().toString().trim();

                    if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        textViewEmail.setError("* Please enter valid email id");
                    } else if (phoneNumber.equals("")) {
                        textViewPhoneNumber.setError("* Please enter valid Phone number");
                    } else {
                        if (AppUtils.isOnline(mContext)) {
                            mIsUpdatingEmailPhone = true;
                            buttonUpdate.setText("Cancel");
                            progressBar.setVisibility(View.VISIBLE);
                            mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, email, phoneNumber);
                            mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject jsonObjectResponse = new JSONObject(response.body().toString());
                                            JSONArray jsonArray = jsonObjectResponse.getJSONArray("STATUS");
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            String status = jsonObject.getString("Status");

                                            // In this response, "02" is the success status. Any
                                            // other value keeps the dialog open with an alert.
                                            if (status.equals("02")) {

                                                AppUserHelper userHelper = new AppUserHelper(mContext);

                                                // The stored user record only gets the new phone
                                                // number. The email is kept in the AppUtils global
                                                // and in preferences below.
                                                UserClass userClass = userHelper.getUserDetails(AppUtils.G_USERID);
                                                userClass.setFatherMobileNumber(phoneNumber);
                                                userHelper.updateUser(AppUtils.G_USERID, userClass);

                                                AppUtils.G_FATHER_EMAIL = email;
                                                AppUtils.G_FATHER_PHONE_NUMBER = phoneNumber;

                                                // Saved under the same keys and values as the
                                                // globals, so later screens that read these
                                                // preferences see the new contact details.
                                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                                editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                                editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                                editor.apply();

                                                progressBar.setVisibility(View.GONE);

                                                dialogUpdateEmail.dismiss();

                                                Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                                            } else {
                                                progressBar.setVisibility(View.GONE);
                                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                            }
                                            buttonUpdate.setText("Update");
                                            mIsUpdatingEmailPhone = false;
                                        } catch (JSONException e) {
                                            buttonUpdate.setText("Update");
                                            mIsUpdatingEmailPhone = false;
                                            progressBar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                        }
                                    } else {
                                        mIsUpdatingEmailPhone = false;
                                        buttonUpdate.setText("Update");
                                        progressBar.setVisibility(View.GONE);
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    buttonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;
                                    progressBar.setVisibility(View.GONE);
                                    if (!call.isCanceled()) {
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    }
                                }
                            });
                        } else {
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
                        }
                    }
                }
            }
        });
        dialogUpdateEmail.show();
    }

    /**
     * On success, closing the popup posts the collection. On failure, it reloads the instalments.
     * Both popups can only be closed with their own button.
     */
    private void showDialogMessage(String message, boolean isPaymentSuccess) {
        if (isPaymentSuccess) {
            PopupDialog.getInstance(this)
                    .setStyle(Styles.SUCCESS)
                    .setHeading(message)
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                            callCollectFeeDetails();
                        }
                    });
        } else {
            PopupDialog.getInstance(this)
                    .setStyle(Styles.FAILED)
                    .setHeading(message)
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                            callGetAcademicYearFeeInfo();
                        }
                    });
        }
    }

    /**
     * Shows a new loading dialog and stores it in mDialog. The key listener returns true for every
     * key, so Back only closes the dialog and never reaches the activity.
     */
    private void showProgressDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        mDialog.show();
    }

    /**
     * Can be called several times in a row, because the isShowing check turns extra calls into
     * no-ops. Several callbacks above rely on this.
     */
    private void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Applies the stored theme number: 1 to 10 each map to one style, and 3 is also the default
     * for getInt. With no "theme" key, or with any other number, the manifest theme stays.
     */
    private void setTheme() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences.contains("theme")) {
            int theme = mPreferences.getInt("theme", 3);
            if (theme == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (theme == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (theme == 3) {
                setTheme(R.style.AppTheme);
            } else if (theme == 4) {
                setTheme(R.style.AppThemeBlue);
            } else if (theme == 5) {
                setTheme(R.style.AppThemeBlueDark);
            } else if (theme == 6) {
                setTheme(R.style.AppThemePurple);
            } else if (theme == 7) {
                setTheme(R.style.AppThemeLavondor);
            } else if (theme == 8) {
                setTheme(R.style.AppThemePink);
            } else if (theme == 9) {
                setTheme(R.style.AppThemeRose);
            } else if (theme == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
    }

}
