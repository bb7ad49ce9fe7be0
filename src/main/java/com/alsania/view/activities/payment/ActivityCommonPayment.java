/*
 * Drives fee payment as a chain of service calls: loading the years fills the spinner, and picking
 * a year fetches its class id. That in turn triggers loadFees, which asks for the instalments and
 * the gateway details. Pay now registers an order and opens the payment page; its result returns
 * through onActivityResult, and a success is recorded before the result popup reloads the fees.
 * mAcademicYearBean, mAcYearClassId, orderId, mGateway and mAdapter carry state between these
 * steps. Every call goes through Answer, which dismisses the shared dialog and parses the body.
 */
package com.alsania.view.activities.payment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.TxnIdGenerator;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;
import com.saadahmedsoft.popupdialog.PopupDialog;
import com.saadahmedsoft.popupdialog.Styles;
import com.saadahmedsoft.popupdialog.listener.OnDialogButtonClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fee payment for schools whose provider code has no screen of its own: the academic years with
 * dues, the year's instalments (picked in order), the payment instructions, and payment on the
 * school's online payment page. A payment the page reports is recorded with collectionFeeDetails
 * and the list reloads.
 */
public class ActivityCommonPayment extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "ActivityCommonPayment";
    /**
     * Identifies the payment page's result in onActivityResult.
     */
    private static final int PAYMENT_PAGE_REQUEST_CODE = 21;

    protected APIPlaceHolder mAPIPlaceHolder;
    protected FeeDueAcademicYearBean mAcademicYearBean;
    /**
     * The class id and name are set on year selection and orderId by payNow. The same orderId is
     * sent to the page and to collectionFeeDetails.
     */
    protected String mAcYearClassId = "", mClassName = "", orderId = "";
    /**
     * The first gateway row, or null when its status code is not "01"; payNow will not proceed
     * while it is null.
     */
    protected JSONObject mGateway;
    private AcademicYearFeeInfoAdapter mAdapter;
    private ListView mFeeList;
    private TextView mTextNoData, mTextInstruction, mTextInstructionTitle;
    private View mLytPayment, mButtonLayout;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mButtonLayout = findViewById(R.id.layoutBottom);
        mFeeList = findViewById(R.id.listview);
        mTextNoData = findViewById(R.id.tv_no_payment_data);
        mTextInstructionTitle = findViewById(R.id.textView);
        mTextInstruction = findViewById(R.id.textViewPaymentInstruction);
        // The layout's radio group and partial-pay button are hidden, so only full payment of the
        // picked instalments is offered.
        findViewById(R.id.radio_grp).setVisibility(View.GONE);
        findViewById(R.id.btn_pay_partial).setVisibility(View.GONE);
        // mGateway is read at click time, so the dialog is empty until the gateway details have
        // arrived.
        findViewById(R.id.textViewReadMore).setOnClickListener(v -> AppUtils.showPaymentInstructionDialog(this,
                "Payment Instruction", mGateway == null ? "" : mGateway.optString("PAYMENTINSTRUCTION")));
        Button payNow = findViewById(R.id.btn_pay_now);
        payNow.setOnClickListener(v -> payNow());
        ((Spinner) findViewById(R.id.sp_academic_year)).setOnItemSelectedListener(this);
        // Created once; the callbacks come on the main thread, so each Answer can update views.
        mAPIPlaceHolder = RetrofitApp.getInstance(this).create(APIPlaceHolder.class);
        if (AppUtils.isOnline(this)) {
            loadAcademicYears();
        } else {
            AppUtils.showAlert(this, getString(R.string.app_name), "No Internet Connection");
            showNoData();
        }
    }

    private void showNoData() {
        mLytPayment.setVisibility(View.GONE);
        mTextNoData.setVisibility(View.VISIBLE);
    }

    private void loadAcademicYears() {
        showProgressDialog();
        mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID).enqueue(new Answer() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                List<FeeDueAcademicYearBean> years = new ArrayList<>();
                JSONArray array = answer.optJSONArray("FeeDueAcademicyear");
                // A missing array counts as empty and shows the no-data view.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject year = array.getJSONObject(i);
                    FeeDueAcademicYearBean bean = new FeeDueAcademicYearBean(year.optString("ACADEMICYEARID"),
                            year.optString("ACYEAR"), year.optString("COMBINEACYEAR"));
                    // The pending-dues flag comes from STARTYEAR being "1" and later picks the
                    // adapter's mode.
                    bean.setHasPendingAmount(year.optString("STARTYEAR").equals("1"));
                    years.add(bean);
                }
                if (years.isEmpty()) {
                    showNoData();
                } else {
                    ((Spinner) findViewById(R.id.sp_academic_year)).setAdapter(new AcademicAdapter(ActivityCommonPayment.this, years));
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // If the status is not "01", the previous mAcYearClassId and fee list stay in place and
        // only a toast is shown.
        mAcademicYearBean = (FeeDueAcademicYearBean) parent.getAdapter().getItem(position);
        showProgressDialog();
        mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear())
                .enqueue(new Answer() {
                    @Override
                    void onAnswer(JSONObject answer) throws JSONException {
                        // A missing array or field throws here, and Answer turns that into the
                        // no-fee-details alert.
                        JSONObject classInfo = answer.getJSONArray("ClassPaymentdetails").getJSONObject(0);
                        if (classInfo.getString("Status Code").equals("01")) {
                            mAcYearClassId = classInfo.getString("ClassId");
                            mClassName = classInfo.getString("ClassName");
                            loadFees();
                        } else {
                            Toast.makeText(ActivityCommonPayment.this, "No fee details available!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** The selected year's instalments, and the school's gateway details with its instructions. */
    protected void loadFees() {
        showProgressDialog();
        mAPIPlaceHolder.getACYearFeeDetailsOnlinePaymentOne(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcYearClassId).enqueue(new Answer() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                // Paying needs payment status "1" in the first pending-status row and also
                // AppUtils.G_PAYMENT_TYPE "1".
                boolean payable = answer.getJSONArray("AcademicyeawisePendingStatus").getJSONObject(0)
                        .getString("payment status").equals("1");
                JSONArray rows = answer.getJSONArray("AcademicyearFeeDetails");
                List<AcademicYearFeeInfo> fees = new ArrayList<>();
                // Rows are read only when row 0's status is "01", otherwise the list stays empty
                // and the no-data text shows. An empty array ends the loop before row 0 is read.
                for (int i = 0; i < rows.length() && rows.getJSONObject(0).getString("Status Code").equals("01"); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    fees.add(new AcademicYearFeeInfo(row.optString("FREQUENCYID"), row.optString("TERM NAME"),
                            row.optString("STUDENTID"), row.optString("TOTAL AMOUNT"), row.optString("DISCOUNT"),
                            row.optString("PAID"), row.optString("LATEFINE"), row.optString("YETTOPAY"),
                            row.optString("PAIDSTATUS"), row.optString("LASTDATEOFPAYMENT"), row.optString("PAYMENTSTATUS"),
                            row.optString("SCHOLARSHIP")));
                }
                mButtonLayout.setVisibility(payable && AppUtils.G_PAYMENT_TYPE.equals("1") ? View.VISIBLE : View.GONE);
                // The last argument is 1 when the year has pending dues and 0 otherwise.
                mAdapter = new AcademicYearFeeInfoAdapter(ActivityCommonPayment.this, R.layout.row_academic_year_fee_info, fees,
                        mAcademicYearBean.isHasPendingAmount() ? 1 : 0);
                mFeeList.setAdapter(mAdapter);
                mTextNoData.setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Sent alongside the fee call, so the two answers may arrive in either order; the first
        // one to arrive dismisses the shared dialog.
        mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcYearClassId).enqueue(new Answer() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                JSONObject gateway = answer.getJSONArray("ClassPaymentdetails").getJSONObject(0);
                mGateway = gateway.getString("Status Code").equals("01") ? gateway : null;
                String instruction = mGateway == null ? "" : mGateway.optString("PAYMENTINSTRUCTION");
                mTextInstructionTitle.setVisibility(instruction.isEmpty() ? View.GONE : View.VISIBLE);
                mTextInstruction.setVisibility(instruction.isEmpty() ? View.GONE : View.VISIBLE);
                // With no instruction both views are hidden, and fromHtml renders any markup in
                // it.
                mTextInstruction.setText(Html.fromHtml(instruction, Html.FROM_HTML_MODE_COMPACT));
            }
        });
    }

    private void payNow() {
        // mAdapter stays null until the first fee list has arrived.
        if (mAdapter == null || mAdapter.selectedDataList.isEmpty()) {
            Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
        } else if (mGateway == null) {
            AppUtils.showAlert(this, getString(R.string.app_name), "No payment details available");
        } else {
            // Each tap creates a new order id, which the page and the later record call both
            // reuse.
            orderId = "And" + TxnIdGenerator.generateTxnId();
            // The order is registered before the page opens, and the page opens once the answer
            // parses as JSON, whatever it contains.
            mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, mGateway.optString("MERCHANT_ID"),
                    AppUtils.G_USERID, mAcYearClassId, getFrequencyId(), String.valueOf(getTotalAmount()), orderId,
                    "", "1", mAcademicYearBean.getAcademicYear(), mGateway.optString("PID"), "2").enqueue(new Answer() {
                @Override
                void onAnswer(JSONObject answer) {
                    openGateway(getTotalAmount());
                }
            });
        }
    }

    /** Hands the payment to the school's online payment page, which reports back its outcome. */
    protected void openGateway(long amount) {
        // The service URL is joined to "OnlinePayment" with no slash added. appendQueryParameter
        // encodes the values, so FrequencyId "3,4" is sent with its comma encoded.
        Uri page = Uri.parse(AppUtils.G_SERVICE_URL + "OnlinePayment").buildUpon()
                .appendQueryParameter("SchoolCode", AppUtils.G_SCHOOLCODE)
                .appendQueryParameter("StudentID", AppUtils.G_USERID)
                .appendQueryParameter("AcYear", mAcademicYearBean.getAcademicYear())
                .appendQueryParameter("FrequencyId", getFrequencyId())
                .appendQueryParameter("Amount", String.valueOf(amount))
                .appendQueryParameter("OrderId", orderId).build();
        startActivityForResult(new Intent(this, ActivityPaymentWebPage.class).setData(page), PAYMENT_PAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_PAGE_REQUEST_CODE) {
            // Success needs RESULT_OK and an intent; a cancel or any other code shows the failure
            // popup.
            if (resultCode == RESULT_OK && data != null) {
                onPaid(data.getStringExtra("paymentId"));
            } else {
                onNotPaid("Payment failed");
            }
        }
    }

    /** Records a payment the gateway reported, then shows the instalments again. */
    protected void onPaid(String paymentId) {
        showProgressDialog();
        mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE, mAcYearClassId, AppUtils.G_USERID,
                mAcademicYearBean.getAcademicYear(), mAcademicYearBean.getAcademicYearId(), getFrequencyId(),
                String.valueOf(getTotalAmount()), orderId, paymentId).enqueue(new Answer() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                // Recorded only when the first TransactionResult row has "Status" "01". Either
                // way, the popup's Done reloads the fees.
                boolean recorded = answer.getJSONArray("TransactionResult").getJSONObject(0).getString("Status").equals("01");
                showResult(recorded ? Styles.SUCCESS : Styles.FAILED, recorded ? "Transaction successful"
                        : "Transaction failed. Please contact school admin.");
            }
        });
    }

    protected void onNotPaid(String message) {
        showResult(Styles.FAILED, message);
    }

    private void showResult(Styles style, String heading) {
        PopupDialog.getInstance(this).setStyle(style).setHeading(heading).setDismissButtonText("Done")
                .setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                    @Override
                    public void onDismissClicked(Dialog dialog) {
                        super.onDismissClicked(dialog);
                        // Reloading shows the amounts the service now holds and fetches the
                        // gateway details again.
                        loadFees();
                    }
                });
    }

    /**
     * Sums the yet-to-pay amounts of the picked instalments; for example, 1500 and 2500 give 4000.
     * Each amount must be a whole number, or parseLong throws.
     */
    protected long getTotalAmount() {
        long total = 0;
        for (AcademicYearFeeInfo fee : mAdapter.selectedDataList) {
            total += Long.parseLong(fee.getmYetToPay());
        }
        return total;
    }

    /** The picked instalments in list order, comma-separated. */
    protected String getFrequencyId() {
        StringBuilder ids = new StringBuilder();
        // Walks the adapter instead of the selection so the ids follow list order. For example,
        // picking row 3 and then row 1, with ids 30 and 10, gives "10,30".
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.selectedDataList.contains(mAdapter.getItem(i))) {
                ids.append(ids.length() == 0 ? "" : ",").append(mAdapter.getItem(i).getmFrequencyId());
            }
        }
        return ids.toString();
    }

    private void showProgressDialog() {
        // A dialog that is already showing is reused, so overlapping calls don't stack dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = AppUtils.progressDialog(this);
            mDialog.show();
        }
    }

    /** A call's answer as JSON on the main thread; failures say so and leave the screen as it is. */
    abstract class Answer implements Callback<JsonElement> {
        abstract void onAnswer(JSONObject answer) throws JSONException;

        @Override
        public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
            // Dismissing before parsing closes the dialog even when the answer is bad.
            mDialog.dismiss();
            try {
                // A null body becomes the text "null", which JSONObject rejects, so HTTP errors
                // end in the alert below, as do JSONExceptions thrown by onAnswer.
                onAnswer(new JSONObject(String.valueOf(response.body())));
            } catch (JSONException e) {
                AppUtils.showAlert(ActivityCommonPayment.this, getString(R.string.app_name), "No fee details available!");
            }
        }

        @Override
        public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
            mDialog.dismiss();
            // Network failures show the same alert and change none of the screen's state.
            AppUtils.showAlert(ActivityCommonPayment.this, getString(R.string.app_name), "No fee details available!");
        }
    }
}
