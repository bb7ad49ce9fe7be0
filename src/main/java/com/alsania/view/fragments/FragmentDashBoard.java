/*
 * Shows the active child's card and a grid of module tiles, and routes each tile by its name to a
 * navigation action, a fragment swapped into content_frame, or a new activity. The card is filled
 * from the stored child whose id is AppUtils.G_USERID, and picking another child activates it and
 * fills the card again. openAddChild is static so FragmentChildInfo can open the same screen the
 * same way.
 */
package com.alsania.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.alsania.view.activities.ActivityBusTracking;
import com.alsania.view.activities.ActivityCalendar;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivitySocialMedia;
import com.alsania.view.activities.ActivityViewVoiceCall;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of the home screen's navigation (destination item_more): the active child's card and
 * a grid with a tile for each module.
 */
public class FragmentDashBoard extends Fragment implements GridItemClickListener {
    public static final String MODULE = "FragmentDashBoard";

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only valid while the view exists.
     */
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
        // Kept for the dialogs and intents the tiles and child picker create.
        mContext = getContext();
        ActivityHome.mHeader.setText(R.string.title_dashboard);
        showActiveChild();
        mBinding.cardView.setOnClickListener(v -> openChildInfo());
        mBinding.tVMoreDetails.setOnClickListener(v -> openChildInfo());
        mBinding.profileEdit.setOnClickListener(v -> openChildInfo());
        mBinding.addChild.setOnClickListener(v -> openAddChild(this));
        mBinding.changeChild.setOnClickListener(v -> chooseChild());
    }

    /** Lets the parent pick which stored child is active; the dashboard then shows that child. */
    private void chooseChild() {
        // The checked item is the stored child whose id is the current one; if none matches it
        // stays -1 and the dialog opens with nothing checked.
        List<UserClass> children = new AppUserHelper(mContext).getAllUsersDetail();
        String[] names = new String[children.size()];
        int active = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = children.get(i).getName();
            if (children.get(i).getUserId().equals(AppUtils.G_USERID)) {
                active = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(R.string.title_choose_child)
                .setSingleChoiceItems(names, active, (dialog, which) -> {
                    // Activating sets the new child as current, so showActiveChild then reads that
                    // child's record.
                    ActivityRegistration.activateUser(mContext, children.get(which));
                    dialog.dismiss();
                    showActiveChild();
                }).show();
    }

    private void openChildInfo() {
        show(this, new FragmentChildInfo(), getString(R.string.title_child_profile));
    }

    /** Opens FragmentAddNewChild over the home screen's content, as the drawer does. */
    static void openAddChild(Fragment from) {
        Bundle args = new Bundle();
        args.putBoolean("is_from_dashboard", true);
        Fragment fragment = new FragmentAddNewChild();
        fragment.setArguments(args);
        show(from, fragment, from.getString(R.string.title_add_child));
    }

    private static void show(Fragment from, Fragment fragment, String title) {
        // Replaces the content frame and adds the change to the back stack under the title, so the
        // back button returns to the dashboard.
        from.requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(title).commit();
    }

    private void showActiveChild() {
        UserClass child = new AppUserHelper(mContext).getUserDetails(AppUtils.G_USERID);
        // With no stored child the card keeps its layout values and the grid gets no adapter.
        if (child == null) {
            return;
        }
        mBinding.gridView.setAdapter(new GridAdapter(this, getGridIcons()));
        mBinding.tVStudentName.setText(child.getName());
        mBinding.tVClassName.setText(getString(R.string.label_class, child.getClassNumber()));
        mBinding.tVAdmissionNo.setText(getString(R.string.label_admission_no, child.getAdmissionNumber()));
        Glide.with(this).load(child.getUserImageUrl()).placeholder(R.drawable.ic_student)
                .error(R.drawable.ic_student).into(mBinding.childImage);
    }

    private List<GridIcon> getGridIcons() {
        // The names here are the keys onGridItemClick switches on, so a tile renamed here must be
        // renamed there too, or a click on it does nothing.
        List<GridIcon> icons = new ArrayList<>();
        icons.add(new GridIcon("Notification", R.drawable.ic_new_notification_notices));
        icons.add(new GridIcon("Circular", R.drawable.ic_new_circular_notices));
        icons.add(new GridIcon("Voice Calls", R.drawable.ic_new_voice_notices));
        icons.add(new GridIcon("Homework", R.drawable.ic_round_item_homework));
        icons.add(new GridIcon("Exam Results", R.drawable.ic_tile_results));
        icons.add(new GridIcon("Calendar", R.drawable.ic_tile_calendar));
        icons.add(new GridIcon("Certificates", R.drawable.ic_tile_certificates));
        icons.add(new GridIcon("Social Media", R.drawable.ic_tile_social_media));
        icons.add(new GridIcon("Bus Tracking", R.drawable.ic_tile_bus));
        icons.add(new GridIcon("Payment", R.drawable.ic_tile_payment));
        return icons;
    }

    @Override
    public void onGridItemClick(GridIcon gridIcon, int position, View view) {
        // Unknown names fall to default and do nothing.
        switch (gridIcon.getName()) {
            case "Notification":
                NavHostFragment.findNavController(this).navigate(R.id.action_goto_fragmentNoticeBoard);
                break;
            case "Circular":
                show(this, new FragmentCirculars(), getString(R.string.title_circulars));
                break;
            case "Voice Calls":
                startActivity(new Intent(mContext, ActivityViewVoiceCall.class).putExtra("FromActivity", "Yes"));
                break;
            case "Homework":
                NavHostFragment.findNavController(this).navigate(R.id.action_goto_homework);
                break;
            case "Exam Results":
                NavHostFragment.findNavController(this).navigate(R.id.action_goto_examresult);
                break;
            case "Calendar":
                startActivity(new Intent(mContext, ActivityCalendar.class));
                break;
            case "Certificates":
                show(this, new FragmentCertificateDownload(), gridIcon.getName());
                break;
            case "Social Media":
                startActivity(new Intent(mContext, ActivitySocialMedia.class));
                break;
            case "Bus Tracking":
                startActivity(new Intent(mContext, ActivityBusTracking.class));
                break;
            case "Payment":
                ((ActivityHome) requireActivity()).GotoPayment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops the fragment from holding a destroyed view while it sits on
        // the back stack.
        mBinding = null;
    }
}
