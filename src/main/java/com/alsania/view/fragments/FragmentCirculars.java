/*
 * Reuses the whole notice board of FragmentAllCommunication and only changes the header and adds a
 * Filter parameter to each message request.
 */
package com.alsania.view.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsania.R;
import com.alsania.view.activities.ActivityHome;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/** The notice board narrowed to the school's circulars (FILTER "Circular"). */
public class FragmentCirculars extends FragmentAllCommunication {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after the parent's setup has run, so this screen keeps the circulars title.
        ActivityHome.mHeader.setText(R.string.title_circulars);
    }

    @Override
    public List<NameValuePair> getMessageParams(String limit) {
        // The parent's parameters are kept and Filter "Circular" is appended, so paging through
        // limit works as on the full board.
        List<NameValuePair> params = super.getMessageParams(limit);
        params.add(new BasicNameValuePair("Filter", "Circular"));
        return params;
    }
}
