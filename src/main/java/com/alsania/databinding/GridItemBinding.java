/*
 * Gives typed, fixed references to the views of the grid_item layout. Both inflate overloads
 * create the layout and pass its root to bind, which finds each required child by id and builds
 * the instance. bind also works on a view inflated elsewhere. The fields are final, so a binding
 * stays tied to the one view tree it was built from.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class GridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cartBadge;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final RelativeLayout lytBadge;

  @NonNull
  public final RelativeLayout lytGrid;

  @NonNull
  public final TextView tvIconName;

  private GridItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView cartBadge,
      @NonNull ImageView imgIcon, @NonNull RelativeLayout lytBadge, @NonNull RelativeLayout lytGrid,
      @NonNull TextView tvIconName) {
    this.rootView = rootView;
    this.cartBadge = cartBadge;
    this.imgIcon = imgIcon;
    this.lytBadge = lytBadge;
    this.lytGrid = lytGrid;
    this.tvIconName = tvIconName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params from a container, and the new root
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from parent without
    // attaching. Attaching then happens through addView, and only when asked. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cart_badge;
      TextView cartBadge = ViewBindings.findChildViewById(rootView, id);
      if (cartBadge == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.lyt_badge;
      RelativeLayout lytBadge = ViewBindings.findChildViewById(rootView, id);
      if (lytBadge == null) {
        break missingId;
      }

      // lytGrid is the root itself, not a looked-up child, so lytGrid and getRoot() return the
      // same view. The cast throws ClassCastException if the root is not a RelativeLayout, even
      // before tv_icon_name is checked.
      RelativeLayout lytGrid = (RelativeLayout) rootView;

      id = R.id.tv_icon_name;
      TextView tvIconName = ViewBindings.findChildViewById(rootView, id);
      if (tvIconName == null) {
        break missingId;
      }

      return new GridItemBinding((RelativeLayout) rootView, cartBadge, imgIcon, lytBadge, lytGrid,
          tvIconName);
    }
    // This is reached only through break. id still holds the first id that was not found, and
    // getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
