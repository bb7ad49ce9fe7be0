/*
 * Runs an Android fee-payment screen: it loads the academic years with dues, then, for the chosen
 * year, the class id, the fee rows and the payment instructions, and lets the user pay selected
 * rows through the WLCheckoutActivity checkout. Each step is a Retrofit call whose callback starts
 * the next one. The screen's state (selected year bean, class id, frequency type, tab, adapters,
 * transaction id) lives in fields that those callbacks share. Paying runs gateway details, then a
 * server record of the pending transaction, then (for multi-account schools) per-product amounts,
 * then checkout. The checkout result posts the collection and reloads the fee list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAtomAdapter;
import com.alsania.adapters.FeeStructureAdapter;
import com.alsania.adapters.Precent3FeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.TxnIdGenerator;
import com.alsania.listeners.ItemFeePopupListener;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.AtomProduct;
import com.alsania.models.ConsumerData;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.models.FeeStructure;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;
import com.saadahmedsoft.popupdialog.PopupDialog;
import com.saadahmedsoft.popupdialog.Styles;
import com.saadahmedsoft.popupdialog.listener.OnDialogButtonClickListener;
import com.weipl.checkout.WLCheckoutActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces itself, so the spinner, swipe refresh, pay buttons,
 * instruction texts, checkout result and per-row fee popup all call back into this one instance
 * and share its fields.
 */
