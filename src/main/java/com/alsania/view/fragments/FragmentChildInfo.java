/*
 * Shows the stored record of the active child, with a no-details message instead if none is
 * stored. Each detail goes through show so that empty values read "-". The floating button opens
 * FragmentAddNewChild through the dashboard's helper.
 */
package com.alsania.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.databinding.FragmentChildInfoBinding;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityHome;
import com.bumptech.glide.Glide;

/** The active child's profile, as stored; its button adds another child. */
public class FragmentChildInfo extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentChildInfoBinding binding = FragmentChildInfoBinding.inflate(inflater, container, false);
        ActivityHome.mHeader.setText(R.string.title_child_profile);
        UserClass child = new AppUserHelper(requireContext()).getUserDetails(AppUtils.G_USERID);
        // No stored record for the current user id hides the whole profile layout.
        if (child == null) {
            binding.textViewNoDetails.setVisibility(View.VISIBLE);
            binding.childInfoLyt.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(child.getUserImageUrl()).placeholder(R.drawable.ic_student)
                    .error(R.drawable.ic_student).into(binding.childImage);
            binding.txtChildName.setText(child.getName());
            show(binding.txtClassnumber, child.getClassNumber());
            show(binding.txtAddmissionNumber, child.getAdmissionNumber());
            show(binding.txtRollno, child.getRollNo());
            show(binding.txtGender, child.getGender());
            // Date of birth and blood group are passed as null, so they always show "-".
            show(binding.txtDateBirth, null);
            show(binding.txtBloodG, null);
            show(binding.txtHouseName, child.getHouseName());
            show(binding.txtFathername, child.getFatherName());
            show(binding.txtFatherMobilenumber, child.getFatherMobileNumber());
            show(binding.txtMothername, child.getMotherName());
            show(binding.txtMotherMobilenumber, child.getMotherMobileNumber());
            show(binding.txtAddress, child.getAddress());
        }
        binding.floatBtnAddChild.setOnClickListener(v -> FragmentDashBoard.openAddChild(this));
        return binding.getRoot();
    }

    /** Details the school did not give show as "-". */
    private static void show(TextView view, String value) {
        // Both null and empty become "-"; any other text is shown as given.
        view.setText(value == null || value.isEmpty() ? "-" : value);
    }
}
