/*
 * Lists homework grouped under date headers, from one flat list in which each HomeworkDate is
 * followed by the homework of that date. mAllItems keeps the full list and mItems is what is
 * shown. filter builds a new list from mAllItems, clearFilter points mItems back at it, and both
 * refresh every row. The row type follows the class of each entry, so creation picks a date or
 * homework layout and binding casts the entry to match.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.models.HomeworkDate;
import com.alsania.models.ViewHomworkImage;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework rows under their date headers. filter keeps the homework whose subject, description or
 * teacher holds the text, each under its own date header; clearFilter shows everything again.
 */
public class HomeworkImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view types that getItemViewType returns; any entry that is not a HomeworkDate counts as
     * homework.
     */
    private static final int VIEW_DATE = 0, VIEW_HOMEWORK = 1;
    /**
     * Held as given rather than copied, so later changes by the caller show through; filter only
     * reads it.
     */
    private final List<Object> mAllItems;
    private List<Object> mItems;
    private final Context mContext;

    public HomeworkImageAdapter(List<Object> items, Context context) {
        mAllItems = items;
        mItems = items;
        mContext = context;
    }

    public void filter(String text) {
        // Matching ignores case by lowering both sides, and text must not be null. An empty text
        // is contained in every non-null field, so all homework with at least one of the three
        // fields set is kept.
        String query = text.toLowerCase();
        List<Object> filtered = new ArrayList<>();
        // The last date header seen, to which the following homework belongs; homework that comes
        // before any header is kept without one.
        HomeworkDate header = null;
        for (Object item : mAllItems) {
            if (item instanceof HomeworkDate) {
                header = (HomeworkDate) item;
            } else if (matches((ViewHomworkImage) item, query)) {
                // A header is added once, before its first matching homework, and dates with no
                // match are left out. For example, a date with three matching entries yields its
                // header and then three rows.
                if (header != null && !filtered.contains(header)) {
                    filtered.add(header);
                }
                filtered.add(item);
            }
        }
        mItems = filtered;
        notifyDataSetChanged();
    }

    public void clearFilter() {
        mItems = mAllItems;
        notifyDataSetChanged();
    }

    /**
     * True when the query occurs in the lowered subject, description or staff name; null fields
     * are skipped rather than matched.
     */
    private static boolean matches(ViewHomworkImage homework, String query) {
        for (String field : new String[]{homework.getSubject(), homework.getDescription(), homework.getStaffName()}) {
            if (field != null && field.toLowerCase().contains(query)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a HomeworkDate is cast to ViewHomworkImage when bound, so the list
        // may hold only these two classes.
        return mItems.get(position) instanceof HomeworkDate ? VIEW_DATE : VIEW_HOMEWORK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_DATE) {
            return new DateHolder(inflater.inflate(R.layout.item_header_notice_board, parent, false));
        }
        return new HomeworkHolder(inflater.inflate(R.layout.item_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        // The holder's class picks the branch, which agrees with the entry because both follow
        // getItemViewType for this position.
        if (holder instanceof DateHolder) {
            ((DateHolder) holder).date.setText(((HomeworkDate) item).getDate());
            return;
        }
        HomeworkHolder homeworkHolder = (HomeworkHolder) holder;
        ViewHomworkImage homework = (ViewHomworkImage) item;
        homeworkHolder.subject.setText(homework.getSubject());
        homeworkHolder.description.setText(homework.getDescription());
        homeworkHolder.staff.setText(homework.getStaffName());
        // Holders are reused, so the images of an earlier row must be removed before this row's
        // images are added.
        homeworkHolder.images.removeAllViews();
        if (homework.getImageUrls() != null) {
            for (String url : homework.getImageUrls()) {
                ImageView image = new ImageView(mContext);
                // Each image is a fixed 240 by 240 pixels; Glide loads it asynchronously and shows
                // ic_new_images if loading fails.
                image.setLayoutParams(new LinearLayout.LayoutParams(240, 240));
                Glide.with(mContext).load(url).error(R.drawable.ic_new_images).into(image);
                homeworkHolder.images.addView(image);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView date;

        DateHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.header_title);
        }
    }

    static class HomeworkHolder extends RecyclerView.ViewHolder {
        final TextView subject, description, staff;
        final LinearLayout images;

        HomeworkHolder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.tv_homework_subject);
            description = itemView.findViewById(R.id.tv_homework_description);
            staff = itemView.findViewById(R.id.tv_homework_staff);
            images = itemView.findViewById(R.id.lyt_homework_images);
        }
    }
}
