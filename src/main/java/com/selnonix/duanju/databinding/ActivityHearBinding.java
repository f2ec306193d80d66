/*
 * Binds the layout R.layout.h, a FrameLayout root with chapter navigation text buttons, a
 * play/pause button and icon, a coin overlay frame, a back image, a disc image, a RelativeLayout
 * for a native ad and a chapter title. inflate creates the view tree and hands it to bind, and
 * bind can also be called on a view inflated elsewhere. Each child is required: bind returns a
 * binding only after all nine lookups succeed, and otherwise throws naming the first one not
 * found.
 */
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

public final class ActivityHearBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView nextChapterButton;

  @NonNull
  public final TextView playPauseButton;

  @NonNull
  public final ImageView playPauseIcon;

  @NonNull
  public final TextView previousChapterButton;

  @NonNull
  public final FrameLayout coinOverlayFrame;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView discImage;

  @NonNull
  public final RelativeLayout nativeAdContainer;

  @NonNull
  public final TextView chapterTitleText;

  public ActivityHearBinding(@NonNull FrameLayout rootView, @NonNull TextView nextChapterButton,
      @NonNull TextView playPauseButton, @NonNull ImageView playPauseIcon,
      @NonNull TextView previousChapterButton, @NonNull FrameLayout coinOverlayFrame,
      @NonNull ImageView backButton, @NonNull ImageView discImage,
      @NonNull RelativeLayout nativeAdContainer, @NonNull TextView chapterTitleText) {
    this.rootView = rootView;
    this.nextChapterButton = nextChapterButton;
    this.playPauseButton = playPauseButton;
    this.playPauseIcon = playPauseIcon;
    this.previousChapterButton = previousChapterButton;
    this.coinOverlayFrame = coinOverlayFrame;
    this.backButton = backButton;
    this.discImage = discImage;
    this.nativeAdContainer = nativeAdContainer;
    this.chapterTitleText = chapterTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only to build layout parameters; attachment happens in the next
    // step so that it is tied to attachToParent.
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
      // Lookups run in this fixed order, which decides which id is reported when several children
      // are missing: with both R.id.p and R.id.L0 absent, the error names p.
      id = R.id.o;
      TextView nextChapterButton = ViewBindings.findChildViewById(rootView, id);
      if (nextChapterButton == null) {
        break missingId;
      }

      id = R.id.p;
      TextView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.q;
      ImageView playPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (playPauseIcon == null) {
        break missingId;
      }

      id = R.id.r;
      TextView previousChapterButton = ViewBindings.findChildViewById(rootView, id);
      if (previousChapterButton == null) {
        break missingId;
      }

      id = R.id.Y;
      FrameLayout coinOverlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (coinOverlayFrame == null) {
        break missingId;
      }

      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.g0;
      ImageView discImage = ViewBindings.findChildViewById(rootView, id);
      if (discImage == null) {
        break missingId;
      }

      id = R.id.L0;
      RelativeLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.n2;
      TextView chapterTitleText = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitleText == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a FrameLayout; any other root type makes bind throw
      // ClassCastException.
      return new ActivityHearBinding((FrameLayout) rootView, nextChapterButton, playPauseButton,
          playPauseIcon, previousChapterButton, coinOverlayFrame, backButton, discImage,
          nativeAdContainer, chapterTitleText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
