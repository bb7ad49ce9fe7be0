/*
 * Holds direct references to the views of the fragment_child_info layout so callers reach them
 * without repeated id lookups. Callers use either inflate overload, which builds the view tree and
 * passes its root to bind, or call bind on a tree they already have. bind looks up each required
 * view by id, stops at the first one that is absent and throws, and otherwise hands every view to
 * the private constructor. The layout's root must be a LinearLayout, and an instance holds nothing
 * but these final references.
 */
package com.alsania.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentChildInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree; kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and every public view field below are final and non-null once built, because bind
   * calls the constructor only after all lookups succeed.
   */
  @NonNull
  public final CircleImageView childImage;

  @NonNull
  public final LinearLayout childInfoLyt;

  @NonNull
  public final TextView editProfile;

  @NonNull
  public final FloatingActionButton floatBtnAddChild;

  @NonNull
  public final ProgressBar imgStudentProgress;

  @NonNull
  public final LinearLayout lyt;

  @NonNull
  public final TextView textTransTitle;

  @NonNull
  public final TextView textViewNoDetails;

  @NonNull
  public final TextView textview;

  @NonNull
  public final TextView txtAddmissionNumber;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtBloodG;

  @NonNull
  public final TextView txtChildName;

  @NonNull
  public final TextView txtClassnumber;

  @NonNull
  public final TextView txtDateBirth;

  @NonNull
  public final TextView txtFatherMobilenumber;

  @NonNull
  public final TextView txtFathername;

  @NonNull
  public final TextView txtGender;

  @NonNull
  public final TextView txtHouseName;

  @NonNull
  public final TextView txtMotherMobilenumber;

  @NonNull
  public final TextView txtMothername;

  @NonNull
  public final TextView txtRollno;

  /**
   * Private so that instances come only from bind, which has already ruled out null for every
   * argument; the constructor just stores the references and checks nothing itself.
   */
  private FragmentChildInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView childImage, @NonNull LinearLayout childInfoLyt,
      @NonNull TextView editProfile, @NonNull FloatingActionButton floatBtnAddChild,
      @NonNull ProgressBar imgStudentProgress, @NonNull LinearLayout lyt,
      @NonNull TextView textTransTitle, @NonNull TextView textViewNoDetails,
      @NonNull TextView textview, @NonNull TextView txtAddmissionNumber,
      @NonNull TextView txtAddress, @NonNull TextView txtBloodG, @NonNull TextView txtChildName,
      @NonNull TextView txtClassnumber, @NonNull TextView txtDateBirth,
      @NonNull TextView txtFatherMobilenumber, @NonNull TextView txtFathername,
      @NonNull TextView txtGender, @NonNull TextView txtHouseName,
      @NonNull TextView txtMotherMobilenumber, @NonNull TextView txtMothername,
      @NonNull TextView txtRollno) {
    this.rootView = rootView;
    this.childImage = childImage;
    this.childInfoLyt = childInfoLyt;
    this.editProfile = editProfile;
    this.floatBtnAddChild = floatBtnAddChild;
    this.imgStudentProgress = imgStudentProgress;
    this.lyt = lyt;
    this.textTransTitle = textTransTitle;
    this.textViewNoDetails = textViewNoDetails;
    this.textview = textview;
    this.txtAddmissionNumber = txtAddmissionNumber;
    this.txtAddress = txtAddress;
    this.txtBloodG = txtBloodG;
    this.txtChildName = txtChildName;
    this.txtClassnumber = txtClassnumber;
    this.txtDateBirth = txtDateBirth;
    this.txtFatherMobilenumber = txtFatherMobilenumber;
    this.txtFathername = txtFathername;
    this.txtGender = txtGender;
    this.txtHouseName = txtHouseName;
    this.txtMotherMobilenumber = txtMotherMobilenumber;
    this.txtMothername = txtMothername;
    this.txtRollno = txtRollno;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same View that was given to bind, so adding or removing it moves every view held
    // in the fields along with it.
    return rootView;
  }

  @NonNull
  public static FragmentChildInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached, so the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so parent only supplies layout params and the returned View is the
    // layout's own root rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_child_info, parent, false);
    // When attachToParent is true, parent must be non-null, or this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view still throws even though the root may
    // already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentChildInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup, so when a break leaves this block id names exactly the
    // view that was not found; the code after the block runs only through a break, because the
    // block's end returns.
    missingId: {
      id = R.id.child_image;
      // findChildViewById searches the descendants of rootView, and the result's type comes from
      // the variable, so a view with the right id but the wrong class throws ClassCastException
      // instead of counting as missing.
      CircleImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        // Lookups run in this fixed order and only the first absent view is reported; if
        // child_image exists but child_info_lyt does not, id is R.id.child_info_lyt when the block
        // is left and no later lookup runs.
        break missingId;
      }

      id = R.id.child_info_lyt;
      LinearLayout childInfoLyt = ViewBindings.findChildViewById(rootView, id);
      if (childInfoLyt == null) {
        break missingId;
      }

      id = R.id.editProfile;
      TextView editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.float_btn_add_child;
      FloatingActionButton floatBtnAddChild = ViewBindings.findChildViewById(rootView, id);
      if (floatBtnAddChild == null) {
        break missingId;
      }

      id = R.id.img_student_progress;
      ProgressBar imgStudentProgress = ViewBindings.findChildViewById(rootView, id);
      if (imgStudentProgress == null) {
        break missingId;
      }

      id = R.id.lyt;
      LinearLayout lyt = ViewBindings.findChildViewById(rootView, id);
      if (lyt == null) {
        break missingId;
      }

      id = R.id.text_Trans_Title;
      TextView textTransTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTransTitle == null) {
        break missingId;
      }

      id = R.id.textViewNoDetails;
      TextView textViewNoDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoDetails == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.txt_addmission_number;
      TextView txtAddmissionNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtAddmissionNumber == null) {
        break missingId;
      }

      id = R.id.txt_address;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txt_bloodG;
      TextView txtBloodG = ViewBindings.findChildViewById(rootView, id);
      if (txtBloodG == null) {
        break missingId;
      }

      id = R.id.txt_child_name;
      TextView txtChildName = ViewBindings.findChildViewById(rootView, id);
      if (txtChildName == null) {
        break missingId;
      }

      id = R.id.txt_classnumber;
      TextView txtClassnumber = ViewBindings.findChildViewById(rootView, id);
      if (txtClassnumber == null) {
        break missingId;
      }

      id = R.id.txt_dateBirth;
      TextView txtDateBirth = ViewBindings.findChildViewById(rootView, id);
      if (txtDateBirth == null) {
        break missingId;
      }

      id = R.id.txt_father_mobilenumber;
      TextView txtFatherMobilenumber = ViewBindings.findChildViewById(rootView, id);
      if (txtFatherMobilenumber == null) {
        break missingId;
      }

      id = R.id.txt_fathername;
      TextView txtFathername = ViewBindings.findChildViewById(rootView, id);
      if (txtFathername == null) {
        break missingId;
      }

      id = R.id.txt_gender;
      TextView txtGender = ViewBindings.findChildViewById(rootView, id);
      if (txtGender == null) {
        break missingId;
      }

      id = R.id.txt_houseName;
      TextView txtHouseName = ViewBindings.findChildViewById(rootView, id);
      if (txtHouseName == null) {
        break missingId;
      }

      id = R.id.txt_mother_mobilenumber;
      TextView txtMotherMobilenumber = ViewBindings.findChildViewById(rootView, id);
      if (txtMotherMobilenumber == null) {
        break missingId;
      }

      id = R.id.txt_mothername;
      TextView txtMothername = ViewBindings.findChildViewById(rootView, id);
      if (txtMothername == null) {
        break missingId;
      }

      id = R.id.txt_rollno;
      TextView txtRollno = ViewBindings.findChildViewById(rootView, id);
      if (txtRollno == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast requires the layout's root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new FragmentChildInfoBinding((LinearLayout) rootView, childImage, childInfoLyt,
          editProfile, floatBtnAddChild, imgStudentProgress, lyt, textTransTitle,
          textViewNoDetails, textview, txtAddmissionNumber, txtAddress, txtBloodG, txtChildName,
          txtClassnumber, txtDateBirth, txtFatherMobilenumber, txtFathername, txtGender,
          txtHouseName, txtMotherMobilenumber, txtMothername, txtRollno);
    }
    // Converts the numeric id into its full resource name so the message names the view, for
    // example the entry ending in txt_rollno when that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned when a view is missing; the exception carries only the first missing id,
    // even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
