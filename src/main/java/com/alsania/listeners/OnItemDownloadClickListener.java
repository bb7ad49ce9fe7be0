/*
 * Receives the file's address and the title shown with it.
 */
package com.alsania.listeners;

/** A tap on a download row: the file's address and its title. */
public interface OnItemDownloadClickListener {
    void onItemClick(String url, String title);
}
