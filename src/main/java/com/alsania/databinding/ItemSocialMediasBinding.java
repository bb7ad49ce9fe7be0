/*
 * Binds the item_social_medias layout, a CardView root holding an image, a name text and two
 * RelativeLayout containers. inflate creates the tree and hands its root to bind. bind looks up
 * the four children by id in a fixed order and either returns the binding or throws a
 * NullPointerException naming the first id it could not find. The fields are final, so each
 * binding belongs to exactly one inflated view.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class ItemSocialMediasBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgSocialMedia;

  @NonNull
  public final RelativeLayout itemSocialMedia;

  @NonNull
  public final RelativeLayout layoutDownload;

  @NonNull
  public final TextView socialMediaName;

  private ItemSocialMediasBinding(@NonNull CardView rootView, @NonNull ImageView imgSocialMedia,
      @NonNull RelativeLayout itemSocialMedia, @NonNull RelativeLayout layoutDownload,
      @NonNull TextView socialMediaName) {
    this.rootView = rootView;
    this.imgSocialMedia = imgSocialMedia;
    this.itemSocialMedia = itemSocialMedia;
    this.layoutDownload = layoutDownload;
    this.socialMediaName = socialMediaName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSocialMediasBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container-derived layout params are applied, and the root is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSocialMediasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params matching parent while leaving it
    // detached. addView attaches it only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_social_medias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSocialMediasBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // If several ids are absent, only the first in this sequence is named, because break exits
      // the block before the later lookups run.
      id = R.id.img_SocialMedia;
      ImageView imgSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (imgSocialMedia == null) {
        break missingId;
      }

      id = R.id.item_social_media;
      RelativeLayout itemSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (itemSocialMedia == null) {
        break missingId;
      }

      id = R.id.layout_download;
      RelativeLayout layoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownload == null) {
        break missingId;
      }

      id = R.id.social_media_name;
      TextView socialMediaName = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaName == null) {
        break missingId;
      }

      // The root itself is cast to CardView, and any other root type throws ClassCastException
      // here.
      return new ItemSocialMediasBinding((CardView) rootView, imgSocialMedia, itemSocialMedia,
          layoutDownload, socialMediaName);
    }
    // id is left at the failed lookup's value, so the exception message carries that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
