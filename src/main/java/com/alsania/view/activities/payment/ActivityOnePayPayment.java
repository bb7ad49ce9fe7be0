/*
 * Shows the signed-in student's fee dues for each academic year and starts an online fee payment.
 * On startup the due years fill a spinner. Choosing a year looks up the class id, then the
 * term-wise fee rows, then the payment instruction text. Pay Now checks the contact details and
 * the grade category, then reads the gateway settings. For multi-account classes it also fetches
 * per-product amounts and launches PayActivity. onActivityResult parses the returned key/value
 * arrays and records the outcome through the collection and log requests.
 */
package com.alsania.view.activities.payment;

import static com.alsania.apputil.AppUtils.G_ADMISSION_NO;
import static com.alsania.apputil.AppUtils.G_ALLOW_PARTIAL_PAYMENT;
import static com.alsania.apputil.AppUtils.G_FATHER_EMAIL;
import static com.alsania.apputil.AppUtils.G_FATHER_NAME;
import static com.alsania.apputil.AppUtils.G_FATHER_PHONE_NUMBER;
import static com.alsania.apputil.AppUtils.G_GRADE_CATEGORY;
import static com.alsania.apputil.AppUtils.G_NAME;
import static com.alsania.apputil.AppUtils.G_PAYMENT_TYPE;
import static com.alsania.apputil.AppUtils.G_SCHOOLCODE;
import static com.alsania.apputil.AppUtils.G_USERID;
import static com.alsania.apputil.AppUtils.MERCHANT_ID;
import static com.alsania.apputil.AppUtils.PURCHASE_KEY;
import static com.alsania.apputil.AppUtils.SALT_KEY;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.atom.mobilepaymentsdk.PayActivity;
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
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
 * Acts as its own click, spinner-selection and pull-to-refresh listener. One onClick dispatches by
 * view id, and onItemSelected starts the per-year loading chain that every later request depends
 * on.
 */
