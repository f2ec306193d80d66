/*
 * Binds R.layout.k, a LinearLayout login form with two EditText inputs, login, wechatLoginButton
 * and register text buttons and a back image. inflate produces the view tree and passes it to
 * bind, which requires all six children and otherwise throws NullPointerException naming the first
 * absent id. Holding the inputs as EditText fields lets callers read phoneInput and passwordInput
 * directly without further lookups.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView wechatLoginButton;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView registerButton;

  public ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView loginButton,
      @NonNull TextView wechatLoginButton, @NonNull EditText phoneInput,
      @NonNull EditText passwordInput, @NonNull ImageView backButton,
      @NonNull TextView registerButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.wechatLoginButton = wechatLoginButton;
    this.phoneInput = phoneInput;
    this.passwordInput = passwordInput;
    this.backButton = backButton;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root passed to the constructor, the view to set as content.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added only when attachToParent is true, so a null
    // parent is valid only with false.
    View root = inflater.inflate(R.layout.k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The order here, R.id.m first and R.id.Z1 last, fixes which id the error reports when more
      // than one child is missing.
      id = R.id.m;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.A;
      TextView wechatLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginButton == null) {
        break missingId;
      }

      // Both inputs must be EditText views; a different type for R.id.T or R.id.V fails the
      // assignment with ClassCastException.
      id = R.id.T;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.V;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.Z1;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // All six lookups succeeded, so every field of the new binding is non-null.
      return new ActivityLoginBinding((LinearLayout) rootView, loginButton, wechatLoginButton,
          phoneInput, passwordInput, backButton, registerButton);
    }
    // The thrown exception carries the resolved resource name, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
