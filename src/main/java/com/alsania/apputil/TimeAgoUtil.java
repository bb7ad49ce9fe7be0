/*
 * Parses a date-time string against a fixed list of formats and turns the gap to now into a coarse
 * "N units ago" text. It gives the input back when no format fits or the time is in the future.
 */
package com.alsania.apputil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Turns a message's "date time" into how long ago it was sent. */
public class TimeAgoUtil {
    /**
     * Tried in order, and the first that parses strictly wins; times are read in the device's time
     * zone.
     */
    private static final String[] FORMATS = {"dd/MM/yyyy hh:mm a", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm",
            "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a", "dd-MM-yyyy HH:mm"};

    /** Returns the text unchanged when it is in none of the server's date formats. */
    public static String convertTimeToText(String dataDate) {
        Date past = null;
        for (String format : FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ENGLISH);
                parser.setLenient(false);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                past = parser.parse(dataDate.trim());
                break;
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        if (past == null) {
            return dataDate;
        }
        long seconds = (System.currentTimeMillis() - past.getTime()) / 1000;
        // A time ahead of the device clock gives the original text back.
        if (seconds < 0) {
            return dataDate;
        } else if (seconds < 60) {
            return seconds + " seconds ago";
        } else if (seconds < 3600) {
            return seconds / 60 + " minutes ago";
        } else if (seconds < 86400) {
            return seconds / 3600 + " hours ago";
        } else if (seconds < 86400L * 30) {
            return seconds / 86400 + " days ago";
        } else if (seconds < 86400L * 365) {
            return seconds / (86400L * 30) + " months ago";
        }
        return seconds / (86400L * 365) + " years ago";
    }
}
