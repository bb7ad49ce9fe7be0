/*
 * Receives the instalment's frequency id and head id, which together select the breakdown.
 */
package com.alsania.listeners;

/** A tap on an instalment's info icon: show its fee-head breakdown. */
public interface ItemFeePopupListener {
    void onClicListner(String frequencyId, String headId);
}
