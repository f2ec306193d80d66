/*
 * Binds R.layout.o, a reader screen: a LinearLayout root with previous and next chapter text
 * buttons, a back image, a coin count text, a chapter title and a ViewPager2 for content. inflate
 * inflates and then calls bind. bind looks up the six children in order and either returns a
 * binding with all of them or throws a NullPointerException naming the first id it could not find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.selnonix.duanju.R;

public final class ActivityReadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView nextChapterButton;

  @NonNull
  public final TextView previousChapterButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView coinCountText;

  @NonNull
  public final TextView chapterTitleText;

  @NonNull
  public final ViewPager2 contentPager;

  public ActivityReadBinding(@NonNull LinearLayout rootView, @NonNull TextView nextChapterButton,
      @NonNull TextView previousChapterButton, @NonNull ImageView backButton,
      @NonNull TextView coinCountText, @NonNull TextView chapterTitleText,
      @NonNull ViewPager2 contentPager) {
    this.rootView = rootView;
    this.nextChapterButton = nextChapterButton;
    this.previousChapterButton = previousChapterButton;
    this.backButton = backButton;
    this.coinCountText = coinCountText;
    this.chapterTitleText = chapterTitleText;
    this.contentPager = contentPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation; parent only shapes its layout parameters until
    // the explicit addView below.
    View root = inflater.inflate(R.layout.o, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // R.id.o and R.id.r are the same ids another binding uses for its chapter buttons; each
      // search covers only this root.
      id = R.id.o;
      TextView nextChapterButton = ViewBindings.findChildViewById(rootView, id);
      if (nextChapterButton == null) {
        break missingId;
      }

      id = R.id.r;
      TextView previousChapterButton = ViewBindings.findChildViewById(rootView, id);
      if (previousChapterButton == null) {
        break missingId;
      }

      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.Y1;
      TextView coinCountText = ViewBindings.findChildViewById(rootView, id);
      if (coinCountText == null) {
        break missingId;
      }

      id = R.id.n2;
      TextView chapterTitleText = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitleText == null) {
        break missingId;
      }

      id = R.id.F2;
      // The pager is assigned as ViewPager2, so a view of another type with R.id.F2 throws
      // ClassCastException here instead of the missing-view error.
      ViewPager2 contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      // Reached only when all six views were found and the root is a LinearLayout.
      return new ActivityReadBinding((LinearLayout) rootView, nextChapterButton,
          previousChapterButton, backButton, coinCountText, chapterTitleText, contentPager);
    }
    // For example, if R.id.Y1 is absent, the first three lookups pass, the fourth breaks out with
    // id equal to Y1, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
