/*
 * Holds one voice call: the sent id and person id that identify it, its date and start time, its
 * content, the path of its audio file, and its call status. Only the status can change after
 * construction.
 */
package com.alsania.models;

/** One voice call of GetVoiceCallwithlimit. */
public class VoiceMessageBean {
    private String strSentId;
    private String strPersonId;
    private String strVoiceDate;
    private String strStartTime;
    private String stContent;
    private String strFilepath;
    private String strCallStatus;

    public VoiceMessageBean(String strSentId, String strPersonId, String strVoiceDate, String strStartTime, String stContent, String strFilepath, String strCallStatus) {
        this.strSentId = strSentId;
        this.strPersonId = strPersonId;
        this.strVoiceDate = strVoiceDate;
        this.strStartTime = strStartTime;
        this.stContent = stContent;
        this.strFilepath = strFilepath;
        this.strCallStatus = strCallStatus;
    }

    public String getStrSentId() {
        return strSentId;
    }

    public String getStrPersonId() {
        return strPersonId;
    }

    public String getStrVoiceDate() {
        return strVoiceDate;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public String getStContent() {
        return stContent;
    }

    public String getStrFilepath() {
        return strFilepath;
    }

    public String getStrCallStatus() {
        return strCallStatus;
    }

    /**
     * Changes the status in this object only; the server is told separately through
     * updateVoiceCall, which takes the same sent id.
     */
    public void setStrCallStatus(String strCallStatus) {
        this.strCallStatus = strCallStatus;
    }
}
