/*
 * Binds the popup_id_card layout, a RelativeLayout root with two buttons, a PDFView and a progress
 * bar. inflate creates the tree and passes its root to bind. bind resolves the four children by
 * id, in order, and stops with a NullPointerException at the first missing one. The final fields
 * keep the binding tied to that single view tree.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;
import com.github.barteksc.pdfviewer.PDFView;

public final class PopupIdCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button Refresh;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final PDFView idPDFView;

  @NonNull
  public final ProgressBar progressBar;

  private PopupIdCardBinding(@NonNull RelativeLayout rootView, @NonNull Button Refresh,
      @NonNull Button btnClose, @NonNull PDFView idPDFView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.Refresh = Refresh;
    this.btnClose = btnClose;
    this.idPDFView = idPDFView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupIdCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupIdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent with false only shapes the layout params. The attach happens through addView and only
    // when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.popup_id_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupIdCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.Refresh;
      Button Refresh = ViewBindings.findChildViewById(rootView, id);
      if (Refresh == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.idPDFView;
      // The generic lookup returns the view typed as PDFView without an explicit cast. If a view
      // with this id has another type, the assignment throws ClassCastException.
      PDFView idPDFView = ViewBindings.findChildViewById(rootView, id);
      if (idPDFView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PopupIdCardBinding((RelativeLayout) rootView, Refresh, btnClose, idPDFView,
          progressBar);
    }
    // id holds the value set before the lookup that returned null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
