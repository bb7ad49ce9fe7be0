/*
 * Holds one homework entry: class, subject, id, text, date, teacher, and a list of picture
 * addresses. All of these are fixed at construction.
 */
package com.alsania.models;

/** A homework of getAllHomeWorksImages, with its picture addresses. */
public class ViewHomworkImage {
    private String className;
    private String subject;
    private String hwId;
    private String description;
    /**
     * The list is stored by reference and getImageUrls returns it unchanged, so a null passed in
     * comes back as null.
     */
    private java.util.List<String> imageUrls;
    private String homeworkDate;
    /**
     * Kept as the raw String received. Nothing here turns it or isClass into a boolean, so callers
     * compare the text.
     */
    private String isImg;
    private String staffName;
    private String isClass;

    public ViewHomworkImage(String className, String subject, String hwId, String description, java.util.List<String> imageUrls, String homeworkDate, String isImg, String staffName, String isClass) {
        this.className = className;
        this.subject = subject;
        this.hwId = hwId;
        this.description = description;
        this.imageUrls = imageUrls;
        this.homeworkDate = homeworkDate;
        this.isImg = isImg;
        this.staffName = staffName;
        this.isClass = isClass;
    }

    public String getClassName() {
        return className;
    }

    public String getSubject() {
        return subject;
    }

    public String getHwId() {
        return hwId;
    }

    public String getDescription() {
        return description;
    }

    public java.util.List<String> getImageUrls() {
        return imageUrls;
    }

    public String getHomeworkDate() {
        return homeworkDate;
    }

    public String getIsImg() {
        return isImg;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getIsClass() {
        return isClass;
    }
}
