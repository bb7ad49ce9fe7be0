/*
 * Holds one child's full record: login, photo as both URL and raw bytes, family contacts, class
 * and school, payment settings, Moodle credentials and last sync date. The constructor fills the
 * first twenty-two fields. Payment provider, the Moodle username and password, and the partial
 * payment flag are left null until their setters run, so whoever builds the object must call them
 * afterwards to complete it. The father's mobile number can also be replaced later. Every value
 * except the photo is a String, including the flags hasPaymentPending and allowPartialPayment,
 * which callers compare as text.
 */
package com.alsania.models;

/** A stored child: one row of the User table. */
public class UserClass {
    private String userId;
    private String username;
    private String password;
    private String userImageUrl;
    /**
     * The array is stored by reference, and getUserImage returns that same array. A change made
     * through either reference therefore changes what this object holds.
     */
    private byte[] userImage;
    private String admissionNumber;
    private String name;
    private String gender;
    private String classNumber;
    private String fatherName;
    private String motherName;
    private String fatherMobileNumber;
    private String motherMobileNumber;
    private String rollNo;
    private String address;
    private String classId;
    private String previousSyncDate;
    private String schoolCode;
    private String paymentType;
    private String hasPaymentPending;
    private String paymentHistory;
    private String schoolWebSite;
    private String paymentProvider;
    private String moodleUsername;
    private String moodlePassword;
    private String allowPartialPayment;
    private String houseName;
    private String modeOfTransport;
    /**
     * Starts as an empty String rather than null, and no method in this class assigns it again.
     */
    private String eSchoolCode = "";
    private String eUsername;
    private String ePassword;

    /**
     * Takes twenty-two parameters, almost all Strings, in field order. Swapping two of them, such
     * as fatherName and motherName or classNumber and classId, compiles without complaint and
     * stores the values in the wrong fields. Only the fields listed here are set; the rest stay
     * null unless a setter assigns them.
     */
    public UserClass(String userId, String username, String password, String userImageUrl, byte[] userImage, String admissionNumber, String name, String gender, String classNumber, String fatherName, String motherName, String fatherMobileNumber, String motherMobileNumber, String rollNo, String address, String classId, String previousSyncDate, String schoolCode, String paymentType, String hasPaymentPending, String paymentHistory, String schoolWebSite) {
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.userImageUrl = userImageUrl;
        this.userImage = userImage;
        this.admissionNumber = admissionNumber;
        this.name = name;
        this.gender = gender;
        this.classNumber = classNumber;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.fatherMobileNumber = fatherMobileNumber;
        this.motherMobileNumber = motherMobileNumber;
        this.rollNo = rollNo;
        this.address = address;
        this.classId = classId;
        this.previousSyncDate = previousSyncDate;
        this.schoolCode = schoolCode;
        this.paymentType = paymentType;
        this.hasPaymentPending = hasPaymentPending;
        this.paymentHistory = paymentHistory;
        this.schoolWebSite = schoolWebSite;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public byte[] getUserImage() {
        return userImage;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getClassNumber() {
        return classNumber;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getFatherMobileNumber() {
        return fatherMobileNumber;
    }

    /**
     * Replaces the father's number in this object only; nothing here writes the change back to the
     * User table.
     */
    public void setFatherMobileNumber(String fatherMobileNumber) {
        this.fatherMobileNumber = fatherMobileNumber;
    }

    public String getMotherMobileNumber() {
        return motherMobileNumber;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getAddress() {
        return address;
    }

    public String getClassId() {
        return classId;
    }

    public String getPreviousSyncDate() {
        return previousSyncDate;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getHasPaymentPending() {
        return hasPaymentPending;
    }

    public String getPaymentHistory() {
        return paymentHistory;
    }

    public String getSchoolWebSite() {
        return schoolWebSite;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    /**
     * The provider is not a constructor argument, so it stays null until this setter is called.
     */
    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getMoodleUsername() {
        return moodleUsername;
    }

    /**
     * The Moodle username is null until set here, because the constructor does not take it.
     */
    public void setMoodleUsername(String moodleUsername) {
        this.moodleUsername = moodleUsername;
    }

    public String getMoodlePassword() {
        return moodlePassword;
    }

    /**
     * The Moodle password likewise stays null until this setter runs.
     */
    public void setMoodlePassword(String moodlePassword) {
        this.moodlePassword = moodlePassword;
    }

    public String getAllowPartialPayment() {
        return allowPartialPayment;
    }

    /**
     * The partial payment flag stays null until set here. Callers reading it through
     * getAllowPartialPayment must handle null as well as text.
     */
    public void setAllowPartialPayment(String allowPartialPayment) {
        this.allowPartialPayment = allowPartialPayment;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getModeOfTransport() {
        return modeOfTransport;
    }

    public String getESchoolCode() {
        return eSchoolCode;
    }

    public String getEUsername() {
        return eUsername;
    }

    public String getEPassword() {
        return ePassword;
    }
}
