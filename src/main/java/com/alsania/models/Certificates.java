/*
 * Holds one certificate's name and id, both fixed when the object is built because the class has
 * no setters.
 */
package com.alsania.models;

/** A certificate the school issues: its name, which the screen shows, and its id. */
public class Certificates {
    private String certId;
    private String certName;

    /**
     * The name comes before the id, which is the reverse of the field order, so callers must pass
     * them in this order.
     */
    public Certificates(String certName, String certId) {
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
