/*
 * Declares, for Retrofit, every call the app makes to the school's web service. Each method
 * becomes a form-encoded POST whose body fields carry the annotated names. Each returns an unsent
 * Call of a Gson JsonElement, so the caller must execute or enqueue it and then read the JSON
 * itself. Almost every call names the school through SchoolCode, then the child through StudentID
 * or the class through ClassId. The fee calls share AcYear, ClassId and FrequencyId values, with
 * the year coming from getFeeDueAcademicYear and the class from getAcYearClassId.
 */
package com.alsania.repository.retrofit;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The school's web service: each call is a form POST to an endpoint under the service URL. */
public interface APIPlaceHolder {

    /** Signs a child in: the child's record and the school's, or a refusal. */
    @FormUrlEncoded
    @POST("ValidateLogin")
    Call<JsonElement> validateLogin(@Field("SchoolCode") String school, @Field("Username") String username, @Field("Password") String password);

    /**
     * Sends the child's current and new passwords together with the school code and StudentID.
     * Nothing here updates the Password stored in the User table. Retrofit form-encodes each
     * field, so characters such as & or = in a password are escaped and arrive intact. A null
     * argument is left out of the body entirely rather than sent as text, so the server sees that
     * field as missing.
     */
    @FormUrlEncoded
    @POST("ChangePassword")
    Call<JsonElement> changePassword(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("OldPassword") String oldPassword, @Field("NewPassword") String newPassword);

    /** The school's social media links. */
    @FormUrlEncoded
    @POST("GetSocialMedia")
    Call<JsonElement> getSocialMedia(@Field("SchoolCode") String school);

    /** The child's digital ID card file. */
    @FormUrlEncoded
    @POST("GetDigitalIdCard")
    Call<JsonElement> getDigitalIdCard(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String year, @Field("Type") String type);

    /** The school's house team, policy and timings documents. */
    @FormUrlEncoded
    @POST("GetSchoolDetails")
    Call<JsonElement> getSchoolDetails(@Field("SchoolCode") String school);

    /** The certificates a class can download. */
    @FormUrlEncoded
    @POST("GetCertificates")
    Call<JsonElement> getCertificates(@Field("SchoolCode") String school, @Field("ClassId") String classId);

    /** Registers (or, at logout, releases) the device's push id for a child. */
    @FormUrlEncoded
    @POST("UpdatePlayerId")
    Call<JsonElement> updatePlayerId(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("PlayerId") String playerId, @Field("DeviceType") String deviceType, @Field("Status") String status);

    /**
     * Fetches a class's homework for one date, without pictures; getAllHomeWorksImages is the
     * variant that also takes staff, type, limit and subject. The Date value goes out exactly as
     * the String given, with no conversion here, so the caller must already have it in the form
     * the service reads. The local Homeworks table has columns for the homework id, class,
     * subject, description and date, and deleteAllHomeworks empties it wholesale.
     */
    @FormUrlEncoded
    @POST("GetAllHomeWorks")
    Call<JsonElement> getAllHomeWorks(@Field("SchoolCode") String school, @Field("ClassId") String classId, @Field("Date") String date);

    /** Homework with its pictures, by class and date. */
    @FormUrlEncoded
    @POST("GetAllHomeWorksImages")
    Call<JsonElement> getAllHomeWorksImages(@Field("SchoolCode") String school, @Field("StaffId") String staffId, @Field("Date") String date, @Field("ClassId") String classId, @Field("Type") String type, @Field("Limit") String limit, @Field("SubjectId") String subjectId);

    /** Marks a notice read. */
    @FormUrlEncoded
    @POST("UpdateNotificationStatus")
    Call<JsonElement> updateNotificationStatus(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("Feedback") String feedback, @Field("Status") String status, @Field("AcYear") String year, @Field("SentId") String id);

    /** Marks a voice call heard. */
    @FormUrlEncoded
    @POST("UpdateVoiceCall")
    Call<JsonElement> updateVoiceCall(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("Status") String status, @Field("SentId") String sentId, @Field("VoiceDate") String date, @Field("Duration") String a, @Field("Feedback") String b, @Field("Remarks") String c);

    /** Academic years with dues, and the school's gateway credentials. */
    @FormUrlEncoded
    @POST("GetFeeDueAcademicYear")
    Call<JsonElement> getFeeDueAcademicYear(@Field("SchoolCode") String school, @Field("StudentID") String user);

    /** The child's class in an academic year. */
    @FormUrlEncoded
    @POST("GetAcYearClassId")
    Call<JsonElement> getAcYearClassId(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String acYear);

    /** An academic year's instalments. */
    @FormUrlEncoded
    @POST("GetAcYearFeeDetails")
    Call<JsonElement> getACYearFeeDetailsOnlinePaymentOne(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String acYear, @Field("ClassId") String classId);

    /** The school's gateway settings and payment instructions. */
    @FormUrlEncoded
    @POST("GetPaymentGatewayDetails")
    Call<JsonElement> getPaymentGatewayDetails(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String acYear, @Field("ClassId") String classId);

