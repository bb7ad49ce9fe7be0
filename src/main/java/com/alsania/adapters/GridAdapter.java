/*
 * Drives the dashboard grid: each cell shows an icon and a name, and for a fixed set of names a
 * badge with a count read from static counters in AppUtils. Tapping a cell reports the item, its
 * position and the view to the fragment, then plays BoomBlushAnimation on the view. The Filter
 * matches names case-insensitively against the full list kept at construction and swaps the
 * displayed list for the result, which getCount, getItem and getView all read.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BoomBlushAnimation;
import com.alsania.listeners.GridItemClickListener;
import com.alsania.models.GridIcon;
import com.alsania.view.fragments.FragmentDashBoard;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    /**
     * The list currently displayed; the filter replaces it with each result.
     */
    private List<GridIcon> mGridIconsList;
    /**
     * The full list given at construction; every filter pass searches this, so filters do not
     * narrow one another cumulatively.
     */
    private List<GridIcon> mTempList;
    private int pageId = 0;
    private GridItemClickListener mGridItemClickListener;
    private int[] mColorArray = new int[]{R.color.grid_color_1, R.color.grid_color_2, R.color.grid_color_3, R.color.grid_color_4, R.color.grid_color_5, R.color.grid_color_6, R.color.grid_color_7, R.color.grid_color_8,
            R.color.grid_color_9, R.color.grid_color_10, R.color.grid_color_11, R.color.grid_color_2, R.color.grid_color_3, R.color.grid_color_4,
            R.color.grid_color_5, R.color.grid_color_6, R.color.grid_color_7, R.color.grid_color_8, R.color.grid_color_9};

    private String[] mColorStrArray = new String[]{"#008ddf", "#f27348", "#8a60ab", "#00af98", "#df535a", "#0187b6", "#3656a1", "#f1c40f", "#16a086",
            "#008ddf", "#f27348", "#8a60ab", "#00af98", "#df535a", "#0187b6", "#3656a1", "#f1c40f", "#16a086"};

    private String mStrImageURL = "";

    /**
     * The fragment serves as both the context source and the click listener, and the context is
     * taken once here.
     */
    public GridAdapter(FragmentDashBoard fragment, List<GridIcon> gridIcons) {
        mContext = fragment.getContext();
        mGridItemClickListener = fragment;
        mGridIconsList = gridIcons;
        mTempList = mGridIconsList;
    }

    @Override
    public int getCount() {
        return mGridIconsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridIconsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All ids are 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh view is inflated on every call and the recycled view is ignored, so no badge or
        // text state carries over between cells.
        view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);

        if (view != null) {

            final GridIcon gridIcon = mGridIconsList.get(position);

            RelativeLayout lyt_grid = view.findViewById(R.id.lyt_grid);
            RelativeLayout lyt_badge = view.findViewById(R.id.lyt_badge);
            ImageView imgIcon = view.findViewById(R.id.img_icon);
            TextView tvIconName = view.findViewById(R.id.tv_icon_name);
            TextView cart_badge = view.findViewById(R.id.cart_badge);

            // Names must match exactly, case included, to pick a counter; for example "Homework"
            // with GotoHomeworkCount at 3 shows a badge reading 3, while a count of 0 hides the
            // badge although its text is still set.
            if ("Notification".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoNotificationActivityCount));
                if (AppUtils.GotoNotificationActivityCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Attendance".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoAttendanceCount));
                if (AppUtils.GotoAttendanceCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Homework".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoHomeworkCount));
                if (AppUtils.GotoHomeworkCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Exam Timetable".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoExamTimeTableCount));
                if (AppUtils.GotoExamTimeTableCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Exam Results".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoExamResultCount));
                if (AppUtils.GotoExamResultCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Payment".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoPaymentNotificationCount));
                if (AppUtils.GotoPaymentNotificationCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Remarks".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoRemarkCount));
                if (AppUtils.GotoRemarkCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Exam Schedule".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoExamSyllabusCount));
                if (AppUtils.GotoExamSyllabusCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else if ("Circular".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoCircularCount));
                if (AppUtils.GotoCircularCount == 0) {
                    lyt_badge.setVisibility(View.GONE);
                } else {
                    lyt_badge.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other name gets a hidden, empty badge.
                lyt_badge.setVisibility(View.GONE);
                cart_badge.setText("");
            }

            imgIcon.setImageResource(R.drawable.ic_round_item_homework);
            // The cell ends up with the icon resource from the GridIcon.
            imgIcon.setImageResource(gridIcon.getIcon());

            tvIconName.setText(gridIcon.getName());

            // The item is looked up in the list current at tap time by the bound position, so
            // after filtering the position is relative to the filtered list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGridItemClickListener.onGridItemClick(mGridIconsList.get(position), position, v);
                    // The animation runs after the listener has been told of the tap.
                    BoomBlushAnimation.animate(v);
                }
            });

        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                if (constraint != null && constraint.length() != 0) {
                    List<GridIcon> filterList = new ArrayList<>();
                    // The keyword and each name are lower-cased before a substring test, so "exam"
                    // matches "Exam Timetable", "Exam Results" and "Exam Schedule".
                    String keyword = constraint.toString().toLowerCase();

                    for (int i = 0; i < mTempList.size(); i++) {

                        String name = mTempList.get(i).getName();
                        if (name.toLowerCase().contains(keyword)) {
                            filterList.add(mTempList.get(i));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = mTempList.size();
                    filterResults.values = mTempList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result becomes the displayed list, and notifyDataSetChanged makes the grid
                // re-read it.
                mGridIconsList = (List<GridIcon>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    public void setImageURL(String strURL) {
        mStrImageURL = strURL;
    }
}
