/*
 * Binds the item_exam_marks_child layout, whose LinearLayout root holds subject, title, total and
 * report-card download containers plus grade, marks, subject and total texts. inflate creates the
 * layout and passes its root to bind. bind checks eight child ids in a fixed order and builds the
 * binding only if every one is found. The root and the eight children are then held in final
 * fields for the life of that view tree.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class ItemExamMarksChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytDownloadReportCard;

  @NonNull
  public final LinearLayout lytSubject;

  @NonNull
  public final LinearLayout lytTitle;

  @NonNull
  public final LinearLayout lytTotal;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvMarks;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvTotal;

  private ItemExamMarksChildBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytDownloadReportCard, @NonNull LinearLayout lytSubject,
      @NonNull LinearLayout lytTitle, @NonNull LinearLayout lytTotal, @NonNull TextView tvGrade,
      @NonNull TextView tvMarks, @NonNull TextView tvSubject, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.lytDownloadReportCard = lytDownloadReportCard;
    this.lytSubject = lytSubject;
    this.lytTitle = lytTitle;
    this.lytTotal = lytTotal;
    this.tvGrade = tvGrade;
    this.tvMarks = tvMarks;
    this.tvSubject = tvSubject;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamMarksChildBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params from a container, and the new root
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamMarksChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent but false makes the inflater build layout params suited to parent without
    // attaching. addView attaches afterwards only when requested, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.item_exam_marks_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamMarksChildBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The ids are checked in this order. For example, if both lyt_title and tv_grade are absent,
      // only lyt_title is reported, because the first break skips every later lookup.
      id = R.id.lyt_download_report_card;
      LinearLayout lytDownloadReportCard = ViewBindings.findChildViewById(rootView, id);
      if (lytDownloadReportCard == null) {
        break missingId;
      }

      id = R.id.lyt_subject;
      LinearLayout lytSubject = ViewBindings.findChildViewById(rootView, id);
      if (lytSubject == null) {
        break missingId;
      }

      id = R.id.lyt_title;
      LinearLayout lytTitle = ViewBindings.findChildViewById(rootView, id);
      if (lytTitle == null) {
        break missingId;
      }

      id = R.id.lyt_total;
      LinearLayout lytTotal = ViewBindings.findChildViewById(rootView, id);
      if (lytTotal == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_marks;
      TextView tvMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvMarks == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a LinearLayout throws
      // ClassCastException here, after all eight children were found.
      return new ItemExamMarksChildBinding((LinearLayout) rootView, lytDownloadReportCard,
          lytSubject, lytTitle, lytTotal, tvGrade, tvMarks, tvSubject, tvTotal);
    }
    // id keeps the value set just before the failed lookup, so the message names exactly the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
