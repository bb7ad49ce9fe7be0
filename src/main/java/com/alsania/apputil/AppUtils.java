/*
 * Holds the active child's session in public static strings that other code reads and writes
 * directly, along with the dashboard badge counters. It also has helpers for connectivity,
 * dialogs, snackbars, notifications and encrypting a value with the school's key. Every string
 * starts empty, except G_DEFAULT_USER, which starts at "0", so a read before login gets an empty
 * string rather than null. encryptString depends on PURCHASE_KEY having been set first, and the
 * dialog helpers need the Context of a live screen.
 */
package com.alsania.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.alsania.databinding.RotatingProgressDialogBinding;
import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The active child's globals (set from the stored user at the start, on registration and on
 * switching children), the dashboard's badge counts, and small helpers shared by the screens.
 */
public class AppUtils {

    public static String G_USERID = "", G_NAME = "", G_USERNAME = "", G_CLASSID = "", G_CLASS_NAME = "",
            G_PASSWORD = "", G_USER_IMAGEURL = "", G_SCHOOLCODE = "", G_SCHOOL_WEBSITE = "", G_HOUSE_NAME = "",
            G_MODE_OF_TRANS = "", G_FATHER_NAME = "", G_FATHER_EMAIL = "", G_FATHER_PHONE_NUMBER = "",
            G_EUsername = "", G_EPassword = "", G_SERVICE_URL = "", G_SCHOOL_NAME = "", G_SCHOOL_LOGO = "",
            G_ADMISSION_NO = "", G_PAYMENT_TYPE = "", G_PAYMENT_HISTORY = "", G_PAYMENT_PROVIDER = "",
            G_ALLOW_PARTIAL_PAYMENT = "", G_HAS_PENDING_PAYMENT = "", G_GRADE_CATEGORY = "",
            G_ACADEMIC_START_DATE = "", G_ACADEMIC_END_DATE = "", G_DEFAULT_USER = "0";
    /**
     * School payment settings held beside the child's globals; PURCHASE_KEY is the key that
     * encryptString uses.
     */
    public static String MERCHANT_ID = "", PURCHASE_KEY = "", SALT_KEY = "", PASSCODE = "";
    public static boolean PASSCODE_STATUS = false;

    /**
     * The dashboard's badge counts; as int statics they start at 0 and can be changed from
     * anywhere.
     */
    public static int GotoNotificationActivityCount, GotoAttendanceCount, GotoHomeworkCount,
            GotoExamTimeTableCount, GotoExamResultCount, GotoPaymentNotificationCount, GotoRemarkCount,
            GotoExamSyllabusCount, GotoCircularCount;

    /**
     * False when the connectivity service is missing or there is no active network. Connected
     * means a network is up, not that the school's server answers.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * OK only dismisses the dialog and runs nothing else.
     */
    public static void showAlert(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Posts to the view, so that a background thread may call it too. */
    public static void showSnackBar(View view, String message) {
        if (view != null) {
            view.post(() -> Snackbar.make(view, message, Snackbar.LENGTH_LONG).show());
        }
    }

    /**
     * The same dialog, with no content description on the clock.
     */
    public static Dialog progressDialog(Context context) {
        return progressDialog(context, null);
    }

    /** A spinning clock that the caller shows and dismisses; the message is read out by accessibility. */
    public static Dialog progressDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RotatingProgressDialogBinding binding = RotatingProgressDialogBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(binding.getRoot());
        // Back presses and outside taps cannot close it, so every caller must dismiss it on
        // success and on failure alike.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background shows only the clock, without the dialog's frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        binding.imgRotationClock.setContentDescription(message);
        // Turns once a second about the image's own centre and repeats without end until the view
        // goes away with the dialog.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        binding.imgRotationClock.startAnimation(rotate);
        return dialog;
    }

    public static void clearNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * A null text gives an empty message, and the HTML is rendered as styled text.
     */
    public static void showPaymentInstructionDialog(Context context, String title, String html) {
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** AES with the school's purchase key; the result is Base64. */
    public static String encryptString(String plain) {
        try {
            // The key is the UTF-8 bytes of PURCHASE_KEY, cut or zero-padded to 16 bytes, which
            // selects AES-128. For example, a 20-byte key keeps its first 16 bytes, and a 10-byte
            // one gets 6 zero bytes appended.
            byte[] key = java.util.Arrays.copyOf(PURCHASE_KEY.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the Base64 result on one line with no line breaks.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
