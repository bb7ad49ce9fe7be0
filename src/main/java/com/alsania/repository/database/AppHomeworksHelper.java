/*
 * Clears the Homeworks table of the shared school.db: it opens the database for writing, deletes
 * every row and closes the handle.
 */
package com.alsania.repository.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The Homeworks table. */
public class AppHomeworksHelper extends DatabaseHelper {

    public AppHomeworksHelper(Context context) {
        super(context);
    }

    public void deleteAllHomeworks() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where-clause with null arguments removes all rows in one statement.
        db.delete("Homeworks", null, null);
        db.close();
    }
}
