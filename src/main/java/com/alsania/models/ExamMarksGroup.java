/*
 * Groups one exam's id, name and academic year with a list of per-subject NameValueBean rows, so
 * one object describes the whole exam.
 */
package com.alsania.models;

/** An exam and the child's marks in each subject. */
public class ExamMarksGroup {
    private String examId;
    private String examName;
    private String acYear;
    /**
     * Kept as the String passed in; nothing here turns it into a boolean.
     */
    private String isMobile;
    /**
     * The list passed in is stored by reference, so changes made through it or through
     * getSubjectMarks show up in this object.
     */
    private java.util.List<NameValueBean> subjectMarks;

    public ExamMarksGroup(String examId, String examName, String acYear, String isMobile, java.util.List<NameValueBean> subjectMarks) {
        this.examId = examId;
        this.examName = examName;
        this.acYear = acYear;
        this.isMobile = isMobile;
        this.subjectMarks = subjectMarks;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getAcYear() {
        return acYear;
    }

    public String getIsMobile() {
        return isMobile;
    }

    public java.util.List<NameValueBean> getSubjectMarks() {
        return subjectMarks;
    }
}
