/*
 * Binds R.layout.v, whose root is a ScrollView: inflate inflates the layout and bind looks up
 * eight child views by id, from the back icon through the empty-state text, in the order the
 * constructor takes them. A binding is built only when every lookup succeeds; the first one that
 * returns null ends the labelled block, and its id is reported in the thrown NullPointerException.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

/**
 * Binding for R.layout.v, team earnings. Member rows and their dividers are added to
 * llMemberList in code.
 */
public final class ActivityTeamEarningsBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout-rooted screens, this layout's root is a ScrollView, and getRoot
   * returns that type.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView btnInvite;

  /**
   * Typed as LinearLayout so callers can add and remove child views through it directly.
   */
  @NonNull
  public final LinearLayout llMemberList;

  @NonNull
  public final TextView tvYesterdayEarnings;

  @NonNull
  public final TextView tvTotalEarnings;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvNoMore;

  /**
   * Bound as a TextView, not a layout, so only TextView members are reachable through this field.
   */
  @NonNull
  public final TextView layoutEmpty;

  public ActivityTeamEarningsBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBack,
      @NonNull TextView btnInvite, @NonNull LinearLayout llMemberList,
      @NonNull TextView tvYesterdayEarnings, @NonNull TextView tvTotalEarnings,
      @NonNull TextView tvMemberCount, @NonNull TextView tvNoMore, @NonNull TextView layoutEmpty) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.btnInvite = btnInvite;
    this.llMemberList = llMemberList;
    this.tvYesterdayEarnings = tvYesterdayEarnings;
    this.tvTotalEarnings = tvTotalEarnings;
    this.tvMemberCount = tvMemberCount;
    this.tvNoMore = tvNoMore;
    this.layoutEmpty = layoutEmpty;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamEarningsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.v, parent, false);
    // A true attachToParent requires a non-null parent; the view added is the same root that bind
    // then wraps.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamEarningsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.d0;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.btn_invite;
      TextView btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.ll_member_list;
      LinearLayout llMemberList = ViewBindings.findChildViewById(rootView, id);
      if (llMemberList == null) {
        break missingId;
      }

      id = R.id.tv_yesterday_earnings;
      TextView tvYesterdayEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvYesterdayEarnings == null) {
        break missingId;
      }

      id = R.id.tv_total_earnings;
      TextView tvTotalEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEarnings == null) {
        break missingId;
      }

      id = R.id.tv_member_count;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      // Example: if the first six views are found but R.id.tv_no_more is absent, id holds that
      // value when the break runs, so the message names tv_no_more and layout_empty is never
      // looked up.
      id = R.id.tv_no_more;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // The cast to ScrollView throws ClassCastException if bind is handed a root of another type,
      // even when all eight children were found.
      return new ActivityTeamEarningsBinding((ScrollView) rootView, ivBack, btnInvite,
          llMemberList, tvYesterdayEarnings, tvTotalEarnings, tvMemberCount, tvNoMore, layoutEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
