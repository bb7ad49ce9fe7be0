/*
 * Receives every picked id joined by commas into one string.
 */
package com.alsania.listeners;

/** The picked items changed; their ids, comma-separated. */
public interface SelectionListener {
    void onClassSelected(String ids);
}
