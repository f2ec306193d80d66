/*
 * Binds R.layout.t: inflate inflates the layout and bind pulls out the back icon, the night-mode
 * switch and two text buttons by id, in that order, and casts the root to LinearLayout. All four
 * lookups must succeed for a binding to be built; otherwise bind throws a NullPointerException
 * naming the first id it could not find under the root.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

/**
 * Binding for R.layout.t, the settings screen.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * An AndroidX appcompat SwitchCompat, not the framework Switch; a plain Switch at
   * R.id.night_mode_switch would fail the cast in bind.
   */
  @NonNull
  public final SwitchCompat nightModeSwitch;

  @NonNull
  public final TextView clearCacheButton;

  @NonNull
  public final TextView logoutButton;

  public ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull SwitchCompat nightModeSwitch, @NonNull TextView clearCacheButton,
      @NonNull TextView logoutButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nightModeSwitch = nightModeSwitch;
    this.clearCacheButton = clearCacheButton;
    this.logoutButton = logoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.t, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when nothing matches, which is what sends control to
      // the throw below.
      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.night_mode_switch;
      SwitchCompat nightModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nightModeSwitch == null) {
        break missingId;
      }

      id = R.id.clear_cache_button;
      TextView clearCacheButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheButton == null) {
        break missingId;
      }

      id = R.id.logout_button;
      TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      return new ActivitySettingBinding((LinearLayout) rootView, backButton, nightModeSwitch,
          clearCacheButton, logoutButton);
    }
    // Reached only through a break, so id is the lookup that returned null; getResourceName
    // renders it as a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
