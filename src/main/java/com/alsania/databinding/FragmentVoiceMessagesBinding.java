/*
 * Keeps references to the fragment_voice_messages views, a list and a text for the empty case,
 * under a RelativeLayout root. The inflate overloads inflate the layout and then call bind, and
 * bind looks up the two children by id and throws on the first that is absent.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;

public final class FragmentVoiceMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout lytParentViewVoiceMessages;

  @NonNull
  public final RecyclerView recyclerViewVoiceMessage;

  @NonNull
  public final TextView tvNoVoiceMessages;

  private FragmentVoiceMessagesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout lytParentViewVoiceMessages,
      @NonNull RecyclerView recyclerViewVoiceMessage, @NonNull TextView tvNoVoiceMessages) {
    this.rootView = rootView;
    this.lytParentViewVoiceMessages = lytParentViewVoiceMessages;
    this.recyclerViewVoiceMessage = recyclerViewVoiceMessage;
    this.tvNoVoiceMessages = tvNoVoiceMessages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root instead of parent; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_voice_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceMessagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The root itself is this layout, and findChildViewById searches only below the root, so it
      // is taken by cast without a lookup; the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout lytParentViewVoiceMessages = (RelativeLayout) rootView;

      // id is set before each lookup so a break leaves it naming the view that was not found.
      id = R.id.recycler_view_voice_message;
      RecyclerView recyclerViewVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVoiceMessage == null) {
        break missingId;
      }

      id = R.id.tv_no_voice_messages;
      TextView tvNoVoiceMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvNoVoiceMessages == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as lytParentViewVoiceMessages, so both refer to
      // the same View.
      return new FragmentVoiceMessagesBinding((RelativeLayout) rootView,
          lytParentViewVoiceMessages, recyclerViewVoiceMessage, tvNoVoiceMessages);
    }
    // Converts the failing id into its resource name, such as the one ending in
    // tv_no_voice_messages when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
