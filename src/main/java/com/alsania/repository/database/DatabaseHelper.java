/*
 * Defines school.db, version 1, with four tables. SQLiteOpenHelper calls onCreate the first time
 * the file is opened and onUpgrade whenever DATABASE_VERSION is higher than the stored version.
 * The table helpers extend this class and reuse its constructor, so they all share one file and
 * one schema.
 */
package com.alsania.repository.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite database: the stored children, the school calendar, messages and homework. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "school.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops all four tables and their
     * data and then recreates them empty.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UserId is the primary key, so the table holds at most one row per child. Every other
        // column is TEXT except the BLOB photo.
        db.execSQL("CREATE TABLE User (UserId TEXT PRIMARY KEY, Username TEXT, Password TEXT, UserImageUrl TEXT,"
                + " UserImage BLOB, AdmissionNumber TEXT, FirstName TEXT, Gender TEXT, ClassNumber TEXT,"
                + " FatherName TEXT, MotherName TEXT, FatherMobileNumber TEXT, MotherMobileNumber TEXT, RollNo TEXT,"
                + " Address TEXT, ClassId TEXT, SchoolCode TEXT, Payment_Type TEXT, HasPendingPayment TEXT,"
                + " PaymentHistory TEXT, PaymentProvider TEXT, SchoolWebSite TEXT, MoodleUsername TEXT,"
                + " MoodlePassword TEXT, AllowPartialPayment TEXT, PreviousSyncDate TEXT)");
        // Events has no key or unique constraint, so the same event can be stored more than once.
        db.execSQL("CREATE TABLE Events (FromDate TEXT, ToDate TEXT, Month TEXT, Event TEXT, Type TEXT)");
        // Status defaults to 1, so a message inserted without a status counts as unread in
        // getUnreadMessagesCountByStudent.
        db.execSQL("CREATE TABLE Messages (MessageId INTEGER PRIMARY KEY AUTOINCREMENT, SchoolCode TEXT,"
                + " StudentId TEXT, Message TEXT, MessageDate TEXT, Status INTEGER DEFAULT 1)");
        // Homeworks has no primary key, so rows are told apart only by their values and are
        // removed all at once by deleteAllHomeworks.
        db.execSQL("CREATE TABLE Homeworks (HomeworkId TEXT, SchoolCode TEXT, ClassId TEXT, Subject TEXT,"
                + " Description TEXT, HomeworkDate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops everything instead of migrating, so stored children, events, messages and homework
        // are all lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS Events");
        db.execSQL("DROP TABLE IF EXISTS Messages");
        db.execSQL("DROP TABLE IF EXISTS Homeworks");
        onCreate(db);
    }
}
