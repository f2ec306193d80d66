/*
 * Holds a ConstraintLayout root that callers assign; getRoot returns null until rootView is set.
 */
package com.selnonix.duanju.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
