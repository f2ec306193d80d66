/*
 * Binds R.layout.n, a profile editing layout with a LinearLayout root, a save button, a nickname
 * EditText, avatar and back images and a title. inflate builds the tree and always goes through
 * bind, which fetches the five children in a fixed order and throws on the first missing one, so
 * no binding exists with a null field.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

public final class ActivityPersonalBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final EditText nicknameInput;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleText;

  public ActivityPersonalBinding(@NonNull LinearLayout rootView, @NonNull TextView saveButton,
      @NonNull EditText nicknameInput, @NonNull ImageView avatarImage,
      @NonNull ImageView backButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.nicknameInput = nicknameInput;
    this.avatarImage = avatarImage;
    this.backButton = backButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout_ attributes that depend on a container are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false; adding to parent is done explicitly below, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // R.id.u is checked first, so a layout missing both it and R.id.c0 reports u.
      id = R.id.u;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.U;
      // nicknameInput must be an EditText; another type at R.id.U throws ClassCastException at
      // this assignment.
      EditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInput == null) {
        break missingId;
      }

      id = R.id.c0;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.n2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityPersonalBinding((LinearLayout) rootView, saveButton, nicknameInput,
          avatarImage, backButton, titleText);
    }
    // id still holds the failed lookup, because each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
