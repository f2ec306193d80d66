/*
 * Binds R.layout.j, a LinearLayout screen with a start button, back and cover images, a
 * RecyclerView and four text views for author, intro, title and one more label. bind checks the
 * eight children in order and either returns a fully populated binding or throws with the name of
 * the first id not found. inflate simply inflates the layout and calls bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

public final class ActivityListenInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView startListeningButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView introText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelFourth;

  /**
   * Assigns each view to its same-named field with no checks; bind is the path that ensures none
   * is null.
   */
  public ActivityListenInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView startListeningButton, @NonNull ImageView backButton,
      @NonNull ImageView coverImage, @NonNull RecyclerView listRecycler,
      @NonNull TextView authorText, @NonNull TextView introText, @NonNull TextView titleText,
      @NonNull TextView labelFourth) {
    this.rootView = rootView;
    this.startListeningButton = startListeningButton;
    this.backButton = backButton;
    this.coverImage = coverImage;
    this.listRecycler = listRecycler;
    this.authorText = authorText;
    this.introText = introText;
    this.titleText = titleText;
    this.labelFourth = labelFourth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListenInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListenInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root's layout_ attributes resolve against that
    // parent's LayoutParams type without adding the view to it.
    View root = inflater.inflate(R.layout.j, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListenInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // R.id.p is also looked up by other bindings; each search is limited to this root, so the
      // same id in another layout does not clash.
      id = R.id.p;
      TextView startListeningButton = ViewBindings.findChildViewById(rootView, id);
      if (startListeningButton == null) {
        break missingId;
      }

      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.f0;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.d1;
      // The generic lookup is assigned to RecyclerView, so a view with R.id.d1 of another type
      // fails with ClassCastException rather than reaching the missing-view path.
      RecyclerView listRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.o1;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.F1;
      TextView introText = ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      id = R.id.n2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.r2;
      TextView labelFourth = ViewBindings.findChildViewById(rootView, id);
      if (labelFourth == null) {
        break missingId;
      }

      // All eight lookups passed; the binding keeps references only and does not set listeners or
      // data on any view.
      return new ActivityListenInfoBinding((LinearLayout) rootView, startListeningButton,
          backButton, coverImage, listRecycler, authorText, introText, titleText, labelFourth);
    }
    // For example, if R.id.r2 is the only missing view, id is still r2 when the block is left and
    // the exception message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
