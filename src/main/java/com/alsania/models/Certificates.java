package com.alsania.models;

/** A certificate the school issues. The screen shows getCertId() and sends getCertName() as CerId, so the name is kept as certId and the id as certName. */
public class Certificates {
    private String certId;
    private String certName;

    public Certificates(String certId, String certName) {
        this.certId = certId;
        this.certName = certName;
    }

    public String getCertId() {
        return certId;
    }

    public String getCertName() {
        return certName;
    }
}
