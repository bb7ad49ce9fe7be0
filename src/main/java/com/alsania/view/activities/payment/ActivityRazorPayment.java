package com.alsania.view.activities.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.R;

public class ActivityRazorPayment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);
    }
}
