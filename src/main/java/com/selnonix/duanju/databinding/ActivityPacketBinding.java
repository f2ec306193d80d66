/*
 * Binds R.layout.m, a LinearLayout with a back image and two text labels, to typed fields. inflate
 * creates the layout and hands it to bind, which looks up R.id.d0, R.id.W1 and R.id.n2 in that
 * order and returns a binding only when all three exist.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

public final class ActivityPacketBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView labelPrimary;

  @NonNull
  public final TextView labelSecondary;

  public ActivityPacketBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView labelPrimary, @NonNull TextView labelSecondary) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPacketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout parameters; attaching is a separate step, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.m, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPacketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.W1;
      TextView labelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (labelPrimary == null) {
        break missingId;
      }

      // labelSecondary uses R.id.n2, the same id other bindings use for their title text; lookups
      // are scoped to this root, so there is no clash.
      id = R.id.n2;
      TextView labelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (labelSecondary == null) {
        break missingId;
      }

      return new ActivityPacketBinding((LinearLayout) rootView, backButton, labelPrimary,
          labelSecondary);
    }
    // If only R.id.W1 is missing, bind leaves the block with id set to W1, and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
