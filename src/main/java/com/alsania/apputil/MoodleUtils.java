/*
 * Holds the Moodle login and token as statics and builds the REST endpoint from the school website
 * stored in AppUtils. clearMoodlePreferences wipes the stored login and the statics together, so
 * neither outlives the other.
 */
package com.alsania.apputil;

import android.content.Context;
import android.preference.PreferenceManager;

/** The active child's Moodle account and the school's Moodle web service. */
public class MoodleUtils {
    public static String MOODLE_USER_NAME = "";
    public static String MOODLE_PASSWORD = "";
    public static String MOODLE_COURSE_ACCESS_TOKEN = "";

    /** The Moodle REST endpoint on the school's website. */
    public static String getSchoolDomain() {
        // A null website gives a bare path. One trailing slash is dropped so the path is not
        // doubled, e.g. "site/" gives "site/webservice/rest/server.php".
        String site = AppUtils.G_SCHOOL_WEBSITE == null ? "" : AppUtils.G_SCHOOL_WEBSITE;
        if (site.endsWith("/")) {
            site = site.substring(0, site.length() - 1);
        }
        return site + "/webservice/rest/server.php";
    }

    public static void clearMoodlePreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("moodle_username").remove("moodle_password").apply();
        MOODLE_USER_NAME = "";
        MOODLE_PASSWORD = "";
        MOODLE_COURSE_ACCESS_TOKEN = "";
    }
}
