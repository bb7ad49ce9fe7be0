/*
 * Works on the Messages table of school.db: it clears the table, counts one child's unread rows,
 * and sets one status on all rows for a given school and child. Each method opens its own database
 * handle and closes it before returning, so calls can be made in any order.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The Messages table: messages kept per child, Status 1 while unread. */
public class AppMessagesHelper extends DatabaseHelper {

    public AppMessagesHelper(Context context) {
        super(context);
    }

    public void deleteAllMessages() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("Messages", null, null);
        db.close();
    }

    public int getUnreadMessagesCountByStudent(String studentId) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Messages WHERE StudentId = ? AND Status = 1",
                new String[]{studentId})) {
            // COUNT(*) always returns one row, so the 0 is only a guard for an empty cursor.
            // Try-with-resources closes the cursor before the finally block closes the database.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    public void updateMessageStatus(String schoolCode, int status, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Status", status);
        // Updates every message for that school and child at once, not a single message. With any
        // status other than 1, none of them are counted as unread any more.
        db.update("Messages", values, "SchoolCode = ? AND StudentId = ?", new String[]{schoolCode, userId});
        db.close();
    }
}
