/*
 * Fetches the active child's exam marks from the school service using the school code, user id and
 * class id. Each exam becomes one expandable group of rows; when there are none, the no-data text
 * shows instead. onCreateView returns the empty list at once, and the asynchronous callback parses
 * the reply through toGroup. It then hands the whole result to showExams, which also gives this
 * fragment to ExamMarksAdapter so that a tap on a report card reaches onItemClick and starts its
 * download.
 */
package com.alsania.view.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alsania.R;
import com.alsania.adapters.ExamMarksAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnItemDownloadClickListener;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.NameValueBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The active child's exam results: an exam per group, its subjects' marks, the total and, where
 * the school allows it, the report card to download.
 */
public class FragmentExamResults extends Fragment implements OnItemDownloadClickListener {
    private ExpandableListView mExamList;
    private View mTextNoData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_results, container, false);
        ActivityHome.mHeader.setText(R.string.title_exam_results);
        AppUtils.GotoExamResultCount = 0;
        mExamList = view.findViewById(R.id.exam_list);
        mTextNoData = view.findViewById(R.id.txt_noData);
        // The request is only queued here, so the view is returned before any reply. Every outcome
        // (good data, bad data or network failure) ends in exactly one showExams call.
        RetrofitApp.getInstance(requireContext()).create(APIPlaceHolder.class)
                .getExamMarks(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, AppUtils.G_CLASSID).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        List<ExamMarksGroup> exams = new ArrayList<>();
                        try {
                            // A missing body becomes the text "null", which JSONObject rejects
                            // with a JSONException, so an error reply ends as an empty list.
                            JSONObject result = new JSONObject(String.valueOf(response.body()));
                            // Any status other than "01" yields no exams, including a missing one,
                            // for which optString gives "". With "01" but no "ExamMarks" array,
                            // getJSONArray throws and the catch below applies.
                            JSONArray list = result.optString("Status Code").equals("01") ? result.getJSONArray("ExamMarks") : new JSONArray();
                            for (int i = 0; i < list.length(); i++) {
                                exams.add(toGroup(list.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            // One bad exam discards the ones already parsed, so the screen shows
                            // all exams or none, never part of them.
                            exams.clear();
                        }
                        showExams(exams);
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        showExams(new ArrayList<>());
                    }
                });
        return view;
    }

    /** The subjects, then the total, then the report card's row, as ExamMarksAdapter lays them out. */
    private static ExamMarksGroup toGroup(JSONObject exam) throws JSONException {
        List<NameValueBean> marks = new ArrayList<>();
        JSONArray subjects = exam.getJSONArray("Marks");
        double total = 0, maximum = 0;
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject subject = subjects.getJSONObject(i);
            marks.add(new NameValueBean(subject.getString("Subject"), subject.getString("Marks"),
                    subject.getString("MaxMarks"), subject.getString("Grade")));
            // getDouble also parses numeric strings, so "45" counts as 45, while a mark that is
            // not a number throws and empties the whole list in onResponse. Example: 45 of 50 and
            // 38.5 of 50 give a total of 83.5 and a maximum of 100.
            total += subject.getDouble("Marks");
            maximum += subject.getDouble("MaxMarks");
        }
        // The total row has no grade, and its numbers go through format, so the example above
        // shows "83.5" out of "100".
        marks.add(new NameValueBean("Total", format(total), format(maximum), ""));
        marks.add(new NameValueBean("Report Card", "", "", ""));
        return new ExamMarksGroup(exam.getString("ExamId"), exam.getString("ExamName"), exam.getString("AcYear"),
                exam.getString("IsMobile"), marks);
    }

    /**
     * Whole numbers drop the decimal point: 100.0 equals its rounded value and prints as "100",
     * while 83.5 does not and prints as "83.5".
     */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void showExams(List<ExamMarksGroup> exams) {
        // The reply can arrive after the fragment has left its activity, and returning here keeps
        // requireActivity below from throwing.
        if (getActivity() == null) {
            return;
        }
        mTextNoData.setVisibility(exams.isEmpty() ? View.VISIBLE : View.GONE);
        mExamList.setAdapter(new ExamMarksAdapter(requireActivity(), exams, this));
    }

    /** Hands the report card to the download manager, which saves it in Downloads. */
    @Override
    public void onItemClick(String url, String title) {
        // The file is named after the title with ".pdf" added and goes in the public Downloads
        // folder. The system shows a notification while it downloads and when it completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".pdf");
        ((DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The toast appears as soon as the request is queued, before the download has finished or
        // could fail.
        Toast.makeText(requireContext(), getString(R.string.msg_downloading, title), Toast.LENGTH_SHORT).show();
    }
}
