/*
 * Shows a paged list of voice calls in which a null entry stands for a loading row.
 * getItemViewType tests each entry for null, onCreateViewHolder inflates the progress row or the
 * call row to match, and onBindViewHolder fills only call rows. The list is held as given, so a
 * pending page appears once a null is added to that list and the adapter is notified.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnRecyclerItemClickListenerWithFlag;
import com.alsania.models.VoiceMessageBean;

import java.util.List;

/**
 * The voice calls of the active child; a null entry is the loading row of the next page. A tap on a
 * call hands it to the listener with the flag "play". Unheard calls (CALLSTATUS "0") carry a dot.
 */
public class VoiceMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_ITEM = 0, VIEW_LOADING = 1;
    private final List<VoiceMessageBean> mVoiceMessages;
    private final OnRecyclerItemClickListenerWithFlag mListener;
    private final Context mContext;

    public VoiceMessageAdapter(List<VoiceMessageBean> voiceMessages, OnRecyclerItemClickListenerWithFlag listener,
                               Context context) {
        mVoiceMessages = voiceMessages;
        mListener = listener;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        return mVoiceMessages.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_LOADING) {
            // The loading row has no fields to bind; ViewHolder is abstract, hence the anonymous
            // subclass with an empty body.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_message_progress_bar_, parent, false)) {
            };
        }
        return new VoiceHolder(inflater.inflate(R.layout.item_voice_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows carry no data, so binding stops here.
        if (!(holder instanceof VoiceHolder)) {
            return;
        }
        VoiceHolder voiceHolder = (VoiceHolder) holder;
        VoiceMessageBean message = mVoiceMessages.get(position);
        voiceHolder.content.setText(message.getStContent());
        // The date and start time are joined with a single space.
        voiceHolder.date.setText(message.getStrVoiceDate() + " " + message.getStrStartTime());
        // The dot shows only for a status of exactly "0"; any other value, including null, hides
        // it and frees its space.
        voiceHolder.unheard.setVisibility("0".equals(message.getStrCallStatus()) ? View.VISIBLE : View.GONE);
        // The position is read at tap time rather than at bind time, so it stays right after rows
        // above are inserted or removed. The bean itself is captured when the row is bound.
        voiceHolder.itemView.setOnClickListener(v ->
                mListener.onRecyclerItemClick(voiceHolder.getAdapterPosition(), "play", message));
    }

    @Override
    public int getItemCount() {
        return mVoiceMessages.size();
    }

    static class VoiceHolder extends RecyclerView.ViewHolder {
        final TextView content, date;
        final ImageView unheard;

        VoiceHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_voice_content);
            date = itemView.findViewById(R.id.tv_voice_date);
            unheard = itemView.findViewById(R.id.img_new);
        }
    }
}
