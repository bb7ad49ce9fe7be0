/*
 * Keeps direct references to the views of the fragment_dashboard layout, whose root must be a
 * CoordinatorLayout. A caller gets an instance from one of the inflate overloads, which inflate
 * the layout and then call bind, or from bind on an existing view tree. bind finds each required
 * view by id in a fixed order and either throws on the first absent one or passes them all to the
 * private constructor. After that the object is read-only: getRoot returns the root and the public
 * fields give the children.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the narrower CoordinatorLayout type so callers need no
   * cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public field here, set once in the constructor and never null, since bind only
   * builds an instance after finding every view.
   */
  @NonNull
  public final ImageView addChild;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FloatingActionButton changeChild;

  @NonNull
  public final CircleImageView childImage;

  @NonNull
  public final TextView flashNewsTextView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ProgressBar imgStudentProgress;

  @NonNull
  public final ImageView imgs;

  @NonNull
  public final LinearLayout linearLayouts;

  @NonNull
  public final RelativeLayout lytFlashNews;

  @NonNull
  public final ImageView profileEdit;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tVAdmissionNo;

  @NonNull
  public final TextView tVClassName;

  @NonNull
  public final TextView tVMoreDetails;

  @NonNull
  public final TextView tVMoreNotification;

  @NonNull
  public final TextView tVNoNotification;

  @NonNull
  public final TextView tVStudentName;

  @NonNull
  public final TextView textNotify;

  @NonNull
  public final TextView textviewMarquee;

  /**
   * Only bind calls this, after it has checked each argument, so the constructor simply assigns
   * the references in the same order as its parameters.
   */
  private FragmentDashboardBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView addChild,
      @NonNull Button btnEnable, @NonNull CardView cardView,
      @NonNull FloatingActionButton changeChild, @NonNull CircleImageView childImage,
      @NonNull TextView flashNewsTextView, @NonNull GridView gridView, @NonNull ImageView img,
      @NonNull ProgressBar imgStudentProgress, @NonNull ImageView imgs,
      @NonNull LinearLayout linearLayouts, @NonNull RelativeLayout lytFlashNews,
      @NonNull ImageView profileEdit, @NonNull RecyclerView recyclerView,
      @NonNull TextView tVAdmissionNo, @NonNull TextView tVClassName,
      @NonNull TextView tVMoreDetails, @NonNull TextView tVMoreNotification,
      @NonNull TextView tVNoNotification, @NonNull TextView tVStudentName,
      @NonNull TextView textNotify, @NonNull TextView textviewMarquee) {
    this.rootView = rootView;
    this.addChild = addChild;
    this.btnEnable = btnEnable;
    this.cardView = cardView;
    this.changeChild = changeChild;
    this.childImage = childImage;
    this.flashNewsTextView = flashNewsTextView;
    this.gridView = gridView;
    this.img = img;
    this.imgStudentProgress = imgStudentProgress;
    this.imgs = imgs;
    this.linearLayouts = linearLayouts;
    this.lytFlashNews = lytFlashNews;
    this.profileEdit = profileEdit;
    this.recyclerView = recyclerView;
    this.tVAdmissionNo = tVAdmissionNo;
    this.tVClassName = tVClassName;
    this.tVMoreDetails = tVMoreDetails;
    this.tVMoreNotification = tVMoreNotification;
    this.tVNoNotification = tVNoNotification;
    this.tVStudentName = tVStudentName;
    this.textNotify = textNotify;
    this.textviewMarquee = textviewMarquee;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Gives back the View bind received; callers place this root in their container or return it
    // as the fragment's view.
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from returning parent itself, so bind always receives the
    // layout's root, while parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view throws from bind after the root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is assigned before each lookup, so a break leaves it holding the id that failed; the code
    // after this block is reached only by a break, since the block ends in a return.
    missingId: {
      id = R.id.addChild;
      // Searches rootView's descendants; the view's class is taken from the variable, so a
      // matching id on a different kind of view throws ClassCastException rather than being
      // reported as missing.
      ImageView addChild = ViewBindings.findChildViewById(rootView, id);
      if (addChild == null) {
        break missingId;
      }

      id = R.id.btn_enable;
      Button btnEnable = ViewBindings.findChildViewById(rootView, id);
      // Checks stop at the first miss: if addChild is found but btn_enable is not, id is
      // R.id.btn_enable and cardView and every later view are never looked up.
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.change_Child;
      FloatingActionButton changeChild = ViewBindings.findChildViewById(rootView, id);
      if (changeChild == null) {
        break missingId;
      }

      id = R.id.child_image;
      CircleImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.flashNewsTextView;
      TextView flashNewsTextView = ViewBindings.findChildViewById(rootView, id);
      if (flashNewsTextView == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_student_progress;
      ProgressBar imgStudentProgress = ViewBindings.findChildViewById(rootView, id);
      if (imgStudentProgress == null) {
        break missingId;
      }

      id = R.id.imgs;
      ImageView imgs = ViewBindings.findChildViewById(rootView, id);
      if (imgs == null) {
        break missingId;
      }

      id = R.id.linearLayouts;
      LinearLayout linearLayouts = ViewBindings.findChildViewById(rootView, id);
      if (linearLayouts == null) {
        break missingId;
      }

      id = R.id.lyt_flashNews;
      RelativeLayout lytFlashNews = ViewBindings.findChildViewById(rootView, id);
      if (lytFlashNews == null) {
        break missingId;
      }

      id = R.id.profileEdit;
      ImageView profileEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileEdit == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tVAdmissionNo;
      TextView tVAdmissionNo = ViewBindings.findChildViewById(rootView, id);
      if (tVAdmissionNo == null) {
        break missingId;
      }

      id = R.id.tVClassName;
      TextView tVClassName = ViewBindings.findChildViewById(rootView, id);
      if (tVClassName == null) {
        break missingId;
      }

      id = R.id.tVMoreDetails;
      TextView tVMoreDetails = ViewBindings.findChildViewById(rootView, id);
      if (tVMoreDetails == null) {
        break missingId;
      }

      id = R.id.tVMoreNotification;
      TextView tVMoreNotification = ViewBindings.findChildViewById(rootView, id);
      if (tVMoreNotification == null) {
        break missingId;
      }

      id = R.id.tVNoNotification;
      TextView tVNoNotification = ViewBindings.findChildViewById(rootView, id);
      if (tVNoNotification == null) {
        break missingId;
      }

      id = R.id.tVStudentName;
      TextView tVStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tVStudentName == null) {
        break missingId;
      }

      id = R.id.textNotify;
      TextView textNotify = ViewBindings.findChildViewById(rootView, id);
      if (textNotify == null) {
        break missingId;
      }

      id = R.id.textviewMarquee;
      TextView textviewMarquee = ViewBindings.findChildViewById(rootView, id);
      if (textviewMarquee == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; the cast throws ClassCastException if the layout's
      // root is not a CoordinatorLayout.
      return new FragmentDashboardBinding((CoordinatorLayout) rootView, addChild, btnEnable,
          cardView, changeChild, childImage, flashNewsTextView, gridView, img, imgStudentProgress,
          imgs, linearLayouts, lytFlashNews, profileEdit, recyclerView, tVAdmissionNo, tVClassName,
          tVMoreDetails, tVMoreNotification, tVNoNotification, tVStudentName, textNotify,
          textviewMarquee);
    }
    // Turns the failing id into its resource name so the message names the view, for example the
    // one ending in textviewMarquee when only that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view, however many are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
