/*
 * Shows a student's fee dues for each academic year and runs an online payment through the payment
 * SDK's PayActivity, then records the result on the server. Loading is a chain of Retrofit
 * callbacks. The due years and gateway credentials fill the year spinner. Picking a year looks up
 * the class id, which loads the fee list. That list is drawn by one of two adapters, chosen by
 * is3Pre. Paying runs in order: gateway details, a server-side transaction record, an optional
 * multi-product split, PayActivity, then onActivityResult, a transaction log and the fee
 * collection update. Later steps read shared fields that earlier steps set: mAcademicYearBean,
 * mAcYearClassId, checkedItem, is3Pre, type and the active adapter's selectedDataList.
 */
package com.alsania.view.activities.payment;

import static com.alsania.apputil.AppUtils.G_ADMISSION_NO;
import static com.alsania.apputil.AppUtils.G_ALLOW_PARTIAL_PAYMENT;
import static com.alsania.apputil.AppUtils.G_FATHER_EMAIL;
import static com.alsania.apputil.AppUtils.G_FATHER_PHONE_NUMBER;
import static com.alsania.apputil.AppUtils.G_GRADE_CATEGORY;
import static com.alsania.apputil.AppUtils.G_NAME;
import static com.alsania.apputil.AppUtils.G_PAYMENT_TYPE;
import static com.alsania.apputil.AppUtils.G_SCHOOLCODE;
import static com.alsania.apputil.AppUtils.G_USERID;
import static com.alsania.apputil.AppUtils.MERCHANT_ID;
import static com.alsania.apputil.AppUtils.PURCHASE_KEY;
import static com.alsania.apputil.AppUtils.SALT_KEY;
import static com.alsania.apputil.AppUtils.showAlert;

import android.annotation.SuppressLint;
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

import com.atom.atompaynetzsdk.PayActivity;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * The activity is its own listener in three roles: click listener for the pay buttons and
 * instruction text, selection listener for the academic-year spinner, and ItemFeePopupListener for
 * fee-row taps that the list adapters report back.
 */
public class ActivityAtomOTSPayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ItemFeePopupListener {
    public static String TAG = "ActivityAtomPayment";
    private TextView mTextViewInstructionTitle, mTextViewPaymentInstruction, mTextViewReadMore;
    /**
     * Each field keeps the Retrofit call last started for its request. mGetMultiProductInfo is
     * reused by the transaction update, multi-product, transaction-log and fee-structure requests,
     * so it only points at the most recent of those.
     */
    private Call<JsonElement> mGetPaymentGatewayInfo, mGetMultiProductInfo, mGetCollectFeeDetails, mFeeDueACYearRequest, mAcYearFeeInfo, mGetUpdateEmailPhoneNumber, mGetACYearClassIdRequest;
    /**
     * Set on every spinner selection to the index of the chosen academic year.
     */
    private int positionOfCurrentYearSelection;
    private APIPlaceHolder mAPIPlaceHolder;
    private String mStrPaymentInstruction = "";
    /**
     * The year picked in the spinner. It is null until onItemSelected runs, and every class-id,
     * fee, gateway and update request reads the academic year from it.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    private Context mContext;
    /**
     * Whole-number total read from the payment response and shown in the success message. It is
     * not the amount sent to PayActivity, which getTotalAmount computes from the current
     * selection.
     */
    private int totalAmount;
    private TextView mTvNoPaymentData;
    private ListView mLytAcademicFeeInfo;
    private LinearLayout mButtonLayout;
    private Spinner mSpAcademicYear;
    private Button mButtonPayNow, mButtonPayPartialFee;
    private RelativeLayout mLytPayment;
    private Dialog mDialog;
    private SharedPreferences mPreferences;
    /**
     * Only one of the two adapters backs the list at a time, picked by is3Pre. The totals, id
     * lists and pay-now checks read selectedDataList from the same adapter, so is3Pre has to stay
     * the same between drawing the list and paying.
     */
    private AcademicYearFeeInfoAtomAdapter mAdapter;
    private Precent3FeeInfoAdapter mAdapters3Present;
    /**
     * Today's date as dd/MM/yyyy. It is set when gateway details arrive and sent with the
     * transaction update.
     */
    private String transactionDate;
    /**
     * Transaction id built in callGetPaymentGatewayInfo and sent both to the server record and to
     * PayActivity as txnid.
     */
    private String transId = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mClassName;
    private String transactionStatus = "";
    /**
     * Merchant id from the latest gateway-details row. onActivityResult and the failure paths in
     * handlePaymentResponse log transactions with it.
     */
    private String merchantId = "";
    private String mAcYearClassId = "";
    /**
     * orderId and payUMoneyId are filled from the PayActivity response (merchTxnId and atomTxnId)
     * and passed on to callCollectFeeDetails. Before the first response they are empty strings.
     */
    private String orderId = "";
    private String payUMoneyId = "";
    /**
     * type is the school's FREQUENCYTYPE, is3Pre is the ISPERDISC flag of the first school-fee
     * row, and paymentStatus is the year's payment status. handleResponseData sets all three
     * before any list is drawn. mPartialAllow is read only on the term-wise tab.
     */
    private String mPartialAllow, type, referenceId, paymentStatus, is3Pre, buttonName;
    String date="";
    private RelativeLayout mRadioGrpOption;
    private String isUpadate = "";
    /**
     * Sent unchanged as the gateway argument of every transaction update request.
     */
    private String paymentgateway = "9";
    private List<AcademicYearFeeInfo> dataList = new ArrayList<>();
    private List<FeeStructure> feeStructureList = new ArrayList<>();
    private boolean mIsUpdatingEmailPhone = false;
    private boolean isFirstPositionLoaded = false;
    /**
     * Toggle used while parsing due years to decide which row is flagged as having a pending
     * amount. It is a field and is not reset between fetches.
     */
    private boolean isPreviousYearPaid = false;
    /**
     * Active fee tab: 1 is the term-wise school fees, 2 is the TRANSPORTFEE list. It picks the
     * parser, the adapter mode and the partial type sent in transaction updates.
     */
    private int checkedItem = 1;
    private TextView rBtn_TermWise, rBtn_MonthWise;
    private boolean isMethodCalled = false;

