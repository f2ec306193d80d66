package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

/**
 * Binding for R.layout.h, with a FrameLayout root and nine required children. Construction
 * succeeds only when all nine are found.
 */
public final class ActivityHearBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView labelPrimary;

  @NonNull
  public final TextView labelSecondary;

  @NonNull
  public final ImageView iconLeading;

  @NonNull
  public final TextView labelTertiary;

  @NonNull
  public final FrameLayout frameContent;

  @NonNull
  public final ImageView iconTrailing;

  @NonNull
  public final ImageView iconAction;

  @NonNull
  public final RelativeLayout layoutFooter;

  @NonNull
  public final TextView labelFooter;

  public ActivityHearBinding(@NonNull FrameLayout rootView, @NonNull TextView labelPrimary,
      @NonNull TextView labelSecondary, @NonNull ImageView iconLeading,
      @NonNull TextView labelTertiary, @NonNull FrameLayout frameContent,
      @NonNull ImageView iconTrailing, @NonNull ImageView iconAction,
      @NonNull RelativeLayout layoutFooter, @NonNull TextView labelFooter) {
    this.rootView = rootView;
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
    this.iconLeading = iconLeading;
    this.labelTertiary = labelTertiary;
    this.frameContent = frameContent;
    this.iconTrailing = iconTrailing;
    this.iconAction = iconAction;
    this.layoutFooter = layoutFooter;
    this.labelFooter = labelFooter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHearBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false here so inflate never adds root itself, and addView below
    // runs at most once. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHearBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in constructor argument order, so a layout missing several views reports the
      // one checked first.
      id = R.id.o;
      TextView labelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (labelPrimary == null) {
        break missingId;
      }

      id = R.id.p;
      TextView labelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (labelSecondary == null) {
        break missingId;
      }

      id = R.id.q;
      ImageView iconLeading = ViewBindings.findChildViewById(rootView, id);
      if (iconLeading == null) {
        break missingId;
      }

      id = R.id.r;
      TextView labelTertiary = ViewBindings.findChildViewById(rootView, id);
      if (labelTertiary == null) {
        break missingId;
      }

      id = R.id.Y;
      FrameLayout frameContent = ViewBindings.findChildViewById(rootView, id);
      if (frameContent == null) {
        break missingId;
      }

      // The same id constant appears in other bindings. The lookup is scoped to this rootView, so
      // reusing it across layouts does not collide.
      id = R.id.d0;
      ImageView iconTrailing = ViewBindings.findChildViewById(rootView, id);
      if (iconTrailing == null) {
        break missingId;
      }

      id = R.id.g0;
      ImageView iconAction = ViewBindings.findChildViewById(rootView, id);
      if (iconAction == null) {
        break missingId;
      }

      id = R.id.L0;
      RelativeLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.n2;
      TextView labelFooter = ViewBindings.findChildViewById(rootView, id);
      if (labelFooter == null) {
        break missingId;
      }

      return new ActivityHearBinding((FrameLayout) rootView, labelPrimary, labelSecondary,
          iconLeading, labelTertiary, frameContent, iconTrailing, iconAction, layoutFooter,
          labelFooter);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
