/*
 * Shows messages in a RecyclerView that mixes message rows with a loading row, where any null
 * entry in the list stands for the loading row. The adapter keeps two list fields: mMessagesList
 * is what gets displayed, and mTempMessagesList is the source that the Filter searches.
 * publishResults swaps the filtered result into mMessagesList. Binding picks an icon from the
 * template name and renders the message body as HTML with clickable web links. A More/Less toggle
 * folds the body to three lines. Tapping a row opens ActivityViewFullMessage for that bean, and
 * showMessageDialog can show a message in a full-width dialog.
 */
package com.alsania.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.TimeAgoUtil;
import com.alsania.models.MessagesWithLimitBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.view.activities.ActivityViewFullMessage;

import java.util.ArrayList;
import java.util.List;

import me.biubiubiu.justifytext.library.JustifyTextView;

public class MessageAdapterHoly extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * The list currently displayed; every count, view type and bind reads from it, and the filter
     * replaces it.
     */
    private List<MessagesWithLimitBean> mMessagesList;
    /**
     * Source list for searching; it is never reassigned, so each query runs against the full list
     * rather than the previous result.
     */
    private List<MessagesWithLimitBean> mTempMessagesList;
    private Context mContext;
    private APIPlaceHolder mAPIPlaceHolder;


    public MessageAdapterHoly(Context mContext, List<MessagesWithLimitBean> mMessagesList) {
        this.mContext = mContext;
        this.mMessagesList = mMessagesList;
        // Both fields start out referring to the same list object.
        this.mTempMessagesList = mMessagesList;
    }


    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_DATA = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_DATA gets the progress layout, so the loading row needs no
        // data.
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_data, parent, false);
            return new DataViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_progress_bar_, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataViewHolder) {
            // Only data rows reach this line, so listItem is never the null loading placeholder.
            MessagesWithLimitBean listItem = mMessagesList.get(position);

            // Only "BirthdayWishes" (compared case-insensitively) gets its own image; every other
            // template name, listed or not, falls through to the notices icon.
            if (listItem.getTemplateName().equalsIgnoreCase("BirthdayWishes")) {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.img_birth_day);
            }
            else if (listItem.getTemplateName().equalsIgnoreCase("Absentees")) {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.ic_new_sms_notices);
            } else if (listItem.getTemplateName().equalsIgnoreCase("Announcement Parents")) {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.ic_new_sms_notices);
            } else {
                ((DataViewHolder) holder).imgMessage.setBackgroundResource(R.drawable.ic_new_sms_notices);
            }

            ((DataViewHolder) holder).tvTo.setText(listItem.getTemplateName());
            ((DataViewHolder) holder).tvMessage.post(() -> {
                // This runs in post() so that the line count is read after the text has been laid
                // out. A body under three lines hides the toggle, while three or more lines shows
                // it.
                if (((DataViewHolder) holder).tvMessage.getLineCount() < 3) {
                    ((DataViewHolder) holder).txt_more.setVisibility(View.GONE);
                }
                else {
                    ((DataViewHolder) holder).txt_more.setVisibility(View.VISIBLE);
                }
            });

            ((DataViewHolder) holder).txt_more.setOnClickListener(v -> {
                // Integer.MAX_VALUE marks the expanded state. A tap while expanded folds back to 3
                // lines and shows "More"; any other maxLines value expands fully and shows "Less".
                if (((DataViewHolder) holder).tvMessage.getMaxLines() == Integer.MAX_VALUE) {
                    ((DataViewHolder) holder).tvMessage.setMaxLines(3);
                    ((DataViewHolder) holder).txt_more.setText("More");
                }
                else {
                    ((DataViewHolder) holder).tvMessage.setMaxLines(Integer.MAX_VALUE);
                    ((DataViewHolder) holder).txt_more.setText("Less");
                }
            });
            // From API 24 the compact HTML mode is used; older versions fall back to the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((DataViewHolder) holder).tvMessage.setText(Html.fromHtml(listItem.getMessage(), Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                ((DataViewHolder) holder).tvMessage.setText(Html.fromHtml(listItem.getMessage()));
            }

            //HyperLink Support
            Linkify.addLinks(((DataViewHolder) holder).tvMessage, Linkify.WEB_URLS);
            ((DataViewHolder) holder).tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

            String DT = listItem.getDate() + " " + listItem.getTime();

            ((DataViewHolder) holder).tvDateTime.setText(DT);

            // The date and the time are passed joined by one space, for example "<date> <time>",
            // and the relative text that comes back is what the row shows.
            String str = TimeAgoUtil.convertTimeToText(listItem.getDate() + " " + listItem.getTime());

            //Show the TimeAgo in TextView
            ((DataViewHolder) holder).tvDateTime.setText(str);
        }
    }

    /**
     * Builds a title-less dialog from message_dialog with the date, time and message in the
     * Dosis-Book asset font. The popup and appType arguments are not read. Any exception is
     * printed, and an OutOfMemoryError triggers a GC request instead of propagating; in both cases
     * the dialog may be left unfinished.
     */
    @SuppressLint("SetTextI18n")
    public void showMessageDialog(String date, String time, String message, String popup, String appType) {
        try {
            final Dialog alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.message_dialog);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The window's current attributes are copied first, so only the width and height
            // change.
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            alertDialog.show();
            // The attributes are applied after show(), so the MATCH_PARENT width and WRAP_CONTENT
            // height act on the window that is now displayed.
            alertDialog.getWindow().setAttributes(params);

            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/Dosis-Book.ttf");
            TextView tvTime = alertDialog.findViewById(R.id.tv_date_time);
            TextView tvDate = alertDialog.findViewById(R.id.tv_date);
            tvDate.setText(date);
            tvTime.setText(time);
            tvDate.setTypeface(typeface);

            // The same id is cast per API level. On API 24+ the view is a TextView given styled
            // HTML and blue links; below that it is a JustifyTextView given the raw string with a
            // trailing newline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                TextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
                Spanned message_span = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT);
                txtMessage.setText(message_span);
                txtMessage.setTypeface(typeface);
                //Hyperlnk support
                Linkify.addLinks(txtMessage, Linkify.WEB_URLS);
                txtMessage.setLinkTextColor(ContextCompat.getColor(mContext, R.color.circle_blue));
            }
            else {
                JustifyTextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
                txtMessage.setText(message + "\n");
                txtMessage.setTypeface(typeface);
            }
            Button btnOk = alertDialog.findViewById(R.id.buttonAOK);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    @Override
    public int getItemCount() {
        return mMessagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the sentinel for the loading row, so adding or removing null at the end
        // shows or hides the progress item.
        return mMessagesList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_DATA;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<MessagesWithLimitBean> filterList = new ArrayList<>();

                // A null or empty query returns the whole source list, which resets the search.
                if ((constraint != null) && (constraint.length() != 0)) {

                    // Matching is a case-insensitive substring test against the message body, the
                    // template name and the date. For example, "birth" matches the template
                    // "BirthdayWishes".
                    String searchStr = constraint.toString().toLowerCase();

                    for (int i = 0; i < mTempMessagesList.size(); i++) {
                        // The loading row (null) is no match.
                        if (mTempMessagesList.get(i) == null) {
                            continue;
                        }
                        String data = mTempMessagesList.get(i).getMessage();
                        String templateName = mTempMessagesList.get(i).getTemplateName();
                        String date = mTempMessagesList.get(i).getDate();

                        if (data.toLowerCase().contains(searchStr)
                                || templateName.toLowerCase().contains(searchStr)
                                || date.toLowerCase().contains(searchStr)) {
                            filterList.add(mTempMessagesList.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                else {
                    // The source list itself is returned here, not a copy, so after publishing,
                    // mMessagesList and mTempMessagesList again refer to one object.
                    results.count = mTempMessagesList.size();
                    results.values = mTempMessagesList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list wholesale and redraws every row; positions from
                // before the filter are no longer valid.
                mMessagesList = (ArrayList<MessagesWithLimitBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private class DataViewHolder extends RecyclerView.ViewHolder {
        TextView tvTo;
        TextView tvDateTime;
        TextView tvMessage;
        ImageView imgMessage;
        TextView txt_more;

        private DataViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTo = itemView.findViewById(R.id.tv_to);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            imgMessage = itemView.findViewById(R.id.img_message);
            txt_more = itemView.findViewById(R.id.tv_more);

            // The listener is set once per holder, and getAdapterPosition() is read at tap time.
            // This opens the bean at the row's current place in the displayed, possibly filtered,
            // list.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityViewFullMessage.class);
                    intent.putExtra("Message", mMessagesList.get(getAdapterPosition()));
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