public class ActivityWorldLineNew extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener,
        WLCheckoutActivity.PaymentResponseListener, ItemFeePopupListener {
    public static String TAG = "ActivityWorldLinePayment";
    private final int paymentRequestCode = 1;
    private final int REQUEST_CODE_WLCHECKOUT = 10;
    /**
     * Retrofit service built once in onCreate; every request method here uses it, so none may run
     * before onCreate has set it.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Each field holds the latest call of its kind; mGetMultiProductInfo is reused by the
     * transaction update, product info and fee structure requests, so it only refers to the most
     * recent of them, and only mGetUpdateEmailPhoneNumber is ever cancelled through its field.
     */
    private Call<JsonElement> mFeeDueACYearRequest, mGetACYearClassIdRequest, mAcYearFeeInfo,
            mGetPaymentGatewayInfo, mGetMultiProductInfo, mGetUpdateEmailPhoneNumber, mGetCollectFeeDetails;
    private ListView mLytAcademicFeeInfo;
    private Spinner mSpAcademicYear;
    /**
     * Year picked in the spinner; every request after the year list reads its academic year from
     * here, so onItemSelected must have set it first.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    private String isUpadate = "";
    private RelativeLayout mLytPayment, mRadioGrpOption;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only one of the two adapters backs the list at a time, chosen by is3Pre; getTotalAmount,
     * getFrequencyId, getHeadId and onClick read selectedDataList from the adapter that matches
     * is3Pre.
     */
    private AcademicYearFeeInfoAtomAdapter mAdapter;
    private Precent3FeeInfoAdapter mAdapters3Present;
    private Button mButtonPayNow, mButtonPayPartialFee;
    /**
     * is3Pre comes from the first school-fee row's ISPERDISC and is set to "0" for the second tab;
     * paymentgateway is sent unchanged in every transaction update.
     */
    private String mPartialAllow, is3Pre, paymentgateway = "10";
    private TextView mTvNoPaymentData, rBtn_TermWise, rBtn_MonthWise;
    private Context mContext;
    private SharedPreferences mPreferences;
    private Dialog mDialog;
    private TextView mTextViewPaymentInstruction, mTextViewReadMore, mTextViewInstructionTitle;
    /**
     * Stays empty until getFeeInstructions stores a non-empty instruction; while it is empty, each
     * fee-info load asks for the instructions again.
     */
    private String mStrPaymentInstruction = "";
    private LinearLayout mButtonLayout;
    /**
     * transId is built in callGetPaymentGatewayInfo and later read directly by both checkout
     * builders; merchantId and merchantKey come from the same gateway response.
     */
    private String transId = "", transactionStatus = "", merchantId = "", merchantKey = "";
    /**
     * mAcYearClassId and mClassName come from callGetAcYearClassId; orderId and payUMoneyId are
     * filled from the checkout response and sent by callCollectFeeDetails.
     */
    private String mAcYearClassId = "", orderId = "", payUMoneyId = "", mClassName = "";
    String date = "";
    private int totalAmount, positionOfCurrentYearSelection;
    /**
     * transactionDate is today as dd/MM/yyyy and goes with each transaction update; paymentStatus
     * comes from the fee-info response, drives handleFeeDetails and is passed to the list
     * adapters.
     */
    private String transactionDate, paymentStatus;

    private List<AcademicYearFeeInfo> dataList = new ArrayList<AcademicYearFeeInfo>();
    /**
     * True while an email/phone update request is in flight; it turns the dialog's update button
     * into a cancel button.
     */
    private boolean mIsUpdatingEmailPhone = false;
    /**
     * isPreviousYearPaid flips while the year list is parsed and so decides each year's pending
     * flag.
     */
    private boolean isFirstPositionLoaded = false, isPreviousYearPaid = false;
    /**
     * type and buttonName hold FREQUENCYTYPE and OTHERFEENAME of the first frequency entry; type
     * decides which tabs show and which transaction update request is sent.
     */
    private String type;
    private String buttonName;
    /**
     * 1 means the term tab (school fees) and 2 the second tab (transport fees); it picks the fee
     * array, the adapter mode and toMonthId.
     */
    private int checkedItem = 1;


    /**
     * Sets the theme, binds views, registers for checkout results, sets pay button visibility and
     * starts the chain by loading the fee-due years when online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Must run before super.onCreate and setContentView so the chosen style applies to the
        // views being inflated.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_line_new);
        mContext = this;
        // Registers this activity as the static receiver of checkout results, which is how
        // wlCheckoutPaymentResponse and wlCheckoutPaymentError get called.
        WLCheckoutActivity.setPaymentResponseListener(this);
        WLCheckoutActivity.preloadData(this);

        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        mButtonLayout = findViewById(R.id.layoutBottom);
        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mSpAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);
        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);

        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);

        mTextViewPaymentInstruction.setText("");
        // Html.fromHtml with a flags argument exists only from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));
        }

        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        mRadioGrpOption = findViewById(R.id.radio_grp);
        rBtn_TermWise = findViewById(R.id.rbt_termWise);
        rBtn_MonthWise = findViewById(R.id.rbt_monthWise);

        // Starts with the term tab highlighted, matching checkedItem's default of 1.
        rBtn_TermWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
        rBtn_TermWise.setTextColor(Color.parseColor("#ffffff"));
        rBtn_MonthWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
        rBtn_MonthWise.setTextColor(Color.parseColor("#000000"));

        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);

        // Pay buttons show only when the global payment type is "1"; the partial button also needs
        // partial payment allowed. Later responses may change both again.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }

        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);

        // Offline, the payment layout is swapped for the no-data text and no request is made;
        // swipe refresh retries the load.
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }


        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);
        mSpAcademicYear.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The tab click sets checkedItem before reloading, because handleResponseData and
        // processMainArray read it to choose the fee array and adapter mode.
        rBtn_TermWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedItem = 1;
                rBtn_TermWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
                rBtn_TermWise.setTextColor(Color.parseColor("#ffffff"));
                rBtn_MonthWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
                rBtn_MonthWise.setTextColor(Color.parseColor("#000000"));
                callGetAcademicYearFeeInfo();
            }
        });


        rBtn_MonthWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedItem = 2;
                rBtn_MonthWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
                rBtn_MonthWise.setTextColor(Color.parseColor("#ffffff"));
                rBtn_TermWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
                rBtn_TermWise.setTextColor(Color.parseColor("#000000"));
                callGetAcademicYearFeeInfo();
            }
        });

    }


    /**
     * Loads the years with fee dues and the merchant credentials. It stores the credentials in
     * AppUtils globals and hands the years to handleResultOfFeeDueAcademicYear, whose spinner
     * adapter starts the per-year chain.
     */
    public void callGetFeeDueAcademicYear() {
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID
        );

        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                // Any failure hides the bottom buttons so nothing can be paid without fee data.
                if (!response.isSuccessful()) {
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }

                List<FeeDueAcademicYearBean> feeDueAcademicYearList = new ArrayList<>();
                JSONObject jsonObject;
                JSONArray jsonArray;
                JSONArray jsonArrayCredentials;

                try {
                    jsonObject = new JSONObject(response.body().toString());

                    // An empty object skips parsing, so the year list stays empty and
                    // handleResultOfFeeDueAcademicYear shows the no-data state.
                    if (jsonObject.length() > 0) {
                        jsonArray = jsonObject.optJSONArray("FeeDueAcademicyear");
                        FeeDueAcademicYearBean feeDueAcademicYearBean;
                        JSONObject jsonChild;
                        String acYearId, acYear, startYear, combineAcademicYear;

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonChild = jsonArray.optJSONObject(i);

                                acYearId = jsonChild.optString("ACADEMICYEARID");
                                acYear = jsonChild.optString("ACYEAR");
                                startYear = jsonChild.optString("STARTYEAR");
                                combineAcademicYear = jsonChild.optString("COMBINEACYEAR");

                                feeDueAcademicYearBean = new FeeDueAcademicYearBean(acYearId, acYear, combineAcademicYear);
                                // Rows with STARTYEAR "1" flip the flag, so consecutive such rows
                                // alternate pending true and false; any other row resets it.
                                // Starting from false, rows with STARTYEAR 1, 1, 0, 1 get pending
                                // true, false, false, true.
                                if (startYear.equalsIgnoreCase("1")) {
                                    if (!isPreviousYearPaid) {
                                        isPreviousYearPaid = true;
                                        feeDueAcademicYearBean.setHasPendingAmount(true);
                                    } else {
                                        isPreviousYearPaid = false;
                                        feeDueAcademicYearBean.setHasPendingAmount(false);
                                    }

                                } else {
                                    isPreviousYearPaid = false;
                                    feeDueAcademicYearBean.setHasPendingAmount(false);
                                }
                                feeDueAcademicYearList.add(feeDueAcademicYearBean);
                            }
                        }


                        // With several credential entries the last one wins; with none the globals
                        // are cleared so values from an earlier load are not kept.
                        jsonArrayCredentials = jsonObject.optJSONArray("FeeCredential");
                        if (jsonArrayCredentials != null && jsonArrayCredentials.length() > 0) {
                            for (int i = 0; i < jsonArrayCredentials.length(); i++) {
                                JSONObject jsonChildCredentials = jsonArrayCredentials.optJSONObject(i);

                                AppUtils.MERCHANT_ID = jsonChildCredentials.optString("MERCHANT_ID");
                                AppUtils.PURCHASE_KEY = jsonChildCredentials.optString("MERCHANT_KEY");
                                AppUtils.SALT_KEY = jsonChildCredentials.optString("SALT");
                            }
                        } else {
                            AppUtils.MERCHANT_ID = "";
                            AppUtils.PURCHASE_KEY = "";
                            AppUtils.SALT_KEY = "";
                        }

                    }
                    handleResultOfFeeDueAcademicYear(feeDueAcademicYearList);
                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage());
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                }
            }

            // Network failures hide the buttons and show the same alert as a bad response.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }


    /**
     * Looks up the class id and class name for the selected year; only a "01" status with a
     * non-empty ClassId goes on to load the fee rows.
     */
    public void callGetAcYearClassId() {
        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear()
        );
        // Cleared before the request so a failed or pending lookup does not leave the previous
        // year's class in use.
        mAcYearClassId = "";
        mClassName = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    mAcYearClassId = "";
                    mClassName = "";
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }

                JSONObject jsonObject1, jsonObject2;
                JSONArray jsonArray;
                try {
                    jsonObject1 = new JSONObject(response.body().toString());
                    // getJSONArray and getJSONObject(0) throw when the key is missing or the array
                    // is empty, which lands in the catch branch.
                    jsonArray = jsonObject1.getJSONArray("ClassPaymentdetails");
                    jsonObject2 = jsonArray.getJSONObject(0);

                    String statusCode = jsonObject2.getString("Status Code");


                    if (statusCode.equals("01")) {

                        mAcYearClassId = jsonObject2.getString("ClassId");
                        mClassName = jsonObject2.getString("ClassName");

                        if (!mAcYearClassId.equals("")) {
                            callGetAcademicYearFeeInfo();
                        }

                    } else {
                        Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                        mButtonLayout.setVisibility(View.GONE);
                    }

                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage());
                    mAcYearClassId = "";
                    mClassName = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    mButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                mAcYearClassId = "";
                mClassName = "";
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
            }
        });
    }

    /**
     * Fetches the fee rows for the selected year and class; handleResponseData then picks the tab,
     * fills the list and may load instructions. The progress dialog shown here is closed by
     * processMainArray, handleNoFeeDetails or handleErrorResponse.
     */
    public void callGetAcademicYearFeeInfo() {
        dataList = new ArrayList<>();
        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePaymentOne(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(),
                mAcYearClassId
        );

        showProgressDialog();

        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    handleErrorResponse();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    handleResponseData(jsonObject);
                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage());
                    handleErrorResponse();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                handleErrorResponse();
            }
        });
    }

    /**
     * Common failure path: closes the progress dialog, clears the list through the null case of
     * handleResultOfAcademicFeeInfo and hides the pay buttons.
     */
    private void handleErrorResponse() {
        hideProgressDialog();
        handleResultOfAcademicFeeInfo(null);
        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
        mButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the payment status and the first frequency entry, shows the tabs that match the
     * frequency type and routes to the school or second-tab handler. Type "0" forces the term tab,
     * "1" forces the second tab and renames it with OTHERFEENAME, and "2" shows both tabs and
     * follows checkedItem.
     */
    private void handleResponseData(JSONObject jsonObject) throws JSONException {
        JSONArray frequencyTypes;
        paymentStatus = jsonObject.getJSONArray("AcademicyeawisePendingStatus").getJSONObject(0).getString("payment status");
        frequencyTypes = jsonObject.getJSONArray("SCHOOLFREQUENCYTYPE");
        JSONObject firstFrequencyObject = frequencyTypes.getJSONObject(0);
        type = firstFrequencyObject.getString("FREQUENCYTYPE");
        buttonName = firstFrequencyObject.getString("OTHERFEENAME");
        mRadioGrpOption.setVisibility(View.VISIBLE);
        switch (type) {
            case "0":
                checkedItem = 1;
                rBtn_TermWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setVisibility(View.GONE);
                handleSchoolFee(jsonObject);
                break;
            case "1":
                rBtn_TermWise.setVisibility(View.GONE);
                rBtn_MonthWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setText(buttonName);
                checkedItem = 2;
                handleTransportFee(jsonObject);
                break;
            case "2":
                rBtn_TermWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setText(buttonName);
                if (checkedItem == 1) {
                    handleSchoolFee(jsonObject);
                } else if (checkedItem == 2) {
                    handleTransportFee(jsonObject);
                }
                break;
        }
        // Instructions are fetched on every load until one non-empty instruction has been stored.
        if (mStrPaymentInstruction.isEmpty()) {
            getFeeInstructions();
        }
    }

    /**
     * Highlights the term tab and reads is3Pre from the first school-fee row before the rows are
     * processed, because handleResultOfAcademicFeeInfo chooses the adapter by it. An empty
     * school-fee array throws here and ends in handleErrorResponse.
     */
    private void handleSchoolFee(JSONObject jsonObject) throws JSONException {
        setButtonStyles(rBtn_TermWise, rBtn_MonthWise);
        JSONArray feeArray = jsonObject.getJSONArray("AcademicyearFeeDetails");
        is3Pre = feeArray.getJSONObject(0).getString("ISPERDISC");
        processMainArray(feeArray, true);
    }

    /**
     * Highlights the second tab and reads the TRANSPORTFEE array before processing it as
     * non-school rows.
     */
    private void handleTransportFee(JSONObject jsonObject) throws JSONException {
        setButtonStyles(rBtn_MonthWise, rBtn_TermWise);
        JSONArray feeArray = jsonObject.getJSONArray("TRANSPORTFEE");
        // transport fees have no percentage discount
        is3Pre = "0";
        processMainArray(feeArray, false);
    }

    private void setButtonStyles(TextView selectedButton, TextView unselectedButton) {
        selectedButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
        selectedButton.setTextColor(Color.parseColor("#ffffff"));
        unselectedButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
        unselectedButton.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Turns the fee array into AcademicYearFeeInfo rows. On the term tab the first row's Status
     * Code gates everything and sets mPartialAllow; on the second tab mPartialAllow keeps whatever
     * value it last had. The list view and button visibility are refreshed after each row is
     * added.
     */
    private void processMainArray(JSONArray mainArray, boolean isSchoolFee) throws JSONException {
        dataList = new ArrayList<>();
        // An empty array still goes through the list handler, so the old rows disappear and the
        // no-data toast shows.
        if (mainArray.length() == 0) {
            // nothing listed: the old list goes and the progress dialog too
            handleResultOfAcademicFeeInfo(dataList);
            hideProgressDialog();
        }
        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject jsonObject1 = mainArray.getJSONObject(i);

            // Only the first row carries the status and the partial flag checked here.
            if (i == 0) {
                if (checkedItem == 1) {
                    String statusCode = jsonObject1.getString("Status Code");
                    mPartialAllow = jsonObject1.getString("PARTIALALLOW");

                    if (statusCode.equals("01")) {
                        handleFeeDetails(paymentStatus);
                    } else {
                        // A non-"01" status stops before any row is added, leaving the list view
                        // bound to its previous adapter.
                        handleNoFeeDetails();
                        return;
                    }


                } else if (checkedItem == 2) {
                    handleFeeDetails(paymentStatus);
                }
            }

            // Runs for every row with the same value, so the last call decides the partial button.
            handlePartialPayment(mPartialAllow);


            // ISPERDISC and TYPE are read only for school fees; second-tab rows get null in those
            // two places.
            AcademicYearFeeInfo mBeanSchoolFee = new AcademicYearFeeInfo(
                    jsonObject1.optString("FREQUENCYID"),
                    jsonObject1.optString("TERM NAME"),
                    jsonObject1.optString("STUDENTID"),
                    jsonObject1.optString("TOTAL AMOUNT"),
                    jsonObject1.optString("DISCOUNT"),
                    jsonObject1.optString("PAID"),
                    jsonObject1.optString("LATEFINE"),
                    jsonObject1.optString("YETTOPAY"),
                    jsonObject1.optString("PAIDSTATUS"),
                    jsonObject1.optString("LASTDATEOFPAYMENT"),
                    jsonObject1.optString("PAYMENTSTATUS"),
                    jsonObject1.optString("SCHOLARSHIP"),
                    isSchoolFee ? jsonObject1.optString("ISPERDISC") : null,
                    isSchoolFee ? jsonObject1.optString("TYPE") : null,
                    jsonObject1.optString("HEADID")
            );

            dataList.add(mBeanSchoolFee);

            for (AcademicYearFeeInfo as : dataList) {
                if ("1".equals(as.getmPending())) {
                    mButtonLayout.setVisibility(View.GONE);
                    break;
                } else {
                    mButtonLayout.setVisibility(View.VISIBLE);
                }
            }
            // Buttons stay visible only while some entry still has an amount to pay
            for (AcademicYearFeeInfo as : dataList) {
                // Example: yet-to-pay values "0", "0", "1200" make the layout visible at the third
                // entry, while all "0" leaves it hidden.
                if (!"0".equals(as.getmYetToPay())) {
                    mButtonLayout.setVisibility(View.VISIBLE);
                    break;
                } else {
                    mButtonLayout.setVisibility(View.GONE);
                }
            }


            // Rebinding inside the loop rebuilds the adapter once per row; after the last pass it
            // holds all rows and the dialog is closed.
            handleResultOfAcademicFeeInfo(dataList);
            hideProgressDialog();
        }
    }

    /**
     * Closes the progress dialog and hides the buttons when the term rows report no fee details.
     */
    private void handleNoFeeDetails() {
        hideProgressDialog();
        Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
        mButtonLayout.setVisibility(View.GONE);
    }

    /**
     * A payment status of "0" hides the bottom layout; any other value shows it.
     */
    private void handleFeeDetails(String paymentstatus) {
        if (paymentstatus.equals("0")) {
            mButtonLayout.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void handlePartialPayment(String partialAllow) {
        if ("1".equals(partialAllow)) {
            mButtonPayPartialFee.setVisibility(View.VISIBLE);
        } else {
            mButtonPayPartialFee.setVisibility(View.GONE);
        }
    }



    /**
     * Loads payment instructions from the gateway details endpoint. A "01" status on the first
     * entry shows the pay buttons; any other status hides them and stops. Each entry then
     * overwrites the instruction text and the global grade category, so the last entry wins.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(),
                mAcYearClassId
        );
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                // An unsuccessful response leaves the instructions hidden and the buttons as they
                // are.
                if (!response.isSuccessful()) {
                    return;
                }


                JSONObject jsonObject1, jsonObject2;
                JSONArray jsonArray;

                try {
                    jsonObject1 = new JSONObject(response.body().toString());
                    jsonArray = jsonObject1.getJSONArray("ClassPaymentdetails");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject2 = jsonArray.getJSONObject(i);

                        if (i == 0) {
                            String statusCode = jsonObject2.getString("Status Code");

                            if (statusCode.equals("01")) {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                            } else {
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);

                                return;
                            }
                        }


                        mStrPaymentInstruction = jsonObject2.getString("PAYMENTINSTRUCTION");
                        // onClick refuses to start a payment while this grade category is empty,
                        // so this call is what unlocks Pay Now.
                        AppUtils.G_GRADE_CATEGORY = jsonObject2.getString("GRADECATEGORY");

                        if (!mStrPaymentInstruction.isEmpty()) {
                            mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                            mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                            mTextViewReadMore.setVisibility(View.VISIBLE);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction));
                            }

                        }

                    }

                } catch (Exception exception) {


                }
            }


            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Starts a payment: it reads the gateway details, builds a new transaction id and records the
     * pending transaction on the server. Schools with HASMULTIACCOUNT "1" go through
     * updateonlineTrancation and per-product amounts; others go through updateonlineTrancations
     * and a single-item checkout.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(),
                mAcYearClassId
        );

        showProgressDialog();

        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }


                JSONObject jsonObject1, jsonObject2;
                JSONArray jsonArray;

                try {
                    jsonObject1 = new JSONObject(response.body().toString());
                    jsonArray = jsonObject1.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject2 = jsonArray.getJSONObject(i);

                        // Only the first entry's status decides whether payment may go on; a
                        // non-"01" status closes the dialog and stops.
                        if (i == 0) {
                            String statusCode = jsonObject2.getString("Status Code");

                            if (statusCode.equals("01")) {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                                mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);

                            } else {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);

                                return;
                            }
                        }

                        String statusCode = jsonObject2.getString("Status Code");

                        // Each entry with status "01" builds a new transaction id and starts one
                        // update request.
                        if (statusCode.equals("01")) {

                            String PID = jsonObject2.getString("PID");
                            merchantId = jsonObject2.getString("MERCHANT_ID");
                            merchantKey = jsonObject2.getString("MERCHANT_KEY");
                            jsonObject2.getString("SALT");
                            jsonObject2.getString("GRADECATEGORY");
                            jsonObject2.getString("PAYU_BASE_URL");
                            jsonObject2.getString("TYPE");
                            String PRODUCTID = jsonObject2.getString("PRODUCTID");
                            String CLIENTCODE = jsonObject2.getString("CLIENTCODE");
                            String CUSTOMERACCOUNTNO = jsonObject2.getString("CUSTOMERACCOUNTNO");
                            // HASHREQUESTKEY ends up as the salt of the checkout token on both
                            // paths.
                            String HASHREQUESTKEY = jsonObject2.getString("HASHREQUESTKEY");
                            String HASHRESPONSEKEY = jsonObject2.getString("HASHRESPONSEKEY");
                            String HAS_MULTI_ACCOUNT = jsonObject2.getString("HASMULTIACCOUNT");


                            // The date is formatted without a time and parsed back, so
                            // transactionTime is the start of the current day in the default time
                            // zone, in milliseconds.
                            transactionDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            long transactionTime = f.parse(transactionDate).getTime();


                            // Stored in the field because the checkout builders read transId
                            // directly; it is "Android", then TxnIdGenerator's part, then that
                            // day-start value.
                            transId = "Android" + TxnIdGenerator.generateTxnId() + transactionTime;

                            // The progress dialog is closed before either update method shows its
                            // own, since showProgressDialog replaces the mDialog reference.
                            if (HAS_MULTI_ACCOUNT.equals("1")) {
                                hideProgressDialog();
                                String frequencyId = getFrequencyId();
                                updateonlineTrancation(frequencyId, PID, merchantId, transId, HASHREQUESTKEY);
                            } else {
                                hideProgressDialog();
                                updateonlineTrancations(merchantId, merchantKey, PRODUCTID, CLIENTCODE, CUSTOMERACCOUNTNO, HASHREQUESTKEY, HASHRESPONSEKEY, transId);
                            }
                        }

                    }

                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage());
                    hideProgressDialog();
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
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
     * Asks the server how the selected fees split across products for a multi-account school,
     * drops zero or empty amounts and opens the multi-product checkout. pId and txnId arrive from
     * updateonlineTrancation, where txnId carries the HASHREQUESTKEY.
     */
    public void callMultiProductInfo(String frequencyId, String pId, String txnId) {
        List<AtomProduct> listData = new ArrayList<>();
        String istotalthreepresent = "";
        // The flag is "1" only when percentage discount applies and the first selected row has its
        // discount flag set; mAdapters3Present is read, so it must be the active adapter when
        // is3Pre is "1".
        if (is3Pre.equals("1")) {
            if ("1".equals(mAdapters3Present.selectedDataList.get(0).getM3PreDiscount())) {
                istotalthreepresent = "1";
            }
        }
        String HeadId = getHeadId();
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfoNew(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(),
                frequencyId,
                mAcYearClassId,
                pId,
                HeadId,
                istotalthreepresent
        );

        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }

                JSONObject jsonObject1, jsonObject2;
                JSONArray jsonArray;
                AtomProduct atomProduct;
                try {

                    jsonObject1 = new JSONObject(response.body().toString());
                    if (jsonObject1.getString("Status Code").equals("01")) {
                        jsonArray = jsonObject1.getJSONArray("StudentMultiFeeDetail");
                        // parts numbers the kept products from 1. Example: amounts "1200", "0",
                        // "300" keep two products numbered 1 and 2.
                        int parts = 1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject2 = jsonArray.getJSONObject(i);


                            if (!jsonObject2.getString("AMOUNT").equals("") && !jsonObject2.getString("AMOUNT").equals("0")){
                                atomProduct = new AtomProduct(
                                        "" + parts,
                                        jsonObject2.getString("PRODUCTID"),
                                        jsonObject2.getString("AMOUNT")
                                );
                                listData.add(atomProduct);
                                parts++;
                            }

                        }
                        hideProgressDialog();
                        // Buttons are shown again before checkout opens, so they are usable when
                        // the user returns.
                        mButtonPayNow.setVisibility(View.VISIBLE);
                        mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);

                        worldPaymentMultiProduct(listData, txnId);
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                        mButtonPayNow.setVisibility(View.GONE);
                        mButtonPayPartialFee.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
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
     * Records the pending transaction before the multi-product checkout and, on a "01" status,
     * goes on to callMultiProductInfo. The merchantId and transId parameters are the values just
     * read and built in callGetPaymentGatewayInfo, and txnId carries the HASHREQUESTKEY. The
     * request variant and amount depend on is3Pre, the first selected row's discount flag, type
     * and checkedItem.
     */
    public void updateonlineTrancation(String frequencyId, String pId, String merchantId, String transId, String txnId) {
        showProgressDialog();
        String p = getHeadId();
        // With a discount flag on the first selected row, the amount is the sum of getmTotalAmount
        // values and the last argument is "3"; otherwise it is the yet-to-pay sum with "2".
        // Example: totals 1000 and 500 with yet-to-pay 900 and 450 send 1500.0 or 1350.0.
        if (is3Pre.equals("1")) {
            if ("1".equals(mAdapters3Present.selectedDataList.get(0).getM3PreDiscount())) {
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE,
                        merchantId,
                        AppUtils.G_USERID,
                        mAcYearClassId,
                        getFrequencyId(),
                        getTotalAmounts3per(),
                        transId,
                        transactionDate,
                        "1",
                        mAcademicYearBean.getAcademicYear(),
                        paymentgateway,
                        "3");
            } else {
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE,
                        merchantId,
                        AppUtils.G_USERID,
                        mAcYearClassId,
                        getFrequencyId(),
                        getTotalAmount(),
                        transId,
                        transactionDate,
                        "1",
                        mAcademicYearBean.getAcademicYear(),
                        paymentgateway,
                        "2");
            }
        } else if (type.equals("0")) {
            mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE,
                    merchantId,
                    AppUtils.G_USERID,
                    mAcYearClassId,
                    getFrequencyId(),
                    getTotalAmount(),
                    transId,
                    transactionDate,
                    "1",
                    mAcademicYearBean.getAcademicYear(),
                    paymentgateway,
                    "2");

        } else {
            // type "2", or "1" (transport fees only, on the second tab)
            String toMonthId = "";
            // toMonthId is "3" on the term tab and "2" on the second tab; the head ids and the
            // yet-to-pay total go in the request too, the total twice.
            if (checkedItem == 1) {
                toMonthId = "3";
            } else if (checkedItem == 2) {
                toMonthId = "2";
            }
            mGetMultiProductInfo = mAPIPlaceHolder.updatePartialTrancations(
                    AppUtils.G_SCHOOLCODE,
                    merchantId,
                    AppUtils.G_USERID,
                    mAcYearClassId,
                    getFrequencyId(),
                    getTotalAmount(),
                    transId,
                    transactionDate,
                    "1",
                    mAcademicYearBean.getAcademicYear(),
                    paymentgateway,
                    "2",
                    toMonthId,
                    p,
                    getTotalAmount()
            );
        }

        if (mGetMultiProductInfo != null) {
            mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d(TAG, "Request URL: " + response.raw().request().url().toString());

                    if (!response.isSuccessful()) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        if (response.body() != null) {
                            String responseBody = response.body().toString();
                            Log.d(TAG, "Response Body: " + responseBody);

                            JSONObject jsonObject = new JSONObject(responseBody);
                            String statusCode = jsonObject.getString("Status Code");
                            Log.d(TAG, "Status Code: " + statusCode);

                            // Only a "01" status continues to the product split; the progress
                            // dialog is closed first because callMultiProductInfo does not show
                            // one.
                            if (statusCode.equals("01")) {
                                hideProgressDialog();
                                callMultiProductInfo(frequencyId, pId, txnId);
                            } else {
                                hideProgressDialog();
                                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e(TAG, "Response body is null");
                            hideProgressDialog();
                            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON parsing error: " + e.getMessage(), e);
                        hideProgressDialog();
                        Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d(TAG, t.getMessage());
                    hideProgressDialog();
                    Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Log.e(TAG, "mGetMultiProductInfo is null");
            hideProgressDialog();
            Toast.makeText(mContext, "Failed to initiate transaction", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Single-account counterpart of updateonlineTrancation: records the same pending transaction
     * and, on a "01" status, opens the single-item checkout with the merchant and hash values
     * passed through.
     */
    public void updateonlineTrancations(String merchantId, String merchantKey, String productid, String clientcode, String customeraccount, String hashrequest, String hashresponse, String transId) {
        showProgressDialog();
        String p = getHeadId();
        if (is3Pre.equals("1")) {
            if ("1".equals(mAdapters3Present.selectedDataList.get(0).getM3PreDiscount())) {
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(
                        AppUtils.G_SCHOOLCODE,
                        merchantId,
                        AppUtils.G_USERID,
                        mAcYearClassId,
                        getFrequencyId(),
                        getTotalAmounts3per(),
                        transId,
                        transactionDate,
                        "1",
                        mAcademicYearBean.getAcademicYear(), paymentgateway, "3");
            } else {
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(
                        AppUtils.G_SCHOOLCODE,
                        merchantId,
                        AppUtils.G_USERID,
                        mAcYearClassId,
                        getFrequencyId(),
                        getTotalAmount(),
                        transId,
                        transactionDate,
                        "1",
                        mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
            }
        } else if (type.equals("0")) {
            mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(
                    AppUtils.G_SCHOOLCODE,
                    merchantId,
                    AppUtils.G_USERID,
                    mAcYearClassId,
                    getFrequencyId(),
                    getTotalAmount(),
                    transId,
                    transactionDate,
                    "1",
                    mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
        } else {
            // type "2", or "1" (transport fees only, on the second tab)
            String toMonthId = "";
            if (checkedItem == 1) {
                toMonthId = "3";
            } else if (checkedItem == 2) {
                toMonthId = "2";
            }
            mGetMultiProductInfo = mAPIPlaceHolder.updatePartialTrancations(
                    AppUtils.G_SCHOOLCODE,
                    merchantId,
                    AppUtils.G_USERID,
                    mAcYearClassId,
                    getFrequencyId(),
                    getTotalAmount(),
                    transId,
                    transactionDate,
                    "1",
                    mAcademicYearBean.getAcademicYear(),
                    paymentgateway,
                    "2",
                    toMonthId,
                    p,
                    getTotalAmount()
            );
        }

        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, "Request URL: " + response.raw().request().url().toString());

                // The dialog is closed up front here, so each outcome below only has to report.
                hideProgressDialog();

                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            String responseBody = response.body().toString();
                            Log.d(TAG, "Response Body: " + responseBody);

                            JSONObject jsonObject = new JSONObject(responseBody);
                            String statusCode = jsonObject.getString("Status Code");
                            Log.d(TAG, "Status Code: " + statusCode);

                            if ("01".equals(statusCode)) {
                                // worldLinePayment can throw JSONException, which the catch below
                                // turns into the same failure toast.
                                worldLinePayment(merchantId, merchantKey, productid, clientcode, customeraccount, hashrequest, hashresponse);
                            } else {
                                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e(TAG, "Response body is null");
                            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON parsing error: " + e.getMessage(), e);
                        Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "Response not successful: " + response.code());
                    Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, "Failure message: " + t.getMessage());
                hideProgressDialog();
                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Posts a completed payment to the server with the selected frequency ids, the yet-to-pay
     * total, and the orderId and payUMoneyId from the checkout response; the TransactionResult
     * status then picks the dialog. It runs only after a successful checkout code, which is why
     * every failure message says the transaction succeeded.
     */
    public void callCollectFeeDetails() {

        // getTotalAmount() + "" turns 1750.5 into "1750.5" and 1750.0 into "1750.0".
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(
                AppUtils.G_SCHOOLCODE,
                mAcYearClassId,
                AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(),
                mAcademicYearBean.getAcademicYearId(),
                getFrequencyId(),
                getTotalAmount() + "",
                orderId,
                payUMoneyId
        );

        String SchoolCode = AppUtils.G_SCHOOLCODE;
        String classId = AppUtils.G_CLASSID;
        String userId = AppUtils.G_USERID;
        String academicyear = mAcademicYearBean.getAcademicYear();
        String academicyearid = mAcademicYearBean.getAcademicYearId();
        String frequencyid = getFrequencyId();
        double totalamount = getTotalAmount();
        showProgressDialog();
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }

                JSONObject jsonObject;
                String status = "";
                JSONArray jsonArrayTransactions;
                JSONObject jsonChildTransactions;
                try {
                    jsonObject = new JSONObject(response.body().toString());

                    jsonArrayTransactions = jsonObject.optJSONArray("TransactionResult");
                    // A missing or empty TransactionResult leaves status empty, which
                    // handleResultOfPostPaidFeeInfo reports as a failure.
                    if (jsonArrayTransactions != null && jsonArrayTransactions.length() > 0) {
                        jsonChildTransactions = jsonArrayTransactions.optJSONObject(0);

                        status = jsonChildTransactions.optString("Status");
                    }
                    hideProgressDialog();
                    handleResultOfPostPaidFeeInfo(status);
                } catch (Exception exception) {
                    Log.d(TAG, exception.getMessage() + " \n " + response.raw().request().url().toString());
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
     * Binding a non-empty adapter makes the spinner select its first year, which fires
     * onItemSelected and starts the class id lookup; an empty list shows the no-data text instead.
     */
    public void handleResultOfFeeDueAcademicYear(List<FeeDueAcademicYearBean> listData) {
        if (listData != null && listData.size() > 0) {
            AcademicAdapter adapter = new AcademicAdapter(this, listData);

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
     * Builds the list adapter for the current rows: Precent3FeeInfoAdapter when is3Pre is "1",
     * otherwise AcademicYearFeeInfoAtomAdapter with "0" on the term tab and "1" on the second. The
     * selected year's pending flag is passed as 1 or 0. Null or empty rows hide the list and show
     * a toast.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> listData) {

        if (listData != null && listData.size() > 0) {

            int hasPendingAmount;
            if (mAcademicYearBean.isHasPendingAmount()) {
                hasPendingAmount = 1;
            } else {
                hasPendingAmount = 0;
            }
            if (is3Pre.equals("1")) {
                mAdapters3Present = new Precent3FeeInfoAdapter(
                        this,
                        R.layout.row_academic_year_fee_info,
                        listData, paymentStatus, hasPendingAmount, ActivityWorldLineNew.this);

                mLytAcademicFeeInfo.setAdapter(mAdapters3Present);
            } else {

                if (checkedItem == 1) {
                    mAdapter = new AcademicYearFeeInfoAtomAdapter(
                            this,
                            R.layout.row_academic_year_fee_info,
                            listData, paymentStatus, hasPendingAmount, ActivityWorldLineNew.this, "0"
                    );
                    mLytAcademicFeeInfo.setAdapter(mAdapter);
                } else if (checkedItem == 2) {
                    mAdapter = new AcademicYearFeeInfoAtomAdapter(
                            this,
                            R.layout.row_academic_year_fee_info,
                            listData, paymentStatus, hasPendingAmount, ActivityWorldLineNew.this, "1"
                    );
                    mLytAcademicFeeInfo.setAdapter(mAdapter);
                }

            }

            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);

        } else {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(ActivityWorldLineNew.this, "No payment details available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Status "01" gives a success heading and an amount message; anything else, including null,
     * gives a failure heading and no message. Example: a 1750.5 total reads "Your payment of ₹.
     * 1750.5 was successful!".
     */
    public void handleResultOfPostPaidFeeInfo(String status) {
        String message = "";
        String heading = "";
        if (status != null && status.equals("01")) {
            heading = "Transaction successful";
            message = "Your payment of \u20b9. " + getTotalAmount() + " was successful!";
        } else {
            heading = "Transaction failed. Please contact school admin.";
            message = "";
        }
        showDialogSuccessMessage(message, heading);
    }


    /**
     * Shows a non-cancelable dialog whose Done button reloads the fee rows, so paid rows refresh.
     * runOnUiThread runs the block at once on the UI thread and posts it otherwise.
     */
    private void showDialogSuccessMessage(String message, String heading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupDialog.getInstance(ActivityWorldLineNew.this)
                        .setStyle(Styles.SUCCESS)
                        .setHeading(heading)
                        .setHeadingTextColor(R.color.app_green)
                        .setDismissButtonText("Done")
                        .setDescription(message)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                                callGetAcademicYearFeeInfo();
                            }
                        });
            }
        });
    }


    /**
     * Sums the yet-to-pay strings of the selected rows in the adapter that matches is3Pre.
     * Example: "1500" and "250.50" give 1750.5; a non-numeric value throws NumberFormatException,
     * and no selection gives 0.0.
     */
    private double getTotalAmount() {
        double sum = 0.0;
        if (is3Pre.equals("1")) {
            for (AcademicYearFeeInfo atom : mAdapters3Present.selectedDataList) {
                sum += Double.parseDouble(atom.getmYetToPay());
            }
        } else {
            for (AcademicYearFeeInfo atom : mAdapter.selectedDataList) {
                sum += Double.parseDouble(atom.getmYetToPay());
            }
        }
        return sum;
    }

    /**
     * Sums getmTotalAmount of the rows selected in mAdapters3Present; it is used only when the
     * first selected row has its discount flag set.
     */
    private double getTotalAmounts3per() {
        double sum = 0.0;

        for (AcademicYearFeeInfo atom : mAdapters3Present.selectedDataList) {
            sum += Double.parseDouble(atom.getmTotalAmount());
        }

        return sum;
    }

    /**
     * Joins the selected rows' frequency ids by prefixing each with a comma and dropping the first
     * character. Example: ids 4 and 7 build ",4,7" and return "4,7". With nothing selected the
     * string is empty and substring(1) throws, so callers rely on onClick's selection check.
     */
    private String getFrequencyId() {
        String frequencyId = "";

        if (is3Pre.equals("1")) {
            for (AcademicYearFeeInfo atom : mAdapters3Present.selectedDataList) {
                frequencyId += "," + atom.getmFrequencyId();
            }
        } else {
            for (AcademicYearFeeInfo atom : mAdapter.selectedDataList) {
                frequencyId += "," + atom.getmFrequencyId();
            }
        }

        return frequencyId.substring(1);
    }

    /**
     * Same joining as getFrequencyId, over the selected rows' head ids.
     */
    private String getHeadId() {
        String frequencyId = "";

        if (is3Pre.equals("1")) {
            for (AcademicYearFeeInfo atom : mAdapters3Present.selectedDataList) {
                frequencyId += "," + atom.getmHeadId();
            }
        } else {
            for (AcademicYearFeeInfo atom : mAdapter.selectedDataList) {
                frequencyId += "," + atom.getmHeadId();
            }
        }

        return frequencyId.substring(1);
    }


    /**
     * Builds the single-item checkout request: a token hashed from the consumer fields with
     * hashrequest as salt, the fixed feature flags, consumer and cart data, one item carrying the
     * whole amount, and color settings. It then opens WLCheckoutActivity.
     */
    private void worldLinePayment(String merchantId, String merchantKey, String productid, String clientcode, String customeraccount, String hashrequest, String hashresponse
    ) throws JSONException {


        // String.valueOf of the yet-to-pay sum, for example "1750.5"; the same string goes into
        // the hash, the consumer amount and the item, so the three always agree.
        String amount = String.valueOf(getTotalAmount());
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        String deviceIdentifier = "AndroidSH2"; // Fixed value
        String debitStartDate = "";
        String debitEndDate = "";
        String maxAmount = "";
        String amountType = "";
        String frequency = "";
        String CardNumber = "";
        String ExpMonth = "";
        String ExpYear = "";
        String CVVCode = "";
        String merchantLogoUrl = "https://www.paynimo.com/CompanyDocs/company-logo-vertical.png"; // Fixed value

        // Generate hash
        ConsumerData consumerData = new ConsumerData(
                merchantId, transId, amount, "", AppUtils.G_ADMISSION_NO, AppUtils.G_FATHER_PHONE_NUMBER, AppUtils.G_FATHER_EMAIL,
                debitStartDate, debitEndDate, maxAmount, amountType, frequency, CardNumber, ExpMonth, ExpYear, CVVCode
        );
        // The hashed merchant id, transId, amount, consumer id, mobile and email are the same
        // values placed in consumerFinalData below, so the token is built from what is sent.
        String hash = generateHash(consumerData, hashrequest);

        // Create the JSON objects to be passed to the Seamless Checkout page
        JSONObject mainJsonObject = new JSONObject();

        // Features object
        JSONObject feature = new JSONObject();
        feature.put("enableExpressPay", true);
        feature.put("enableInstrumentDeRegistration", true);
        feature.put("enableAbortResponse", true);
        feature.put("enableMerTxnDetails", true);

        mainJsonObject.put("features", feature);

        // Consumer Data
        JSONObject consumerFinalData = new JSONObject();
        consumerFinalData.put("deviceId", deviceIdentifier); // Device ID
        consumerFinalData.put("token", hash); // Token generated using hash function
        consumerFinalData.put("paymentMode", "all");
        consumerFinalData.put("merchantLogoUrl", merchantLogoUrl);
        consumerFinalData.put("merchantId", merchantId);
        consumerFinalData.put("txnId", transId);
        consumerFinalData.put("amount", amount);
        consumerFinalData.put("consumerId", AppUtils.G_ADMISSION_NO);
        consumerFinalData.put("consumerMobileNo", AppUtils.G_FATHER_PHONE_NUMBER);
        consumerFinalData.put("consumerEmailId", AppUtils.G_FATHER_EMAIL);
        consumerFinalData.put("currency", "INR"); // Currency
        consumerFinalData.put("cartDescription", AppUtils.G_NAME + "," + AppUtils.G_ADMISSION_NO + "," + mClassName);

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        // A single item carries the full amount, with comAmt "0".
        object.put("itemId", "first");
        object.put("amount", amount);
        object.put("comAmt", "0");
        array.put(object);

        consumerFinalData.put("items", array);

        // customization
        JSONObject styleData = new JSONObject();
        styleData.put("PRIMARY_COLOR_CODE", "#45beaa"); //merchant primary color code
        styleData.put("SECONDARY_COLOR_CODE", "#ffffff");
        styleData.put("BUTTON_COLOR_CODE_1", "#2d8c8c");   //merchant's button background color code
        styleData.put("BUTTON_COLOR_CODE_2", "#ffffff");   //button text color code
        consumerFinalData.put("customStyle", styleData);


        mainJsonObject.put("consumerData", consumerFinalData);


        WLCheckoutActivity.open(mContext, mainJsonObject);

    }


    /**
     * Handles the checkout result. msg is split on "|" (escaped because split takes a regular
     * expression) and read by position: the fourth field is kept as orderId and the sixth as
     * payUMoneyId for callCollectFeeDetails. Code "0300" posts the collection; "0398" and "0396"
     * show a failed dialog; "0399" and "0392" show a cancelled one; any other code shows nothing.
     */
    @Override
    public void wlCheckoutPaymentResponse(JSONObject paymentData) {
        // Closes any progress dialog still open when checkout returns.
        hideProgressDialog();
        Log.d(TAG, paymentData.toString());
        String jsonString = paymentData.toString();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            String msg = jsonObject.getString("msg");
            jsonObject.getString("merchant_code");

            String[] parts = msg.split("\\|");

            String responseCode = parts[0];
            String responseTxnId = parts[1];
            String payMode = parts[2];
            // Saved in fields because callCollectFeeDetails reads them instead of taking
            // parameters.
            orderId = parts[3];

            String timestamp = parts[4];
            payUMoneyId = parts[5];

            if (responseCode.equals("0300")) {
                callCollectFeeDetails();
            } else if (responseCode.equals("0398")) {
                showDialogMessage("Payment Failed !");
            } else if (responseCode.equals("0399")) {
                showDialogMessage("Payment Cancelled !");
            } else if (responseCode.equals("0396")) {
                showDialogMessage("Payment Failed !");
            } else if (responseCode.equals("0392")) {
                showDialogMessage("Payment Cancelled !");
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Checkout errors show a failed dialog whose dismissal reloads the fee rows.
     */
    @Override
    public void wlCheckoutPaymentError(JSONObject paymentError) {
        Log.d(TAG, paymentError.toString());
        showDialogMessage("Payment Failed");
    }

    /**
     * Joins the sixteen consumer fields and the salt with "|" in this fixed order, hashes the
     * UTF-8 bytes with SHA-512 and returns lowercase hex. SHA-512 gives 64 bytes, so the result
     * has 128 characters, and empty fields still add their separator. It returns null only if
     * SHA-512 is unavailable.
     */
    private String generateHash(ConsumerData cd, String salt) {
        String str =
                cd.merchantId + "|"
                        + cd.txnId + "|"
                        + cd.totalAmount + "|"
                        + cd.accountNo + "|"
                        + cd.consumerId + "|"
                        + cd.consumerMobileNo + "|"
                        + cd.consumerEmailId + "|"
                        + cd.debitStartDate + "|"
                        + cd.debitEndDate + "|"
                        + cd.maxAmount + "|"
                        + cd.amountType + "|"
                        + cd.frequency + "|"
                        + cd.cardNumber + "|"
                        + cd.expMonth + "|"
                        + cd.expYear + "|"
                        + cd.cvvCode + "|"
                        + salt;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            byte[] bytes = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros and prints a negative byte as its unsigned value, so 0x0a
            // becomes "0a", -1 becomes "ff", and every byte yields two characters.
            for (byte aByte : bytes)
                sb.append(String.format("%02x", aByte));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Multi-product counterpart of worldLinePayment, with one checkout item per product and its
     * own amount. The token uses merchantKey in the merchant slot and txnid as the salt; txnid
     * holds the HASHREQUESTKEY passed along from callGetPaymentGatewayInfo. merchantKey is also
     * sent as merchantId.
     */
    private void worldPaymentMultiProduct(List<AtomProduct> listProducts
            , String txnid) throws JSONException {
        String amount = String.valueOf(getTotalAmount());
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        String deviceIdentifier = "AndroidSH2"; // Fixed value
        String debitStartDate = "";
        String debitEndDate = "";
        String maxAmount = "";
        String amountType = "";
        String frequency = "";
        String CardNumber = "";
        String ExpMonth = "";
        String ExpYear = "";
        String CVVCode = "";
        String merchantLogoUrl = "https://www.paynimo.com/CompanyDocs/company-logo-vertical.png"; // Fixed value

        // Generate hash
        ConsumerData consumerData = new ConsumerData(
                merchantKey, transId, amount, "", AppUtils.G_ADMISSION_NO, AppUtils.G_FATHER_PHONE_NUMBER, AppUtils.G_FATHER_EMAIL,
                debitStartDate, debitEndDate, maxAmount, amountType, frequency, CardNumber, ExpMonth, ExpYear, CVVCode
        );
        String hash = generateHash(consumerData, txnid);

        // Create the JSON objects to be passed to the Seamless Checkout page
        JSONObject mainJsonObject = new JSONObject();

        // Features object
        JSONObject feature = new JSONObject();
        feature.put("enableExpressPay", true);
        feature.put("enableInstrumentDeRegistration", true);
        feature.put("enableAbortResponse", true);
        feature.put("enableMerTxnDetails", true);

        mainJsonObject.put("features", feature);

        // Consumer Data
        JSONObject consumerFinalData = new JSONObject();
        consumerFinalData.put("deviceId", deviceIdentifier); // Device ID
        consumerFinalData.put("token", hash); // Token generated using hash function
        consumerFinalData.put("paymentMode", "all");
        consumerFinalData.put("merchantLogoUrl", merchantLogoUrl);
        consumerFinalData.put("merchantId", merchantKey);
        consumerFinalData.put("txnId", transId);
        consumerFinalData.put("amount", amount);
        consumerFinalData.put("consumerId", AppUtils.G_ADMISSION_NO);
        consumerFinalData.put("consumerMobileNo", AppUtils.G_FATHER_PHONE_NUMBER);
        consumerFinalData.put("consumerEmailId", AppUtils.G_FATHER_EMAIL);
        consumerFinalData.put("currency", "INR"); // Currency
        consumerFinalData.put("cartDescription", AppUtils.G_NAME + "," + AppUtils.G_ADMISSION_NO + "," + mClassName);

        JSONArray array = new JSONArray();
        try {
            for (AtomProduct atomProduct : listProducts) {
                JSONObject object = new JSONObject();
                String amounts = atomProduct.getAmount();
                double amountD = Double.parseDouble(amounts);
                // Each product amount is rewritten with one decimal place, for example "1200"
                // becomes "1200.0".
                String formattedAmount = String.format("%.1f", amountD);
                object.put("itemId", atomProduct.getProductId());
                object.put("amount", formattedAmount);
                object.put("comAmt", "0");
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        consumerFinalData.put("items", array);

        // customization
        JSONObject styleData = new JSONObject();
        styleData.put("PRIMARY_COLOR_CODE", "#45beaa"); //merchant primary color code
        styleData.put("SECONDARY_COLOR_CODE", "#ffffff");
        styleData.put("BUTTON_COLOR_CODE_1", "#2d8c8c");   //merchant's button background color code
        styleData.put("BUTTON_COLOR_CODE_2", "#ffffff");   //button text color code
        consumerFinalData.put("customStyle", styleData);


        mainJsonObject.put("consumerData", consumerFinalData);


        WLCheckoutActivity.open(mContext, mainJsonObject);
    }


    /**
     * Stores the chosen year and, when online, starts the class id lookup that leads to the fee
     * rows; offline it clears the class id so later requests do not use the previous year's class.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        positionOfCurrentYearSelection = position;
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);

        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            mAcYearClassId = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Pay Now needs at least one selected row, a father phone number and an email (an email of "0"
     * counts as missing) and a grade category before the gateway details are requested. The
     * partial button opens ActivityPartialPayment with the year and class. The instruction texts
     * open the full instructions.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_now) {
            // Picks the adapter the same way getTotalAmount does, so the check covers the rows
            // that will be paid.
            List<AcademicYearFeeInfo> selectedDataList = is3Pre.equals("1") ? mAdapters3Present.selectedDataList : mAdapter.selectedDataList;
            if (selectedDataList != null && selectedDataList.size() > 0) {
                if (AppUtils.G_FATHER_PHONE_NUMBER.equals("") || AppUtils.G_FATHER_EMAIL.equals("") || AppUtils.G_FATHER_EMAIL.equals("0")) {
                    showEmailPhoneNumberUpdateDialog();
                } else {
                    if (AppUtils.G_GRADE_CATEGORY.equals("")) {
                        AppUtils.showAlert(
                                mContext,
                                "Alert",
                                "Please contact your school inorder to process the payment and update the Grade Category"
                        );
                    } else {
                        callGetPaymentGatewayInfo();
                    }
                }

            } else {
                Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btn_pay_partial) {
            Intent intent = new Intent(mContext, ActivityPartialPayment.class);
            intent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            intent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            intent.putExtra("class_id", mAcYearClassId);
            startActivity(intent);
        } else if (v.getId() == R.id.textViewPaymentInstruction || v.getId() == R.id.textViewReadMore) {
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }


    /**
     * Stops the refresh indicator at once and reloads from the year list, which restarts the whole
     * chain.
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
     * Asks for the father's email and phone before paying. While a request runs, the update button
     * works as a cancel button. A "02" status saves the phone in the local user record and both
     * values in the AppUtils globals and default shared preferences, then closes the dialog; the
     * user then presses Pay Now again.
     */
    private void showEmailPhoneNumberUpdateDialog() {
        Dialog dialogUpdateEmailPhone = new Dialog(mContext);
        dialogUpdateEmailPhone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpdateEmailPhone.setContentView(R.layout.dialog_update_email_phone);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialogUpdateEmailPhone.getWindow() != null) {
            layoutParams.copyFrom(dialogUpdateEmailPhone.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogUpdateEmailPhone.getWindow().setAttributes(layoutParams);
            dialogUpdateEmailPhone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside and the back key do not close it; the toolbar navigation is the way
        // out.
        dialogUpdateEmailPhone.setCancelable(false);

        final Toolbar toolbar = dialogUpdateEmailPhone.findViewById(R.id.toolbarUpdate);
        final EditText textViewEmail = dialogUpdateEmailPhone.findViewById(R.id.editTextEmail);
        final EditText textViewPhoneNumber = dialogUpdateEmailPhone.findViewById(R.id.editTextNumber);
        final ProgressBar progressBar = dialogUpdateEmailPhone.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialogUpdateEmailPhone.findViewById(R.id.buttonUpdate);

        textViewEmail.setText(AppUtils.G_FATHER_EMAIL);
        textViewPhoneNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);

        progressBar.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUpdateEmailPhone.dismiss();
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only cancels the call; onFailure then resets the flag and the
                // progress bar, and its isCanceled check suppresses the alert.
                if (mIsUpdatingEmailPhone) {
                    if (mGetUpdateEmailPhoneNumber != null) {
                        mGetUpdateEmailPhoneNumber.cancel();
                    }

                    buttonUpdate.setText("Update");
                } else {
                    final String emailId = textViewEmail.getText().toString().trim();
                    final String phoneNumber = textViewPhoneNumber.getText().toString().trim();

                    if (!emailId.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        textViewEmail.setError("* Please enter valid email id");
                        return;
                    }

                    if (phoneNumber.equals("")) {
                        textViewPhoneNumber.setError("* Please enter valid Phone number");
                        return;
                    }

                    if (!AppUtils.isOnline(mContext)) {
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
                        return;
                    }

                    mIsUpdatingEmailPhone = true;
                    buttonUpdate.setText("Cancel");
                    progressBar.setVisibility(View.VISIBLE);

                    mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(
                            AppUtils.G_SCHOOLCODE,
                            AppUtils.G_USERID,
                            emailId,
                            phoneNumber
                    );

                    mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
                        JSONObject mainJsonObject, childJsonObject;
                        JSONArray firstJsonArray;

                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (!response.isSuccessful()) {
                                mIsUpdatingEmailPhone = false;
                                buttonUpdate.setText("Update");
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                return;
                            }

                            try {
                                mainJsonObject = new JSONObject(response.body().toString());
                                firstJsonArray = mainJsonObject.getJSONArray("STATUS");
                                childJsonObject = firstJsonArray.getJSONObject(0);

                                String statusCode = childJsonObject.getString("Status");

                                // Status "02" is the success case here; any other status leaves
                                // the dialog open with an alert.
                                if (statusCode.equals("02")) {
                                    AppUserHelper helper = new AppUserHelper(mContext);
                                    UserClass user = helper.getUserDetails(AppUtils.G_USERID);

                                    // Only the phone number is written to the local user record;
                                    // the email goes to the globals and preferences.
                                    user.setFatherMobileNumber(phoneNumber);
                                    helper.updateUser(AppUtils.G_USERID, user);

                                    AppUtils.G_FATHER_EMAIL = emailId;
                                    AppUtils.G_FATHER_PHONE_NUMBER = phoneNumber;

                                    android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                    editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                    editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                    editor.apply();

                                    progressBar.setVisibility(View.GONE);
                                    dialogUpdateEmailPhone.dismiss();
                                    Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                }

                                buttonUpdate.setText("Update");
                                mIsUpdatingEmailPhone = false;
                            } catch (JSONException exception) {
                                buttonUpdate.setText("Update");
                                mIsUpdatingEmailPhone = false;
                                progressBar.setVisibility(View.GONE);
                                exception.printStackTrace();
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
                }
            }
        });
        dialogUpdateEmailPhone.show();
    }

    /**
     * Failure dialog with the same reload-on-dismiss behavior as showDialogSuccessMessage, so a
     * failed or cancelled payment shows the fee rows again.
     */
    private void showDialogMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupDialog.getInstance(ActivityWorldLineNew.this)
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
        });
    }


    /**
     * Maps a stored "theme" preference of 1 to 10 to a style; a missing key or any other value
     * keeps the activity's default theme.
     */
    private void setTheme() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (mPreferences.contains("theme")) {
            int chkItem = mPreferences.getInt("theme", 3);

            if (chkItem == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (chkItem == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (chkItem == 3) {
                setTheme(R.style.AppTheme);
            } else if (chkItem == 4) {
                setTheme(R.style.AppThemeBlue);
            } else if (chkItem == 5) {
                setTheme(R.style.AppThemeBlueDark);
            } else if (chkItem == 6) {
                setTheme(R.style.AppThemePurple);
            } else if (chkItem == 7) {
                setTheme(R.style.AppThemeLavondor);
            } else if (chkItem == 8) {
                setTheme(R.style.AppThemePink);
            } else if (chkItem == 9) {
                setTheme(R.style.AppThemeRose);
            } else if (chkItem == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
    }

    /**
     * Creates a new dialog on every call and keeps only the latest in mDialog, so a second call
     * before hideProgressDialog leaves the earlier dialog out of reach. The key listener consumes
     * every key and dismisses on back without cancelling the request.
     */
    private void showProgressDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
     * Dismisses only the dialog currently referenced, and only if it is showing, so extra calls do
     * nothing.
     */
    private void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Called from the list adapters through ItemFeePopupListener with a fee id and a term id.
     */
    @Override
    public void onClicListner(String feeId, String terID) {
        getFeeDetails(feeId, terID);
    }

    /**
     * Fetches the head-wise fee structure for one fee and term and shows it in a popup; every
     * failed or non-"01" outcome closes the progress dialog and shows "Failed".
     */
    public void getFeeDetails(String feeId, String TermId) {
        showProgressDialog();

        mGetMultiProductInfo = mAPIPlaceHolder.getFeeStructure(
                AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID,
                mAcYearClassId,
                feeId,
                mAcademicYearBean.getAcademicYear(),
                TermId
        );

        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, "Request URL: " + response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    if (response.body() != null) {
                        String responseBody = response.body().toString();
                        Log.d(TAG, "Response Body: " + responseBody);

                        JSONObject jsonObject = new JSONObject(response.body().getAsJsonObject().toString());
                        String statusCode = jsonObject.getString("Status Code");

                        if (statusCode.equals("01")) {
                            hideProgressDialog();
                            JSONArray jsonArray = jsonObject.getJSONArray("HEADWISEFEESTRUCTURE");
                            List<FeeStructure> datalist = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                // Each entry's Head and Total Fee become one FeeStructure row in
                                // the popup.
                                String totelFee = jsonObject2.getString("Total Fee");
                                String head = jsonObject2.getString("Head");

                                FeeStructure model = new FeeStructure(head, totelFee);
                                datalist.add(model);

                            }
                            showFeeStructurePopup(datalist);
                        } else {
                            hideProgressDialog();
                            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "Response body is null");
                        hideProgressDialog();
                        Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSON parsing error: " + e.getMessage(), e);
                    hideProgressDialog();
                    Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the rows in a RecyclerView inside a dialog with a transparent window background; the
     * close image dismisses it.
     */
    private void showFeeStructurePopup(List<FeeStructure> list) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.fee_payment_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        FeeStructureAdapter adapter = new FeeStructureAdapter(mContext, list);
        recyclerView.setAdapter(adapter);

        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


}
