/*
 * Feeds an expandable list in which each group is one exam and each child row is one entry of that
 * exam's subject-mark list. A child's position picks its role: the first row shows the title and
 * subject layouts, the second-to-last shows the total, the last may show a report-card download,
 * and all others show a subject. Group headers check their text view to match the expanded state
 * and rotate an arrow to match. Tapping the download layout builds a report URL from global app
 * values and the exam's id and year, then passes it with a title to the listener.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnItemDownloadClickListener;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.NameValueBean;

import java.net.URL;
import java.util.List;

/**
 * Every row of a group, including the total and download rows, is backed by one entry of the
 * group's subject-mark list.
 */
public class ExamMarksAdapter extends BaseExpandableListAdapter {

    private final List<ExamMarksGroup> mExamMarksList;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Overwritten with the latest header's group on each getGroupView call; child rows look up
     * their own group instead of reading this.
     */
    private ExamMarksGroup group;
    /**
     * Duration in milliseconds of the arrow rotation animation.
     */
    private static final int ARROW_ROTATION_DURATION = 150;
    String baseUrl;
    private OnItemDownloadClickListener listener;

    /**
     * Use this constructor where the download row must react to taps, since the tap is routed to
     * the listener given here.
     */
    public ExamMarksAdapter(Activity activity, List<ExamMarksGroup> examMarksGroups, OnItemDownloadClickListener listener) {
        mExamMarksList = examMarksGroups;
        mLayoutInflater = activity.getLayoutInflater();
        mContext = activity;
        this.listener = listener;
    }

    /**
     * Builds the adapter without a download listener.
     */
    public ExamMarksAdapter(Activity activity, List<ExamMarksGroup> examMarksGroups) {
        mExamMarksList = examMarksGroups;
        mLayoutInflater = activity.getLayoutInflater();
        mContext = activity;
    }

    @Override
    public int getGroupCount() {
        return mExamMarksList.size();
    }

