// Stand-in for Atom's mobile payment SDK, a billing service that is not rebuilt here. It returns
// at once in the SDK's result format ("status", "responseKeyArray", "responseValueArray" with
// mmp_txn, mer_txn and f_code). It answers failed unless a test's own call to
// setPaidForTests(true) makes it answer paid (f_code success_00).
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static boolean paid;

    public static void setPaidForTests(boolean answerPaid) {
        paid = answerPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("status", paid ? "Transaction Successful!" : "Transaction Failed!");
        result.putExtra("responseKeyArray", new String[]{"mmp_txn", "mer_txn", "f_code", "amt"});
        result.putExtra("responseValueArray", new String[]{String.valueOf(System.currentTimeMillis()),
                getIntent().getStringExtra("txnid"), paid ? "success_00" : "F", getIntent().getStringExtra("amt")});
        setResult(RESULT_OK, result);
        finish();
    }
}
