/*
 * Clears the app's notifications through NotificationManager, either all of them or one by id. The
 * badge goes away because the notifications behind it are cancelled, and a single shared instance
 * serves every caller.
 */
package com.alsania.apputil;

import android.app.NotificationManager;
import android.content.Context;

/** Clears the notification badges that the app's notifications leave on the launcher icon. */
public class BadgeUtils {
    private static final BadgeUtils INSTANCE = new BadgeUtils();

    public static BadgeUtils getInstance() {
        return INSTANCE;
    }

    public void clearBadge(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels every notification the app has posted.
            manager.cancelAll();
        }
    }

    public void clearBadge(Context context, int id) {
        AppUtils.clearNotification(context, id);
    }
}
