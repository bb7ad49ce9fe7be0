/*
 * Stores and reads the app's user records and school calendar events in two tables, User and
 * Events, through the database handles this class inherits from DatabaseHelper. Each method opens
 * its own handle with getWritableDatabase or getReadableDatabase and runs one insert, update,
 * delete or parameterised query. It maps columns by name onto UserClass, Student or EventBean
 * objects and, in most cases, closes the cursor and handle before returning. The user methods
 * catch every exception, log it and return a fallback such as -1, false, null or an empty list,
 * while the event methods let SQLite errors reach the caller. No call order is needed beyond
 * constructing the helper.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsania.models.EventBean;
import com.alsania.models.Student;
import com.alsania.models.UserClass;

import java.util.ArrayList;
import java.util.List;

public class AppUserHelper extends DatabaseHelper {

    /**
     * Used as the Log tag for every message in this class, while TAG supplies the text that names
     * the method.
     */
    public static final String MODULE = "appUserHelper";
    /**
     * Static and mutable, so all instances and threads share it; each user method overwrites it on
     * entry, and concurrent calls can therefore log under another method's label.
     */
    public static String TAG = "";
    /**
     * Set once by the constructor; every method declares its own local db that hides this field,
     * and only the finally block in addUser reaches it.
     */
    private SQLiteDatabase db = null;
    public Context mContext;

    /**
     * Builds the helper on a Context and opens a writable handle at once, so a database that
     * cannot be opened fails here rather than in a later call.
     */
    public AppUserHelper(Context context) {
        super(context);
        this.mContext = context;
        db = getWritableDatabase();
    }


    /**
     * Inserts one User row built from every field of user. The new row id, or -1 when insert
     * fails, is printed to standard output and not returned. A null user makes the first getter
     * throw, and that exception is caught and logged.
     */
    public void addUser(UserClass user) {


        TAG = "addpUser";
        Log.d(MODULE, TAG);
        try {
            // This local handle hides the db field; it goes out of scope at the end of the try
            // block.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("UserId", user.getUserId());
            values.put("Username", user.getUsername());
            values.put("Password", user.getPassword());
            values.put("UserImageUrl", user.getUserImageUrl());
            values.put("UserImage", user.getUserImage());
            values.put("AdmissionNumber", user.getAdmissionNumber());
            values.put("FirstName", user.getName());
            values.put("Gender", user.getGender());
            values.put("ClassNumber", user.getClassNumber());
            values.put("FatherName", user.getFatherName());
            values.put("MotherName", user.getMotherName());
            values.put("FatherMobileNumber", user.getFatherMobileNumber());
            values.put("MotherMobileNumber", user.getMotherMobileNumber());
            values.put("RollNo", user.getRollNo());
            values.put("Address", user.getAddress());
            values.put("ClassId", user.getClassId());
            values.put("SchoolCode", user.getSchoolCode());
            // Column names must match the stored schema exactly, so Payment_Type keeps its
            // underscore here and in every reader below.
            values.put("Payment_Type", user.getPaymentType());
            values.put("HasPendingPayment", user.getHasPaymentPending());
            values.put("PaymentHistory", user.getPaymentHistory());
            values.put("PaymentProvider", user.getPaymentProvider());
            values.put("SchoolWebSite", user.getSchoolWebSite());
            values.put("MoodleUsername", user.getMoodleUsername());
            values.put("MoodlePassword", user.getMoodlePassword());
            values.put("AllowPartialPayment", user.getAllowPartialPayment());

            // SQLiteDatabase.insert reports errors such as constraint conflicts by returning -1
            // rather than throwing, so this line alone does not reach the outer catch.
            long res = db.insert("User", null, values);
            System.out.println("" + res);
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);

        } finally {
            // Because the try block's local handle is out of scope here, this db is the field
            // opened by the constructor, so the finally block closes that handle.
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
    }



    /**
     * Deletes every User row whose UserId equals id and returns how many were removed, 0 when none
     * match. There is no try/catch here, so SQLite errors propagate to the caller.
     */
    public int DeleteUser(String id) {

        TAG = "DeleteUser";
        Log.d(MODULE, TAG);
        SQLiteDatabase db = this.getWritableDatabase();
        int delRow = db.delete("User", "UserId = ? ", new String[]{id});
        db.close();
        return delRow;
    }

    /**
     * Update User personal information
     *
     * @param id   : User Id
     * @param user : User
     * @return number of updated rows, -1 on failure
     */
    public long updateUser(String id, UserClass user) {
        // Rewrites every user column of the matching row from user; the row is matched by the id
        // argument, so the UserId value in user can move the row to a new id.
        TAG = "updateUser";
        Log.d(MODULE, TAG);
        // Stays -1 only when an exception was caught; otherwise it holds update's count of
        // affected rows.
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("UserId", user.getUserId());
            values.put("Username", user.getUsername());
            values.put("Password", user.getPassword());
            values.put("UserImageUrl", user.getUserImageUrl());
            values.put("UserImage", user.getUserImage());
            values.put("AdmissionNumber", user.getAdmissionNumber());
            values.put("FirstName", user.getName());
            values.put("Gender", user.getGender());
            values.put("ClassNumber", user.getClassNumber());
            values.put("FatherName", user.getFatherName());
            values.put("MotherName", user.getMotherName());
            values.put("FatherMobileNumber", user.getFatherMobileNumber());
            values.put("MotherMobileNumber", user.getMotherMobileNumber());
            values.put("RollNo", user.getRollNo());
            values.put("Address", user.getAddress());
            values.put("ClassId", user.getClassId());
            values.put("SchoolCode", user.getSchoolCode());
            values.put("Payment_Type", user.getPaymentType());
            values.put("HasPendingPayment", user.getHasPaymentPending());
            values.put("PaymentHistory", user.getPaymentHistory());
            values.put("PaymentProvider", user.getPaymentProvider());
            values.put("SchoolWebSite", user.getSchoolWebSite());
            values.put("SchoolWebSite", user.getSchoolWebSite());
            values.put("MoodleUsername", user.getMoodleUsername());
            values.put("MoodlePassword", user.getMoodlePassword());
            values.put("AllowPartialPayment", user.getAllowPartialPayment());

            // Update a record based on User id
            rowId = db.update("User", values, "UserId=?", new String[]{id});
            // The close sits inside the outer try, so it runs only when update returned normally.
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        // A result of 0 means no row had that UserId; -1 means an exception was logged and nothing
        // is known about the row.
        return rowId;
    }

    /**
     * Update User password
     *
     * @param id       : User Id
     * @param password : new password
     * @return number of updated rows, -1 on failure
     */
    public long updateUserPassword(String id, String password) {
        // Changes only the Password column; the other columns of the row keep their values.
        TAG = "updateUser";
        Log.d(MODULE, TAG);
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The value is stored exactly as given. offlineUserLogin compares the stored value
            // with the typed password plus a newline, so a value written here has to carry that
            // trailing newline to match there.
            values.put("Password", password);

            // Update a record based on User id
            rowId = db.update("User", values, "UserId=?", new String[]{id});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return rowId;
    }


    /**
     * Update User personal Image
     *
     * @param id        : User Id
     * @param userImage : User Image
     * @return number of updated rows, -1 on failure
     */
    public long updateUserImage(String id, byte[] userImage) {
        // Replaces only the UserImage blob of the matching row and returns the affected-row count,
        // or -1 on a logged exception.
        TAG = "updateUserImage";
        Log.d(MODULE, TAG);
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // ContentValues accepts a null array, which sets the column to SQL NULL; getUserImage
            // then returns null for that user.
            values.put("UserImage", userImage);

            // Update a record based on User id
            rowId = db.update("User", values, "UserId=?", new String[]{id});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return rowId;
    }

    /**
     * Update User previous sync date
     *
     * @param id      : User Id
     * @param prevsyc : previous sync date
     * @return number of updated rows, -1 on failure
     */
    public long updateUserPrevsyncDt(String id, String prevsyc) {
        // Stores the sync date text on the one row matching id. getPreviousSyncDate reads
        // whichever row the query returns first, so with several users it may not return the value
        // written here.
        TAG = "updateUserPrevsyncDt";
        Log.d(MODULE, TAG);
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("PreviousSyncDate", prevsyc);

            // Update a record based on User id
            rowId = db.update("User", values, "UserId=?", new String[]{id});
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return rowId;
    }

    /**
     * Check User details available or not
     *
     * @return true if a user with the given id exists
     */
    public boolean checkUserByIDAvailable(String userId) {
        TAG = "isUserAvailable";
        Log.d(MODULE, TAG);
        // The false default is what an exception returns, so a database failure looks the same as
        // an absent user.
        boolean isUserAvailable = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String selectQuery = "";
        try {

            selectQuery = "SELECT  * FROM User where UserId = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{userId});

            // Any positive count gives true, so duplicate UserId rows still report the user as
            // present.
            int count = cursor.getCount();

            if (count > 0) {
                isUserAvailable = true;
            } else {
                isUserAvailable = false;
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            // If getReadableDatabase threw, db is still null here; the NullPointerException from
            // close is caught and logged by the inner catch.
            if (cursor != null)
                cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
        return isUserAvailable;
    }


    /**
     * Check User details available or not
     *
     * @return true if a user with the given first name exists
     */
    public boolean checkUserByNameAvailable(String name) {
        // Matches FirstName exactly through a bound parameter rather than SQL text, so quotes in
        // the name cannot change the query.
        TAG = "checkUserByNameAvailable";
        Log.d(MODULE, TAG);
        boolean isUserAvailable = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String selectQuery = "";
        try {

            selectQuery = "SELECT * FROM User where FirstName = ?";

            Log.v(MODULE, TAG + " selectQuery " + selectQuery);
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{name});

            int count = cursor.getCount();

            if (count > 0) {
                isUserAvailable = true;
            } else {
                isUserAvailable = false;
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
        return isUserAvailable;
    }

    /**
     * Check Username and password available or not
     *
     * @return true if the credentials match a stored user
     */
    public boolean offlineUserLogin(String username, String password) {


        // Checks the credentials against the local User table only, with no network call; both
        // values are bound as parameters.
        TAG = "offlineUserLogin";
        Log.d(MODULE, TAG);
        boolean isLogin = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String selectQuery = "";
        try {

            selectQuery = "SELECT  * FROM User where Username = ? and Password = ?";

            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            db = this.getReadableDatabase();
            // stored passwords carry a trailing newline
            cursor = db.rawQuery(selectQuery, new String[]{username, password + "\n"});

            // For username "sam" and typed password "pw", the query binds "pw" followed by a
            // newline, so only a row whose stored Password is exactly that string gives a count
            // above 0 and true.
            int count = cursor.getCount();

            if (count > 0) {
                isLogin = true;
            } else {
                isLogin = false;
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
        return isLogin;
    }


    /**
     * Get User details
     *
     * @param userId current UserId
     * @return UserClass with populated data
     */
    public UserClass getUserDetail(String userId) {
        // Builds a partial user from one row: the image bytes are null, and empty strings fill the
        // places where getUserDetails passes the password, address, class id, sync date, school
        // code and payment fields.
        TAG = "getUserDetail";
        Log.d(MODULE, TAG);
        UserClass user = null;
        String selectQuery = "";
        try {

            selectQuery = "SELECT * FROM User where UserId = ?";

            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, new String[]{userId});
            // Only the first matching row is read; when no row matches, user stays null and null
            // is returned.
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String admissionNo = cursor.getString(cursor.getColumnIndex("AdmissionNumber"));
                String rollNo = cursor.getString(cursor.getColumnIndex("RollNo"));
                String classNumber = cursor.getString(cursor.getColumnIndex("ClassNumber"));
                String gender = cursor.getString(cursor.getColumnIndex("Gender"));
                String fatherName = cursor.getString(cursor.getColumnIndex("FatherName"));
                String motherName = cursor.getString(cursor.getColumnIndex("MotherName"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("UserImageUrl"));
                String FathersMblNo = cursor.getString(cursor.getColumnIndex("FatherMobileNumber"));
                String MothersMblNo = cursor.getString(cursor.getColumnIndex("MotherMobileNumber"));
                String id = cursor.getString(cursor.getColumnIndex("UserId"));
                String moodleUsername = cursor.getString(cursor.getColumnIndex("MoodleUsername"));
                String moodlePassword = cursor.getString(cursor.getColumnIndex("MoodlePassword"));
                String allowPartialPayment = cursor.getString(cursor.getColumnIndex("AllowPartialPayment"));


                // FirstName fills both the second and the seventh constructor positions;
                // getUserDetails puts Username in the second.
                user = new UserClass(id, firstName, "", imageUrl, null, admissionNo,
                        firstName, gender, classNumber, fatherName,
                        motherName, FathersMblNo,
                        MothersMblNo, rollNo, "", "", "", "", "", "", "", "");
                // These three columns are not constructor parameters, so they are applied through
                // setters after construction.
                user.setMoodleUsername(moodleUsername);
                user.setMoodlePassword(moodlePassword);
                user.setAllowPartialPayment(allowPartialPayment);


            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return user;
    }

    /**
     * Get User image from Database
     *
     * @param userId current UserId
     * @return stored image bytes, or null
     */
    public byte[] getUserImage(String userId) {
        // Reads one column only, which avoids loading the rest of the row just to return the
        // image.
        TAG = "getUserImage";
        Log.d(MODULE, TAG);
        byte[] img = null;
        String selectQuery = "";
        try {
            selectQuery = "SELECT UserImage FROM User where UserId = ?";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                // getBlob returns null when the column holds SQL NULL, which updateUserImage
                // produces for a null array.
                img = cursor.getBlob(cursor
                        .getColumnIndex("UserImage"));
            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        // null here covers three cases: no row with that id, a NULL image, or a logged exception.
        return img;
    }

    /**
     * Get User details from Database
     *
     * @param userId current UserId
     * @return UserClass with populated data
     */
    public UserClass getUserDetails(String userId) {
        // Returns the fullest single-user view, reading every column except PaymentHistory, which
        // is replaced by an empty string.
        TAG = "getAllUsersDetail";
        Log.d(MODULE, TAG);
        UserClass user = null;
        String selectQuery = "";
        try {

            selectQuery = "SELECT  * FROM User where UserId = ?";

            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, new String[]{userId});
            // As in getUserDetail, only the first matching row is mapped, and null comes back when
            // there is none.
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {

                String id = cursor.getString(cursor.getColumnIndex("UserId"));
                String username = cursor.getString(cursor.getColumnIndex("Username"));
                String password = cursor.getString(cursor.getColumnIndex("Password"));
                String userImageURl = cursor.getString(cursor.getColumnIndex("UserImageUrl"));
                byte[] userImage = cursor.getBlob(cursor.getColumnIndex("UserImage"));
                String admissionNo = cursor.getString(cursor.getColumnIndex("AdmissionNumber"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String gender = cursor.getString(cursor.getColumnIndex("Gender"));
                String classNo = cursor.getString(cursor.getColumnIndex("ClassNumber"));
                String fatherName = cursor.getString(cursor.getColumnIndex("FatherName"));
                String motherName = cursor.getString(cursor.getColumnIndex("MotherName"));
                String FathersMblNo = cursor.getString(cursor.getColumnIndex("FatherMobileNumber"));
                String MothersMblNo = cursor.getString(cursor.getColumnIndex("MotherMobileNumber"));
                String rollNo = cursor.getString(cursor.getColumnIndex("RollNo"));
                String address = cursor.getString(cursor.getColumnIndex("Address"));
                String classId = cursor.getString(cursor.getColumnIndex("ClassId"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String preSyncDate = cursor.getString(cursor.getColumnIndex("PreviousSyncDate"));
                String paymentType = cursor.getString(cursor.getColumnIndex("Payment_Type"));
                String hasPaymentPending = cursor.getString(cursor.getColumnIndex("HasPendingPayment"));
                // payment history is not loaded here
                String paymentHistory = "";
                String paymentProvider = cursor.getString(cursor.getColumnIndex("PaymentProvider"));
                String schoolWebSite = cursor.getString(cursor.getColumnIndex("SchoolWebSite"));

                String moodleUsername = cursor.getString(cursor.getColumnIndex("MoodleUsername"));
                String moodlePassword = cursor.getString(cursor.getColumnIndex("MoodlePassword"));
                String allowPartialPayment = cursor.getString(cursor.getColumnIndex("AllowPartialPayment"));


                // The argument order here matches getAllUsersDetail, so the two build identical
                // objects except for the payment history.
                user = new UserClass(id, username, password, userImageURl, userImage, admissionNo,
                        firstName, gender, classNo, fatherName,
                        motherName, FathersMblNo,
                        MothersMblNo, rollNo, address, classId, preSyncDate, schoolCode, paymentType, hasPaymentPending, paymentHistory, schoolWebSite);
                // The payment provider and the three columns after it are applied through setters
                // because the constructor does not take them.
                user.setPaymentProvider(paymentProvider);
                user.setMoodleUsername(moodleUsername);
                user.setMoodlePassword(moodlePassword);
                user.setAllowPartialPayment(allowPartialPayment);


            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return user;
    }

    /**
     * Get List List of Users
     *
     * @return List of Users
     */
    public ArrayList<UserClass> getAllUsersDetail() {
        // Select All Query
        TAG = "getAllUsersDetail";
        // Maps every User row in table order into a full UserClass, including PaymentHistory,
        // unlike getUserDetails.
        Log.d(MODULE, TAG);
        // Returned even on failure: empty when the table is empty or the query throws, and holding
        // the rows already mapped if a later row throws.
        ArrayList<UserClass> studentList = new ArrayList<UserClass>();
        String selectQuery = "";
        try {

            selectQuery = "SELECT  * FROM User";

            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                do {

                    String id = cursor.getString(cursor.getColumnIndex("UserId"));
                    String username = cursor.getString(cursor.getColumnIndex("Username"));
                    String password = cursor.getString(cursor.getColumnIndex("Password"));
                    String userImageURl = cursor.getString(cursor.getColumnIndex("UserImageUrl"));
                    byte[] userImage = cursor.getBlob(cursor.getColumnIndex("UserImage"));
                    String admissionNo = cursor.getString(cursor.getColumnIndex("AdmissionNumber"));
                    String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));

                    String gender = cursor.getString(cursor.getColumnIndex("Gender"));
                    String classNo = cursor.getString(cursor.getColumnIndex("ClassNumber"));
                    String fatherName = cursor.getString(cursor.getColumnIndex("FatherName"));
                    String motherName = cursor.getString(cursor.getColumnIndex("MotherName"));
                    String FathersMblNo = cursor.getString(cursor.getColumnIndex("FatherMobileNumber"));
                    String MothersMblNo = cursor.getString(cursor.getColumnIndex("MotherMobileNumber"));
                    String rollNo = cursor.getString(cursor.getColumnIndex("RollNo"));
                    String address = cursor.getString(cursor.getColumnIndex("Address"));
                    String classId = cursor.getString(cursor.getColumnIndex("ClassId"));
                    String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                    String preSyncDate = cursor.getString(cursor.getColumnIndex("PreviousSyncDate"));
                    String paymentType = cursor.getString(cursor.getColumnIndex("Payment_Type"));
                    String hasPaymentPending = cursor.getString(cursor.getColumnIndex("HasPendingPayment"));
                    // Loaded from the stored column here, whereas getUserDetails always leaves it
                    // empty.
                    String paymentHistory = cursor.getString(cursor.getColumnIndex("PaymentHistory"));
                    String paymentProvider = cursor.getString(cursor.getColumnIndex("PaymentProvider"));
                    String schoolWebSite = cursor.getString(cursor.getColumnIndex("SchoolWebSite"));
                    String moodleUsername = cursor.getString(cursor.getColumnIndex("MoodleUsername"));
                    String moodlePassword = cursor.getString(cursor.getColumnIndex("MoodlePassword"));
                    String allowPartialPayment = cursor.getString(cursor.getColumnIndex("AllowPartialPayment"));

                    UserClass usr = new UserClass(id, username, password, userImageURl, userImage, admissionNo,
                            firstName, gender, classNo, fatherName,
                            motherName, FathersMblNo,
                            MothersMblNo, rollNo, address, classId, preSyncDate, schoolCode, paymentType, hasPaymentPending, paymentHistory, schoolWebSite);
                    usr.setPaymentProvider(paymentProvider);
                    usr.setMoodleUsername(moodleUsername);
                    usr.setMoodlePassword(moodlePassword);
                    usr.setAllowPartialPayment(allowPartialPayment);

                    // Adding users to list
                    studentList.add(usr);

                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return studentList;
    }


    /**
     * Projects each User row onto a Student with only UserId, FirstName and ClassNumber; the query
     * still fetches all columns, and the others are ignored.
     */
    public ArrayList<Student> getAllStudentsDetail() {
        // Select All Query
        TAG = "getAllStudentsDetail";
        Log.d(MODULE, TAG);
        ArrayList<Student> studentList = new ArrayList<Student>();
        String selectQuery = "";
        try {

            selectQuery = "SELECT  * FROM User";

            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                do {

                    String id = cursor.getString(cursor.getColumnIndex("UserId"));
                    String name = cursor.getString(cursor.getColumnIndex("FirstName"));

                    String classNo = cursor.getString(cursor.getColumnIndex("ClassNumber"));

                    Student usr = new Student(id, name, classNo);

                    studentList.add(usr);

                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return studentList;
    }

    /**
     * Get Previous date and time
     *
     * @return String Previous Date
     */
    public String getPreviousSyncDate() {
        // Returns the sync date of the first row the unordered query yields, an empty string when
        // User has no rows, and null when that row's column is SQL NULL.
        TAG = "getPreviousSyncDate";
        Log.d(MODULE, TAG);
        String previousDate = "";
        String selectQuery = "";
        try {
            // There is no WHERE or ORDER BY, so with several users the chosen row is whichever
            // SQLite returns first.
            selectQuery = "SELECT PreviousSyncDate FROM User";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                previousDate = cursor.getString(cursor.getColumnIndex("PreviousSyncDate"));
            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return previousDate;
    }


    /**
     * Returns the number of User rows, or 0 when an exception is logged.
     */
    public int getUserCount() {
        TAG = "getUserCount";
        Log.d(MODULE, TAG);
        String selectQuery = "";
        int count = 0;
        try {
            // COUNT(*) always yields exactly one row, even for an empty table, so the getCount
            // check below passes and getInt(0) reads 0 or more.
            selectQuery = "SELECT COUNT(*) FROM User";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return count;
    }

    /**
     * Collects every UserId into an array in the order the query returns them; the array is empty
     * for an empty table and null only when an exception happens before it is created.
     */
    public String[] getUserIds() {
        TAG = "getUserCount";
        Log.d(MODULE, TAG);
        String selectQuery = "";
        String[] userIds = null;
        try {
            selectQuery = "SELECT UserId FROM User";
            Log.v(MODULE, TAG + " selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            userIds = new String[cursor.getCount()];
            if (cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                int i = 0;
                do {
                    userIds[i++] = cursor.getString(cursor.getColumnIndex("UserId"));
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            try {
                // Close the database
                db.close();
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return userIds;
    }


    //  Create  new  school Event.
    public long insertSchoolEvent(EventBean event) {
        // Inserts one Events row from event with no try around the insert, so an error opening the
        // handle propagates; the return is the new row id, or -1 when insert fails.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FromDate", event.getFromDate());
        // The bean's getter is getTodate, while the column it fills is ToDate.
        values.put("ToDate", event.getTodate());
        values.put("Month", event.getMonth());
        values.put("Event", event.getEvent());
        values.put("Type", event.getType());
        long val = db.insert("Events", null, values);
        try {
            // Close the database
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }


    // Get complete list of school events
    public List<EventBean> getAllEvents() {
        // Maps every Events row to an EventBean in table order, returning an empty list when
        // moveToFirst finds no rows; a query failure propagates to the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        List<EventBean> eventList = new ArrayList<EventBean>();
        String selectQuery = "SELECT * FROM Events";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String givenDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("ToDate"));
                String month = cursor.getString(cursor.getColumnIndex("Month"));
                String event = cursor.getString(cursor.getColumnIndex("Event"));
                String eventType = cursor.getString(cursor.getColumnIndex("Type"));
                EventBean calendarEvent = new EventBean(givenDate, toDate, month, event, eventType);
                eventList.add(calendarEvent);
            } while (cursor.moveToNext());
        }
        // Both closes share one try, so if closing the cursor throws, the handle stays open and
        // only the stack trace is printed.
        try {
            // Close the database
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }


    // Get school events of the given month
    public List<EventBean> getMonthEvents(String month) {
        // Uses LIKE with the argument as the pattern, so the caller supplies any wildcards: "Jan%"
        // matches "January", while "Jan" matches only a Month equal to "Jan", and SQLite's LIKE
        // ignores ASCII case by default.
        SQLiteDatabase db = this.getWritableDatabase();
        List<EventBean> eventList = new ArrayList<EventBean>();
        String selectQuery = "SELECT * FROM Events WHERE Month like ?";
        // month is typed String, so String.valueOf picks its Object overload, and a null month
        // becomes the text "null" rather than an error.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(month)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String givenDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("ToDate"));
                String mnth = cursor.getString(cursor.getColumnIndex("Month"));
                String event = cursor.getString(cursor.getColumnIndex("Event"));
                String eventType = cursor.getString(cursor.getColumnIndex("Type"));
                EventBean calendarEvent = new EventBean(givenDate, toDate, mnth, event, eventType);
                eventList.add(calendarEvent);
            } while (cursor.moveToNext());
        }
        try {
            // Close the database
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }


    // Get school events starting on the given date
    public List<EventBean> getDayEvents(String fromDate) {
        // Returns the events whose FromDate text equals fromDate exactly; the argument must use
        // the same text form as the stored dates, since no date parsing happens.
        SQLiteDatabase db = this.getWritableDatabase();
        List<EventBean> eventList = new ArrayList<EventBean>();
        String selectQuery = "SELECT * FROM Events WHERE FromDate = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(fromDate)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String givenDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("ToDate"));
                String month = cursor.getString(cursor.getColumnIndex("Month"));
                String event = cursor.getString(cursor.getColumnIndex("Event"));
                String eventType = cursor.getString(cursor.getColumnIndex("Type"));
                EventBean calendarEvent = new EventBean(givenDate, toDate, month, event, eventType);
                eventList.add(calendarEvent);
            } while (cursor.moveToNext());
        }
        try {
            // Close the database
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }


    // Count of school events
    public int getAllEventsCount() {
        // Returns the number of Events rows, 0 when the count row cannot be read; the cursor is
        // closed here, the handle is not.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM Events";
        Cursor countCursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (countCursor.moveToFirst()) {
            count = countCursor.getInt(0);
        }
        countCursor.close();
        return count;
    }

    // Delete all school events
    public void deleteAllSchoolEvents() {
        // Removes every Events row in one delete and returns nothing; the handle is not closed
        // here, and SQLite errors propagate.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Events", null, null);
    }

    public void deleteAllStudentsInfo() {
        // Clears the whole User table; afterwards getUserCount returns 0, getUserIds an empty
        // array and getPreviousSyncDate an empty string.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("User", null, null);
    }
}
