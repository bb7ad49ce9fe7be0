/*
 * Signs in a further child with school code, username and password through ActivityRegistration,
 * and on success stores that child, makes it active and restarts the home screen. The school code
 * field is filled with the current school and hidden unless the app is the KnowMySchool type, so
 * in other builds a new child is always signed in at the current school. A child whose id is
 * already stored is refused.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;

/**
 * Signs another child in and stores it; the new child becomes the active one. Argument
 * "is_from_dashboard" tells whether the dashboard opened it.
 */
public class FragmentAddNewChild extends Fragment {
    private EditText mEditSchoolCode, mEditUsername, mEditPassword;
    private TextView mTextError;
    private Dialog mDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the registration layout, so the ids below must exist in it.
        View view = inflater.inflate(R.layout.activity_registration, container, false);
        ActivityHome.mHeader.setText(R.string.title_add_child);
        mEditSchoolCode = view.findViewById(R.id.edit_school_code);
        mEditUsername = view.findViewById(R.id.edit_username);
        mEditPassword = view.findViewById(R.id.edit_password);
        mTextError = view.findViewById(R.id.txt_error);
        mEditSchoolCode.setText(AppUtils.G_SCHOOLCODE);
        // The hidden field still holds the current school code, so the empty-field check below
        // passes for it.
        if (Constants.type != Constants.Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_sign_in).setOnClickListener(v -> addChild());
        return view;
    }

    private void addChild() {
        // School code and username are trimmed, the password is not, so spaces inside a password
        // are kept.
        String schoolCode = mEditSchoolCode.getText().toString().trim();
        String username = mEditUsername.getText().toString().trim();
        String password = mEditPassword.getText().toString();
        if (schoolCode.isEmpty() || username.isEmpty() || password.isEmpty()) {
            mTextError.setText(R.string.msg_fill_all_fields);
            return;
        }
        AppUserHelper helper = new AppUserHelper(requireContext());
        mDialog = AppUtils.progressDialog(requireContext());
        mDialog.show();
        ActivityRegistration.signIn(requireContext(), schoolCode, username, password,
                new ActivityRegistration.SignInCallback() {
                    @Override
                    public void onSignedIn(UserClass user) {
                        mDialog.dismiss();
                        // The id returned by the sign-in is checked, so the same child entered
                        // under any spelling is still refused.
                        if (helper.checkUserByIDAvailable(user.getUserId())) {
                            mTextError.setText(R.string.msg_child_already_added);
                            return;
                        }
                        // Store first, then activate, then restart ActivityHome and close this
                        // activity so the whole home screen is rebuilt for the new child.
                        helper.addUser(user);
                        ActivityRegistration.activateUser(requireContext(), user);
                        startActivity(new Intent(requireContext(), ActivityHome.class));
                        requireActivity().finish();
                    }

                    @Override
                    public void onRefused(String message) {
                        mDialog.dismiss();
                        mTextError.setText(message);
                    }
                });
    }
}
