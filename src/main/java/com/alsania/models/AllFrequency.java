/*
 * Pairs a frequency's display name with its id. The constructor takes the name first, then the id,
 * and neither can change once the object is built.
 */
package com.alsania.models;

/** A fee frequency (term, month...) that fees can be picked by. */
public class AllFrequency {
    private String strFrequencyName;
    private String strFrequencyId;

    public AllFrequency(String strFrequencyName, String strFrequencyId) {
        this.strFrequencyName = strFrequencyName;
        this.strFrequencyId = strFrequencyId;
    }

    public String getStrFrequencyName() {
        return strFrequencyName;
    }

    public String getStrFrequencyId() {
        return strFrequencyId;
    }
}
