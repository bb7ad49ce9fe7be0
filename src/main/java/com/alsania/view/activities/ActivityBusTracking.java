/*
 * Shows a bus-tracking screen whose single button opens a fixed web address in whatever app
 * handles viewing it. The layout, a database helper and two text fields are set up in onCreate.
 * The click handler only builds the address and launches it.
 */
package com.alsania.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.R;
import com.alsania.repository.database.DatabaseHelper;

public class ActivityBusTracking extends AppCompatActivity {

    private Context mContext;
    private DatabaseHelper mDBHelper;

    private TextView mUsername;
    private TextView mPassword;
    private Button mBusTracking;
    private String mIsFromActivity = "No";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tracking);
        mContext = this;
        mDBHelper = new DatabaseHelper(mContext);

        mBusTracking = findViewById(R.id.btn_bus_tracking);
        mUsername = findViewById(R.id.bus_username);
        mPassword = findViewById(R.id.bus_password);
        mBusTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replace call turns any space in the address into %20 before it is parsed.
                final String sURL = "http://live.eagletrazer.com/gps/web/dashboard/advance".replace(" ", "%20");
                // ACTION_VIEW with an http Uri lets the system choose a browser. If no app can
                // handle it, startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                startActivity(browserIntent);
            }
        });
    }
}
