/*
 * Builds one radio button per theme name, numbered from 1 in list order, and shows the current
 * theme and the passcode state held in AppUtils. save checks the passcode and writes the choices
 * to the in-memory globals and the default preferences. It then recreates the activity so the new
 * theme and lock take effect.
 */
package com.alsania.view.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;

/**
 * The app's theme, one of ten (preference "theme", 1 to 10; ActivityHome hands over the current one
 * as "selected_theme"), and the four-digit passcode that locks the home screen.
 */
public class FragmentSettings extends Fragment {
    private RadioGroup mThemeGroup;
    private CheckBox mCheckPasscode;
    private EditText mEditPasscode;
    private TextView mTextMessage;
    private SharedPreferences mPreferences;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ActivityHome.mHeader.setText(R.string.title_settings);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        mThemeGroup = view.findViewById(R.id.radio_group_theme);
        String[] themes = getResources().getStringArray(R.array.theme_names);
        for (int i = 0; i < themes.length; i++) {
            RadioButton button = new RadioButton(requireContext());
            // Ids start at 1, so a button's id is its theme number: the third name gets id 3, and
            // that number is what save stores.
            button.setId(i + 1);
            button.setText(themes[i]);
            mThemeGroup.addView(button);
        }
        // When no "selected_theme" is stored, theme 3 is checked.
        mThemeGroup.check(mPreferences.getInt("selected_theme", 3));
        mCheckPasscode = view.findViewById(R.id.check_passcode);
        mEditPasscode = view.findViewById(R.id.edit_passcode);
        mTextMessage = view.findViewById(R.id.txt_message);
        // The checkbox and field show the in-memory globals, not the stored preferences.
        mCheckPasscode.setChecked(AppUtils.PASSCODE_STATUS);
        mEditPasscode.setText(AppUtils.PASSCODE);
        view.findViewById(R.id.btn_save_settings).setOnClickListener(v -> save());
        return view;
    }

    private void save() {
        String passcode = mEditPasscode.getText().toString();
        boolean lock = mCheckPasscode.isChecked();
        // Only a checked lock needs exactly four digits, so "123" or "12a4" shows the message and
        // nothing is saved. With the lock off, any text passes.
        if (lock && !passcode.matches("\\d{4}")) {
            mTextMessage.setText(R.string.msg_passcode_four_digits);
            return;
        }
        AppUtils.PASSCODE_STATUS = lock;
        // Turning the lock off clears the passcode, both in memory and in the stored "passcode".
        AppUtils.PASSCODE = lock ? passcode : "";
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // reads made right after it, such as during the recreate below, see the new values.
        mPreferences.edit().putInt("theme", mThemeGroup.getCheckedRadioButtonId())
                .putString("passcode", AppUtils.PASSCODE).putBoolean("passcode_status", lock).apply();
        // The theme is applied when the home screen is built, so it is built again.
        requireActivity().recreate();
    }
}
