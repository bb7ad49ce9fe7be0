/*
 * Binds the item_notice_board_data layout: a CardView root holding title, time, content and more
 * texts, several images, and a set of container layouts. inflate builds the view tree and passes
 * its root to bind. bind resolves twelve child ids one after another, stops at the first that is
 * absent, and reports it by resource name. The resulting object keeps the root and all twelve
 * children in final fields, so each inflated tree needs its own binding.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class ItemNoticeBoardDataBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView downlaodIcon;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imgNew;

  @NonNull
  public final LinearLayout linerlayout;

  @NonNull
  public final ImageView playAudio;

  @NonNull
  public final RelativeLayout relative;

  @NonNull
  public final RelativeLayout relativeLayoutPlayAudio;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  private ItemNoticeBoardDataBinding(@NonNull CardView rootView, @NonNull LinearLayout container,
      @NonNull TextView contentText, @NonNull ImageView downlaodIcon, @NonNull ImageView imageIcon,
      @NonNull ImageView imgNew, @NonNull LinearLayout linerlayout, @NonNull ImageView playAudio,
      @NonNull RelativeLayout relative, @NonNull RelativeLayout relativeLayoutPlayAudio,
      @NonNull TextView tvMore, @NonNull TextView txtTime, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.container = container;
    this.contentText = contentText;
    this.downlaodIcon = downlaodIcon;
    this.imageIcon = imageIcon;
    this.imgNew = imgNew;
    this.linerlayout = linerlayout;
    this.playAudio = playAudio;
    this.relative = relative;
    this.relativeLayoutPlayAudio = relativeLayoutPlayAudio;
    this.tvMore = tvMore;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoticeBoardDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater applies no container-derived layout params, and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoticeBoardDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build fitting layout params here. The real attach is the addView
    // below, which runs only when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notice_board_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoticeBoardDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id the exception names. With both container and txt_title
      // absent, only container is reported, since break leaves the block at the first miss.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.downlaodIcon;
      ImageView downlaodIcon = ViewBindings.findChildViewById(rootView, id);
      if (downlaodIcon == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.img_new;
      ImageView imgNew = ViewBindings.findChildViewById(rootView, id);
      if (imgNew == null) {
        break missingId;
      }

      id = R.id.linerlayout;
      LinearLayout linerlayout = ViewBindings.findChildViewById(rootView, id);
      if (linerlayout == null) {
        break missingId;
      }

      id = R.id.play_audio;
      ImageView playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      id = R.id.relative;
      // relative and relative_layout_play_audio are distinct ids, each checked on its own. Finding
      // one does not satisfy the other.
      RelativeLayout relative = ViewBindings.findChildViewById(rootView, id);
      if (relative == null) {
        break missingId;
      }

      id = R.id.relative_layout_play_audio;
      RelativeLayout relativeLayoutPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutPlayAudio == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a CardView throws
      // ClassCastException here, after all twelve children resolved.
      return new ItemNoticeBoardDataBinding((CardView) rootView, container, contentText,
          downlaodIcon, imageIcon, imgNew, linerlayout, playAudio, relative,
          relativeLayoutPlayAudio, tvMore, txtTime, txtTitle);
    }
    // id still holds the id whose lookup returned null, and getResourceName converts it to a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
