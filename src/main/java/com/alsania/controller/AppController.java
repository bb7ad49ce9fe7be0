/*
 * Runs once per process before any screen. It stores the application context for getContext, then
 * calls ActivityRegistration.restore so the globals are set before any activity reads them. On
 * Android 8 and later it also registers the low-importance download channel. getContext returns
 * null until onCreate has run.
 */
package com.alsania.controller;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alsania.view.activities.ActivityRegistration;

/**
 * The application: keeps the application context for code that has no screen at hand, makes the
 * stored active child active again (a notification may start the home screen directly), and
 * creates the notification channel that downloads post to.
 */
public class AppController extends Application {
    public static final String DOWNLOAD_CHANNEL_ID = "download_channel";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ActivityRegistration.restore(context);
        // Notification channels exist only from API 26. Creating one with an existing id updates
        // it in place, so running this on every start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel downloads = new NotificationChannel(DOWNLOAD_CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(downloads);
        }
    }

    public static Context getContext() {
        return context;
    }
}
