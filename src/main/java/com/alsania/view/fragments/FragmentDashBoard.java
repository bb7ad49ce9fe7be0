package com.alsania.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.alsania.R;
import com.alsania.adapters.GridAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.databinding.FragmentDashboardBinding;
import com.alsania.listeners.GridItemClickListener;
import com.alsania.models.GridIcon;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityHome;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of the home screen's navigation (destination item_more): the active child's card and
 * a grid with a tile for each module.
 */
public class FragmentDashBoard extends Fragment implements GridItemClickListener {
    public static final String MODULE = "FragmentDashBoard";

    private FragmentDashboardBinding mBinding;
    private Context mContext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentDashboardBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        ActivityHome.mHeader.setText(R.string.title_dashboard);
        showActiveChild();
        mBinding.gridView.setAdapter(new GridAdapter(this, getGridIcons()));
    }

    private void showActiveChild() {
        UserClass child = new AppUserHelper(mContext).getUserDetails(AppUtils.G_USERID);
        if (child == null) {
            return;
        }
        mBinding.tVStudentName.setText(child.getName());
        mBinding.tVClassName.setText(getString(R.string.label_class, child.getClassNumber()));
        mBinding.tVAdmissionNo.setText(getString(R.string.label_admission_no, child.getAdmissionNumber()));
        Glide.with(this).load(child.getUserImageUrl()).placeholder(R.drawable.ic_student)
                .error(R.drawable.ic_student).into(mBinding.childImage);
    }

    private List<GridIcon> getGridIcons() {
        List<GridIcon> icons = new ArrayList<>();
        icons.add(new GridIcon("Notification", R.drawable.ic_new_notification_notices));
        return icons;
    }

    @Override
    public void onGridItemClick(GridIcon gridIcon, int position, View view) {
        switch (gridIcon.getName()) {
            case "Notification":
                NavHostFragment.findNavController(this).navigate(R.id.action_goto_fragmentNoticeBoard);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }
}
