/*
 * Binds R.layout.i, an invite screen with a FrameLayout root, buttons for saving a poster, copying
 * a link, copying a code and switching a template, a LinearLayout list, back, poster and QR code
 * images, and an invite code text. inflate builds the tree and always delegates to bind, which
 * resolves all nine children or throws, so no partial binding is returned. The fields are final
 * and set once in the constructor, so a binding keeps pointing at the same views for its lifetime.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

public final class ActivityInviteFriendsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView savePosterButton;

  @NonNull
  public final TextView copyLinkButton;

  @NonNull
  public final LinearLayout layoutList;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final TextView copyCodeButton;

  @NonNull
  public final TextView inviteCodeText;

  @NonNull
  public final TextView switchTemplateButton;

  public ActivityInviteFriendsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView savePosterButton, @NonNull TextView copyLinkButton,
      @NonNull LinearLayout layoutList, @NonNull ImageView backButton,
      @NonNull ImageView posterImage, @NonNull ImageView qrCodeImage,
      @NonNull TextView copyCodeButton, @NonNull TextView inviteCodeText,
      @NonNull TextView switchTemplateButton) {
    this.rootView = rootView;
    this.savePosterButton = savePosterButton;
    this.copyLinkButton = copyLinkButton;
    this.layoutList = layoutList;
    this.backButton = backButton;
    this.posterImage = posterImage;
    this.qrCodeImage = qrCodeImage;
    this.copyCodeButton = copyCodeButton;
    this.inviteCodeText = inviteCodeText;
    this.switchTemplateButton = switchTemplateButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.i, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView is called on null and
    // throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteFriendsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // rather than throwing, which is what lets each step branch to the error path.
      id = R.id.u;
      TextView savePosterButton = ViewBindings.findChildViewById(rootView, id);
      if (savePosterButton == null) {
        break missingId;
      }

      id = R.id.v;
      TextView copyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkButton == null) {
        break missingId;
      }

      // layoutList is typed as LinearLayout, so the view with R.id.H must be a LinearLayout or the
      // mismatch surfaces as ClassCastException at this assignment.
      id = R.id.H;
      LinearLayout layoutList = ViewBindings.findChildViewById(rootView, id);
      if (layoutList == null) {
        break missingId;
      }

      id = R.id.d0;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.n0;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.o0;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView copyCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (copyCodeButton == null) {
        break missingId;
      }

      id = R.id.G1;
      TextView inviteCodeText = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeText == null) {
        break missingId;
      }

      id = R.id.h2;
      TextView switchTemplateButton = ViewBindings.findChildViewById(rootView, id);
      if (switchTemplateButton == null) {
        break missingId;
      }

      // Only reached when all nine lookups returned non-null; the root cast to FrameLayout must
      // also hold.
      return new ActivityInviteFriendsBinding((FrameLayout) rootView, savePosterButton,
          copyLinkButton, layoutList, backButton, posterImage, qrCodeImage, copyCodeButton,
          inviteCodeText, switchTemplateButton);
    }
    // id is assigned before each lookup, so it names exactly the child that failed; for example, a
    // missing R.id.G1 after the first seven succeed is what the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
