/*
 * Carries one notice-board message as strings, in the order the constructor takes them: type, date
 * and time sent, content, file path, sent id, view status, academic year and filter. Only the view
 * status can change after construction, through setViewStatus. The shown status can therefore be
 * updated in place without rebuilding the object. Dates and times are kept as text and never
 * parsed here.
 */
package com.alsania.models;

/** One notice-board message of GetCommunicationData. */
public class BoardData {
    private String type;
    private String sentDate;
    private String sentTime;
    private String content;
    private String filePath;
    private String sentId;
    private String viewStatus;
    private String acYear;
    private String filter;

    public BoardData(String type, String sentDate, String sentTime, String content, String filePath, String sentId, String viewStatus, String acYear, String filter) {
        this.type = type;
        this.sentDate = sentDate;
        this.sentTime = sentTime;
        this.content = content;
        this.filePath = filePath;
        this.sentId = sentId;
        this.viewStatus = viewStatus;
        this.acYear = acYear;
        this.filter = filter;
    }

    public String getType() {
        return type;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getSentTime() {
        return sentTime;
    }

    public String getContent() {
        return content;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSentId() {
        return sentId;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public String getAcYear() {
        return acYear;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * The only setter; every other field keeps its constructor value.
     */
    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }
}
