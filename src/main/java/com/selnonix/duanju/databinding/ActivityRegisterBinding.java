/*
 * Wraps R.layout.r in typed fields: inflate builds the tree and passes its root to bind, which
 * looks up the back icon, then the submit view, then the close view, and builds the binding only
 * when all three are found. On the first failed lookup bind leaves its labelled block with id
 * still set to that lookup's id, and that id becomes the NullPointerException message.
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

/**
 * Binding for R.layout.r, the register screen. It has no input fields: nothing reads them.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Typed as TextView, so the view under R.id.submit_button may be any TextView subclass, Button
   * included.
   */
  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView closeButton;

  public ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView submitButton, @NonNull TextView closeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.submitButton = submitButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a non-null parent but attachToParent false, the parent only supplies the root's layout
   * params; with attachToParent true the parent must be non-null.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Example: if d0 and submit_button resolve but close_button does not, bind exits here with
      // id equal to R.id.close_button and the message names that resource.
      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ActivityRegisterBinding((LinearLayout) rootView, backButton, submitButton,
          closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
