/*
 * Changes the password in three steps: local checks of the fields, the service call, and on
 * success the stored child, the global AppUtils value and the shared preferences are all updated
 * so they hold the same new password. Any error is shown in the same message line.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Changes the active child's password at the school's service, then in the stored child. */
public class FragmentChangePassword extends Fragment {
    private EditText mEditOld, mEditNew, mEditConfirm;
    private TextView mTextMessage;
    private Dialog mDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ActivityHome.mHeader.setText(R.string.title_change_password);
        mEditOld = view.findViewById(R.id.edit_old_password);
        mEditNew = view.findViewById(R.id.edit_new_password);
        mEditConfirm = view.findViewById(R.id.edit_confirm_password);
        mTextMessage = view.findViewById(R.id.txt_message);
        view.findViewById(R.id.btn_change_password).setOnClickListener(v -> changePassword());
        return view;
    }

    private void changePassword() {
        String oldPassword = mEditOld.getText().toString();
        String newPassword = mEditNew.getText().toString();
        // The current password is checked against the one held in memory before any network call,
        // and the new one must match the confirm field.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            mTextMessage.setText(R.string.msg_fill_all_fields);
        } else if (!oldPassword.equals(AppUtils.G_PASSWORD)) {
            mTextMessage.setText(R.string.msg_wrong_current_password);
        } else if (!newPassword.equals(mEditConfirm.getText().toString())) {
            mTextMessage.setText(R.string.msg_passwords_differ);
        } else {
            mDialog = AppUtils.progressDialog(requireContext());
            mDialog.show();
            RetrofitApp.getInstance(requireContext()).create(APIPlaceHolder.class)
                    .changePassword(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, oldPassword, newPassword)
                    .enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                            mDialog.dismiss();
                            try {
                                JSONObject result = new JSONObject(String.valueOf(response.body()));
                                // Only "01" counts as success; otherwise the service's own Message
                                // is shown, which is empty when the service sent none.
                                if (result.optString("Status Code").equals("01")) {
                                    // All three copies change only after the service accepted, so
                                    // a failed call leaves the old password in place everywhere.
                                    new AppUserHelper(requireContext()).updateUserPassword(AppUtils.G_USERID, newPassword);
                                    AppUtils.G_PASSWORD = newPassword;
                                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                                            .putString("Shared_Password", newPassword).apply();
                                    mTextMessage.setText(R.string.msg_password_changed);
                                } else {
                                    mTextMessage.setText(result.optString("Message"));
                                }
                            } catch (JSONException e) {
                                mTextMessage.setText(R.string.msg_no_response);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                            mDialog.dismiss();
                            mTextMessage.setText(R.string.msg_no_response);
                        }
                    });
        }
    }
}