    @Override
    public int getChildrenCount(int groupPostion) {
        // The count includes the trailing total and download rows, so positions size-2 and size-1
        // in getChildView depend on this value.
        return mExamMarksList.get(groupPostion).getSubjectMarks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExamMarksList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mExamMarksList.get(groupPosition).getSubjectMarks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all 0 and hasStableIds reports false, so the list does not rely on ids to track
        // rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled header view is reused as is; only a missing one is inflated.
            view = mLayoutInflater.inflate(R.layout.item_exam_marks_parent, null);
        }
        group = (ExamMarksGroup) getGroup(groupPosition);
        final ImageView itemArrow = view.findViewById(R.id.item_arrow);
        final CheckedTextView textView = view.findViewById(R.id.textView1);
        textView.setText(group.getExamName());
        // The arrow is driven from the checked state, so a recycled header animates from its
        // current angle to 90 degrees when expanded or back to 0 when collapsed.
        textView.setChecked(isExpanded);
        if (textView.isChecked()) {
            openArrow(itemArrow);
        } else {
            closeArrow(itemArrow);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_exam_marks_child, null);
        }
        NameValueBean nameValueBean = (NameValueBean) getChild(groupPosition, childPosition);
        ExamMarksGroup examGroup = (ExamMarksGroup) getGroup(groupPosition);
        LinearLayout lyt_title = view.findViewById(R.id.lyt_title);
        LinearLayout lyt_total = view.findViewById(R.id.lyt_total);
        LinearLayout lyt_subject = view.findViewById(R.id.lyt_subject);
        LinearLayout lyt_download_report_card = view.findViewById(R.id.lyt_download_report_card);

        String isMobile = examGroup.getIsMobile();
        // Branches are tested in order, so with 5 children position 0 is title, 1 and 2 are
        // subjects, 3 is total and 4 is download; with only 2 children position 0 matches the
        // first branch even though it equals size-2, and only position 1 becomes the download row.
        if (childPosition == 0) {
            lyt_total.setVisibility(View.GONE);
            lyt_subject.setVisibility(View.VISIBLE);
            lyt_download_report_card.setVisibility(View.GONE);
            lyt_title.setVisibility(View.VISIBLE);
        } else if (childPosition == getChildrenCount(groupPosition) - 2) {
            lyt_subject.setVisibility(View.GONE);
            lyt_title.setVisibility(View.GONE);
            lyt_download_report_card.setVisibility(View.GONE);
            lyt_total.setVisibility(View.VISIBLE);
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            lyt_total.setVisibility(View.GONE);
            lyt_subject.setVisibility(View.GONE);
            lyt_title.setVisibility(View.GONE);

            // The listed school codes never show the download layout; any other school shows it
            // only when the exam's mobile flag is the string "1".
            if (AppUtils.G_SCHOOLCODE.equals("ABECTKPS") || AppUtils.G_SCHOOLCODE.equals("DBSECOVAI") || AppUtils.G_SCHOOLCODE.equals("SSPDBPONDY") || AppUtils.G_SCHOOLCODE.equals("SSPDBEGMR") || AppUtils.G_SCHOOLCODE.equals("DBEMREXC") || AppUtils.G_SCHOOLCODE.equals("SSPDBEGMRPR")) {
                lyt_download_report_card.setVisibility(View.GONE);
            } else {
                if (isMobile.equals("1")) {
                    lyt_download_report_card.setVisibility(View.VISIBLE);
                } else {
                    lyt_download_report_card.setVisibility(View.GONE);
                }
            }
        } else {
            lyt_title.setVisibility(View.GONE);
            lyt_total.setVisibility(View.GONE);
            lyt_download_report_card.setVisibility(View.GONE);
            lyt_subject.setVisibility(View.VISIBLE);
        }

        TextView tv_subject = view.findViewById(R.id.tv_subject);
        TextView tv_grade = view.findViewById(R.id.tv_grade);
        TextView tv_marks = view.findViewById(R.id.tv_marks);
        TextView tv_total = view.findViewById(R.id.tv_total);

        // All four texts are set on every row, even where their layouts are hidden; the marks text
        // reads as value, a slash, then the max grade.
        String maxMark = nameValueBean.getMaxGrade();

        tv_subject.setText(nameValueBean.getTitle());
        tv_marks.setText(nameValueBean.getValue() + "/" + maxMark);
        tv_total.setText(nameValueBean.getValue());
        tv_grade.setText(nameValueBean.getGrade());

        // A listener is attached on every bind, but only the last row ever makes the download
        // layout visible to be tapped.
        lyt_download_report_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String baseUrl;

                // Only the protocol and host of the service URL are kept, so any port or path is
                // dropped; if the URL cannot be parsed the base is empty and the report URL starts
                // with its path.
                String mainUrl = AppUtils.G_SERVICE_URL;
                try {
                    URL url = new URL(mainUrl);
                    baseUrl = url.getProtocol() + "://" + url.getHost();
                } catch (Exception e) {
                    baseUrl = "";
                    e.printStackTrace();
                }

                // Build the report card URL and hand it to the listener
                String strUrl = baseUrl + "/Reports/CCE/DownloadReportcard/Default.aspx" + "?SchoolCode=" + AppUtils.G_SCHOOLCODE + "&Studentid=" + AppUtils.G_USERID + "&Groupid=" + examGroup.getExamId() + "&AcYear=" + examGroup.getAcYear();
                // The title is the exam name followed by "_ReportCard".
                String strTitle = examGroup.getExamName() + "_ReportCard";
                listener.onItemClick(strUrl, strTitle);
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps on a row only reach the download layout's own
        // listener.
        return false;
    }

    /**
     * Rotation is absolute, so repeated calls while expanded leave the arrow at 90 degrees.
     */
    private static void openArrow(View view) {
        view.animate()
                .setDuration(ARROW_ROTATION_DURATION)
                .rotation(90);
    }

    private static void closeArrow(View view) {
        view.animate()
                .setDuration(ARROW_ROTATION_DURATION)
                .rotation(0);
    }
}
