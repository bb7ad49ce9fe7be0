// Stand-in for Atom's NDPS (OTS) payment SDK, a billing service that is not rebuilt here. It
// returns at once with the SDK's "response" JSON. It answers failed (OTS0600) unless a test's own
// call to setPaidForTests(true) makes it answer paid (OTS0000).
package com.atom.atompaynetzsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
    private static boolean paid;

    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            int amount = (int) Double.parseDouble(in.getStringExtra("amt"));
            String now = String.valueOf(System.currentTimeMillis());
            JSONObject payDetails = new JSONObject().put("atomTxnId", System.currentTimeMillis())
                    .put("prodDetails", new JSONArray().put(new JSONObject().put("prodName", in.getStringExtra("prodid"))
                            .put("prodAmount", amount)))
                    .put("amount", amount).put("surchargeAmount", 0).put("totalAmount", amount)
                    .put("custAccNo", in.getStringExtra("custacc")).put("clientCode", "NA").put("txnCurrency", "INR")
                    .put("signature", "").put("txnInitDate", now).put("txnCompleteDate", now);
            JSONObject payInstrument = new JSONObject()
                    .put("merchDetails", new JSONObject().put("merchId", Integer.parseInt(in.getStringExtra("merchantId")))
                            .put("merchTxnId", in.getStringExtra("txnid")).put("merchTxnDate", now))
                    .put("payDetails", payDetails)
                    .put("payModeSpecificData", new JSONObject().put("subChannel", new JSONArray().put("NB"))
                            .put("bankDetails", new JSONObject().put("otsBankId", 0).put("bankTxnId", now).put("otsBankName", "NA")))
                    .put("extras", new JSONObject().put("udf1", in.getStringExtra("udf1")).put("udf2", in.getStringExtra("udf2"))
                            .put("udf3", in.getStringExtra("udf3")).put("udf4", in.getStringExtra("udf4")).put("udf5", in.getStringExtra("udf5")))
                    .put("custDetails", new JSONObject().put("custFirstName", in.getStringExtra("custFirstName"))
                            .put("custEmail", in.getStringExtra("customerEmailID")).put("custMobile", in.getStringExtra("customerMobileNo")))
                    .put("responseDetails", new JSONObject().put("statusCode", paid ? "OTS0000" : "OTS0600")
                            .put("message", paid ? "SUCCESS" : "FAILED")
                            .put("description", paid ? "Transaction successful" : "Transaction failed"));
            setResult(RESULT_OK, new Intent().putExtra("response", new JSONObject().put("payInstrument", payInstrument).toString()));
        } catch (JSONException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
