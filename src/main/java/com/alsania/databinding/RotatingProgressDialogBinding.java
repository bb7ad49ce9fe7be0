/*
 * Binds the rotating_progress_dialog layout, a LinearLayout root holding one image view. inflate
 * creates the tree and hands its root to bind. bind either finds the image by id and returns the
 * binding, or throws a NullPointerException naming the missing id.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class RotatingProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRotationClock;

  private RotatingProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgRotationClock) {
    this.rootView = rootView;
    this.imgRotationClock = imgRotationClock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RotatingProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RotatingProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent with false only supplies suitable layout params. addView attaches the root only on
    // request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.rotating_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RotatingProgressDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_rotation_clock;
      ImageView imgRotationClock = ViewBindings.findChildViewById(rootView, id);
      if (imgRotationClock == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new RotatingProgressDialogBinding((LinearLayout) rootView, imgRotationClock);
    }
    // With a single lookup, id can only be img_rotation_clock's id when this line is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
