/*
 * Keeps references to the fragment_notice_board views, a list, a search field and a no-data text,
 * under a ConstraintLayout root. The inflate overloads inflate the layout and call bind, and bind
 * finds each view by id, throwing on the first one that is absent before it builds the instance.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class FragmentNoticeBoardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewNoticeBoard;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView txtNoData;

  private FragmentNoticeBoardBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewNoticeBoard, @NonNull SearchView searchView,
      @NonNull TextView txtNoData) {
    this.rootView = rootView;
    this.recyclerViewNoticeBoard = recyclerViewNoticeBoard;
    this.searchView = searchView;
    this.txtNoData = txtNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticeBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticeBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root rather than parent; addView below
    // attaches it only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_notice_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoticeBoardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view; for example, if
    // searchView is absent, id is R.id.searchView and txt_noData is never checked.
    missingId: {
      id = R.id.recycler_view_notice_board;
      RecyclerView recyclerViewNoticeBoard = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNoticeBoard == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.txt_noData;
      TextView txtNoData = ViewBindings.findChildViewById(rootView, id);
      if (txtNoData == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new FragmentNoticeBoardBinding((ConstraintLayout) rootView, recyclerViewNoticeBoard,
          searchView, txtNoData);
    }
    // Turns the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
