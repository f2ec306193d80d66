/*
 * Binds the guide content layout R.layout.g to typed references: a LinearLayout root holding a
 * back ImageView, a ProgressBar, a title TextView and a WebView. Callers either call inflate,
 * which always ends in bind, or pass an already inflated view to bind. bind looks up the four
 * children in a fixed order and either returns a binding with all of them set or throws, so every
 * field of a returned instance is non-null.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

public final class ActivityGuideContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView contentWebView;

  public ActivityGuideContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull ProgressBar loadingProgress, @NonNull TextView titleText,
      @NonNull WebView contentWebView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingProgress = loadingProgress;
    this.titleText = titleText;
    this.contentWebView = contentWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; the view
    // is added below only when requested, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.V0;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.n2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.G2;
      WebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so passing a view of another type to bind throws
      // ClassCastException instead of the missing-view error.
      return new ActivityGuideContentBinding((LinearLayout) rootView, backButton, loadingProgress,
          titleText, contentWebView);
    }
    // Reached only via break, with id still holding the lookup that returned null; for example, if
    // R.id.n2 is absent after d0 and V0 were found, the message names n2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
