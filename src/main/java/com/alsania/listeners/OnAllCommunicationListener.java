/*
 * Reports one page in a single call: whether it loaded, its messages, a status text and the
 * isMessageAvailable flag.
 */
package com.alsania.listeners;

import com.alsania.models.BoardData;

import java.util.List;

/** A page of the notice board has loaded (or failed). */
public interface OnAllCommunicationListener {
    void onAllCommunication(boolean isLoaded, List<BoardData> listBoardData, String message, boolean isMessageAvailable);
}
