/*
 * Loads the heads still owed for one instalment from the school's service, lets the parent tick
 * heads and adjust amounts while a running total updates, and sends that total to the payment web
 * page. loadHeads fills mHeads and records each head's due at load time in mDue; the check-box and
 * text listeners only recompute the total, which is read from the heads' yet-to-pay values. pay
 * checks every ticked head against mDue and its margin, then creates mOrderId and opens
 * ActivityPaymentWebPage. onActivityResult reuses that order id to log the transaction and then
 * record the collection, and reloads the heads. Every service call goes through call, which shows
 * a progress dialog and turns failures into a message.
 */
package com.alsania.view.activities.payment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.HeadAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.TxnIdGenerator;
import com.alsania.listeners.CheckBoxStateListener;
import com.alsania.listeners.OnTextChangedListener;
import com.alsania.models.Head;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Partial payment of an academic year's fees (extras academic_year, academic_year_id, class_id): the
 * heads of the next instalment due, each ticked and its amount edited (no less than the school's
 * minimum for the head, no more than is due), paid on the school's online payment page.
 */
public class ActivityPartialPayment extends AppCompatActivity implements CheckBoxStateListener, OnTextChangedListener {
    /**
     * Matches the web page's result to this screen in onActivityResult; any other request code is
     * ignored there.
     */
    private static final int PAYMENT_PAGE_REQUEST_CODE = 22;

