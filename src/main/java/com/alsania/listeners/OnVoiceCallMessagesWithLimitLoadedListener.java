/*
 * Reports one page of voice calls in a single call: success, the calls, a status text and the
 * isMessageAvailable flag.
 */
package com.alsania.listeners;

import com.alsania.models.VoiceMessageBean;

import java.util.List;

/** A page of voice calls has loaded (or failed). */
public interface OnVoiceCallMessagesWithLimitLoadedListener {
    void onMessagesLoadeds(boolean isSuccess, List<VoiceMessageBean> messages, String message, boolean isMessageAvailable);
}
