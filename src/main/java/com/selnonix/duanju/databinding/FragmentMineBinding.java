/*
 * Binds R.layout.fragment_mine under a ScrollView root: inflate inflates the layout and bind fills
 * twenty-nine child fields, twenty-eight looked up by id in constructor order and one, llContent,
 * taken by position as the ScrollView's first child. Each id lookup that returns null stops bind
 * and leads to a NullPointerException naming that id. The fields cover header icons, logged-in and
 * logged-out sections, menu rows with their texts, listen-time and profile texts, and a status-bar
 * spacer.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

/**
 * Binding for R.layout.fragment_mine, with the fields MineFragment uses. The root's only child
 * is the page-background field llContent.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * ScrollView root; since a ScrollView takes one direct child, every id lookup in bind ends up
   * searching inside that child's subtree.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * ivEdit, ivAvatar, ivTheme and ivSetting are the first four lookups, in that order, so a layout
   * missing several of them reports the earliest in that order, starting with iv_edit.
   */
  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivTheme;

  @NonNull
  public final ImageView ivSetting;

  /**
   * llLoggedOut and llLoggedIn are found separately under R.id.ll_logged_out and
   * R.id.ll_logged_in; the binding does not tie their visibility together.
   */
  @NonNull
  public final LinearLayout llLoggedOut;

  @NonNull
  public final LinearLayout llLoggedIn;

  @NonNull
  public final LinearLayout llAbout;

  /**
   * llFavorite, llFunctions, llContact, llGuide and llAbout are LinearLayouts, so each row can
   * take a click listener or extra child views as a whole; their texts are bound separately as
   * tvFavorite, tvContact, tvGuide and tvAbout.
   */
  @NonNull
  public final LinearLayout llFavorite;

  @NonNull
  public final LinearLayout llFunctions;

  @NonNull
  public final LinearLayout llContact;

  @NonNull
  public final LinearLayout llGuide;

  @NonNull
  public final TextView tvCheckUpdate;

  /**
   * The only field not found by id; because it is taken by position, it is whatever view sits
   * first in the ScrollView, and the cast in bind requires that to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llListenTime;

  @NonNull
  public final LinearLayout llProfile;

  /**
   * A RelativeLayout at R.id.top_bar; a different container type there would fail the cast in
   * bind.
   */
  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvContact;

  /**
   * tvVersion and tvCheckUpdate are separate ids found at different points of bind:
   * tv_check_update is the twelfth lookup, tv_version the twenty-first.
   */
  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvSvip;

  @NonNull
  public final TextView tvListenMinutes;

  @NonNull
  public final TextView tvListenCaption;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvReading;

  /**
   * Typed as plain View, so any view class at R.id.status_bar_space is accepted.
   */
  @NonNull
  public final View statusBarSpace;

  /**
   * Takes the root and twenty-nine views in bind's order without checking them; only bind
   * establishes that each is non-null.
   */
  public FragmentMineBinding(@NonNull ScrollView rootView, @NonNull ImageView ivEdit,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivTheme, @NonNull ImageView ivSetting,
      @NonNull LinearLayout llLoggedOut, @NonNull LinearLayout llLoggedIn,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llFavorite,
      @NonNull LinearLayout llFunctions, @NonNull LinearLayout llContact,
      @NonNull LinearLayout llGuide, @NonNull TextView tvCheckUpdate,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llListenTime,
      @NonNull LinearLayout llProfile, @NonNull RelativeLayout topBar, @NonNull TextView tvLogin,
      @NonNull TextView tvFavorite, @NonNull TextView tvGuide, @NonNull TextView tvAbout,
      @NonNull TextView tvContact, @NonNull TextView tvVersion, @NonNull TextView tvSvip,
      @NonNull TextView tvListenMinutes, @NonNull TextView tvListenCaption,
      @NonNull TextView tvNickname, @NonNull TextView tvTitle, @NonNull TextView tvReading,
      @NonNull View statusBarSpace) {
    this.rootView = rootView;
    this.ivEdit = ivEdit;
    this.ivAvatar = ivAvatar;
    this.ivTheme = ivTheme;
    this.ivSetting = ivSetting;
    this.llLoggedOut = llLoggedOut;
    this.llLoggedIn = llLoggedIn;
    this.llAbout = llAbout;
    this.llFavorite = llFavorite;
    this.llFunctions = llFunctions;
    this.llContact = llContact;
    this.llGuide = llGuide;
    this.tvCheckUpdate = tvCheckUpdate;
    this.llContent = llContent;
    this.llListenTime = llListenTime;
    this.llProfile = llProfile;
    this.topBar = topBar;
    this.tvLogin = tvLogin;
    this.tvFavorite = tvFavorite;
    this.tvGuide = tvGuide;
    this.tvAbout = tvAbout;
    this.tvContact = tvContact;
    this.tvVersion = tvVersion;
    this.tvSvip = tvSvip;
    this.tvListenMinutes = tvListenMinutes;
    this.tvListenCaption = tvListenCaption;
    this.tvNickname = tvNickname;
    this.tvTitle = tvTitle;
    this.tvReading = tvReading;
    this.statusBarSpace = statusBarSpace;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // A true attachToParent requires a non-null parent; either way bind receives the inflated
    // ScrollView root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // First of twenty-eight id lookups; findChildViewById searches the root's children and their
      // descendants, so nested icons and rows are found regardless of depth.
      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_theme;
      ImageView ivTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivTheme == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ll_logged_out;
      LinearLayout llLoggedOut = ViewBindings.findChildViewById(rootView, id);
      if (llLoggedOut == null) {
        break missingId;
      }

      id = R.id.ll_logged_in;
      LinearLayout llLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (llLoggedIn == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_favorite;
      LinearLayout llFavorite = ViewBindings.findChildViewById(rootView, id);
      if (llFavorite == null) {
        break missingId;
      }

      id = R.id.ll_functions;
      LinearLayout llFunctions = ViewBindings.findChildViewById(rootView, id);
      if (llFunctions == null) {
        break missingId;
      }

      id = R.id.ll_contact;
      LinearLayout llContact = ViewBindings.findChildViewById(rootView, id);
      if (llContact == null) {
        break missingId;
      }

      id = R.id.ll_guide;
      LinearLayout llGuide = ViewBindings.findChildViewById(rootView, id);
      if (llGuide == null) {
        break missingId;
      }

      // Example: if the first eleven lookups succeed and R.id.tv_check_update is missing, id
      // equals it at the break and the message names tv_check_update; llContent and the sixteen
      // later lookups never run.
      id = R.id.tv_check_update;
      TextView tvCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckUpdate == null) {
        break missingId;
      }

      // llContent is the root's only child and has no id.
      LinearLayout llContent = (LinearLayout) ((ScrollView) rootView).getChildAt(0);

      // The positional llContent step above leaves id unchanged, so from here on id again tracks
      // the current lookup for the error message.
      id = R.id.ll_listen_time;
      LinearLayout llListenTime = ViewBindings.findChildViewById(rootView, id);
      if (llListenTime == null) {
        break missingId;
      }

      id = R.id.ll_profile;
      LinearLayout llProfile = ViewBindings.findChildViewById(rootView, id);
      if (llProfile == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_favorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_svip;
      TextView tvSvip = ViewBindings.findChildViewById(rootView, id);
      if (tvSvip == null) {
        break missingId;
      }

      id = R.id.tv_listen_minutes;
      TextView tvListenMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tvListenMinutes == null) {
        break missingId;
      }

      id = R.id.tv_listen_caption;
      TextView tvListenCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvListenCaption == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_reading;
      TextView tvReading = ViewBindings.findChildViewById(rootView, id);
      if (tvReading == null) {
        break missingId;
      }

      // Last lookup; its type is View, so no cast can fail once a view with this id exists.
      id = R.id.status_bar_space;
      View statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      // All twenty-eight lookups succeeded; the root cast to ScrollView is the last step that can
      // fail, with ClassCastException.
      return new FragmentMineBinding((ScrollView) rootView, ivEdit, ivAvatar, ivTheme, ivSetting,
          llLoggedOut, llLoggedIn, llAbout, llFavorite, llFunctions, llContact, llGuide,
          tvCheckUpdate, llContent, llListenTime, llProfile, topBar, tvLogin, tvFavorite, tvGuide,
          tvAbout, tvContact, tvVersion, tvSvip, tvListenMinutes, tvListenCaption, tvNickname,
          tvTitle, tvReading, statusBarSpace);
    }
    // Only reached by a break, which always directly follows the null check for the id just
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
