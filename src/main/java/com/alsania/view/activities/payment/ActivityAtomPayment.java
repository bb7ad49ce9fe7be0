/*
 * Shows the fees due for each academic year and lets a guardian pay the selected terms through the
 * payment SDK's PayActivity, then reports the outcome to the school's server. Loading is a chain
 * of Retrofit callbacks: due years fill the spinner, choosing a year fetches its class id, and the
 * class id fetches per-term fee rows and payment instructions. Pay Now fetches gateway
 * credentials, launches the SDK and writes a pending transaction record. The SDK result is logged;
 * on success the fee collection is posted and the list reloaded. Fields such as mAcYearClassId,
 * orderId and the adapter's selection carry state between these steps.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atom.mobilepaymentsdk.PayActivity;
import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAtomAdapter;
import com.alsania.adapters.FeeStructureAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.ItemFeePopupListener;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.AtomProduct;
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

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for button and instruction clicks, spinner selection, swipe
 * refresh and the fee-row popup callback from the list adapter, so every user action enters
 * through a method of this class and then starts one of the network chains.
 */
public class ActivityAtomPayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, ItemFeePopupListener {

    /**
     * Log tag shared by every request and response trace in this class.
     */
    public static String TAG = "ActivityAtomPayment";
    private Context mContext;
    private APIPlaceHolder mAPIPlaceHolder;
    private SharedPreferences mPreferences;
    private Dialog mDialog;
    // variables
    private String mClassName;
    /**
     * Year chosen in the spinner; every request after the year list is built from its academic
     * year string, so it must be set by onItemSelected before any fee, gateway or payment call
     * runs.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    /**
     * PARTIALALLOW value from the first fee row; "1" shows the partial-payment button for the
     * current year.
     */
    private String mPartialAllow;
    // calls
    private Call<JsonElement> mFeeDueACYearRequest;
    /**
     * Handles to the in-flight requests. mGetMultiProductInfo is reassigned by several unrelated
     * calls, so it only ever refers to the most recently started one.
     */
    private Call<JsonElement> mGetACYearClassIdRequest;
    private Call<JsonElement> mAcYearFeeInfo;
    private Call<JsonElement> mGetPaymentGatewayInfo;
    private Call<JsonElement> mGetMultiProductInfo;
    private Call<JsonElement> mGetCollectFeeDetails, mGetUpdateEmailPhoneNumber;
    /**
     * Spinner index of the current year, written on each selection and used to read the bean back
     * from the spinner adapter.
     */
    private int positionOfCurrentYearSelection;
    // layouts
    private RelativeLayout mLytPayment;
    private LinearLayout mButtonLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Spinner mSpAcademicYear;
    /**
     * List of per-term fee rows for the selected year, filled by handleResultOfAcademicFeeInfo.
     */
    private ListView mLytAcademicFeeInfo;
    private TextView mTvNoPaymentData;
    private Button mButtonPayNow, mButtonPayPartialFee;
    // Adapter
    private AcademicYearFeeInfoAtomAdapter mAdapter;
    /**
     * "payment status" from the fee-info response; it decides which buttons show and is also
     * passed to the adapter for every row.
     */
    private String paymentStatus;
    private TextView mTextViewPaymentInstruction, mTextViewReadMore, mTextViewInstructionTitle;
    /**
     * Instruction HTML from the gateway details; while it stays empty, each fee-info load calls
     * getFeeInstructions again.
     */
    private String mStrPaymentInstruction = "";
    /**
     * Random part of the merchant transaction id; a new UUID is drawn on every payment launch and
     * sent with the "And" prefix.
     */
    private String transId = "";
    private String transactionStatus = "";
    /**
     * Merchant id from the last gateway response; reused after the SDK returns for the transaction
     * log, status update and success dialog calls.
     */
    private String merchantId = "";
    /**
     * Class id for the selected year; reset to empty on every year change, failure or offline
     * selection, and fee info is only requested once it is non-empty.
     */
    private String mAcYearClassId ="";
    /**
     * mer_txn value from the SDK response; sent with the collection post and the log and status
     * updates.
     */
    private String orderId = "";
    /**
     * mmp_txn value from the SDK response; only callCollectFeeDetails sends it to the server.
     */
    private String payUMoneyId = "";
    /**
     * Timestamp of the last single-product launch, assigned inline while building that intent.
     */
    String date = "";
    private String isUpadate = "";
    /**
     * Gateway code sent with both transaction-record updates.
     */
    private String paymentgateway = "3";
    /**
     * True while an email/phone update request is running; it turns the dialog's Update button
     * into a Cancel button.
     */
    private boolean mIsUpdatingEmailPhone = false;
    private boolean isFirstPositionLoaded = false;
    /**
     * Read when building the year list; while false, a year whose STARTYEAR is "1" is flagged as
     * having a pending amount.
     */
    private boolean isPreviousYearPaid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views use the chosen style.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);
        mContext = this;

        // Status bar color
        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        // Clears the translucent status bar flag first so the solid primary colour set here is
        // actually shown.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        // layouts
        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mButtonLayout = findViewById(R.id.layoutBottom);
        mSpAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);
        Toolbar mToolBar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);
        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);
        // The instruction title, text and "read more" link stay hidden until getFeeInstructions
        // finds non-empty instruction text.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setText("");
        // Html.fromHtml with a mode flag exists only from API 24; older devices use the
        // single-argument form, which gives the same underlined title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));
        }
        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The Retrofit service is created before the first request because every call method uses
        // mAPIPlaceHolder.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        // The year list request is started before the pay buttons are looked up; this works
        // because Retrofit on Android delivers callbacks on the main thread, after onCreate has
        // returned.
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }

        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);
        // Global payment settings decide the starting button state: Pay Now only when
        // G_PAYMENT_TYPE is "1", and Partial only when partial payments are also allowed. The
        // fee-info response can change both later.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }

        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);
        mSpAcademicYear.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Loads the academic years that have fees due, together with the merchant credentials, and
     * passes the parsed years to handleResultOfFeeDueAcademicYear, which fills the spinner and so
     * starts the per-year chain.
     */
    public void callGetFeeDueAcademicYear() {
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No academic year details !");
                    return;
                }
                List<FeeDueAcademicYearBean> acYearList = new ArrayList<>();
                try {
                    // The Gson body is turned into text and parsed again with org.json; a null
                    // body throws here and ends in the catch, which shows the alert.
                    JSONObject mainRootObj = new JSONObject(response.body().toString());

                    // An empty root object skips both sections and hands an empty list on, so the
                    // "no fee due year" state is shown.
                    if (mainRootObj.length() > 0) {
                        // FEE DUE ACADEMIC YEAR
                        JSONArray acYearArray = mainRootObj.optJSONArray("FeeDueAcademicyear");
                        if (acYearArray != null && acYearArray.length() > 0) {
                            for (int index = 0; index < acYearArray.length(); index++) {
                                JSONObject acYearObj = acYearArray.optJSONObject(index);
                                String acYearId = acYearObj.optString("ACADEMICYEARID");
                                String aCYear = acYearObj.optString("ACYEAR");
                                String startYear = acYearObj.optString("STARTYEAR");
                                String acYearCombine = acYearObj.optString("COMBINEACYEAR");

                                FeeDueAcademicYearBean acYear = new FeeDueAcademicYearBean(acYearId, aCYear, acYearCombine);
                                // The pending flag is passed to the fee adapter later as 1 or 0,
                                // so it decides how that year's rows are shown.
                                if (startYear.equalsIgnoreCase("1") && !isPreviousYearPaid) {
                                    // PENDING AMOUNT EXIST IN PREVIOUS YEAR
                                    acYear.setHasPendingAmount(true);
                                } else {
                                    // NO PENDING AMOUNT EXIST IN PREVIOUS YEAR
                                    acYear.setHasPendingAmount(false);
                                }
                                acYearList.add(acYear);
                            }
                        }

                        // FEE CREDENTIAL DETAILS
                        JSONArray acCredArray = mainRootObj.optJSONArray("FeeCredential");
                        if (acCredArray != null && acCredArray.length() > 0) {
                            for (int index = 0; index < acCredArray.length(); index++) {
                                JSONObject feeObj = acCredArray.optJSONObject(index);
                                AppUtils.MERCHANT_ID = feeObj.optString("MERCHANT_ID");
                                AppUtils.PURCHASE_KEY = feeObj.optString("MERCHANT_KEY");
                                AppUtils.SALT_KEY = feeObj.optString("SALT");
                            }
                        } else {
                            AppUtils.MERCHANT_ID = "";
                            AppUtils.PURCHASE_KEY = "";
                            AppUtils.SALT_KEY = "";
                        }
                    }
                    handleResultOfFeeDueAcademicYear(acYearList);
                } catch (Exception E) {
                    Log.d(TAG, E.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No academic year details");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No academic year details");
            }
        });
    }
    /**
     * Looks up the class id and class name the student had in the selected year. Only a first row
     * with status "01" and a non-empty ClassId continues to callGetAcademicYearFeeInfo; every
     * other result ends the chain with the id cleared.
     */
    public void callGetAcYearClassId() {
        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear());
        // Cleared before the request so a failed or slow response never leaves the previous year's
        // class id in use.
        mAcYearClassId = "";
        mClassName = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    mClassName = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No student fee details !");
                    return;
                }

                try {
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    JSONArray classArray = mainRootObj.getJSONArray("ClassPaymentdetails");
                    // Only the first row is read; an empty array throws and goes to the catch,
                    // which clears the id and shows an alert.
                    JSONObject classObj = classArray.getJSONObject(0);
                    String statusCode = classObj.getString("Status Code");
                    if (statusCode.equals("01")) {
                        mAcYearClassId = classObj.getString("ClassId");
                        mClassName = classObj.getString("ClassName");
                        if (!mAcYearClassId.equals(""))
                            callGetAcademicYearFeeInfo();
                    } else {
                        Toast.makeText(mContext, "No fee details available!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    hideProgressDialog();
                    mAcYearClassId = "";
                    mClassName = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mAcYearClassId = "";
                mClassName = "";
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
            }
        });

    }

    /**
     * Fetches one row per fee term for the selected year and class, sets the button layout from
     * the payment status and the first row's status, then fills the list. On the first successful
     * load it also fetches the payment instructions.
     */
    public void callGetAcademicYearFeeInfo() {
        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePaymentOne(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                    return;
                }

                try {
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    // Both arrays must have at least one row; a missing key or empty array throws,
                    // and the catch hides the list and shows an alert.
                    JSONObject payMessageObj = mainRootObj.getJSONArray("AcademicyeawisePendingStatus").getJSONObject(0);
                    paymentStatus = payMessageObj.getString("payment status");
                    List<AcademicYearFeeInfo> academicYearInfoList = new ArrayList<>();
                    JSONObject allowPartialObject = mainRootObj.getJSONArray("AcademicyearFeeDetails").getJSONObject(0);
                    mPartialAllow = allowPartialObject.getString("PARTIALALLOW");
                    // The partial button is first set from this year's PARTIALALLOW value, but it
                    // is set again below when paymentStatus is "0".
                    if (mPartialAllow.equals("1")) {
                        mButtonPayPartialFee.setVisibility(View.VISIBLE);
                    } else {
                        mButtonPayPartialFee.setVisibility(View.GONE);
                    }
                    // FEE INFORMATION
                    JSONArray dataArray = mainRootObj.getJSONArray("AcademicyearFeeDetails");

                    for (int index = 0; index < dataArray.length(); index++) {
                        JSONObject rootObj = dataArray.getJSONObject(index);

                        // The first row carries the status of the whole response. Any status other
                        // than "01" hides the buttons and breaks before any row is added, so the
                        // list ends up empty and the "no payment details" toast is shown.
                        if (index == 0) {
                            String statusCode = rootObj.getString("Status Code");
                            if (!statusCode.equals("01")) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
                                mButtonLayout.setVisibility(View.GONE);
                                break;
                            } else {
                                // A payment status of "0" hides the whole bottom layout and Pay
                                // Now; any other value shows the layout, with Pay Now only when
                                // G_PAYMENT_TYPE is "1".
                                if (paymentStatus.equals("0")) {
                                    mButtonLayout.setVisibility(View.GONE);
                                    mButtonPayNow.setVisibility(View.GONE);
                                    mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                                } else {
                                    mButtonLayout.setVisibility(View.VISIBLE);
                                    mButtonPayNow.setVisibility(AppUtils.G_PAYMENT_TYPE.equals("1") ? View.VISIBLE : View.GONE);
                                }
                            }
                        }

                        // optString gives "" for missing keys, so a row with missing fields is
                        // still added with blank values instead of failing the whole list.
                        String frequencyId = rootObj.optString("FREQUENCYID");
                        String mTermName = rootObj.optString("TERM NAME");
                        String studentId = rootObj.optString("STUDENTID");
                        String mTotal = rootObj.optString("TOTAL AMOUNT");
                        String mDiscount = rootObj.optString("DISCOUNT");
                        String mPaid = rootObj.optString("PAID");
                        String mLateFine = rootObj.optString("LATEFINE");
                        String mYetToPay = rootObj.optString("YETTOPAY");
                        String mPaidStatus = rootObj.optString("PAIDSTATUS");
                        String mLastDate = rootObj.optString("LASTDATEOFPAYMENT");
                        String mFeeDueAvail = rootObj.optString("PAYMENTSTATUS");

                        // EXTRA
                        String mScholership = rootObj.optString("SCHOLARSHIP");
                        String isPerDisc = rootObj.optString("ISPERDISC");
                        String type = rootObj.optString("TYPE");
                        String mHead = rootObj.optString("HEADID");

                        AcademicYearFeeInfo fInfo = new AcademicYearFeeInfo(frequencyId, mTermName, studentId, mTotal, mDiscount,
                                mPaid, mLateFine, mYetToPay, mPaidStatus, mLastDate, mFeeDueAvail, mScholership, isPerDisc, type, mHead);
                        academicYearInfoList.add(fInfo);
                    }

                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(academicYearInfoList);

                    // The instruction fetch runs after the list is shown. It is also the only
                    // place G_GRADE_CATEGORY is set, and onClick checks that value before paying.
                    if (mStrPaymentInstruction.isEmpty()) {
                        getFeeInstructions();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                handleResultOfAcademicFeeInfo(null);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
            }
        });
    }

    /**
     * Reads the same gateway-details endpoint as callGetPaymentGatewayInfo, but only to show the
     * instruction text and store the grade category; no payment is started and no progress dialog
     * is opened.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    return;
                }

                try {
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    JSONArray dataPmtArray = mainRootObj.getJSONArray("ClassPaymentdetails");
                    for (int index = 0; index < dataPmtArray.length(); index++) {
                        JSONObject rootObj = dataPmtArray.getJSONObject(index);

                        // The instruction is stored before the other keys are checked, so a later
                        // missing key still leaves it non-empty, and the fetch is not repeated on
                        // the next load.
                        mStrPaymentInstruction = rootObj.getString("PAYMENTINSTRUCTION");
                        // The remaining keys are required to be present in the response
                        rootObj.getString("PID");
                        rootObj.getString("MERCHANT_ID");
                        rootObj.getString("MERCHANT_KEY");
                        rootObj.getString("SALT");
                        AppUtils.G_GRADE_CATEGORY = rootObj.getString("GRADECATEGORY");
                        rootObj.getString("PAYU_BASE_URL");
                        rootObj.getString("TYPE");
                        rootObj.getString("PRODUCTID");
                        rootObj.getString("CLIENTCODE");
                        rootObj.getString("CUSTOMERACCOUNTNO");
                        rootObj.getString("HASHREQUESTKEY");
                        rootObj.getString("HASHRESPONSEKEY");
                        rootObj.getString("HASMULTIACCOUNT");

                        // With several rows, the text views end up showing the last row that had
                        // instructions.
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
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
            }
        });
    }
    /**
     * Starts a payment. It fetches the gateway credentials, then uses HASMULTIACCOUNT to choose
     * the route: "1" looks up split amounts per product through callMultiProductInfo, anything
     * else launches the SDK with one product through atomPayment.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                    return;
                }

                try {
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    JSONArray dataPmtArray = mainRootObj.getJSONArray("ClassPaymentdetails");
                    for (int index = 0; index < dataPmtArray.length(); index++) {
                        JSONObject rootObj = dataPmtArray.getJSONObject(index);

                        // The first row's status gates the launch. Any status other than "01"
                        // hides both pay buttons and breaks before any payment starts.
                        if (index == 0) {
                            String statusCode = rootObj.getString("Status Code");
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

                        // All listed keys must be present; a missing one throws into the catch, so
                        // no launch happens. Some are read only to require their presence.
                        String pId = rootObj.getString("PID");
                        // Stored in the field, not a local, because onActivityResult and the
                        // status updates need it after the SDK returns.
                        merchantId = rootObj.getString("MERCHANT_ID");
                        rootObj.getString("MERCHANT_KEY");
                        String mSalt = rootObj.getString("SALT");
                        rootObj.getString("GRADECATEGORY");
                        rootObj.getString("PAYU_BASE_URL");
                        rootObj.getString("TYPE");
                        String productId = rootObj.getString("PRODUCTID");
                        String clientCode = rootObj.getString("CLIENTCODE");
                        String customerAccountNo = rootObj.getString("CUSTOMERACCOUNTNO");
                        String hashRequestKey = rootObj.getString("HASHREQUESTKEY");
                        String hashResponseKey = rootObj.getString("HASHRESPONSEKEY");
                        String multiAccount = rootObj.getString("HASMULTIACCOUNT");
                        // The progress dialog is hidden on both routes before leaving, so the SDK
                        // screen is not covered by it.
                        if (multiAccount.equals("1")) {//Yes--Multiproduct
                            hideProgressDialog();

                            // Sends the selected term ids, for example "3,5", so the server
                            // returns product amounts for exactly those terms.
                            String frequencyId = getFrequencyId();
                            callMultiProductInfo(frequencyId, pId, merchantId, mSalt,
                                    productId, clientCode, customerAccountNo,
                                    hashRequestKey, hashResponseKey);
                        } else {
                            hideProgressDialog();
                            atomPayment(merchantId, mSalt, productId, clientCode, customerAccountNo,
                                    hashRequestKey, hashResponseKey);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
            }
        });
    }

    /**
     * Builds the product list for a multi-account payment. Rows with an empty or "0" AMOUNT are
     * skipped, and the rest are numbered from 1 in order; for example, amounts "500", "0", "" and
     * "200" give products 1:500 and 2:200.
     */
    public void callMultiProductInfo(String frequencyId, String pId, String merchantId,
                                     String mSalt, String productId,
                                     String clientCode, String customerAccountNo,
                                     String hashRequestKey, String hashResponseKey) {
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfo(AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(),
                frequencyId, mAcYearClassId, pId);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                    return;
                }

                try {
                    List<AtomProduct> productList = new ArrayList<>();
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    // Unlike the other responses, the status is read from the root object, not
                    // from the first row of an array.
                    String statusCode = mainRootObj.getString("Status Code");
                    if (statusCode.equals("01")) {
                        JSONArray dataArray = mainRootObj.getJSONArray("StudentMultiFeeDetail");
                        int count = 1;
                        for (int index = 0; index < dataArray.length(); index++) {
                            JSONObject rootObj = dataArray.getJSONObject(index);
                            if (!rootObj.getString("AMOUNT").equals("") && !rootObj.getString("AMOUNT").equals("0")) {
                                productList.add(new AtomProduct("" + count, rootObj.getString("PRODUCTID"), rootObj.getString("AMOUNT")));
                                count++;
                            }
                        }
                        mButtonPayNow.setVisibility(View.VISIBLE);
                        // The pId received from the gateway details is passed in the productId
                        // slot; the multi-product intent itself sends "Multi" as the product id.
                        atomPaymentMultiProduct(productList, merchantId, mSalt, pId, clientCode, customerAccountNo,
                                hashRequestKey, hashResponseKey);
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                        mButtonPayNow.setVisibility(View.GONE);
                        mButtonPayPartialFee.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details available!");
            }
        });
    }

    /**
     * Records the transaction on the server right after the SDK is launched, with status "1", the
     * selected term ids, the total due and today's date as dd/MM/yyyy.
     * updateonlineTrancationStatus sends the final outcome to the same endpoint later.
     */
    public void updateonlineTrancation(String merchantId, String orderID) {
        String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        // The amount and frequency ids are computed from the selection at this moment, so the
        // selection must not be empty when this runs.
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE,
                merchantId, AppUtils.G_USERID,
                mAcYearClassId, getFrequencyId(), getTotalAmount(), orderID, currentDate,
                "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                Toast.makeText(mContext, "Failed to update", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the raw SDK response, or "No response", to the server's transaction log. It only logs:
     * its result never changes the payment flow apart from hiding the progress dialog.
     */
    public void trancationLog(String merchantId, String orderID, String msg, String payStatus) {
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateTrancationLog(AppUtils.G_SCHOOLCODE,
                merchantId, AppUtils.G_USERID, orderID, msg,
                payStatus);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    String statusCode = mainRootObj.getString("Status Code");
                    if (statusCode.equals("01")) {
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                Toast.makeText(mContext, "Log update failed !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the collected fee after the SDK reports success, using the orderId and payUMoneyId
     * that onActivityResult just read. The total is sent as the text form of a double, for example
     * "1750.5".
     */
    public void callCollectFeeDetails() {
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE,
                mAcYearClassId, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(),
                mAcademicYearBean.getAcademicYearId(), getFrequencyId(), "" + getTotalAmount(),
                orderId, payUMoneyId);
        String schoolCode = AppUtils.G_SCHOOLCODE;
        String username = AppUtils.G_USERID;
        String acYear = mAcademicYearBean.getAcademicYear();
        String acYearId = mAcademicYearBean.getAcademicYearId();
        String freqId = getFrequencyId();
        double amountToPay = getTotalAmount();
        showProgressDialog();
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }

                try {
                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                    // optJSONArray and optString make a missing TransactionResult give an empty
                    // status, which handleResultOfPostPaidFeeInfo treats as a failure.
                    JSONArray dataArray = mainRootObj.optJSONArray("TransactionResult");
                    String status = "";
                    if (dataArray != null && dataArray.length() > 0) {
                        JSONObject rootObj = dataArray.optJSONObject(0);
                        status = rootObj.optString("Status");
                    }
                    hideProgressDialog();
                    // Result
                    handleResultOfPostPaidFeeInfo(status);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage() + " \n " + response.raw().request().url().toString());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });
    }

    /**
     * Display Free Due at academic year to Spinner
     */
    public void handleResultOfFeeDueAcademicYear(List<FeeDueAcademicYearBean> list) {
        // Setting the adapter also selects position 0, which calls onItemSelected and starts
        // loading that year's class and fees.
        if (list != null && list.size() > 0) {
            AcademicAdapter aAdapter = new AcademicAdapter(this, list);
            mSpAcademicYear.setAdapter(aAdapter);
            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        } else {
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No fee due year details available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Display academic year fee info to ListView
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> list) {
        // The pending-year flag is turned into 1 or 0 for the adapter. The adapter is rebuilt on
        // each load, so rows ticked before the reload are no longer selected.
        if (list != null && list.size() > 0) {
            int hasPendingYearAmount = 0;
            if (mAcademicYearBean.isHasPendingAmount())
                hasPendingYearAmount = 1;
            mAdapter = new AcademicYearFeeInfoAtomAdapter(this, R.layout.row_academic_year_fee_info, list, paymentStatus, hasPendingYearAmount, this, "0");
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        } else {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the final result of a collection post. Status "01" is success; anything else,
     * including an empty status, is failure. In both cases the outcome ("0" on success, "1" on
     * failure) is sent through updateonlineTrancationStatus before the dialog appears.
     */
    public void handleResultOfPostPaidFeeInfo(String status) {
        String dialogHeading;
        String dialogMsg;
        if (status != null && status.equals("01")) {
            // success here
            dialogMsg = "Your payment of \u20B9. " + getTotalAmount() + " was successful!";
            dialogHeading = "Transaction successful";
            updateonlineTrancationStatus(merchantId, orderId, "0");
        } else {// failed here
            updateonlineTrancationStatus(merchantId, orderId, "1");
            dialogHeading = "Transaction failed. Please contact school admin.";
            dialogMsg = "";
        }
        PopupDialog.getInstance(this)
                .setStyle(status != null && status.equals("01") ? Styles.SUCCESS : Styles.FAILED)
                .setHeading(dialogHeading)
                .setHeadingTextColor(status != null && status.equals("01") ? R.color.app_green : R.color.red)
                .setDismissButtonText("Done")
                .setDescription(dialogMsg)
                .setCancelable(false)
                .showDialog(new OnDialogButtonClickListener() {
                    @Override
                    public void onDismissClicked(Dialog dialog) {
                        super.onDismissClicked(dialog);
                        // Closing the dialog reloads the fee list, so paid terms show their new
                        // state and the old selection is dropped.
                        callGetAcademicYearFeeInfo();
                    }
                });
    }

    /**
     * Adds up the YETTOPAY values of the ticked rows; for example "1500" and "250.50" give 1750.5.
     * A non-numeric value throws NumberFormatException, and mAdapter must already exist.
     */
    private double getTotalAmount() {
        double total = 0;
        for (AcademicYearFeeInfo afeeInfo : mAdapter.selectedDataList) {
            total += Double.parseDouble(afeeInfo.getmYetToPay());
        }
        return total;
    }

    /**
     * Joins the selected rows' frequency ids with commas by prefixing each one and then dropping
     * the first character; for example ids 3 and 5 give ",3,5", which becomes "3,5". With no
     * selection, substring(1) on "" throws, so callers must have a non-empty selection.
     */
    private String getFrequencyId() {
        String femailIds = "";
        for (AcademicYearFeeInfo AcademicYearFeeInfo : mAdapter.selectedDataList) {
            femailIds = femailIds + "," + AcademicYearFeeInfo.getmFrequencyId();
        }
        return femailIds.substring(1);
    }

    /**
     * Launches the SDK's PayActivity for a single-product payment with request code 1, which
     * onActivityResult uses to recognise the result. The amount is the selected total formatted
     * with two decimals in Locale.US, so the decimal point is always a dot.
     */
    private void atomPayment(String merchantId, String mSalt, String productId, String clientCode,
                             String customerAccountNo, String hashRequestKey, String hashResponseKey)
            throws Exception {
        Double amount = Double.valueOf("100.00");
        DecimalFormat df = new DecimalFormat(".###");
        amount = Double.parseDouble(df.format(amount));
        String loginid = merchantId;
        String password = mSalt;
        // The transaction id is "And" plus a fresh UUID, and the same value goes to the pending
        // record below, so the server entry and the SDK request match.
        transId = UUID.randomUUID().toString(); //random number is generated for transaction id
        Intent intent = new Intent(ActivityAtomPayment.this, PayActivity.class);
        intent.putExtra("merchantId", loginid);
        intent.putExtra("loginid", loginid);
        intent.putExtra("password", password);
        intent.putExtra("prodid", productId);
        intent.putExtra("custacc", customerAccountNo);
        intent.putExtra("signature_request", hashRequestKey);
        intent.putExtra("signature_response", hashResponseKey);
        intent.putExtra("clientcode", clientCode);
        intent.putExtra("txnscamt", "0");
        intent.putExtra("txncurr", "INR");
        intent.putExtra("amt", String.format(Locale.US, "%.2f", getTotalAmount())); //transaction amount
        intent.putExtra("txnid", "And" + transId);   //transaction id
        // The date extra uses the device's default locale, while the amount is pinned to
        // Locale.US.
        intent.putExtra("date", date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        intent.putExtra("discriminator", "All");
        intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");//return url
        intent.putExtra("customerName", AppUtils.G_NAME + "," + AppUtils.G_ADMISSION_NO + "," + mClassName);
        // The pending record is written right after the launch and does not wait for the SDK
        // result; onActivityResult later logs the actual outcome.
        startActivityForResult(intent, 1);
        updateonlineTrancation(merchantId, "And" + transId);
    }

    /**
     * Multi-product variant of atomPayment: "Multi" is sent as the product id, and the per-product
     * split goes in the mprod extra as XML built by createXmlForProducts.
     */
    private void atomPaymentMultiProduct(List<AtomProduct> productList, String merchantId, String mSalt, String productId, String clientCode, String customerAccountNo, String hashRequestKey, String hashResponseKey) {
        Double amount = Double.valueOf("100.00");
        DecimalFormat df = new DecimalFormat(".###");
        amount = Double.parseDouble(df.format(amount));
        String loginid = merchantId;
        String password = mSalt;
        transId = UUID.randomUUID().toString(); //random number is generated for transaction id
        Intent intent = new Intent(ActivityAtomPayment.this, PayActivity.class);
        intent.putExtra("merchantId", loginid);
        intent.putExtra("loginid", loginid);
        intent.putExtra("password", password);
        intent.putExtra("prodid", "Multi");
        intent.putExtra("custacc", "123456789");
        intent.putExtra("signature_request", hashRequestKey);
        intent.putExtra("signature_response", hashResponseKey);
        intent.putExtra("clientcode", clientCode);
        intent.putExtra("txnscamt", "0");
        intent.putExtra("txncurr", "INR");
        intent.putExtra("amt", String.format(Locale.US, "%.2f", getTotalAmount())); //transaction amount
        intent.putExtra("txnid", "And" + transId);   //transaction id
        intent.putExtra("date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        intent.putExtra("discriminator", "All");
        intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");//return url
        intent.putExtra("customerName", AppUtils.G_NAME + "," + AppUtils.G_ADMISSION_NO + "," + mClassName);

        // If building the XML fails, the exception is printed and the payment still launches with
        // an empty mprod extra.
        String productXml = "";
        try {
            productXml = createXmlForProducts(productList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("mprod", productXml);
        startActivityForResult(intent, 1);
        updateonlineTrancation(merchantId, "And" + transId);
    }

    /**
     * Turns the products into XML of the form products, product, then id, name and amount, and
     * returns it without the XML declaration. Each product is first flattened to
     * "no,productId,amount" and split on commas again, so a comma inside any field would shift the
     * columns.
     */
    private String createXmlForProducts(List<AtomProduct> productList) throws Exception {

        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

        Document doc = dBuilder.newDocument();
        ArrayList<String> productArrayList = new ArrayList<>();
        for (int ii = 0; ii < productList.size(); ii++) {
            AtomProduct atomProduct = productList.get(ii);
            productArrayList.add(atomProduct.getNo() + "," + atomProduct.getProductId() + "," + atomProduct.getAmount());
        }
        // Create the root element
        Element rootElement = doc.createElement("products");
        doc.appendChild(rootElement);

        String totalAmount = "";
        double dtotalAmount = 0.00;
        for (String product : productArrayList) {

            String[] products = product.split(",");

            // Create the product element
            Element productElement = doc.createElement("product");
            rootElement.appendChild(productElement);

            // Create and append the id element
            Element idElement = doc.createElement("id");
            idElement.appendChild(doc.createTextNode(products[0]));
            productElement.appendChild(idElement);

            // Create and append the name element
            Element nameElement = doc.createElement("name");
            nameElement.appendChild(doc.createTextNode(products[1]));
            productElement.appendChild(nameElement);

            // Create and append the amount element
            Element amountElement = doc.createElement("amount");
            amountElement.appendChild(doc.createTextNode(products[2]));
            productElement.appendChild(amountElement);

            // The running total is computed only for the log line below; it does not change the
            // returned XML.
            dtotalAmount = dtotalAmount + Double.parseDouble(products[2]);
            totalAmount = Double.toString(dtotalAmount);
        }

        System.out.println("Total Amount :::" + totalAmount);

        try {

            DOMSource domSource = new DOMSource(doc);

            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();

            transformer.transform(domSource, sr);
            sw.flush();

            // Drop the XML declaration and keep the product markup
            String str = (sw.toString().split("\\?"))[2].substring(1,
                    (sw.toString().split("\\?"))[2].length());

            System.out.println("Product XML : " + str);

            return str;

        } catch (TransformerException e) {

            e.printStackTrace();
        }

        // Reached only when the transformation throws, so callers get null in that case.
        return null;
    }

    /**
     * Sends the final status of a transaction to the same endpoint as updateonlineTrancation; only
     * the status and the last argument differ. It reads the current selection again, so the
     * selection must still be the one that was paid.
     */
    public void updateonlineTrancationStatus(String merchantId, String orderID, String paymentStatus) {
        String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE,
                merchantId, AppUtils.G_USERID,
                mAcYearClassId, getFrequencyId(), getTotalAmount(), orderID, currentDate,
                paymentStatus, mAcademicYearBean.getAcademicYear(), paymentgateway, "1");
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (!response.isSuccessful()) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Reads the SDK result. For request code 1, the key/value arrays give the gateway id
     * (mmp_txn), the order id (mer_txn) and the result code (f_code). The values are always
     * logged, and only f_code "success_00" goes on to the fee collection post. Any other request
     * code is logged and shown as a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            String[] resKeyArray = null;
            String[] resValArray = null;
            if (data != null) {
                String message = data.getStringExtra("status");
                resKeyArray = data.getStringArrayExtra("responseKeyArray");
                resValArray = data.getStringArrayExtra("responseValueArray");

                // This local variable hides the paymentStatus field, so the field the adapter
                // depends on keeps its value.
                String paymentStatus = "";
                if (resKeyArray != null && resValArray != null) {
                    // The value array is indexed with positions from the key array, so it must be
                    // at least as long; a shorter value array throws here.
                    for (int iii = 0; iii < resKeyArray.length; iii++) {
                        System.out.println("  " + iii + " resKey : " + resKeyArray[iii] + " resValue : " + resValArray[iii]);
                        if (resKeyArray[iii].equals("mmp_txn")) {
                            payUMoneyId = resValArray[iii];
                        }
                        if (resKeyArray[iii].equals("mer_txn")) {
                            orderId = resValArray[iii];
                        }
                        if (resKeyArray[iii].equals("f_code")) {
                            paymentStatus = resValArray[iii];
                        }
                    }
                }
                // The values are joined with commas and URL-encoded before logging; for example
                // "A" and "B b" become "A,B b" and then "A%2CB+b".
                StringBuilder sb = new StringBuilder();
                if (resValArray != null) {
                    for (int i = 0; i < resValArray.length; i++) {
                        sb.append(resValArray[i]);
                        if (i < resValArray.length - 1) {
                            sb.append(",");
                        }
                    }
                }
                String result = sb.toString();
                String encodedValue = "";
                try {
                    encodedValue = URLEncoder.encode(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                trancationLog(merchantId, orderId, encodedValue, "1");
                if (paymentStatus.equals("success_00")) {
                    callCollectFeeDetails();
                } else {
                    showDialogMessage(message, false);
                }
            } else {
                // With no result intent the log gets "No response" and no dialog is shown; orderId
                // may still hold the previous transaction's value.
                trancationLog(merchantId, orderId, "No response", "1");
            }
        } else {
            String[] resKeyArray = null;
            String[] resValArray = null;
            if (data != null) {
                String message = data.getStringExtra("status");
                resKeyArray = data.getStringArrayExtra("responseKeyArray");
                resValArray = data.getStringArrayExtra("responseValueArray");

                if (resKeyArray != null && resValArray != null) {
                    for (int iii = 0; iii < resKeyArray.length; iii++) {
                        if (resKeyArray[iii].equals("mer_txn")) {
                            orderId = resValArray[iii];
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                if (resValArray != null) {
                    for (int i = 0; i < resValArray.length; i++) {
                        sb.append(resValArray[i]);
                        if (i < resValArray.length - 1) {
                            sb.append(",");
                        }
                    }
                }
                String result = sb.toString();
                String encodedValue = "";
                try {
                    encodedValue = URLEncoder.encode(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                trancationLog(merchantId, orderId, encodedValue, "1");
                showDialogMessage(message, false);
            } else {
                trancationLog(merchantId, orderId, "No response", "1");
                showDialogMessage("Transaction cancelled", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Pay Now checks three things in order: something is ticked, the father's phone and email
        // are filled in (an email of "0" counts as missing, and missing details open the update
        // dialog), and a grade category exists. Only then are the gateway details fetched.
        if (v.getId() == R.id.btn_pay_now) {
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
        } else if (v.getId() == R.id.btn_pay_partial) {
            // Partial payment is handled by a separate screen, which gets the current year, year
            // id and class id. Nothing here checks that a year has been selected first.
            Intent in = new Intent(mContext, ActivityPartialPayment.class);
            in.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            in.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            in.putExtra("class_id", mAcYearClassId);
            startActivity(in);
        } else if (v.getId() == R.id.textViewPaymentInstruction || v.getId() == R.id.textViewReadMore) {
            // The instruction dialog gets the raw stored HTML, not the text shown in the view.
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }
    @Override
    public void onRefresh() {
        // The refresh indicator is stopped at once and not tied to the request; the reload shows
        // its own progress feedback.
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        positionOfCurrentYearSelection = position;
        // The bean is read from the spinner's adapter, so this depends on the adapter that
        // handleResultOfFeeDueAcademicYear set up.
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(positionOfCurrentYearSelection);
        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            mAcYearClassId = "";
            mClassName = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    /**
     * Asks for the father's email and phone, which must be present before paying. The same button
     * starts the update or cancels it while it is running, and a successful response updates the
     * local user record, the globals and the preferences so later Pay Now checks pass.
     */
    private void showEmailPhoneNumberUpdateDialog() {
        Button buttonUpdate;
        ProgressBar progressBar;
        EditText textViewEmail, textViewPhoneNumber;
        Toolbar toolbar;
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
        dialogUpdateEmailPhone.setCancelable(false);
        toolbar = dialogUpdateEmailPhone.findViewById(R.id.toolbarUpdate);
        textViewEmail = dialogUpdateEmailPhone.findViewById(R.id.editTextEmail);
        textViewPhoneNumber = dialogUpdateEmailPhone.findViewById(R.id.editTextNumber);
        progressBar = dialogUpdateEmailPhone.findViewById(R.id.progressBar);
        buttonUpdate = dialogUpdateEmailPhone.findViewById(R.id.buttonUpdate);
        textViewEmail.setText(AppUtils.G_FATHER_EMAIL);
        textViewPhoneNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);
        progressBar.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdateEmailPhone.dismiss();
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling makes Retrofit call onFailure with a cancelled call, which resets the
                // state there without showing the failure alert.
                if (mIsUpdatingEmailPhone) {
                    if (mGetUpdateEmailPhoneNumber != null) {
                        mGetUpdateEmailPhoneNumber.cancel();
                    }
                    buttonUpdate.setText("Update");
                } else {
                    String email = textViewEmail.getText().toString().trim();
                    String phone = textViewPhoneNumber.getText().toString().trim();
                    if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        textViewEmail.setError("* Please enter valid email id");
                        return;
                    }
                    if (phone.equals("")) {
                        textViewPhoneNumber.setError("* Please enter valid Phone number");
                        return;
                    }
                    if (AppUtils.isOnline(mContext)) {
                        mIsUpdatingEmailPhone = true;
                        buttonUpdate.setText("Cancel");
                        progressBar.setVisibility(View.VISIBLE);
                        mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, email, phone);
                        mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                                if (!response.isSuccessful()) {
                                    mIsUpdatingEmailPhone = false;
                                    buttonUpdate.setText("Update");
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    return;
                                }
                                try {
                                    JSONObject mainRootObj = new JSONObject(response.body().toString());
                                    JSONObject mainRootArray = mainRootObj.getJSONArray("STATUS").getJSONObject(0);
                                    String status = mainRootArray.getString("Status");
                                    // Status "02" is treated as success here. The local database
                                    // stores only the phone number, while the email is kept in the
                                    // globals and preferences.
                                    if (status.equals("02")) {
                                        // Update user local database and global values
                                        AppUserHelper appUserHelper = new AppUserHelper(mContext);
                                        UserClass user = appUserHelper.getUserDetails(AppUtils.G_USERID);
                                        user.setFatherMobileNumber(phone);
                                        appUserHelper.updateUser(AppUtils.G_USERID, user);
                                        // Update global values
                                        AppUtils.G_FATHER_EMAIL = email;
                                        AppUtils.G_FATHER_PHONE_NUMBER = phone;
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                        editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                        editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                        editor.apply();
                                        // Dismiss update dialog
                                        progressBar.setVisibility(View.GONE);
                                        dialogUpdateEmailPhone.dismiss();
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
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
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
        });
        dialogUpdateEmailPhone.show();
    }

    /**
     * Shows a transaction-result popup. The success style posts the fee collection when dismissed;
     * the failure style reloads the fee list when dismissed. Every caller in this class passes
     * false.
     */
    private void showDialogMessage(String message, boolean isSuccess) {
        if (isSuccess) {
            PopupDialog.getInstance(this)
                    .setStyle(Styles.SUCCESS)
                    .setHeading("Transaction Status")
                    .setDescription(message)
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
     * Applies the saved theme: values 1 to 10 each select a style, 3 is also the default for
     * getInt, and any other value, or no saved value, leaves the manifest theme in place.
     */
    private void setTheme() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityAtomPayment.this);
        if (mPreferences.contains("theme")) {
            int themeColor = mPreferences.getInt("theme", 3);
            if (themeColor == 1)
                setTheme(R.style.AppThemeRed);
            else if (themeColor == 2)
                setTheme(R.style.AppThemeOrange);
            else if (themeColor == 3)
                setTheme(R.style.AppTheme);
            else if (themeColor == 4)
                setTheme(R.style.AppThemeBlue);
            else if (themeColor == 5)
                setTheme(R.style.AppThemeBlueDark);
            else if (themeColor == 6)
                setTheme(R.style.AppThemePurple);
            else if (themeColor == 7)
                setTheme(R.style.AppThemeLavondor);
            else if (themeColor == 8)
                setTheme(R.style.AppThemePink);
            else if (themeColor == 9)
                setTheme(R.style.AppThemeRose);
            else if (themeColor == 10)
                setTheme(R.style.AppThemeBrown);
        }
    }

    /**
     * Every call creates a new dialog and keeps only the newest in mDialog. The key listener
     * consumes every key, so back closes only the dialog and never reaches the activity.
     */
    private void showProgressDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return true;
            }
        });
        mDialog.show();
    }

    /**
     * Safe to call repeatedly or before any dialog exists, because of the null and isShowing
     * checks; many error paths call it more than once.
     */
    private void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Called by the fee-row adapter when a row's details are requested; it passes the row's
     * frequency and head ids.
     */
    @Override
    public void onClicListner(String frequencyId, String headId) {
        getFeeDetails(frequencyId,headId);
    }

    /**
     * Loads the per-head breakdown for one term and fee head of the selected year and class. A
     * status of "01" fills the popup with "Head" and "Total Fee" pairs; any other result only
     * shows "Failed".
     */
    public void getFeeDetails(String frequencyId,String headId) {
        showProgressDialog();

        mGetMultiProductInfo = mAPIPlaceHolder.getFeeStructure(AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID, mAcYearClassId
                , frequencyId, mAcademicYearBean.getAcademicYear(), headId);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                Log.d(TAG, "Request URL: " + response.raw().request().url().toString());  // Log the URL being requested
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    if (response.body() != null) {
                        // Log the response body
                        String responseBody = response.body().toString();
                        Log.d(TAG, "Response Body: " + responseBody);

                        // The body must be a JSON object; getAsJsonObject throws
                        // IllegalStateException for other shapes, and that exception is not caught
                        // by the JSONException handler below.
                        JSONObject mainRootObj = new JSONObject(response.body().getAsJsonObject().toString());
                        String statusCode = mainRootObj.getString("Status Code");
                        if (statusCode.equals("01")) {
                            hideProgressDialog();
                            JSONArray dataArray = mainRootObj.getJSONArray("HEADWISEFEESTRUCTURE");
                            List<FeeStructure> feeStructureList = new ArrayList<>();
                            for (int index = 0; index < dataArray.length(); index++) {
                                JSONObject rootObj = dataArray.getJSONObject(index);
                                String amount = rootObj.getString("Total Fee");
                                String head = rootObj.getString("Head");
                                feeStructureList.add(new FeeStructure(head, amount));
                            }
                            showFeeStructurePopup(feeStructureList);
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
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the head-wise fee breakdown in a dialog with a transparent background, so the layout's
     * own shape shows through; the close icon is the only added way to dismiss it.
     */
    private void showFeeStructurePopup(List<FeeStructure> feeStructureList) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.fee_payment_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);


        // Set up RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        FeeStructureAdapter feeStructureAdapter=new FeeStructureAdapter(mContext, feeStructureList);
        recyclerView.setAdapter(feeStructureAdapter);


        // Handle close button click
        btnClose.setOnClickListener(v -> dialog.dismiss());


        dialog.show();
    }

    /**
     * Required by the spinner listener interface; losing the selection leaves the current year and
     * its loaded fees as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