    /** The amounts per product (fee account) of the picked instalments. */
    @FormUrlEncoded
    @POST("GetAtomMultiProductInfo")
    Call<JsonElement> getAtomMultiProductInfo(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String acYear, @Field("FrequencyId") String frequencyId, @Field("ClassId") String classId, @Field("ProductId") String productId);

    /** As getAtomMultiProductInfo, by fee head. */
    @FormUrlEncoded
    @POST("GetAtomMultiProductInfoNew")
    Call<JsonElement> getAtomMultiProductInfoNew(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String acYear, @Field("FrequencyId") String frequencyId, @Field("ClassId") String classId, @Field("ProductId") String productId, @Field("HeadId") String headId, @Field("Discount") String discount);

    /** Records a payment: the instalments become paid. */
    @FormUrlEncoded
    @POST("CollectionFeeDetails")
    Call<JsonElement> collectionFeeDetails(@Field("SchoolCode") String school, @Field("ClassId") String classId, @Field("StudentID") String user, @Field("AcYear") String acYear, @Field("AcYearId") String acYearId, @Field("FrequencyId") String frequencyId, @Field("Amount") String amount, @Field("OrderId") String orderId, @Field("PaymentId") String paymentId);

    /** Logs a gateway's answer. */
    @FormUrlEncoded
    @POST("UpdateTransactionLog")
    Call<JsonElement> getUpdateTrancationLog(@Field("SchoolCode") String school, @Field("MerchantId") String merchantId, @Field("StudentID") String user, @Field("OrderId") String orderId, @Field("Message") String message, @Field("Status") String status);

    /** Records a transaction before and after the gateway. */
    @FormUrlEncoded
    @POST("UpdateOnlineTransaction")
    Call<JsonElement> getUpdateonlineTrancation(@Field("SchoolCode") String school, @Field("MerchantId") String merchantId, @Field("StudentID") String user, @Field("ClassId") String classId, @Field("FrequencyId") String frequencyId, @Field("Amount") double amount, @Field("TransactionId") String transactionId, @Field("Date") String date, @Field("Status") String status, @Field("AcYear") String acYear, @Field("Gateway") String gateway, @Field("Type") String type);

    /**
     * Uses the same endpoint and field names as the overload above; only the Amount type differs.
     * Java picks this version when a String is passed, and the double version for a double, int or
     * long argument. Retrofit turns a double into text with String.valueOf, so 1500 passed as a
     * number goes out as 1500.0. This overload sends the text exactly as given, for example 1500
     * or 1500.00. updatePartialTrancations converts Amount and PaidAmount from double the same
     * way. A null String amount is dropped from the body.
     */
    @FormUrlEncoded
    @POST("UpdateOnlineTransaction")
    Call<JsonElement> getUpdateonlineTrancation(@Field("SchoolCode") String school, @Field("MerchantId") String merchantId, @Field("StudentID") String user, @Field("ClassId") String classId, @Field("FrequencyId") String frequencyId, @Field("Amount") String amount, @Field("TransactionId") String transactionId, @Field("Date") String date, @Field("Status") String status, @Field("AcYear") String acYear, @Field("Gateway") String gateway, @Field("Type") String type);

    /** Records a partial payment's transaction. */
    @FormUrlEncoded
    @POST("UpdatePartialTransaction")
    Call<JsonElement> updatePartialTrancations(@Field("SchoolCode") String school, @Field("MerchantId") String merchantId, @Field("StudentID") String user, @Field("ClassId") String classId, @Field("FrequencyId") String frequencyId, @Field("Amount") double amount, @Field("TransactionId") String transactionId, @Field("Date") String date, @Field("Status") String status, @Field("AcYear") String acYear, @Field("Gateway") String gateway, @Field("Type") String type, @Field("PartialType") String partialType, @Field("HeadId") String headId, @Field("PaidAmount") double paidAmount);

    /** Saves the parent's email and phone. */
    @FormUrlEncoded
    @POST("UpdateEmailPhoneNumber")
    Call<JsonElement> updateEmailPhoneNumber(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("Email") String email, @Field("Phone") String phone);

    /** The fee heads of an instalment. */
    @FormUrlEncoded
    @POST("GetFeeStructure")
    Call<JsonElement> getFeeStructure(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("ClassId") String classId, @Field("FrequencyId") String frequencyId, @Field("AcYear") String acYear, @Field("TermId") String termId);

    /** The school's photo gallery. */
    @FormUrlEncoded
    @POST("GetGallery")
    Call<JsonElement> getGallery(@Field("SchoolCode") String school);

    /** A class's online classes. */
    @FormUrlEncoded
    @POST("GetOnlineClasses")
    Call<JsonElement> getOnlineClasses(@Field("SchoolCode") String school, @Field("ClassId") String classId);

    /** The child's exams with the marks of each subject. */
    @FormUrlEncoded
    @POST("GetExamMarks")
    Call<JsonElement> getExamMarks(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("ClassId") String classId);

    /** The fee heads of the first instalment still due, for partial payment. */
    @FormUrlEncoded
    @POST("GetPartialFeeHeads")
    Call<JsonElement> getPartialFeeHeads(@Field("SchoolCode") String school, @Field("StudentID") String user, @Field("AcYear") String acYear, @Field("ClassId") String classId);
}
