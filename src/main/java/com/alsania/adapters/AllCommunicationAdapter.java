/*
 * Shows notices in a RecyclerView and supports search through getFilter, with a null entry
 * becoming the loading row. The Filter builds a case-insensitive match list over each notice's
 * filter text and content and swaps it in as mFilteredMessagesList. getItemCount, getItemViewType
 * and onBindViewHolder all read that list. Binding resets each recycled card, renders the content
 * as HTML with clickable links, collapses it to four lines with a More/Less toggle, and sets icon
 * and title by notice type. Audio and download taps go back to the caller's listener with the row
 * position, an action string and the notice.
 */
package com.alsania.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnRecyclerItemClickListenerWithFlag;
import com.alsania.models.BoardData;
import com.alsania.repository.retrofit.APIPlaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for notices. A null entry is shown as a loading row and every other entry
 * as a notice card. It shows the caller's list itself, or the result of a search while one is
 * in force.
 */
public class AllCommunicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * getItemViewType returns these and onCreateViewHolder reads them; any type other than
     * VIEW_TYPE_DATA gets the progress row.
     */
    public static final int VIEW_TYPE_LOADING = 0, VIEW_TYPE_DATA = 1;
    private List<BoardData> mMessagesList;
    /**
     * Holds either the caller's list itself or a list built by the filter.
     */
    private List<BoardData> mFilteredMessagesList;
    private Context mContext;
    private APIPlaceHolder mAPIPlaceHolder;
    private final OnRecyclerItemClickListenerWithFlag mOnRecyclerItemClick;

    public AllCommunicationAdapter(Context mContext, List<BoardData> mMessagesList, OnRecyclerItemClickListenerWithFlag mOnRecyclerItemClick) {
        this.mContext = mContext;
        this.mMessagesList = mMessagesList;
        // The caller's list is shown as it grows (later pages, the loading row) until a search.
        mFilteredMessagesList = mMessagesList;
        this.mOnRecyclerItemClick = mOnRecyclerItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_board_data, parent, false);
            return new DataViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_progress_bar_, parent, false);
            return new ProgressViewHolder(view);
        }
    }


    private Filter filterList = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BoardData> filteredList = new ArrayList<>();
            // An empty or null query hands back the caller's list itself, so clearing a search
            // shows later changes to that list again.
            if (constraint == null || constraint.length() == 0) {
                filteredList = mMessagesList;
            } else {
                // The query is lower-cased and trimmed before a substring test, so "  Exam"
                // matches a notice whose content holds "Annual EXAM"; every non-null entry needs
                // non-null filter text and content.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (BoardData message : mMessagesList) {
                    // The loading row (null) of a page that is still coming is no match.
                    if (message != null && (message.getFilter().toLowerCase().contains(filterPattern) || message.getContent().toLowerCase().contains(filterPattern))) {
                        filteredList.add(message);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // getItemCount, getItemViewType and binding all read this list.
            mFilteredMessagesList = (List<BoardData>) results.values;
            // Every row is rebound, since the new list may differ at any position.
            notifyDataSetChanged();
        }
    };


    public class DataViewHolder extends RecyclerView.ViewHolder {
        TextView contentText, txt_title, txt_time, txt_more;
        ImageView imageViewIcon, imgAudioPlay, imgDownload, imgNew;

        DataViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_text);
            imageViewIcon = itemView.findViewById(R.id.image_icon);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            imgAudioPlay = itemView.findViewById(R.id.play_audio);
            imgDownload = itemView.findViewById(R.id.downlaodIcon);
            txt_more = itemView.findViewById(R.id.tv_more);
            imgNew = itemView.findViewById(R.id.img_new);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataViewHolder) {
            DataViewHolder mHolder = (DataViewHolder) holder;
            // position indexes the filtered list, the same list getItemCount reports.
            BoardData data = mFilteredMessagesList.get(position);
            // The audio button, download button and title are cleared first because a recycled
            // holder may still show the previous notice's state.
            mHolder.imgAudioPlay.setVisibility(View.GONE);
            mHolder.imgDownload.setVisibility(View.GONE);
            mHolder.txt_title.setText("");

//            To Set HTML Contents
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mHolder.contentText.setText(Html.fromHtml(data.getContent().trim(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mHolder.contentText.setText(Html.fromHtml(data.getContent().trim()));
            }

//            To Let the text as Clickable
            // Linkify would drop the links that the HTML holds, so it runs only where there are none.
            if (mHolder.contentText.getUrls().length == 0) {
                Linkify.addLinks(mHolder.contentText, Linkify.WEB_URLS);
            }
            // Without a LinkMovementMethod the link spans would show but not respond to taps.
            mHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

            // Only a view status of exactly "0" shows the green new-notice dot.
            if (data.getViewStatus().equals("0")) {
                mHolder.imgNew.setImageResource(R.drawable.ic_new_green_dot);
                mHolder.imgNew.setVisibility(View.VISIBLE);
            } else {
                mHolder.imgNew.setVisibility(View.GONE);
            }

            // The line count is read in a posted task that runs after this bind returns; More
            // shows only when the text takes more than four lines.
            mHolder.contentText.post(() -> {
                int lineCount = mHolder.contentText.getLineCount();
                if (lineCount <= 4) {
                    mHolder.txt_more.setVisibility(View.GONE);
                } else {
                    mHolder.txt_more.setVisibility(View.VISIBLE);
                }
            });

            // A recycled holder starts collapsed.
            mHolder.contentText.setMaxLines(4);
            mHolder.txt_more.setText("More");
            mHolder.txt_more.setOnClickListener(view -> {
                // A max-lines value of Integer.MAX_VALUE marks the expanded state, so each tap
                // switches between four lines and all of them.
                if (mHolder.contentText.getMaxLines() == Integer.MAX_VALUE) {
                    mHolder.contentText.setMaxLines(4);
                    mHolder.txt_more.setText("More");
                } else {
                    mHolder.contentText.setMaxLines(Integer.MAX_VALUE);
                    mHolder.txt_more.setText("Less");
                }
            });

            mHolder.txt_time.setText(data.getSentDate() + " | " + data.getSentTime());
            // The type must be a numeric string, or NumberFormatException is thrown. Types 1 to 4
            // each pick an icon and use the filter text as title. Type 3 also shows the play
            // button, and type 4 shows download only when the file path is non-empty. Any other
            // number gets the bell and a "--" title.
            switch (Integer.parseInt(data.getType())) {
                case 1:
                    mHolder.imageViewIcon.setImageResource(R.drawable.ic_new_sms_notices);
                    mHolder.txt_title.setText(data.getFilter());
                    break;
                case 2:
                    mHolder.imageViewIcon.setImageResource(R.drawable.ic_new_bell);
                    mHolder.txt_title.setText(data.getFilter());
                    break;

                case 3:
                    mHolder.imageViewIcon.setImageResource(R.drawable.ic_new_voice_notices);
                    mHolder.txt_title.setText(data.getFilter());
                    mHolder.imgAudioPlay.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    mHolder.imageViewIcon.setImageResource(R.drawable.ic_new_circular_notices);
                    mHolder.txt_title.setText(data.getFilter());
                    if (!data.getFilePath().isEmpty()) {
                        mHolder.imgDownload.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    mHolder.imageViewIcon.setImageResource(R.drawable.ic_new_bell);
                    mHolder.txt_title.setText("--");
                    break;
            }

            mHolder.imgAudioPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dot is hidden on this view only; a later bind reads getViewStatus again
                    // and shows the dot unless the notice's status has changed.
                    mOnRecyclerItemClick.onRecyclerItemClick(position, "audio", data);
                    mHolder.imgNew.setVisibility(View.GONE);
                }
            });

            mHolder.imgDownload.setOnClickListener(view -> {
                // Download taps report the same position and notice but leave the new-notice dot
                // as it is.
                mOnRecyclerItemClick.onRecyclerItemClick(position, "download", data);
            });

        }
    }

    @Override
    public int getItemCount() {
        return mFilteredMessagesList.size();
    }


    @Override
    public Filter getFilter() {
        return filterList;
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with onCreateViewHolder: a null entry gets the progress holder, which
        // onBindViewHolder leaves untouched.
        return mFilteredMessagesList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_DATA;
    }

}
