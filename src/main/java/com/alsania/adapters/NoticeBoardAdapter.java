/*
 * Flattens a map of notices, grouped by day, into one list in which String headers ("Today",
 * "Yesterday", "Previous") are each followed by their BoardData items. The adapter then renders
 * the list with two view types. getItemViewType tells headers from items by their runtime class,
 * and onBindViewHolder casts on the same basis, so the list holds only Strings and BoardData. The
 * list is built once, in the constructor, and nothing else in the class changes it.
 */
package com.alsania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.BoardData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NoticeBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * The mixed list: a String entry is a header and anything else is a BoardData.
     */
    private final List<Object> items = new ArrayList<>();

    public NoticeBoardAdapter(Map<Integer, List<BoardData>> dateMap) {
        addItems(dateMap);
    }

    private void addItems(Map<Integer, List<BoardData>> dateMap) {
        // Keys 0, 1 and 2 are read in that order to give Today, then Yesterday, then Previous; any
        // other key is ignored. A group that is missing or empty gets no header. A key mapped to
        // null makes requireNonNull throw.
        if (dateMap.containsKey(0) && !Objects.requireNonNull(dateMap.get(0)).isEmpty()) {
            items.add("Today");
            items.addAll(Objects.requireNonNull(dateMap.get(0)));
        }
        if (dateMap.containsKey(1) && !Objects.requireNonNull(dateMap.get(1)).isEmpty()) {
            items.add("Yesterday");
            items.addAll(Objects.requireNonNull(dateMap.get(1)));
        }
        if (dateMap.containsKey(2) && !Objects.requireNonNull(dateMap.get(2)).isEmpty()) {
            items.add("Previous");
            items.addAll(Objects.requireNonNull(dateMap.get(2)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are detected by type, so a BoardData can never be shown as a header.
        if (items.get(position) instanceof String) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_notice_board, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_board_data, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headerTitle.setText((String) items.get(position));
        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            BoardData data = (BoardData) items.get(position);
            itemHolder.contentText.setText(data.getContent());
            itemHolder.txt_date.setText(data.getSentDate());
            itemHolder.txt_time.setText(data.getSentTime());

            // getType() must hold a decimal integer, or parseInt throws NumberFormatException
            // during binding. The values 1 to 4 pick the SMS, notification, voice or circular
            // icon, and any other number sets no icon.
            int type = Integer.parseInt(data.getType());

            switch (type) {
                case 1:
                    itemHolder.imageViewIcon.setImageResource(R.drawable.ic_new_sms_notices);
                    break;
                case 2:
                    itemHolder.imageViewIcon.setImageResource(R.drawable.ic_new_notification_notices);
                    break;
                case 3:
                    itemHolder.imageViewIcon.setImageResource(R.drawable.ic_new_voice_notices);
                    break;
                case 4:
                    itemHolder.imageViewIcon.setImageResource(R.drawable.ic_new_circular_notices);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.header_title);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView imageViewIcon;
        TextView txt_date;
        TextView txt_time;

        ItemViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_text);
            imageViewIcon = itemView.findViewById(R.id.image_icon);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_time = itemView.findViewById(R.id.txt_time);
        }
    }
}
