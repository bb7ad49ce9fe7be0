/*
 * Fills the about screen from the school details held in AppUtils and reads the app's version name
 * from the package manager.
 */
package com.alsania.view.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;
import com.bumptech.glide.Glide;

/** The school's name, logo and website, and the app's version. */
public class FragmentAboutUs extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ActivityHome.mHeader.setText(R.string.title_about_us);
        ImageView logo = view.findViewById(R.id.img_school_logo);
        // The splash logo shows while the school logo loads and stays if the load fails.
        Glide.with(this).load(AppUtils.G_SCHOOL_LOGO).placeholder(R.drawable.ic_splash_logo)
                .error(R.drawable.ic_splash_logo).into(logo);
        ((TextView) view.findViewById(R.id.tv_school_name)).setText(AppUtils.G_SCHOOL_NAME);
        ((TextView) view.findViewById(R.id.tv_school_website)).setText(AppUtils.G_SCHOOL_WEBSITE);
        // Stays empty if the package lookup fails, so the label still shows with no version.
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.tv_app_version)).setText(getString(R.string.label_version, version));
        return view;
    }
}