    private APIPlaceHolder mAPIPlaceHolder;
    private final List<Head> mHeads = new ArrayList<>();
    /**
     * The amount due per head as loaded, kept apart from the head's editable yet-to-pay value so
     * that pay can tell how far an edited amount may go.
     */
    private final Map<Head, Integer> mDue = new HashMap<>();
    /**
     * mFrequencyId and mOrderId start empty and are set by loadHeads and pay; both are sent again
     * after the payment page returns.
     */
    private String mAcademicYear, mAcademicYearId, mClassId, mFrequencyId = "", mOrderId = "";
    private RecyclerView mHeadList;
    private TextView mTextTotal, mTextMessage;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partial_payment);
        mAcademicYear = getIntent().getStringExtra("academic_year");
        mAcademicYearId = getIntent().getStringExtra("academic_year_id");
        mClassId = getIntent().getStringExtra("class_id");
        Toolbar toolbar = findViewById(R.id.toolbar_partial_payment);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24d);
        toolbar.setNavigationOnClickListener(v -> finish());
        mHeadList = findViewById(R.id.recycler_view_heads);
        mHeadList.setLayoutManager(new LinearLayoutManager(this));
        mTextTotal = findViewById(R.id.txt_partial_total);
        mTextMessage = findViewById(R.id.txt_message);
        findViewById(R.id.btn_pay_partial_amount).setOnClickListener(v -> pay());
        mAPIPlaceHolder = RetrofitApp.getInstance(this).create(APIPlaceHolder.class);
        loadHeads();
    }

    private void loadHeads() {
        // A "Status Code" other than "01" is treated as no heads, so the list is emptied and the
        // no-data message shown rather than an error. Both collections are cleared first because
        // this also runs again after each payment.
        call(mAPIPlaceHolder.getPartialFeeHeads(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYear, mClassId), answer -> {
            mHeads.clear();
            mDue.clear();
            JSONArray heads = answer.optString("Status Code").equals("01") ? answer.getJSONArray("HeadDetails") : new JSONArray();
            for (int i = 0; i < heads.length(); i++) {
                JSONObject h = heads.getJSONObject(i);
                // Every head overwrites this, so the instalment sent to the payment page is the
                // last head's FREQUENCYID.
                mFrequencyId = h.getString("FREQUENCYID");
                Head head = new Head(h.getString("HEADID"), h.getString("HEADNAME"), h.getString("TOTAL"), h.getString("PAID"),
                        h.getString("DISCOUNT"), h.getString("YETTOPAY"), h.getString("MARGIN"), false);
                mHeads.add(head);
                mDue.put(head, Integer.parseInt(head.getYetToPay()));
            }
            if (mHeads.isEmpty()) {
                mTextMessage.setText(R.string.msg_no_data);
            }
            // A new adapter is set even when the list is empty, so heads from an earlier load do
            // not stay on screen; the total then shows 0.
            mHeadList.setAdapter(new HeadAdapter(mHeads, this, this));
            showTotal();
        });
    }

    @Override
    public void onStateChanged(int position, boolean isChecked) {
        // Negative positions are skipped so that a stale row cannot index the list.
        if (position >= 0) {
            mHeads.get(position).setSelected(isChecked);
            showTotal();
        }
    }

    @Override
    public void onTextChanged(int position, String amount) {
        showTotal();
    }

    /**
     * Sums yet-to-pay over the ticked heads only; with heads due 3000 and 1200 and only the first
     * ticked, the total is 3000.
     */
    private int getTotal() {
        int total = 0;
        for (Head head : mHeads) {
            total += head.isSelected() ? Integer.parseInt(head.getYetToPay()) : 0;
        }
        return total;
    }

    private void showTotal() {
        mTextTotal.setText(getString(R.string.label_total_amount, getTotal()));
    }

    private void pay() {
        for (Head head : mHeads) {
            int amount = Integer.parseInt(head.getYetToPay());
            // Each ticked amount must lie between the smaller of margin and due, and the due. With
            // due 5000 and margin 2000, 2000 to 5000 is accepted; with due 1500 and margin 2000
            // the floor drops to 1500, so only the full 1500 passes. The first failing head stops
            // the payment.
            if (head.isSelected() && (amount > mDue.get(head) || amount < Math.min(Integer.parseInt(head.getMarginAmount()), mDue.get(head)))) {
                mTextMessage.setText(getString(R.string.msg_partial_amount, head.getHeadName(), head.getMarginAmount(), mDue.get(head)));
                return;
            }
        }
        // Nothing ticked, or every ticked amount zero, gives a total of 0 and no payment page.
        if (getTotal() == 0) {
            mTextMessage.setText(R.string.msg_select_heads);
            return;
        }
        mTextMessage.setText("");
        // The order id is fixed here, before the page opens, because the same value goes to the
        // page and to both recording calls in onActivityResult.
        mOrderId = "And" + TxnIdGenerator.generateTxnId();
        Uri page = Uri.parse(AppUtils.G_SERVICE_URL + "OnlinePayment").buildUpon()
                .appendQueryParameter("SchoolCode", AppUtils.G_SCHOOLCODE)
                .appendQueryParameter("StudentID", AppUtils.G_USERID)
                .appendQueryParameter("AcYear", mAcademicYear)
                .appendQueryParameter("FrequencyId", mFrequencyId)
                .appendQueryParameter("Amount", String.valueOf(getTotal()))
                .appendQueryParameter("OrderId", mOrderId).build();
        startActivityForResult(new Intent(this, ActivityPaymentWebPage.class).setData(page), PAYMENT_PAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment page's result is handled here.
        if (requestCode != PAYMENT_PAGE_REQUEST_CODE) {
            return;
        }
        // A cancelled page or a result without data counts as a failed payment, and nothing is
        // recorded.
        if (resultCode != RESULT_OK || data == null) {
            mTextMessage.setText(R.string.msg_payment_failed);
            return;
        }
        // Builds the ticked head ids as a comma list with no leading comma, such as "3,7".
        StringBuilder headIds = new StringBuilder();
        for (Head head : mHeads) {
            if (head.isSelected()) {
                headIds.append(headIds.length() == 0 ? "" : ",").append(head.getHeadId());
            }
        }
        // The total is recomputed from the heads as they stand; the first call takes it as a
        // double, the second as a whole-number string.
        double total = getTotal();
        String paymentId = data.getStringExtra("paymentId");
        // The collection call runs only after the transaction call has answered, and that first
        // answer's content is not read. The payment id comes from ActivityPaymentWebPage and may
        // be null if its address carried none.
        call(mAPIPlaceHolder.updatePartialTrancations(AppUtils.G_SCHOOLCODE, AppUtils.MERCHANT_ID, AppUtils.G_USERID, mClassId,
                mFrequencyId, total, mOrderId, "", "1", mAcademicYear, "", "2", "1", headIds.toString(), total), logged ->
                call(mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE, mClassId, AppUtils.G_USERID, mAcademicYear,
                        mAcademicYearId, mFrequencyId, String.valueOf((int) total), mOrderId, paymentId), answer -> {
                    // Only a first TransactionResult entry with Status "01" counts as recorded; a
                    // missing array makes the handler throw, which call shows as no response.
                    boolean recorded = answer.getJSONArray("TransactionResult").getJSONObject(0).getString("Status").equals("01");
                    // Reloading refreshes the amounts still due after the payment.
                    loadHeads();
                    mTextMessage.setText(recorded ? R.string.msg_payment_recorded : R.string.msg_payment_failed);
                }));
    }

    /**
     * Lets a response handler throw JSONException so that call can turn any parse error into one
     * message.
     */
    private interface OnAnswer {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    /**
     * Each call replaces mDialog with a new progress dialog; nested calls start only after the
     * previous dialog was dismissed in onResponse.
     */
    private void call(Call<JsonElement> call, OnAnswer onAnswer) {
        mDialog = AppUtils.progressDialog(this);
        mDialog.show();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                mDialog.dismiss();
                try {
                    // A null body becomes the text "null", which is not a JSON object, so it ends
                    // in the no-response message like any unreadable answer.
                    onAnswer.onAnswer(new JSONObject(String.valueOf(response.body())));
                } catch (JSONException e) {
                    mTextMessage.setText(R.string.msg_no_response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                mDialog.dismiss();
                // Network failures show the same message as unreadable answers.
                mTextMessage.setText(R.string.msg_no_response);
            }
        });
    }
}