public class ActivityOnePayPayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    public static String TAG = ActivityOnePayPayment.class.getSimpleName();
    /**
     * Holds the spinner index of the most recently chosen year; onItemSelected sets it.
     */
    private int positionOfCurrentYearSelection;
    /**
     * Stays empty until getFeeInstructions stores a server value. While it is empty, each
     * successful fee-info load asks for the instructions again, and the instruction dialog shows
     * whatever this holds.
     */
    private String mStrPaymentInstruction = "";
    /**
     * Null until the first non-empty fee list arrives. Its selectedDataList holds the rows the
     * user ticked, and getTotalAmount and getFrequencyId read that list, so both need this adapter
     * to exist.
     */
    private AcademicYearFeeInfoAtomAdapter mAdapter;
    private TextView mTvNoPaymentData, mTextViewInstructionTitle, mTextViewPaymentInstruction, mTextViewReadMore;
    private SharedPreferences mPreferences;
    private Button mButtonPayNow, mButtonPayPartialFee;

    private Spinner mSpAcademicYear;
    private RelativeLayout mLytPayment;
    /**
     * Refers only to the most recently created progress dialog, because showProgressDialog
     * replaces it on every call.
     */
    private Dialog mDialog;
    private APIPlaceHolder mAPIPlaceHolder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mButtonLayout;
    private Context mContext;
    private Activity mActivity;
    private ListView mLytAcademicFeeInfo;
    /**
     * Regenerated for each gateway launch and sent with an "And" prefix as the transaction id.
     */
    private String transId = "";
    /**
     * Taken from "payment status" in the fee-info response. "0" hides the bottom button layout,
     * and the value is also handed to the row adapter.
     */
    private String paymentStatus;
    private String transactionStatus = "";
    /**
     * The year chosen in the spinner. Every per-year request reads its academic year, so
     * onItemSelected must set it before any of them runs.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    /**
     * Filled from the gateway details before a launch, and reused in onActivityResult to log the
     * transaction against the same merchant.
     */
    private String merchantId="";
    /**
     * Cleared whenever a class lookup starts, fails or cannot run offline. The fee-info, gateway,
     * product, collection and partial-payment paths all send it.
     */
    private String mAcYearClassId="";
    /**
     * Set from the mer_txn result key and sent with the collection request and the transaction
     * log.
     */
    private String orderId = "";
    /**
     * Set from the mmp_txn result key and sent with the collection request.
     */
    private String payUMoneyId = "";
    /**
     * Appended to the student name in the udf1 and customerName fields sent toward the gateway.
     */
    private String mClassName ;
    // API Calls
    private Call<JsonElement> mFeeDueACYearRequest;
    private Call<JsonElement> mAcYearFeeInfo;
    private Call<JsonElement> mGetACYearClassIdRequest;
    private Call<JsonElement> mGetPaymentGatewayInfo;
    /**
     * Request handles are kept as fields so they outlive the method that made them.
     * mGetMultiProductInfo is reused by the product, online-transaction and log requests, so it
     * only ever holds the latest of these.
     */
    private Call<JsonElement> mGetMultiProductInfo;
    private Call<JsonElement> mGetCollectFeeDetails;
    private Call<JsonElement> mGetUpdateEmailPhoneNumber;
    /**
     * Sent as the gateway argument of both online-transaction reports, while trancationLog calls
     * pass "1" for their own gateway argument.
     */
    private String paymentgateway = "3";
    /**
     * True while the contact update request is in flight; during that time the dialog's single
     * button cancels instead of submitting.
     */
    private boolean mIsUpdatingEmailPhone = false;
    private boolean isFirstPositionLoaded = false;
    /**
     * Read when the years are marked: a year gets a pending amount only when STARTYEAR is "1" and
     * this flag is false.
     */
    private boolean isPreviousYearPaid = false;

    /**
     * Timestamp that OnePayment formats when it seeds the request map.
     */
    String date = "";
    private String isUpadate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick up its styles; applied later, the layout keeps the manifest theme.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);
        mContext = this;
        mActivity = this;
        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mSpAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);
        mButtonLayout = findViewById(R.id.layoutBottom);
        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);
        // The instruction views start hidden and empty, and getFeeInstructions reveals them only
        // when the server returns non-empty text.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setText("");
        // The two-argument Html.fromHtml exists from API 24 (N), so older devices fall back to the
        // single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_COMPACT));
        }else{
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
        // Creates the API interface used by every request on this screen; it has to exist before
        // the first call just below.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        // Get Fee due Academic year.
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);
        // The pay buttons show only when G_PAYMENT_TYPE is "1", and the partial button also needs
        // G_ALLOW_PARTIAL_PAYMENT to be "1". The later fee-info, gateway and product responses
        // override these visibilities.
        if (G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }
        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);
        // With this listener registered, setAdapter in handleResultOfFeeDueAcademicYear leads the
        // spinner to select its first year, which starts the per-year chain without any user
        // action.
        mSpAcademicYear.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fetches the years with dues and the fee credentials in one response. It fills the spinner
     * through handleResultOfFeeDueAcademicYear and writes the credentials into the shared AppUtils
     * statics.
     */
    public void callGetFeeDueAcademicYear() {
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                // A non-2xx reply ends here with an alert, and the spinner keeps whatever adapter
                // it had before.
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Academic year details!");
                    return;
                }
                List<FeeDueAcademicYearBean> mFeeDueAcademicYearList = new ArrayList<>();
                try {
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    // An empty JSON object skips both arrays, so the list stays empty, the
                    // credentials keep their old values, and the handler shows the no-data state.
                    if (jsObj.length() > 0) {
                        JSONArray jsArray = jsObj.optJSONArray("FeeDueAcademicyear");
                        if (jsArray != null && jsArray.length() > 0) {
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject jsonObject = jsArray.optJSONObject(i);
                                String academicYearId = jsonObject.optString("ACADEMICYEARID");
                                String acYear = jsonObject.optString("ACYEAR");
                                String startYear = jsonObject.optString("STARTYEAR");
                                String combineAcYear = jsonObject.optString("COMBINEACYEAR");
                                FeeDueAcademicYearBean academicYearBean = new FeeDueAcademicYearBean(academicYearId, acYear, combineAcYear);
                                // STARTYEAR "1" marks the year as carrying a pending amount, which
                                // later turns into 1 as the fee adapter's last constructor
                                // argument.
                                if (startYear.equalsIgnoreCase("1") && !isPreviousYearPaid) {
                                    academicYearBean.setHasPendingAmount(true);
                                } else {
                                    academicYearBean.setHasPendingAmount(false);
                                }
                                mFeeDueAcademicYearList.add(academicYearBean);
                            }
                        }
                        JSONArray jsonArrayFeeCredential = jsObj.optJSONArray("FeeCredential");
                        // With several credential rows the loop overwrites the statics on each
                        // pass, so the last row wins. An absent or empty array resets all three to
                        // empty strings.
                        if (jsonArrayFeeCredential != null && jsonArrayFeeCredential.length() > 0) {
                            for (int i = 0; i < jsonArrayFeeCredential.length(); i++) {
                                JSONObject jsonObject = jsonArrayFeeCredential.optJSONObject(i);
                                MERCHANT_ID = jsonObject.optString("MERCHANT_ID");
                                PURCHASE_KEY = jsonObject.optString("MERCHANT_KEY");
                                SALT_KEY = jsonObject.optString("SALT");
                            }
                        } else {
                            MERCHANT_ID = "";
                            PURCHASE_KEY = "";
                            SALT_KEY = "";
                        }
                    }
                    // Runs even when no year was parsed, so the screen always leaves its loading
                    // state either with a filled spinner or with the no-data message.
                    handleResultOfFeeDueAcademicYear(mFeeDueAcademicYearList);
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Academic year details!");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Academic year details!");
            }
        });
    }

    /**
     * Resolves the class id and name for the chosen year, then starts the fee-info request when an
     * id comes back. Both fields are cleared before the request, so a failed or rejected lookup
     * never leaves the previous year's class in place.
     */
    public void callGetAcYearClassId() {
        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear());
        mAcYearClassId = "";
        mClassName = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    mClassName = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                    return;
                }
                try {
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    // Only the first ClassPaymentdetails entry is read. getJSONArray and
                    // getJSONObject throw on a missing key or an empty array, and the catch turns
                    // that into the not-found alert.
                    JSONArray jsArray = jsObj.getJSONArray("ClassPaymentdetails");
                    JSONObject jsonObject = jsArray.getJSONObject(0);
                    String status = jsonObject.getString("Status Code");
                    if (status.equals("01")) {
                        mAcYearClassId = jsonObject.getString("ClassId");
                        mClassName = jsonObject.getString("ClassName");
                        // An empty ClassId stops the chain here without any message and without
                        // loading fee rows.
                        if (!mAcYearClassId.equals("")) {
                            callGetAcademicYearFeeInfo();
                        }
                    } else {
                        // On a non-"01" status the id and name keep the empty values set before
                        // the request, and no progress dialog was opened yet, so nothing needs
                        // hiding.
                        Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                    hideProgressDialog();
                    mAcYearClassId = "";
                    mClassName = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mAcYearClassId = "";
                mClassName = "";
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
            }
        });
    }

    /**
     * Loads the term rows for the chosen year and class, sets the pay buttons from the response
     * status, and on the first success fetches the instruction text. Every failure path passes
     * null to the handler so the old list is hidden.
     */
    public void callGetAcademicYearFeeInfo() {
        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePaymentOne(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                    return;
                }
                try {
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    // The pending-status array needs at least one entry. Without one the parse
                    // throws and the list is cleared through the catch.
                    JSONArray jsonArrayPaidStatus = jsObj.getJSONArray("AcademicyeawisePendingStatus");
                    JSONObject jsonObjectPaid = jsonArrayPaidStatus.getJSONObject(0);
                    paymentStatus = jsonObjectPaid.getString("payment status");
                    List<AcademicYearFeeInfo> list = new ArrayList<>();
                    JSONArray jsonArray = jsObj.getJSONArray("AcademicyearFeeDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only the first row carries the Status Code check. A non-"01" value
                        // breaks out before any row is added, so the empty list makes the handler
                        // hide the list and show its own toast.
                        if (i == 0) {
                            String statusCode = jsonObject.getString("Status Code");
                            if (statusCode.equals("01")) {
                                // A payment status of "0" hides the bottom layout and Pay Now. Any
                                // other value shows the layout, and shows Pay Now only when
                                // G_PAYMENT_TYPE is "1".
                                if (paymentStatus.equals("0")) {
                                    mButtonLayout.setVisibility(View.GONE);
                                    mButtonPayNow.setVisibility(View.GONE);
                                    mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                                } else {
                                    mButtonLayout.setVisibility(View.VISIBLE);
                                    mButtonPayNow.setVisibility(G_PAYMENT_TYPE.equals("1") ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
                                mButtonLayout.setVisibility(View.GONE);
                                break;
                            }
                        }

                        // Missing fields become empty strings through optString. YETTOPAY later
                        // goes through Double.parseDouble in getTotalAmount, so a row whose value
                        // is not numeric makes that sum throw when it is used.
                        AcademicYearFeeInfo academicYearFeeInfo = new AcademicYearFeeInfo(jsonObject.optString("FREQUENCYID"), jsonObject.optString("TERM NAME")
                                , jsonObject.optString("STUDENTID"), jsonObject.optString("TOTAL AMOUNT"), jsonObject.optString("DISCOUNT")
                                , jsonObject.optString("PAID"), jsonObject.optString("LATEFINE"), jsonObject.optString("YETTOPAY")
                                , jsonObject.optString("PAIDSTATUS"), jsonObject.optString("LASTDATEOFPAYMENT")
                                , jsonObject.optString("PAYMENTSTATUS"), jsonObject.optString("SCHOLARSHIP"));
                        list.add(academicYearFeeInfo);
                    }
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(list);

                    // Instructions are requested only while none are cached, so later year changes
                    // keep the first text that arrived.
                    if (mStrPaymentInstruction.isEmpty()) {
                        getFeeInstructions();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                handleResultOfAcademicFeeInfo(null);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
            }
        });
    }

    /**
     * Reads the gateway details for the instruction text and the grade category. Every listed key
     * must be present, since getString throws on a missing one. Because PAYMENTINSTRUCTION is
     * stored before the later keys are read, a missing later key leaves the text cached but the
     * views hidden.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    JSONArray jsArray = jsObj.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jsonObject = jsArray.getJSONObject(i);
                        String paymentInstruction = jsonObject.getString("PAYMENTINSTRUCTION");
                        mStrPaymentInstruction = paymentInstruction;
                        String pId = jsonObject.getString("PID");
                        jsonObject.getString("MERCHANT_ID");
                        String merchantKey = jsonObject.getString("MERCHANT_KEY");
                        String salt = jsonObject.getString("SALT");
                        // Writes the grade category into the shared AppUtils static, which onClick
                        // checks before it lets Pay Now continue.
                        String gradecategory = AppUtils.G_GRADE_CATEGORY = jsonObject.getString("GRADECATEGORY");
                        String payuBaseUrl = jsonObject.getString("PAYU_BASE_URL");
                        String type = jsonObject.getString("TYPE");
                        String productId = jsonObject.getString("PRODUCTID");
                        String clientCode = jsonObject.getString("CLIENTCODE");
                        String custAccountNo = jsonObject.getString("CUSTOMERACCOUNTNO");
                        String signatureRequest = jsonObject.getString("HASHREQUESTKEY");
                        String signatureResponse = jsonObject.getString("HASHRESPONSEKEY");
                        String hasMultiAccount = jsonObject.getString("HASMULTIACCOUNT");
                        // With several rows the views end up showing the last non-empty
                        // instruction, while mStrPaymentInstruction holds the last row's value
                        // even if it is empty.
                        if (!paymentInstruction.isEmpty()) {
                            mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                            mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                            mTextViewReadMore.setVisibility(View.VISIBLE);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                mTextViewPaymentInstruction.setText(Html.fromHtml(paymentInstruction, Html.FROM_HTML_MODE_COMPACT));
                            }else{
                                mTextViewPaymentInstruction.setText(Html.fromHtml(paymentInstruction));
                            }
                        }
                    }
                } catch (Exception ex) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
            }
        });
    }

    /**
     * Fetches the gateway settings for the chosen year and class, then hands each row to one of
     * two launch paths depending on HASMULTIACCOUNT.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                    return;
                }
                try {
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    JSONArray jsArray = jsObj.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jsonObject = jsArray.getJSONObject(i);
                        // The status check runs only on the first row. A non-"01" status hides
                        // both pay buttons and returns before any launch.
                        if (i == 0) {
                            String statusCode = jsonObject.getString("Status Code");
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
                        String pId = jsonObject.getString("PID");
                        // Stored in the field rather than a local, because onActivityResult logs
                        // the transaction against this merchant id.
                        merchantId = jsonObject.getString("MERCHANT_ID");
                        String merchantKey = jsonObject.getString("MERCHANT_KEY");
                        String salt = jsonObject.getString("SALT");
                        String gradecategory = jsonObject.getString("GRADECATEGORY");
                        String payuBaseUrl = jsonObject.getString("PAYU_BASE_URL");
                        String type = jsonObject.getString("TYPE");
                        String productId = jsonObject.getString("PRODUCTID");
                        String clientCode = jsonObject.getString("CLIENTCODE");
                        String custAccountNo = jsonObject.getString("CUSTOMERACCOUNTNO");
                        String signatureRequest = jsonObject.getString("HASHREQUESTKEY");
                        String signatureResponse = jsonObject.getString("HASHRESPONSEKEY");
                        String hasMultiAccount = jsonObject.getString("HASMULTIACCOUNT");
                        // HASMULTIACCOUNT "1" fetches the per-product amounts before the gateway
                        // launches, and any other value goes straight to OnePayment. Each row of
                        // the array triggers its own launch path.
                        if (hasMultiAccount.equals("1")) {
                            hideProgressDialog();
                            String frequencyId = getFrequencyId();
                            callMultiProductInfo(frequencyId, pId, merchantId, salt, productId, clientCode, custAccountNo, signatureRequest,
                                    signatureResponse);
                        } else {
                            hideProgressDialog();
                            // OnePayment declares throws Exception, so any failure inside it lands
                            // in the catch below and shows the not-found alert.
                            OnePayment(merchantId, salt, merchantKey, clientCode,
                                    custAccountNo, signatureRequest, signatureResponse);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
            }
        });
    }

    /**
     * Asks for the per-product split of the selected terms and, on status "01", launches the
     * gateway with those products. The credential parameters pass through unchanged to
     * OnePaymentMultiProduct.
     */
    public void callMultiProductInfo(String frequencyId, String pId, String merchantId, String salt,
                                     String productId, String clientCode, String custAccountNo,
                                     String signatureRequest, String signatureResponse) {
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfo(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(),
                frequencyId, mAcYearClassId, pId);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                // No progress dialog is opened for this request, because the caller already
                // dismissed its own before calling.
                if (!response.isSuccessful()) {
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                    return;
                }
                try {
                    List<AtomProduct> productList = new ArrayList<>();
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    String statusCode = jsObj.getString("Status Code");
                    if (statusCode.equals("01")) {
                        JSONArray jsArray = jsObj.getJSONArray("StudentMultiFeeDetail");
                        // Rows whose AMOUNT is empty or "0" are skipped, and the rest are numbered
                        // from 1 in response order. For example, amounts 500, 0 and 250 become
                        // products 1 with 500 and 2 with 250.
                        int no = 1;
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsonObject = jsArray.getJSONObject(i);
                            if (!jsonObject.getString("AMOUNT").equals("") && !jsonObject.getString("AMOUNT").equals("0")) {
                                productList.add(new AtomProduct("" + no, jsonObject.getString("PRODUCTID"), jsonObject.getString("AMOUNT")));
                                no++;
                            }
                        }
                        mButtonPayNow.setVisibility(View.VISIBLE);
                        mButtonPayPartialFee.setVisibility(G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
                        // merchantId here is this method's parameter, which shadows the field of
                        // the same name. The value is the same one callGetPaymentGatewayInfo
                        // stored in the field.
                        OnePaymentMultiProduct(productList, merchantId, salt, pId, clientCode, custAccountNo, signatureRequest, signatureResponse);
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, "Fee details not found!", Toast.LENGTH_SHORT).show();
                        mButtonPayNow.setVisibility(View.GONE);
                        mButtonPayPartialFee.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
            }
        });
    }


    /**
     * Reports the started transaction with online status "1" and "2" as the last argument. It
     * sends the summed amount, the comma-joined frequency ids and today's date as dd/MM/yyyy, so
     * it needs a non-empty adapter selection.
     */
    public void updateonlineTrancation(final String mMerchantId, String trans_id) {
        String total_bus_amt = getTotalAmount();
        String acedamicyear=mAcademicYearBean.getAcademicYear();
        String onlineStatus = "1";
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, mMerchantId, AppUtils.G_USERID, mAcYearClassId,
                getFrequencyId(), total_bus_amt, trans_id, new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        .format(new Date()), onlineStatus,acedamicyear,paymentgateway,"2");
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                // Every response dismisses the progress dialog, and only a non-2xx one also raises
                // an alert; the body of a successful reply is not read.
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update");
                    return;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                return;
            }
        });
    }

    /**
     * Posts the gateway reference and the encoded result values as a log entry. The body of a
     * successful reply is not read, so only a transport failure alerts the user.
     */
    public void trancationLog(String merchantId, String referenceId, String paymentStatus, String paymentgateway) {

        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateTrancationLog(AppUtils.G_SCHOOLCODE, merchantId, AppUtils.G_USERID, referenceId, paymentStatus, paymentgateway);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    return;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Fee details not found!");
                return;
            }
        });
    }

    /**
     * Records a completed payment with the selected terms, their total, and the order and gateway
     * ids taken from the result. The first TransactionResult Status in the reply decides the final
     * message.
     */
    public void callCollectFeeDetails() {

        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(G_SCHOOLCODE, mAcYearClassId,
                G_USERID, mAcademicYearBean.getAcademicYear(), mAcademicYearBean.getAcademicYearId(),
                getFrequencyId(), getTotalAmount() + "", orderId, payUMoneyId);
        String schoolCode = G_SCHOOLCODE;
        String UserId = G_USERID;
        String acedamicYear = mAcademicYearBean.getAcademicYear();
        String acedamicId = mAcademicYearBean.getAcademicYearId();
        String freqId = getFrequencyId();
        String amount = getTotalAmount();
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
                try {
                    JSONObject jsObj = new JSONObject(response.body().toString());
                    JSONArray jsArray = jsObj.optJSONArray("TransactionResult");
                    // An absent or empty TransactionResult leaves status empty, which
                    // handleResultOfPostPaidFeeInfo reports as a failed transaction.
                    String status = "";
                    if (jsArray != null && jsArray.length() > 0) {
                        JSONObject jsonObject = jsArray.optJSONObject(0);
                        status = jsonObject.optString("Status");
                    }
                    hideProgressDialog();
                    handleResultOfPostPaidFeeInfo(status);
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage() + " \n " + response.raw().request().url().toString());
                    hideProgressDialog();
                    //show message, failed to insert in collection fee details
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                //show message, failed to insert in collection fee details
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });
    }

    /**
     * Setting the adapter fills the spinner and, through the registered listener, selects the
     * first year. An empty list hides the payment layout instead.
     */
    public void handleResultOfFeeDueAcademicYear(List<FeeDueAcademicYearBean> list) {
        if (list != null && list.size() > 0) {
            AcademicAdapter adapter = new AcademicAdapter(this, list);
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
     * Passes paymentStatus and the year's pending flag, as 1 or 0, to the row adapter. Every
     * failure path of the fee-info request calls this with null, which hides the list with a
     * toast.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> list) {
        if (list != null && list.size() > 0) {
            boolean hasPendingAmount = mAcademicYearBean.isHasPendingAmount();
            mAdapter = new AcademicYearFeeInfoAtomAdapter(this, R.layout.row_academic_year_fee_info, list, paymentStatus, hasPendingAmount ? 1 : 0);
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        } else {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only status "01" counts as success. The dialog cannot be dismissed without OK, which in
     * either case finishes this screen and opens ActivityHome.
     */
    public void handleResultOfPostPaidFeeInfo(String status) {
        String alertMessage = "Transaction failed. Please contact school admin.";
        if (status != null && status.equals("01")) {
            alertMessage = "Transaction successful";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage(alertMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(mContext, ActivityHome.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        positionOfCurrentYearSelection = position;
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);
        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            // Offline, the class id and name are cleared, so any request made before the next
            // successful lookup sends an empty class id.
            mAcYearClassId = "";
            mClassName = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        // Pay Now needs at least one selected row, then a father phone and an email that is
        // neither empty nor "0", then a grade category, before the gateway lookup starts. Missing
        // contact details open the update dialog instead.
        if (view.getId() == R.id.btn_pay_now) {
            if (mAdapter == null || mAdapter.selectedDataList == null || mAdapter.selectedDataList.size() <= 0) {
                Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
            } else {
                if (G_FATHER_PHONE_NUMBER.equals("") || G_FATHER_EMAIL.equals("") || G_FATHER_EMAIL.equals("0")) {
                    showEmailPhoneNumberUpdateDialog();
                } else {
                    if (G_GRADE_CATEGORY.equals("")) {
                        AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                    } else {
                        callGetPaymentGatewayInfo();
                    }
                }
            }
        } else if (view.getId() == R.id.btn_pay_partial) {
            // Hands the year, year id and current class id to ActivityPartialPayment.
            // mAcademicYearBean must already be set by a spinner selection, or getAcademicYear is
            // called on null.
            Intent intent = new Intent(mContext, ActivityPartialPayment.class);
            intent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            intent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            intent.putExtra("class_id", mAcYearClassId);
            startActivity(intent);
        } else if (view.getId() == R.id.textViewPaymentInstruction || view.getId() == R.id.textViewReadMore) {
            // Both instruction views open the full cached text in a dialog, whichever one the user
            // taps.
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is stopped at once rather than when the reload finishes, and the
        // reload reports its result through alerts and visibility.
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
     * Shows a gateway message. When isPaymentSuccess is true, OK also records the payment through
     * callCollectFeeDetails; every caller shown passes false.
     */
    private void showDialogMessage(String paymentMessage, final boolean isPaymentSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(paymentMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isPaymentSuccess) {
                    callCollectFeeDetails();
                }
            }
        });
        builder.show();
    }

    /**
     * Maps a stored theme number from 1 to 10 to a style. With no stored key, or a value outside
     * that range, the manifest theme stays. The 3 passed to getInt never applies, because contains
     * is checked first.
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

    private void showProgressDialog() {
        // A new dialog is made on each call and replaces mDialog, so hideProgressDialog can only
        // dismiss the newest one.
        mDialog = AppUtils.progressDialog(mContext);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning true consumes every key, so while the dialog shows only back has an
                // effect, and that effect is dismissing the dialog.
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog is showing, which lets callbacks call it more than once on
        // the same path.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Sums YETTOPAY of the selected rows as doubles and returns the sum as a string. For example,
     * 1500 and 250.5 give "1750.5", while no selection returns "0". mAdapter must not be null.
     */
    private String getTotalAmount() {
        String totalAmount = String.valueOf(0);
        for (AcademicYearFeeInfo model : mAdapter.selectedDataList) {
            totalAmount = String.valueOf(Double.parseDouble(totalAmount) + Double.parseDouble(model.getmYetToPay()));
        }
        return totalAmount;
    }

    /**
     * Builds ",id1,id2" and drops the leading comma, so ids 3 and 5 give "3,5". With no selected
     * rows, substring(1) on an empty string throws, so callers rely on Pay Now's non-empty check.
     */
    private String getFrequencyId() {
        String freqId = "";
        for (AcademicYearFeeInfo model : mAdapter.selectedDataList) {
            freqId += "," + model.getmFrequencyId();
        }
        return freqId.substring(1);
    }

    /**
     * Builds the request map for the single-account path. Every key is first seeded with a
     * default, then the merchant id, API key, transaction id, amount and date are overwritten. The
     * method ends by logging a copy of the map.
     */
    private void OnePayment(String merchantId, String salt, String merchantKey, String clientCode,
                            String custAccountNo, String signatureRequest, String signatureResponse) throws Exception {
        // The generated id is stored in transId and sent with an "And" prefix as txnId.
        transId = TxnIdGenerator.generateTxnId(); // Unique order id.
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Map<String,String> postdata = new HashMap<String,String>();
        postdata.put("merchantId", "");
        postdata.put("apiKey", "");
        postdata.put("txnId", "");
        postdata.put("amount", "");
        postdata.put("dateTime",date);
        postdata.put("custMail", G_FATHER_EMAIL);
        postdata.put("custMobile", G_FATHER_PHONE_NUMBER);
        postdata.put("udf1", G_NAME+","+mClassName);
        postdata.put("udf2", G_ADMISSION_NO);
        postdata.put("returnURL", "https://portal.example/Module/StudentPortal/PaymentSuccess/Default.aspx?PId=8&apiKey=YOUR_API_KEY&saltkey=YOUR_SALT_KEY");
        postdata.put("productId", "DEFAULT");
        postdata.put("channelId", "0");
        postdata.put("isMultiSettlement", "0");
        postdata.put("txnType","DIRECT");
        postdata.put("instrumentId","NA");
        postdata.put("udf3","NA");
        postdata.put("udf4","NA");
        postdata.put("udf5","NA");
        postdata.put("cardDetails","NA");
        postdata.put("cardType","NA");
        postdata.put("Rid","YOUR_RESELLER_ID");
        postdata.put("ResellerTxnId","NA");

        // A put on a key that already exists replaces its value, so these puts win over the seeded
        // defaults above.
        postdata.put("merchantId", merchantId);
        postdata.put("apiKey", merchantKey);
        postdata.put("txnId","And"+transId); //unique id
        postdata.put("amount", "100.00");
        String formattedDateTime = null;
        // On API 26 and up the date is rebuilt with java.time in the same pattern. Below that, the
        // device-locale SimpleDateFormat value set earlier stays.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime currentDateTime = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            formattedDateTime = currentDateTime.format(formatter);
        }

        if (formattedDateTime != null) {
            postdata.put("dateTime", formattedDateTime);
        }

        Log.d("OnePay", "Debug message");
        // The API key is masked before the request data is logged
        Map<String,String> loggedData = new HashMap<String,String>(postdata);
        loggedData.put("apiKey", "***");
        String gson = new GsonBuilder().serializeNulls().create().toJson(loggedData);
        Log.d("OnePay", "JSON String: " + gson);
    }

    /**
     * Packs the credentials, the products XML and the formatted total into extras for PayActivity.
     * It starts PayActivity with request code 1 so onActivityResult can recognise the reply, then
     * reports the transaction as started.
     */
    private void OnePaymentMultiProduct(List<AtomProduct> productList, String merchantId, String salt, String pId,
                                        String clientCode, String custAccountNo, String signatureRequest, String signatureResponse) {
        double amount = 100;
        DecimalFormat df = new DecimalFormat(".###");
        double tempDouble = Double.parseDouble(df.format(amount));
        // A fresh random UUID forms the transaction id. The same "And"-prefixed value goes to the
        // gateway and to updateonlineTrancation, so both records carry matching ids.
        transId = UUID.randomUUID().toString();
        Intent mIntent = new Intent(this, PayActivity.class);
        mIntent.putExtra("merchantId", merchantId);
        mIntent.putExtra("loginid", merchantId);
        mIntent.putExtra("password", salt);
        mIntent.putExtra("prodid", "Multi");
        mIntent.putExtra("custacc", custAccountNo);
        mIntent.putExtra("signature_request", signatureRequest);
        mIntent.putExtra("signature_response", signatureResponse);
        mIntent.putExtra("clientcode", clientCode);
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("txncurr", "INR");
        // Locale.US keeps a decimal point whatever the device locale, so a total of "1750.5" is
        // sent as "1750.50".
        mIntent.putExtra("amt", String.format(Locale.US, "%.2f", Double.parseDouble(getTotalAmount())));

        mIntent.putExtra("txnid", "And" + transId);
        String currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        mIntent.putExtra("date", currentDate);
        mIntent.putExtra("discriminator", "All");
        mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        mIntent.putExtra("customerName", G_NAME+","+G_ADMISSION_NO+","+mClassName);
        String productsInfo = "";
        // An exception while building leaves productsInfo empty, and a transform error makes the
        // builder return null; in both cases the gateway still launches.
        try {
            productsInfo = createXmlForProducts(productList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIntent.putExtra("mprod", productsInfo);
        startActivityForResult(mIntent, 1);
        mIntent.toString();
        // Runs right after startActivityForResult, so the start is reported while the gateway
        // screen opens, before any result comes back.
        updateonlineTrancation(merchantId,"And" + transId);
    }


    /**
     * Builds a products element holding one product per entry, each with id, name and amount
     * children, where name carries the product id. Each product is flattened to a comma-joined
     * string and split back, so its values must not contain commas.
     */
    private String createXmlForProducts(List<AtomProduct> list) throws Exception {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        ArrayList<String> products = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AtomProduct mod = list.get(i);
            products.add(mod.getNo() + "," + mod.getProductId() + "," + mod.getAmount());
        }

        Element products_element = document.createElement("products");
        document.appendChild(products_element);
        double sum = 0.0;
        String displayString = "";
        for (String product : products) {
            String strings[] = product.split(",");
            Element product_element = document.createElement("product");
            products_element.appendChild(product_element);
            Element id = document.createElement("id");
            id.appendChild(document.createTextNode(strings[0]));
            product_element.appendChild(id);
            Element name = document.createElement("name");
            name.appendChild(document.createTextNode(strings[1]));
            product_element.appendChild(name);
            Element amount = document.createElement("amount");
            amount.appendChild(document.createTextNode(strings[2]));
            product_element.appendChild(amount);
            // The running total is only printed; the returned XML does not include it.
            sum += Double.parseDouble(strings[2]);
            displayString = Double.toString(sum);
        }

        System.out.println("Total Amount :::" + displayString);

        try {
            DOMSource domSource = new DOMSource(document);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            writer.flush();
            // Strips the XML declaration: splitting "<?xml ...?><products>..." on '?' gives a
            // third piece that starts with '>', and dropping that character leaves just the
            // products element. Output without a declaration, or with a '?' in a value, would move
            // or remove that piece.
            String xmlOutput = writer.toString().split("\\?")[2].substring(1, writer.toString().split("\\?")[2].length());
            System.out.println("Product XML : " + xmlOutput);
            return xmlOutput;
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Reached only when the transform fails, so the caller may receive null.
        return null;
    }


    /**
     * Sends the same report as updateonlineTrancation, but with a caller-given online status and
     * "1" as the last argument. A successful reply does not dismiss the progress dialog.
     */
    public void updateonlineTrancationStatus(String merchantId, String trans_id, String onlineStatus) {
        String total_bus_amt = getTotalAmount();
        String acedamicyear=mAcademicYearBean.getAcademicYear();
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, merchantId, AppUtils.G_USERID, mAcYearClassId,
                getFrequencyId(), total_bus_amt, trans_id, new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        .format(new Date()), onlineStatus,acedamicyear,paymentgateway,"1");
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    return;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                return;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                Bundle resultBundle = data.getExtras();
                String result = data.getStringExtra("status");
                String resKey[] = data.getStringArrayExtra("responseKeyArray");
                String resValue[] = data.getStringArrayExtra("responseValueArray");
                String responsestatuscode = "";
                if (resKey != null && resValue != null) {
                    // Keys and values are paired by index, so resValue must be at least as long as
                    // resKey for this loop.
                    for (int i = 0; i < resKey.length; i++) {
                        System.out.println("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                        if (resKey[i].equals("mmp_txn")) {
                            payUMoneyId = resValue[i];
                        }
                        if (resKey[i].equals("mer_txn")) {
                            orderId = resValue[i];
                        }

                        if(resKey[i].equals("f_code")){
                            responsestatuscode = resValue[i];
                        }
                    }
                }

                // All values are joined with commas and URL-encoded for the log request. For
                // example, "ok" and "1 2" become "ok,1 2", which encodes to "ok%2C1+2".
                StringBuilder resultBuilder = new StringBuilder();
                if (resValue != null) {
                    for (int i = 0; i < resValue.length; i++) {
                        resultBuilder.append(resValue[i]);
                        if (i < resValue.length - 1) {
                            resultBuilder.append(",");  // Add a comma except for the last element
                        }
                    }
                }
                String valuesAsString = resultBuilder.toString();
                String encodedValues = "";
                try {
                    encodedValues = URLEncoder.encode(valuesAsString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Only f_code "success_00" records the collection. Any other code shows the
                // gateway status and reloads the fee rows. Both branches log the encoded values.
                if(responsestatuscode.equals("success_00")){
                    callCollectFeeDetails();
                    trancationLog(merchantId, orderId,encodedValues, "1");
                }else {
                    showDialogMessage(result, false);
                    callGetAcademicYearFeeInfo();
                    trancationLog(merchantId, orderId,encodedValues, "1");
                }
            }
        } else {
            // For any other request code the extras are passed through AppUtils.encryptString for
            // the log. A failure there is rethrown unchecked and ends the callback.
            Bundle bundle = data != null ? data.getExtras() : null;
            String result = "";
            if (bundle != null) {
                try {
                    result = AppUtils.encryptString(bundle.toString());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Only mer_txn is read on this path. The status string is shown both as a toast and in
            // a dialog before the rows reload.
            if (data != null) {
                String status = data.getStringExtra("status");
                String resKey[] = data.getStringArrayExtra("responseKeyArray");
                String resValue[] = data.getStringArrayExtra("responseValueArray");
                if (resKey != null && resValue != null) {

                    for (int i = 0; i < resKey.length; i++) {
                        if (resKey[i].equals("mer_txn")) {
                            orderId = resValue[i];
                        }
                    }
                }
                Toast.makeText(mContext, status, Toast.LENGTH_LONG).show();
                showDialogMessage(status, false);
                callGetAcademicYearFeeInfo();

            } else {
                // With no data the result is reported as cancelled, and orderId keeps its previous
                // value when it is logged below.
                showDialogMessage("cancelled", false);
            }
            // Logs on every outcome of this branch; result stays empty when there were no extras
            // to encrypt.
            trancationLog(merchantId, orderId,result, "1");
        }
    }

    /**
     * Lets the user fill in missing contact details before paying. On success the new values reach
     * the server, the local user record, the AppUtils statics and the default preferences, so the
     * next Pay Now check passes.
     */
    private void showEmailPhoneNumberUpdateDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_email_phone);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Widens the dialog to the screen width and clears its window background, so only the
        // layout's own background shows.
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside taps and back do not close the dialog; only the toolbar navigation or a
        // successful update does.
        dialog.setCancelable(false);

        Toolbar toolbar = dialog.findViewById(R.id.toolbarUpdate);
        final EditText editTextEmail = dialog.findViewById(R.id.editTextEmail);
        final EditText editTextPhoneNumber = dialog.findViewById(R.id.editTextNumber);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialog.findViewById(R.id.buttonUpdate);

        editTextEmail.setText(G_FATHER_EMAIL);
        editTextPhoneNumber.setText(G_FATHER_PHONE_NUMBER);
        progressBar.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button cancels an in-flight request. The cancelled call still reaches
                // onFailure, which resets the state and stays silent because isCanceled is true.
                if (mIsUpdatingEmailPhone) {
                    if (mGetUpdateEmailPhoneNumber != null) {
                        mGetUpdateEmailPhoneNumber.cancel();
                    }
                    buttonUpdate.setText("Update");
                } else {
                    String email = editTextEmail.getText().toString().trim();
                    String phoneNumber = editTextPhoneNumber.getText().toString().trim();
                    // Requires letters, digits, dot, underscore or hyphen before the @, then a
                    // domain with at least one dot-separated part after a first label.
                    if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        editTextEmail.setError("* Please enter valid email id");
                        return;
                    }
                    // The phone number is checked only for being non-empty after trimming.
                    if (phoneNumber.equals("")) {
                        editTextPhoneNumber.setError("* Please enter valid Phone number");
                        return;
                    }
                    if (AppUtils.isOnline(mContext)) {
                        mIsUpdatingEmailPhone = true;
                        buttonUpdate.setText("Cancel");
                        progressBar.setVisibility(View.VISIBLE);
                        mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(G_SCHOOLCODE, G_USERID, email, phoneNumber);
                        mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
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
                                    JSONObject responseObject = new JSONObject(response.body().toString());
                                    JSONArray statusArray = responseObject.getJSONArray("STATUS");
                                    JSONObject statusObject = statusArray.getJSONObject(0);
                                    String statusCode = statusObject.getString("Status");
                                    // Only Status "02" is treated as success here; any other value
                                    // keeps the dialog open with an alert.
                                    if (statusCode.equals("02")) {
                                        AppUserHelper dbHelper = new AppUserHelper(mContext);
                                        UserClass user = dbHelper.getUserDetails(G_USERID);
                                        // Only the mobile number is written to the local user
                                        // record, while the email reaches only the statics and the
                                        // preferences.
                                        user.setFatherMobileNumber(phoneNumber);
                                        dbHelper.updateUser(AppUtils.G_USERID, user);
                                        G_FATHER_EMAIL = email;
                                        G_FATHER_PHONE_NUMBER = phoneNumber;
                                        // The preference keys "father email" and "father phone
                                        // number" hold the values shown in this dialog the next
                                        // time it opens.
                                        SharedPreferences.Editor appsPref = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                        appsPref.putString("father email", G_FATHER_EMAIL);
                                        appsPref.putString("father phone number", G_FATHER_PHONE_NUMBER + "");
                                        appsPref.apply();
                                        progressBar.setVisibility(View.GONE);
                                        dialog.dismiss();
                                        Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    }
                                    // Reset after either outcome of a parsed reply, so the button
                                    // goes back to submitting and a failed update can be retried
                                    // from the same dialog.
                                    buttonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;
                                } catch (JSONException ex) {
                                    buttonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;
                                    progressBar.setVisibility(View.GONE);
                                    ex.printStackTrace();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                buttonUpdate.setText("Update");
                                mIsUpdatingEmailPhone = false;
                                progressBar.setVisibility(View.GONE);
                                // A user-cancelled call also arrives here, and isCanceled
                                // suppresses the alert for it.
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
        dialog.show();
    }

}