    /**
     * Wires the views, sets the pay buttons from cached flags and starts the first fetch.
     * Everything else on screen fills in from the asynchronous callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // set theme from shared preferences
        setTheme();
        // set content view
        super.onCreate(savedInstanceState);
        // setTheme already ran before super.onCreate, so the layout inflated here uses the stored
        // theme.
        setContentView(R.layout.activity_atom_payment);
        mContext = this;
        // Clears the translucent status bar flag so the status bar can be painted in the primary
        // color on the next line.
        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        // init views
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
        // hide payment instruction until it is loaded
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setText("");
        // The two-argument Html.fromHtml exists from API 24; older devices use the single-argument
        // form. The instruction body is rendered with the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>" + "Payment Instruction : " + "</u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>" + "Payment Instruction : " + "</u>"));
        }
        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);
        // set toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation opens ActivityHome with CLEAR_TOP instead of just finishing, so
                // activities above an existing home instance are removed.
                Intent intent = new Intent(ActivityAtomOTSPayment.this, ActivityHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // One API interface serves every request on this screen.
        mAPIPlaceHolder = RetrofitApp.getInstance(mContext).create(APIPlaceHolder.class);
        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);
        // online payment buttons are shown only when payment type is 1
        if (G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            // check if partial payment is allowed or not
            if (G_ALLOW_PARTIAL_PAYMENT.equals("1")) {
                mButtonPayPartialFee.setVisibility(View.VISIBLE);
            } else {
                mButtonPayPartialFee.setVisibility(View.GONE);
            }
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }
        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);
        mSpAcademicYear.setOnItemSelectedListener(this);
        // When the "Reload" extra is present, "Load" starts the due-year fetch and any other value
        // shows the offline state. The connectivity check further down starts
        // callGetFeeDueAcademicYear on its own as well.
        String Reload = getIntent().getStringExtra("Reload");
        if (Reload != null) {
            if (Reload.equals("Load")) {
                callGetFeeDueAcademicYear();
            } else {
                showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
                mLytPayment.setVisibility(View.GONE);
                mTvNoPaymentData.setVisibility(View.VISIBLE);
            }
        }
        mRadioGrpOption = findViewById(R.id.radio_grp);
        rBtn_TermWise = findViewById(R.id.rbt_termWise);
        rBtn_MonthWise = findViewById(R.id.rbt_monthWise);
        // The term-wise tab starts highlighted to match the initial checkedItem of 1.
        rBtn_TermWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
        rBtn_TermWise.setTextColor(Color.parseColor("#ffffff"));
        rBtn_MonthWise.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
        rBtn_MonthWise.setTextColor(Color.parseColor("#000000"));
        // Without a connection nothing is fetched: the payment layout is hidden and the no-data
        // text is shown.
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
        rBtn_TermWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tab click only sets checkedItem, restyles the tabs and refetches.
                // handleResponseData then picks the parser, and for FREQUENCYTYPE "0" or "1" it
                // overrides checkedItem again.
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

    // get due academic year and payment credentials
    public void callGetFeeDueAcademicYear() {
        // First link of the loading chain. It needs only the AppUtils school code and user id,
        // because no year is selected yet.
        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(G_SCHOOLCODE, G_USERID);
        isMethodCalled = false;
        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                // A non-success HTTP status hides the pay buttons and leaves the spinner as it
                // was.
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }
                hideProgressDialog();
                List<FeeDueAcademicYearBean> academicYears = new ArrayList<>();
                try {
                    // The body is a Gson JsonElement; its toString gives JSON text that is parsed
                    // again with org.json. A null body or bad JSON lands in the catch below. An
                    // empty object skips both arrays, and handleResultOfFeeDueAcademicYear then
                    // shows the no-data text.
                    JSONObject object = new JSONObject(response.body().toString());
                    if (object.length() > 0) {
                        // split the array
                        JSONArray array = object.optJSONArray("FeeDueAcademicyear");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject innerObject = array.optJSONObject(i);
                                // read data
                                String mAcademicYearId = innerObject.optString("ACADEMICYEARID");
                                String mAcademicYear = innerObject.optString("ACYEAR");
                                String order = innerObject.optString("STARTYEAR");
                                String fullYear = innerObject.optString("COMBINEACYEAR");
                                // create fee due academic year bean and add to array
                                FeeDueAcademicYearBean academicYearBean = new FeeDueAcademicYearBean(mAcademicYearId, mAcademicYear, fullYear);
                                // Rows are flagged pending only when STARTYEAR is "1" and the
                                // toggle is off. The toggle flips each time, so for STARTYEAR
                                // values "1", "1", "0" starting from false, only the first row is
                                // flagged: the second flips the toggle back and the third is
                                // plain.
                                if (order.equalsIgnoreCase("1") && !isPreviousYearPaid) {
                                    isPreviousYearPaid = true;
                                    academicYearBean.setHasPendingAmount(true);
                                } else {
                                    isPreviousYearPaid = false;
                                    academicYearBean.setHasPendingAmount(false);
                                }
                                academicYears.add(academicYearBean);
                            }
                        }

                        // Credentials go into AppUtils statics. With several rows the last one
                        // wins, and with none all three are reset to empty strings.
                        array = object.optJSONArray("FeeCredential");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject innerObject = array.optJSONObject(i);
                                // read data
                                MERCHANT_ID = innerObject.optString("MERCHANT_ID");
                                PURCHASE_KEY = innerObject.optString("MERCHANT_KEY");
                                SALT_KEY = innerObject.optString("SALT");
                            }
                        } else {
                            MERCHANT_ID = "";
                            PURCHASE_KEY = "";
                            SALT_KEY = "";
                        }
                    }
                    // Setting a non-empty adapter makes the Spinner report position 0 through
                    // onItemSelected, which continues the chain with callGetAcYearClassId.
                    handleResultOfFeeDueAcademicYear(academicYears);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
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

    // get class id of school going student
    public void callGetAcYearClassId() {
        // Class id and name are cleared before the request, so no failure path leaves the previous
        // year's class in use.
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
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    JSONArray array = object.getJSONArray("ClassPaymentdetails");
                    // Only the first row is read. An empty array throws, and the catch hides the
                    // buttons.
                    JSONObject jsonObject = array.getJSONObject(0);
                    String statusCode = jsonObject.getString("Status Code");
                    // Fee info is requested only when the status is "01" and the class id is
                    // non-empty. With status "01" and an empty id nothing further happens.
                    if (statusCode.equals("01")) {
                        mAcYearClassId = jsonObject.getString("ClassId");
                        mClassName = jsonObject.getString("ClassName");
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
     * Runs after the class lookup, on tab switches and after a payment dialog is dismissed. It
     * needs mAcademicYearBean and mAcYearClassId to be set. It shows the progress dialog;
     * processMainArray, handleNoFeeDetails or handleErrorResponse hide it.
     */
    public void callGetAcademicYearFeeInfo() {
        dataList = new ArrayList<AcademicYearFeeInfo>();
        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePaymentOne(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        // fetch the fee details of the selected academic year
        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    handleErrorResponse();
                    return;
                }
                JSONObject object;
                try {
                    object = new JSONObject(response.body().toString());
                    handleResponseData(object);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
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
     * Passing null makes handleResultOfAcademicFeeInfo hide the list and show a toast, so rows
     * from a previous year or tab do not stay on screen after a failed load.
     */
    private void handleErrorResponse() {
        hideProgressDialog();
        handleResultOfAcademicFeeInfo(null);
        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
        mButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Throws JSONException when the status or frequency array is missing or empty; the caller
     * turns that into handleErrorResponse. Any FREQUENCYTYPE other than "0", "1" or "2" matches no
     * case, so no list is drawn and the progress dialog stays up.
     */
    private void handleResponseData(JSONObject object) throws JSONException {
        // get payment status
        JSONArray statusArray = object.getJSONArray("AcademicyeawisePendingStatus");
        JSONObject statusObject = statusArray.getJSONObject(0);
        paymentStatus = statusObject.getString("payment status");
        // get school frequency type
        JSONArray otherFee = object.getJSONArray("SCHOOLFREQUENCYTYPE");
        JSONObject jsonObject = otherFee.getJSONObject(0);
        type = jsonObject.getString("FREQUENCYTYPE");
        buttonName = jsonObject.getString("OTHERFEENAME");
        mRadioGrpOption.setVisibility(View.VISIBLE);
        // "0" shows only the term tab and forces checkedItem to 1. "1" shows only the second tab,
        // labelled with OTHERFEENAME, and forces 2. "2" shows both and keeps whichever tab the
        // user chose.
        switch (type) {
            case "0":
                checkedItem = 1;
                rBtn_TermWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setVisibility(View.GONE);
                handleSchoolFee(object);
                break;
            case "1":
                rBtn_TermWise.setVisibility(View.GONE);
                rBtn_MonthWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setText(buttonName);
                checkedItem = 2;
                handleTransportFee(object);
                break;
            case "2":
                rBtn_TermWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setVisibility(View.VISIBLE);
                rBtn_MonthWise.setText(buttonName);
                if (checkedItem == 1) {
                    handleSchoolFee(object);
                } else if (checkedItem == 2) {
                    handleTransportFee(object);
                }
                break;
        }

        // Instructions are fetched only while the cached text is empty. Once non-empty text
        // arrives, later loads skip this request.
        if (mStrPaymentInstruction.isEmpty()) {
            getFeeInstructions();
        }
    }

    private void handleSchoolFee(JSONObject object) throws JSONException {
        // is3Pre is read before processMainArray because handleResultOfAcademicFeeInfo picks the
        // adapter from it. An empty AcademicyearFeeDetails array throws at getJSONObject(0).
        setButtonStyles(rBtn_TermWise, rBtn_MonthWise);
        JSONArray mainArray = object.getJSONArray("AcademicyearFeeDetails");
        // percentage discount flag is read from the first row
        JSONObject axJsonObject = mainArray.getJSONObject(0);
        is3Pre = axJsonObject.getString("ISPERDISC");
        processMainArray(mainArray, true);
    }

    private void handleTransportFee(JSONObject object) throws JSONException {
        // Highlights the second tab before parsing the TRANSPORTFEE array, whose rows lack the
        // ISPERDISC and TYPE fields.
        setButtonStyles(rBtn_MonthWise, rBtn_TermWise);
        JSONArray jsonArray = object.getJSONArray("TRANSPORTFEE");
        // transport fees have no percentage discount
        is3Pre = "0";
        processMainArray(jsonArray, false);
    }

    /**
     * The same highlight pair the tab click handlers apply inline: filled background and white
     * text for the chosen tab, plain background and black text for the other.
     */
    private void setButtonStyles(TextView selectedButton, TextView unselectedButton) {
        selectedButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background1));
        selectedButton.setTextColor(Color.parseColor("#ffffff"));
        unselectedButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cardview_background));
        unselectedButton.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Turns fee rows into AcademicYearFeeInfo items, sets the button layout from their contents
     * and draws the list. The list is rebuilt after every row, so with three rows the adapter is
     * created three times and the last one, holding all rows, remains.
     */
    private void processMainArray(JSONArray mainArray, boolean isSchoolFee) throws JSONException {
        dataList = new ArrayList<>();
        // With no rows the loop does nothing, so this is the only place an empty result is drawn.
        // handleResultOfAcademicFeeInfo then hides the list and shows a toast.
        if (mainArray.length() == 0) {
            // nothing listed: the old list goes and the progress dialog too
            handleResultOfAcademicFeeInfo(dataList);
            hideProgressDialog();
        }
        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject jsonObject = mainArray.getJSONObject(i);
            if (i == 0) {
                // Only the term tab reads Status Code and PARTIALALLOW from the first row. A
                // status other than "01" returns before any row is added, so the list from the
                // previous load stays on screen.
                if (checkedItem == 1) {
                    String statusCode = jsonObject.getString("Status Code");
                    mPartialAllow = jsonObject.getString("PARTIALALLOW");
                    if (!statusCode.equals("01")) {
                        handleNoFeeDetails();
                        return;
                    }
                    handleFeeDetails(paymentStatus);
                } else if (checkedItem == 2) {
                    handleFeeDetails(paymentStatus);
                }
            }
            // On the second tab mPartialAllow keeps whatever the last term-tab parse left. Before
            // any term-tab parse it is null, which hides the partial button.
            handlePartialPayment(mPartialAllow);
            // School-fee rows keep ISPERDISC and TYPE. Transport rows pass null for both.
            AcademicYearFeeInfo academicYearFeeInfo = new AcademicYearFeeInfo(
                    jsonObject.optString("FREQUENCYID"),
                    jsonObject.optString("TERM NAME"),
                    jsonObject.optString("STUDENTID"),
                    jsonObject.optString("TOTAL AMOUNT"),
                    jsonObject.optString("DISCOUNT"),
                    jsonObject.optString("PAID"),
                    jsonObject.optString("LATEFINE"),
                    jsonObject.optString("YETTOPAY"),
                    jsonObject.optString("PAIDSTATUS"),
                    jsonObject.optString("LASTDATEOFPAYMENT"),
                    jsonObject.optString("PAYMENTSTATUS"),
                    jsonObject.optString("SCHOLARSHIP"),
                    isSchoolFee ? jsonObject.optString("ISPERDISC") : null,
                    isSchoolFee ? jsonObject.optString("TYPE") : null,
                    jsonObject.optString("HEADID")
            );
            dataList.add(academicYearFeeInfo);
            // Hides the button layout once any row's pending flag is "1". If no row is pending it
            // ends visible.
            for (AcademicYearFeeInfo fee : dataList) {
                if ("1".equals(fee.getmPending())) {
                    mButtonLayout.setVisibility(View.GONE);
                    break;
                } else {
                    mButtonLayout.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the first loop and decides the final state. The layout is visible as soon
            // as one row's YETTOPAY is not "0", and hidden only when every row has "0". For
            // YETTOPAY values "0", "1200" it ends visible, even if a row is pending.
            for (AcademicYearFeeInfo fee : dataList) {
                if ("0".equals(fee.getmYetToPay())) {
                    mButtonLayout.setVisibility(View.GONE);
                } else {
                    mButtonLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
            handleResultOfAcademicFeeInfo(dataList);
            hideProgressDialog();
        }
    }

    private void handleNoFeeDetails() {
        hideProgressDialog();
        Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
        mButtonLayout.setVisibility(View.GONE);
    }

    /**
     * paymentStatus "0" hides the button layout and shows the partial button only if the global
     * flag allows it. Any other status shows the layout. The per-row loops in processMainArray run
     * later and have the final say.
     */
    private void handleFeeDetails(String paymentStatus) {
        if (paymentStatus.equals("0")) {
            mButtonLayout.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            mButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * null, or any value other than "1", hides the partial button.
     */
    private void handlePartialPayment(String partialAllow) {
        if ("1".equals(partialAllow)) {
            mButtonPayPartialFee.setVisibility(View.VISIBLE);
        } else {
            mButtonPayPartialFee.setVisibility(View.GONE);
        }
    }

    //  Get fee instruction
    public void getFeeInstructions() {
        // Calls the same endpoint as callGetPaymentGatewayInfo but keeps only the instruction text
        // and the grade category. Every key is read with getString, so a row missing any one of
        // them ends the loop in the catch, even for keys that are not used.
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
                    JSONObject object = new JSONObject(response.body().toString());
                    JSONArray array = object.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // With several rows the last row's instruction is kept. Empty text leaves
                        // the section hidden, so the next fee load asks again.
                        mStrPaymentInstruction = jsonObject.getString("PAYMENTINSTRUCTION");
                        String pID = jsonObject.getString("PID");
                        String merchantId = jsonObject.getString("MERCHANT_ID");
                        String merchantKEY = jsonObject.getString("MERCHANT_KEY");
                        String saltKey = jsonObject.getString("SALT");
                        // Also writes AppUtils.G_GRADE_CATEGORY. In this class this is where that
                        // value is refreshed, and the pay-now check in onClick refuses to continue
                        // while it is empty.
                        String gradeCategory = AppUtils.G_GRADE_CATEGORY = jsonObject.getString("GRADECATEGORY");
                        String payUBaseURL = jsonObject.getString("PAYU_BASE_URL");
                        String type = jsonObject.getString("TYPE");
                        String productId = jsonObject.getString("PRODUCTID");
                        String clientCode = jsonObject.getString("CLIENTCODE");
                        String customerAccountNo = jsonObject.getString("CUSTOMERACCOUNTNO");
                        String requestHashKey = jsonObject.getString("HASHREQUESTKEY");
                        String responseHashKey = jsonObject.getString("HASHRESPONSEKEY");
                        String multiAccount = jsonObject.getString("HASMULTIACCOUNT");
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
                    Log.d(TAG, e.getMessage());
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                // A failed instruction request also hides the pay buttons, because the gateway
                // details from the same endpoint are needed to pay.
                mButtonLayout.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });
    }

    /**
     * Start of a payment, reached from onClick once a selection exists and contact details and
     * grade category are present. It needs mAcademicYearBean and mAcYearClassId to be set.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    JSONArray array = object.getJSONArray("ClassPaymentdetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // The first row's status gates the whole flow. Anything but "01" hides
                        // both pay buttons and returns before any transaction is recorded.
                        if (i == 0) {
                            String statusCode = jsonObject.getString("Status Code");
                            if (!statusCode.equals("01")) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                mButtonPayNow.setVisibility(View.GONE);
                                mButtonPayPartialFee.setVisibility(View.GONE);
                                return;
                            } else {
                                mButtonPayNow.setVisibility(View.VISIBLE);
                            }
                        }
                        String pID = jsonObject.getString("PID");
                        merchantId = jsonObject.getString("MERCHANT_ID");
                        String merchantKEY = jsonObject.getString("MERCHANT_KEY");
                        String saltKey = jsonObject.getString("SALT");
                        String gradeCategory = jsonObject.getString("GRADECATEGORY");
                        String payUBaseURL = jsonObject.getString("PAYU_BASE_URL");
                        String type = jsonObject.getString("TYPE");
                        String productId = jsonObject.getString("PRODUCTID");
                        String clientCode = jsonObject.getString("CLIENTCODE");
                        String customerAccountNo = jsonObject.getString("CUSTOMERACCOUNTNO");
                        String requestHashKey = jsonObject.getString("HASHREQUESTKEY");
                        String responseHashKey = jsonObject.getString("HASHRESPONSEKEY");
                        String multiAccount = jsonObject.getString("HASMULTIACCOUNT");
                        String aesrequestkey = jsonObject.getString("AESREQUESTKEY");
                        String aesresponsekey = jsonObject.getString("AESRESPONSEKEY");
                        String aesresponsesaltkey = jsonObject.getString("AESRESPONSESALTKEY");
                        String aesRequestsaltkey = jsonObject.getString("AESREQUESTSALTKEY");
                        // Formatting today as dd/MM/yyyy and parsing it back drops the time of
                        // day, so timeInMilliseconds is local midnight of the current date. The id
                        // joins "Android", the generator's value, those milliseconds and the user
                        // id.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        transactionDate = dateFormat.format(new Date());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        Date mDate = sdf.parse(transactionDate);
                        long timeInMilliseconds = mDate.getTime();
                        transId = "Android" + TxnIdGenerator.generateTxnId() + timeInMilliseconds + G_USERID;
                        // HASMULTIACCOUNT "1" takes the multi-product path (record the
                        // transaction, split by product, then PayActivity). Any other value
                        // records the transaction and launches a single-product payment. This runs
                        // for every row, so each row starts its own flow.
                        if (multiAccount.equals("1")) {
                            hideProgressDialog();
                            // getFrequencyId cuts off a leading comma and so needs a non-empty
                            // selection, which onClick already checked.
                            String frequencyId = getFrequencyId();
                            updateonlineTrancation(frequencyId, pID, merchantId, saltKey, productId, clientCode, customerAccountNo, requestHashKey, responseHashKey, aesrequestkey, aesresponsekey, aesRequestsaltkey, aesresponsesaltkey, transId);
                        } else {
                            hideProgressDialog();
                            updateonlineTrancations(merchantId, saltKey, productId, clientCode, customerAccountNo, requestHashKey, responseHashKey, aesrequestkey, aesresponsekey, aesRequestsaltkey, aesresponsesaltkey, transId);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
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
     * Second step of the multi-account path, called after the server accepted the transaction
     * record. The discount flag is "1" only when the percentage-discount adapter is active and its
     * first selected row's getM3PreDiscount is "1"; otherwise it is empty. The first selected row
     * stands for the whole selection.
     */
    public void callMultiProductInfo(String frequencyId, String pID, String merchantId, String saltKey, String productId, String clientCode, String customerAccountNo, String requestHashKey, String responseHashKey, String aesrequestkey, String aesresponsekey, String aesRequestsaltkey, String aesresponsesaltkey) {
        String discount = "";
        if (is3Pre.equals("1")){
            if ("1".equals(mAdapters3Present.selectedDataList.get(0).getM3PreDiscount())){
                discount = "1";
            }
            else{
                discount = "";
            }
        }
        else {
            discount = "";
        }
        String mHeadID = getHeadId();
        // The request carries the comma-joined head ids and the frequency id list passed in from
        // callGetPaymentGatewayInfo.
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfoNew(G_SCHOOLCODE, G_USERID, mAcademicYearBean.getAcademicYear(), frequencyId, mAcYearClassId, pID,mHeadID,discount);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    mButtonLayout.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No fee details.");
                    return;
                }
                try {
                    List<AtomProduct> multiProductsInfo = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String statusCode = jsonObject.getString("Status Code");
                    if (statusCode.equals("01")) {
                        JSONArray array = jsonObject.getJSONArray("StudentMultiFeeDetail");
                        int productNumber = 1;
                        // Loop through the array of JSON objects
                        for (int i = 0; i < array.length(); i++) {
                            // Get the current JSON object in the array
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            // Rows with an empty or "0" AMOUNT are skipped, and the numbering
                            // counts only kept rows. AMOUNT values "1000", "0", "500" give
                            // products "1" and "2", built from the first and third rows.
                            if (!jsonObject1.getString("AMOUNT").equals("") && !jsonObject1.getString("AMOUNT").equals("0")) {
                                AtomProduct product = new AtomProduct("" + productNumber, jsonObject1.getString("PRODUCTID"), jsonObject1.getString("AMOUNT"));
                                multiProductsInfo.add(product);
                                productNumber++;
                            }
                        }
                        mButtonPayNow.setVisibility(View.VISIBLE);
                        // pID goes into the productId slot of atomPaymentMultiProduct, which sends
                        // "Multi" as prodid regardless.
                        atomPaymentMultiProduct(multiProductsInfo, merchantId, saltKey, pID, clientCode, customerAccountNo, requestHashKey, responseHashKey,
                                aesrequestkey, aesresponsekey, aesRequestsaltkey, aesresponsesaltkey);
                    } else {
                        // response success , handle no payment is available here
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
     * Runs only after PayActivity reports success. It recomputes the frequency ids and total from
     * the adapter's current selection, so that selection has to match what was paid. The total is
     * sent as the text of a double, for example "1750.5".
     */
    public void callCollectFeeDetails() {
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(G_SCHOOLCODE, mAcYearClassId, G_USERID, mAcademicYearBean.getAcademicYear(), mAcademicYearBean.getAcademicYearId(), getFrequencyId(), getTotalAmount() + "", orderId, payUMoneyId);
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                    // The message says the transaction succeeded because this request only follows
                    // a successful payment response; only the server update failed.
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    JSONArray array = object.optJSONArray("TransactionResult");
                    String status = "";
                    // A missing or empty TransactionResult array leaves status empty, and
                    // handleResultOfPostPaidFeeInfo then shows the failure heading.
                    if (array != null && array.length() > 0) {
                        JSONObject innerObject = array.optJSONObject(0);
                        status = innerObject.optString("Status");
                    }
                    hideProgressDialog();
                    handleResultOfPostPaidFeeInfo(status);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage() + " \n " + response.raw().request().url().toString());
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

    // handle the result of the free due academic  year info
    public void handleResultOfFeeDueAcademicYear(List<FeeDueAcademicYearBean> data) {
        // A non-empty list fills the spinner, which leads to onItemSelected. An empty or null list
        // hides the payment layout and shows the no-data text.
        if (data != null && data.size() > 0) {
            AcademicAdapter adapter = new AcademicAdapter(this, data);
            mSpAcademicYear.setAdapter(adapter);
            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        } else {
            // hide the layout and display no data available message
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    //  handle the result of the academic yearFee Info
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> data) {
        if (data != null && data.size() > 0) {
            // The adapters get the selected year's pending flag as 1 or 0.
            int hasPendingAmount = mAcademicYearBean.isHasPendingAmount() ? 1 : 0;
            // is3Pre "1" selects Precent3FeeInfoAdapter. Otherwise the tab sets the last adapter
            // argument: "0" for the term tab, "1" for the second tab. A new adapter instance
            // replaces the previous one each time.
            if (is3Pre.equals("1")) {
                // set the list adapter
                mAdapters3Present = new Precent3FeeInfoAdapter(this, R.layout.row_academic_year_fee_info, data, paymentStatus, hasPendingAmount, this);
                mLytAcademicFeeInfo.setAdapter(mAdapters3Present);
            } else {
                if (checkedItem == 1) {
                    mAdapter = new AcademicYearFeeInfoAtomAdapter(this, R.layout.row_academic_year_fee_info, data, paymentStatus, hasPendingAmount, this, "0");
                    mLytAcademicFeeInfo.setAdapter(mAdapter);
                } else if (checkedItem == 2) {
                    mAdapter = new AcademicYearFeeInfoAtomAdapter(this, R.layout.row_academic_year_fee_info, data, paymentStatus, hasPendingAmount, this, "1");
                    mLytAcademicFeeInfo.setAdapter(mAdapter);
                }

            }
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);
        } else {
            // hide the listview and display no data message
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    // handle the result of the post paid academic year fee info
    public void handleResultOfPostPaidFeeInfo(String status) {
        String message = "";
        String title = "Transaction failed. Please contact school admin.";
        // Only status "01" counts as success. A null, empty or other status gives the failure
        // heading with an empty description.
        if (status != null && status.equals("01")) {
            message = "Your payment of ₹. " + totalAmount + " was successful!";
            title = "Transaction successful";
        }
        showDialogSuccessMessage(message, title);
    }

    /**
     * Posted to the UI thread before it is shown. The SUCCESS style is used for both outcomes;
     * only the heading and description differ. Dismissing it reloads the fee list so paid items
     * refresh.
     */
    private void showDialogSuccessMessage(final String message, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupDialog.getInstance(ActivityAtomOTSPayment.this).setStyle(Styles.SUCCESS).setHeading(title).setHeadingTextColor(R.color.app_green)
                        .setDismissButtonText("Done")
                        .setDescription(message).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                                callGetAcademicYearFeeInfo();
                            }
                        });
            }
        });

    }

    // method to get total amount from selected items
    private double getTotalAmount() {
        // Sums YETTOPAY over the active adapter's selection. YETTOPAY values "1500" and "250.50"
        // give 1750.5. A non-numeric value throws NumberFormatException.
        double total = 0;
        if (is3Pre.equals("1")) {
            for (AcademicYearFeeInfo object : mAdapters3Present.selectedDataList) {
                total = total + Double.parseDouble(object.getmYetToPay());
            }
        } else {
            for (AcademicYearFeeInfo object : mAdapter.selectedDataList) {
                total = total + Double.parseDouble(object.getmYetToPay());
            }
        }
        return total;
    }

    /**
     * Same as getTotalAmount but sums TOTAL AMOUNT. In this class it is used only for the
     * transaction update when the discount flag is set.
     */
    private double getTotalAmounts3per() {
        double total = 0;
        for (AcademicYearFeeInfo object : mAdapters3Present.selectedDataList) {
            total = total + Double.parseDouble(object.getmTotalAmount());
        }
        return total;
    }

    // comma-separated frequency ids of the selected items
    private String getFrequencyId() {
        // Joins frequency ids with commas. Ids 5 and 7 build ",5,7", and substring(1) returns
        // "5,7". An empty selection would throw here, so callers have to ensure at least one row
        // is selected.
        String total = "";
        if (is3Pre.equals("1")) {
            for (AcademicYearFeeInfo object : mAdapters3Present.selectedDataList) {
                total = total + "," + object.getmFrequencyId();
            }
        } else {
            for (AcademicYearFeeInfo object : mAdapter.selectedDataList) {
                total = total + "," + object.getmFrequencyId();
            }
        }
        return total.substring(1);
    }

    private String getHeadId() {
        // Same joining as getFrequencyId, using head ids. The same non-empty selection is
        // required.
        String total = "";
        if (is3Pre.equals("1")) {
            for (AcademicYearFeeInfo object : mAdapters3Present.selectedDataList) {
                total = total + "," + object.getmHeadId();
            }
        } else {
            for (AcademicYearFeeInfo object : mAdapter.selectedDataList) {
                total = total + "," + object.getmHeadId();
            }
        }
        return total.substring(1);
    }

    /**
     * Single-product launch. amt uses Locale.US with two decimals, so 1750.5 becomes "1750.50"
     * with a dot on every device locale. udf1 joins name and admission number with "$", and udf3
     * to udf5 carry fixed literal values. Request code 1 is the code onActivityResult expects.
     */
    private void atomPayment(String merchantId, String saltKey, String productId, String clientCode, String customerAccountNo, String requestHashKey, String responseHashKey, String aesrequestkey, String aesresponsekey, String aesRequestsaltkey, String aesresponsesaltkey) {
        // payment
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("password", saltKey);
        intent.putExtra("prodid", productId);
        intent.putExtra("txncurr", "INR");
        intent.putExtra("custacc", customerAccountNo);
        intent.putExtra("amt", String.format(Locale.US, "%.2f", getTotalAmount()));
        intent.putExtra("txnid", transId);
        intent.putExtra("signature_request", requestHashKey);
        intent.putExtra("signature_response", responseHashKey);
        intent.putExtra("enc_request", aesrequestkey);
        intent.putExtra("salt_request", aesRequestsaltkey);
        intent.putExtra("salt_response", aesresponsesaltkey);
        intent.putExtra("enc_response", aesresponsekey);
        intent.putExtra("isLive", true);
        intent.putExtra("custFirstName", G_NAME);
        intent.putExtra("customerEmailID", G_FATHER_EMAIL);
        intent.putExtra("customerMobileNo", G_FATHER_PHONE_NUMBER);
        intent.putExtra("udf1", G_NAME + "$" + G_ADMISSION_NO);
        intent.putExtra("udf2", mClassName);
        intent.putExtra("udf3", "udf3");
        intent.putExtra("udf4", "udf4");
        intent.putExtra("udf5", "udf5");
        // noinspection deprecation
        startActivityForResult(intent, 1);
    }

    /**
     * Multi-product launch. prodid is "Multi" and the per-product amounts go in multi_products.
     * amt still comes from the local selection, while the split comes from the server's
     * StudentMultiFeeDetail amounts.
     */
    private void atomPaymentMultiProduct(List<AtomProduct> multiProductsInfo, String merchantId, String saltKey, String productId, String clientCode, String customerAccountNo, String requestHashKey, String responseHashKey, String aesrequestkey, String aesresponsekey, String aesRequestsaltkey, String aesresponsesaltkey) {
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
        // Payment
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("password", saltKey);
        intent.putExtra("prodid", "Multi");
        intent.putExtra("txncurr", "INR");
        intent.putExtra("custacc", customerAccountNo);
        intent.putExtra("amt", String.format(Locale.US, "%.2f", getTotalAmount()));
        intent.putExtra("txnid", transId);
        intent.putExtra("signature_request", requestHashKey);
        intent.putExtra("signature_response", responseHashKey);
        intent.putExtra("enc_request", aesrequestkey);
        intent.putExtra("salt_request", aesRequestsaltkey);
        intent.putExtra("salt_response", aesresponsesaltkey);
        intent.putExtra("enc_response", aesresponsekey);
        intent.putExtra("multi_products", createMultiProductData(multiProductsInfo));
        intent.putExtra("isLive", true);
        intent.putExtra("custFirstName", G_NAME);
        intent.putExtra("customerEmailID", G_FATHER_EMAIL);
        intent.putExtra("customerMobileNo", G_FATHER_PHONE_NUMBER);
        intent.putExtra("udf1", G_NAME + "$" + G_ADMISSION_NO);
        intent.putExtra("udf2", mClassName);
        intent.putExtra("udf3", "udf3");
        intent.putExtra("udf4", "udf4");
        intent.putExtra("udf5", "udf5");
        // noinspection deprecation
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or empty "response" extra is treated as a cancellation: it is logged
        // with log status "1" and the failure dialog is shown.
        if (requestCode == 1) {
            String resp = null;
            if (data != null) {
                resp = data.getStringExtra("response");
            }
            if (resp != null && !resp.isEmpty()) {
                handlePaymentResponse(resp);
            } else {
                // orderId is only set by a parsed response, so here it is empty or still holds the
                // previous payment's merchTxnId.
                trancationLog(merchantId, orderId, "No response", "1");
                showDialogMessage("Payment Cancelled !");
            }
        } else {
            // Any other request code also goes down the cancellation path.
            trancationLog(merchantId, orderId, "No response", "1");
            showDialogMessage("Payment Cancelled");
        }
    }

    /**
     * Parses the PayActivity JSON, logs it on the server, and on success records the collection.
     * Every field is read with get*, so a missing key anywhere, including fields that are only
     * read and not passed on, throws and takes the failure path.
     */
    private void handlePaymentResponse(String stringResponse) {
        try {
            JSONObject jsonResponse = new JSONObject(stringResponse);
            JSONObject payInstrument = jsonResponse.getJSONObject("payInstrument");
            JSONObject merchantDetails = payInstrument.getJSONObject("merchDetails");

            // Extract merchant details
            int merchId = merchantDetails.getInt("merchId");
            orderId = merchantDetails.getString("merchTxnId");
            String merchTxnDate = merchantDetails.getString("merchTxnDate");

            // Extract payment details
            JSONObject payDetails = payInstrument.getJSONObject("payDetails");
            // atomTxnId is read as a long and kept as text for callCollectFeeDetails.
            payUMoneyId = String.valueOf(payDetails.getLong("atomTxnId"));

            JSONArray prodDetails = payDetails.getJSONArray("prodDetails");
            for (int i = 0; i < prodDetails.length(); i++) {
                JSONObject prodDetail = prodDetails.getJSONObject(i);
                String prodName = prodDetail.getString("prodName");
                int prodAmount = prodDetail.getInt("prodAmount");
            }

            int amount = payDetails.getInt("amount");
            int surchargeAmount = payDetails.getInt("surchargeAmount");
            // Stored for the success message in handleResultOfPostPaidFeeInfo.
            totalAmount = payDetails.getInt("totalAmount");
            String custAccNo = payDetails.getString("custAccNo");
            String clientCode = payDetails.getString("clientCode");
            String txnCurrency = payDetails.getString("txnCurrency");
            String signature = payDetails.getString("signature");
            String txnInitDate = payDetails.getString("txnInitDate");
            String txnCompleteDate = payDetails.getString("txnCompleteDate");

            // Extract payment mode specific data
            JSONObject payModeSpecificData = payInstrument.getJSONObject("payModeSpecificData");
            JSONArray subChannel = payModeSpecificData.getJSONArray("subChannel");
            for (int i = 0; i < subChannel.length(); i++) {
                String channel = subChannel.getString(i);
            }

            JSONObject bankDetails = payModeSpecificData.getJSONObject("bankDetails");
            int otsBankId = bankDetails.getInt("otsBankId");
            String bankTxnId = bankDetails.getString("bankTxnId");
            String otsBankName = bankDetails.getString("otsBankName");

            // Extract extra data
            JSONObject extras = payInstrument.getJSONObject("extras");
            String udf1 = extras.getString("udf1");
            String udf2 = extras.getString("udf2");
            String udf3 = extras.getString("udf3");
            String udf4 = extras.getString("udf4");
            String udf5 = extras.getString("udf5");

            // Extract customer details
            JSONObject custDetails = payInstrument.getJSONObject("custDetails");
            String custFirstName = custDetails.getString("custFirstName");
            String custEmail = custDetails.getString("custEmail");
            String custMobile = custDetails.getString("custMobile");

            // Extract response details
            JSONObject responseDetails = payInstrument.getJSONObject("responseDetails");
            String statusCode = responseDetails.getString("statusCode");
            String message = responseDetails.getString("message");
            String description = responseDetails.getString("description");
            String transactionResponse;

            // The log text joins the key fields, for example "MerchId: 12,merchTxnId:
            // T1,merchTxnDate: ...,atomTxnId: 99,message: ...,description: ...".
            transactionResponse = "MerchId: " + merchId +
                    ",merchTxnId: " + orderId +
                    ",merchTxnDate: " + merchTxnDate +
                    ",atomTxnId: " + payUMoneyId +
                    ",message: " + message +
                    ",description: " + description;
            // URL-encoded because the text is passed as a request parameter of the transaction
            // log.
            String encodedText = URLEncoder.encode(transactionResponse, "UTF-8");

            // Log the transaction on the server
            trancationLog(String.valueOf(merchId), orderId, encodedText, "1");
            // Only "OTS0000" is handled as a completed payment. Any other code shows the gateway's
            // message and logs it again under the merchantId field.
            if (statusCode.equals("OTS0000")) {
                callCollectFeeDetails();
            } else {
                showDialogMessage(message);
                trancationLog(merchantId, orderId, "No response , " + message, "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showDialogMessage("Transaction failed");
            trancationLog(merchantId, orderId, "Failed to updated log", "1");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }


    /**
     * The server's answer is not acted on beyond hiding the progress dialog. Failures are only
     * logged, and the caller's dialogs run independently.
     */
    public void trancationLog(String merchantId, String orderId, String resp, String logStatus) {
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateTrancationLog(G_SCHOOLCODE, merchantId, G_USERID, orderId, resp, logStatus);
        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body().toString());
                    String statusCode = object.getString("Status Code");
                    if (statusCode.equals("01")) {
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
     * Records the pending transaction on the server before a multi-account payment, then continues
     * with callMultiProductInfo. The key parameter receives the AES response salt from
     * callGetPaymentGatewayInfo.
     */
    public void updateonlineTrancation(String frequencyId, String pID, String merchantId, String saltKey, String productId, String clientCode, String customerAccountNo, String requestHashKey, String responseHashKey, String aesrequestkey, String aesresponsekey, String aesRequestsaltkey, String key, String transId) {
        showProgressDialog();
        String mHeadID = getHeadId();
        // On the percentage-discount adapter, a first selected row with discount flag "1" sends
        // getTotalAmounts3per with final argument "3". Otherwise it sends getTotalAmount with "2".
        if (is3Pre.equals("1")) {
            if ("1".equals(mAdapters3Present.selectedDataList.get(0).getM3PreDiscount())){
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmounts3per(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "3");
            }
            else{
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
            }

        } else {
            // FREQUENCYTYPE "0" uses the plain update. Types "1" and "2" use
            // updatePartialTrancations, which also carries the partial type, head ids and the
            // total a second time.
            if (type.equals("0")) {
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
            } else {
                // type "2", or "1" (transport fees only, on the second tab)
                String partialtype = "";
                // The term tab sends partial type "3" and the second tab sends "2".
                if (checkedItem == 1) {
                    partialtype = "3";
                } else if (checkedItem == 2) {
                    partialtype = "2";
                }
                mGetMultiProductInfo = mAPIPlaceHolder.updatePartialTrancations(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2",partialtype,mHeadID,getTotalAmount());
            }
        }

        // No branch above leaves the call null when type is set; the check covers that case
        // anyway.
        if (mGetMultiProductInfo != null) {
            mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d(TAG, "Request URL: " + response.raw().request().url().toString());
                    JSONObject object = null;

                    if (!response.isSuccessful()) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        if (response.body() != null) {
                            String responseBody = response.body().toString();
                            Log.d(TAG, "Response Body: " + responseBody); // Log the response body

                            object = new JSONObject(responseBody);

                            String statusCode = object.getString("Status Code");
                            Log.d(TAG, "Status Code: " + statusCode); // Log the status code

                            // Status "01" means the record was accepted, and only then is the
                            // product split requested and PayActivity launched.
                            if (statusCode.equals("01")) {
                                hideProgressDialog();
                                callMultiProductInfo(frequencyId, pID, merchantId, saltKey, productId, clientCode, customerAccountNo, requestHashKey, responseHashKey, aesrequestkey, aesresponsekey, aesRequestsaltkey, key);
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
     * Single-account version of updateonlineTrancation. The request is chosen the same way, but on
     * status "01" it launches atomPayment directly. It enqueues without a null check.
     */
    public void updateonlineTrancations(String merchantId, String saltKey, String productId, String clientCode, String customerAccountNo, String requestHashKey, String responseHashKey, String aesrequestkey, String aesresponsekey, String aesRequestsaltkey, String key, String transId) {
        showProgressDialog();
        String mHeadID = getHeadId();
        if (is3Pre.equals("1")) {
            if ("1".equals(mAdapters3Present.selectedDataList.get(0).getM3PreDiscount())){
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmounts3per(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "3");
            }
            else{
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
            }

        } else {
            if (type.equals("0")) {
                mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");
            } else {
                // type "2", or "1" (transport fees only, on the second tab)
                String partialtype = "";
                if (checkedItem == 1) {
                    partialtype = "3";
                } else if (checkedItem == 2) {
                    partialtype = "2";
                }
                mGetMultiProductInfo = mAPIPlaceHolder.updatePartialTrancations(G_SCHOOLCODE, merchantId, G_USERID, mAcYearClassId, getFrequencyId(), getTotalAmount(), transId, transactionDate, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2",partialtype,mHeadID,getTotalAmount());
            }
        }

        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, "Request URL: " + response.raw().request().url().toString());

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
                                atomPayment(merchantId, saltKey, productId, clientCode, customerAccountNo, requestHashKey, responseHashKey, aesrequestkey, aesresponsekey, aesRequestsaltkey, key);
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
     * Serialises products for the multi_products extra. Products ("1", "P7", "1000") and ("2",
     * "P9", "500") become
     * [{"prodName":"P7","prodAmount":"1000"},{"prodName":"P9","prodAmount":"500"}]. The product
     * number is not sent. On JSONException the array built so far is returned.
     */
    public String createMultiProductData(List<AtomProduct> multiProductsInfo) {
        // Create a JSONArray
        JSONArray jsonArray = new JSONArray();
        try {
            for (AtomProduct atomProduct : multiProductsInfo) {
                // Create a JSONObject for each AtomProduct
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("prodName", atomProduct.getProductId());
                jsonObject.put("prodAmount", atomProduct.getAmount());
                // Add the JSONObject to the JSONArray
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("jsonArray from createMultiProductData = " + jsonArray.toString());
        return jsonArray.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_now) {
            // if email id or phone number is empty
            if (is3Pre.equals("1")) {
                if (mAdapters3Present.selectedDataList != null && mAdapters3Present.selectedDataList.size() > 0) {
                    if (G_FATHER_PHONE_NUMBER.equals("")
                            || G_FATHER_EMAIL.equals("") || G_FATHER_EMAIL.equals("0")) {
                        showEmailPhoneNumberUpdateDialog();
                    } else {
                        if (G_GRADE_CATEGORY.equals("")) {
                            AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                        } else {
                            callGetPaymentGatewayInfo();
                        }
                    }
                } else {
                    Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (mAdapter.selectedDataList != null && mAdapter.selectedDataList.size() > 0) {
                    if (G_FATHER_PHONE_NUMBER.equals("")
                            || G_FATHER_EMAIL.equals("") || G_FATHER_EMAIL.equals("0")) {
                        showEmailPhoneNumberUpdateDialog();
                    } else {
                        if (G_GRADE_CATEGORY.equals("")) {
                            AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                        } else {
                            callGetPaymentGatewayInfo();
                        }
                    }
                } else {
                    Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.btn_pay_partial) {
            // Partial payment moves to ActivityPartialPayment with the selected year, year id and
            // class id. Nothing else from this screen is carried over.
            Intent intent = new Intent(mContext, ActivityPartialPayment.class);
            intent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            intent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            intent.putExtra("class_id", mAcYearClassId);
            startActivity(intent);
        } else if (v.getId() == R.id.textViewPaymentInstruction || v.getId() == R.id.textViewReadMore) {
            // Both the instruction text and "read more" open the full instruction from the cached
            // mStrPaymentInstruction.
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection, including the automatic one after the adapter is set, replaces
        // mAcademicYearBean and restarts the chain from the class-id lookup.
        positionOfCurrentYearSelection = position;
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);
        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            // Offline selection clears the class so later requests do not use the previous year's
            // class.
            mAcYearClassId = "";
            mClassName = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // update email id and phone number dialog
    @SuppressLint("SetTextI18n")
    private void showEmailPhoneNumberUpdateDialog() {
        // Collects the father's email and phone before payment. The same button starts the update
        // and, while it runs, cancels it. Success updates the local database, the AppUtils statics
        // and SharedPreferences, then closes the dialog.
        final Dialog dialogUpdateEmailPhone = new Dialog(mContext);
        dialogUpdateEmailPhone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpdateEmailPhone.setContentView(R.layout.dialog_update_email_phone);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (dialogUpdateEmailPhone.getWindow() != null) {
            params.copyFrom(dialogUpdateEmailPhone.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogUpdateEmailPhone.getWindow().setAttributes(params);
            dialogUpdateEmailPhone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogUpdateEmailPhone.setCancelable(false);
        Toolbar toolbar = dialogUpdateEmailPhone.findViewById(R.id.toolbarUpdate);
        final EditText textViewEmail = dialogUpdateEmailPhone.findViewById(R.id.editTextEmail);
        final EditText textViewPhoneNumber = dialogUpdateEmailPhone.findViewById(R.id.editTextNumber);
        final ProgressBar progressBar = dialogUpdateEmailPhone.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialogUpdateEmailPhone.findViewById(R.id.buttonUpdate);
        textViewEmail.setText(G_FATHER_EMAIL);
        textViewPhoneNumber.setText(G_FATHER_PHONE_NUMBER);
        progressBar.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdateEmailPhone.dismiss();
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // mIsUpdatingEmailPhone shows whether a request is in flight. Cancelling leads to
                // onFailure, which resets the flag and progress bar.
                if (mIsUpdatingEmailPhone) {
                    // cancel the call here
                    if (mGetUpdateEmailPhoneNumber != null) {
                        mGetUpdateEmailPhoneNumber.cancel();
                    }
                    buttonUpdate.setText("Update");
                } else {
                    final String strEmail = textViewEmail.getText().toString().trim();
                    final String strPhoneNumber = textViewPhoneNumber.getText().toString().trim();
                    if (!strEmail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        textViewEmail.setError("* Please enter valid email id");
                    } else if (strPhoneNumber.equals("")) {
                        textViewPhoneNumber.setError("* Please enter valid Phone number");
                    } else {
                        // internet availability
                        if (AppUtils.isOnline(mContext)) {
                            mIsUpdatingEmailPhone = true;
                            buttonUpdate.setText("Cancel");
                            progressBar.setVisibility(View.VISIBLE);
                            mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(G_SCHOOLCODE, G_USERID, strEmail, strPhoneNumber);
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
                                        JSONObject jsonObject = new JSONObject(response.body().toString());
                                        JSONArray array = jsonObject.getJSONArray("STATUS");
                                        JSONObject jsonObject1 = array.getJSONObject(0);
                                        String statusCode = jsonObject1.getString("Status");
                                        // In this response "02" is the status handled as success.
                                        // Any other value keeps the dialog open with an alert.
                                        if (statusCode.equals("02")) {
                                            // update in database
                                            AppUserHelper userHelper = new AppUserHelper(mContext);
                                            UserClass user = userHelper.getUserDetails(G_USERID);
                                            user.setFatherMobileNumber(strPhoneNumber);
                                            userHelper.updateUser(G_USERID, user);
                                            // update the cached values and SharedPreferences
                                            G_FATHER_EMAIL = strEmail;
                                            G_FATHER_PHONE_NUMBER = strPhoneNumber;
                                            // Stored under "father email" and "father phone
                                            // number", so later launches read the new values from
                                            // these preference keys.
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                            editor.putString("father email", G_FATHER_EMAIL);
                                            editor.putString("father phone number", G_FATHER_PHONE_NUMBER + "");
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
                                    } catch (JSONException e) {
                                        buttonUpdate.setText("Update");
                                        mIsUpdatingEmailPhone = false;
                                        progressBar.setVisibility(View.GONE);
                                        e.printStackTrace();
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    buttonUpdate.setText("Update");
                                    mIsUpdatingEmailPhone = false;
                                    progressBar.setVisibility(View.GONE);
                                    // A user-cancelled call reaches onFailure too; isCanceled
                                    // suppresses the alert in that case.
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
        dialogUpdateEmailPhone.show();
    }

    private void showDialogMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failure popup used for cancellations and gateway errors. It is not cancelable,
                // and dismissing it reloads the fee list.
                PopupDialog.getInstance(ActivityAtomOTSPayment.this).setStyle(Styles.FAILED)
                        .setHeading(message).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                                callGetAcademicYearFeeInfo();
                            }
                        });
            }
        });

    }

    // set theme to activity
    private void setTheme() {
        // Only a stored "theme" value changes the theme. Positions 1 to 10 map to styles, and any
        // other value leaves the manifest theme in place.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences.contains("theme")) {
            int theme_position = mPreferences.getInt("theme", 3);
            if (theme_position == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (theme_position == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (theme_position == 3) {
                setTheme(R.style.AppTheme);
            } else if (theme_position == 4) {
                setTheme(R.style.AppThemeBlue);
            } else if (theme_position == 5) {
                setTheme(R.style.AppThemeBlueDark);
            } else if (theme_position == 6) {
                setTheme(R.style.AppThemePurple);
            } else if (theme_position == 7) {
                setTheme(R.style.AppThemeLavondor);
            } else if (theme_position == 8) {
                setTheme(R.style.AppThemePink);
            } else if (theme_position == 9) {
                setTheme(R.style.AppThemeRose);
            } else if (theme_position == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
    }

    // show pregress dialog
    private void showProgressDialog() {
        // Each call creates a new dialog and overwrites mDialog, so hideProgressDialog can only
        // dismiss the latest one.
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back dismisses the dialog. Returning true for every key keeps other keys from
                // reaching the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return true;
            }
        });
        mDialog.show();
    }

    private void hideProgressDialog() {
        // Safe to call when no dialog exists or it is already closed, which the many callback
        // paths rely on.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Called by the list adapters when a fee row asks for its breakdown. It forwards the fee and
     * head ids.
     */
    @Override
    public void onClicListner(String feeId, String headId) {
        getFeeDetails(feeId, headId);
    }

    /**
     * Fetches the head-wise breakdown of one fee for the current class and year, and shows it in a
     * popup on status "01".
     */
    public void getFeeDetails(String feeId, String headId) {
        showProgressDialog();
        mGetMultiProductInfo = mAPIPlaceHolder.getFeeStructure(G_SCHOOLCODE, G_USERID, mAcYearClassId, feeId, mAcademicYearBean.getAcademicYear(),headId);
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
                        String responseBody = response.body().toString(); // Log the entire response body
                        Log.d(TAG, "Response Body: " + responseBody); // Log the response body
                        // The body is read as a Gson JsonObject before being parsed again with
                        // org.json, so it has to be a JSON object.
                        JSONObject object = new JSONObject(response.body().getAsJsonObject().toString());
                        String statusCode = object.getString("Status Code");
                        if (statusCode.equals("01")) {
                            hideProgressDialog();
                            JSONArray array = object.getJSONArray("HEADWISEFEESTRUCTURE");
                            List<FeeStructure> mFeeStructureList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                // Each HEADWISEFEESTRUCTURE row supplies a head name and its
                                // "Total Fee", both kept as text for FeeStructureAdapter.
                                String amount = jsonObject1.getString("Total Fee");
                                String feeName = jsonObject1.getString("Head");
                                FeeStructure structure = new FeeStructure(feeName, amount);
                                mFeeStructureList.add(structure);
                            }
                            showFeeStructurePopup(mFeeStructureList);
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

    private void showFeeStructurePopup(List<FeeStructure> mFeeList) {
        // A plain Dialog with a RecyclerView of FeeStructure rows and a close button. It is
        // cancelable in the default way.
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.fee_payment_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);

        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        FeeStructureAdapter adapter = new FeeStructureAdapter(mContext, mFeeList);
        recyclerView.setAdapter(adapter);

        // Close button click listener
        btnClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. ActivityHome is then started with CLEAR_TOP,
        // the same as the toolbar navigation.
        super.onBackPressed();
        Intent intent = new Intent(ActivityAtomOTSPayment.this, ActivityHome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


}
