/*
 * Receives the row's position, a flag text and the row's item; VoiceMessageAdapter passes "play".
 */
package com.alsania.listeners;

/** A tap on a list row; the flag says which part of the row was tapped. */
public interface OnRecyclerItemClickListenerWithFlag {
    void onRecyclerItemClick(int position, String flag, Object item);
}
