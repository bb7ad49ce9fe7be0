/*
 * Receives the adapter position of a fee head and whether its box is now ticked.
 */
package com.alsania.listeners;

/** A fee head ticked or unticked for partial payment. */
public interface CheckBoxStateListener {
    void onStateChanged(int position, boolean isChecked);
}
