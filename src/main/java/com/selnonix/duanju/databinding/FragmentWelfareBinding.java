/*
 * Holds direct references to the views of the fragment_welfare layout so callers skip repeated id
 * lookups. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * each required child by id in a fixed order and hands them all to the constructor. The first
 * missing child stops the lookup with a NullPointerException naming that id's resource. Every
 * field is final and set once by the constructor, and getRoot returns the root, which must be a
 * ScrollView.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

/**
 * Binding for R.layout.fragment_welfare. The five task rows are added to taskContainer in
 * code.
 */
public final class FragmentWelfareBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ScrollView, so a layout whose root is another type fails
   * there with a ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Each view field maps to one id that bind requires. Adding a field means adding its lookup to
   * bind and its argument to the constructor at the same position.
   */
  @NonNull
  public final TextView btnRule;

  @NonNull
  public final TextView btnSignIn;

  @NonNull
  public final LinearLayout signInCard;

  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final TextView btnWallet;

  @NonNull
  public final TextView btnTaskAction;

  @NonNull
  public final TextView btnWatchAd;

  @NonNull
  public final TextView btnGoWatch;

  @NonNull
  public final TextView btnInvite;

  @NonNull
  public final TextView btnTeamEarnings;

  @NonNull
  public final LinearLayout taskContainer;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvCash;

  @NonNull
  public final TextView tvSignTitle;

  @NonNull
  public final TextView tvSignSubtitle;

  @NonNull
  public final TextView tvSignDays;

  @NonNull
  public final TextView tvTeamCount;

  @NonNull
  public final TextView tvTeamTotal;

  @NonNull
  public final TextView tvTeamToday;

  /**
   * Only stores references and runs no checks, so nothing here confirms that the views come from
   * one inflated tree.
   */
  public FragmentWelfareBinding(@NonNull ScrollView rootView, @NonNull TextView btnRule,
      @NonNull TextView btnSignIn, @NonNull LinearLayout signInCard, @NonNull TextView btnExchange,
      @NonNull TextView btnWallet, @NonNull TextView btnTaskAction, @NonNull TextView btnWatchAd,
      @NonNull TextView btnGoWatch, @NonNull TextView btnInvite, @NonNull TextView btnTeamEarnings,
      @NonNull LinearLayout taskContainer, @NonNull TextView tvScore, @NonNull TextView tvCash,
      @NonNull TextView tvSignTitle, @NonNull TextView tvSignSubtitle, @NonNull TextView tvSignDays,
      @NonNull TextView tvTeamCount, @NonNull TextView tvTeamTotal, @NonNull TextView tvTeamToday) {
    this.rootView = rootView;
    this.btnRule = btnRule;
    this.btnSignIn = btnSignIn;
    this.signInCard = signInCard;
    this.btnExchange = btnExchange;
    this.btnWallet = btnWallet;
    this.btnTaskAction = btnTaskAction;
    this.btnWatchAd = btnWatchAd;
    this.btnGoWatch = btnGoWatch;
    this.btnInvite = btnInvite;
    this.btnTeamEarnings = btnTeamEarnings;
    this.taskContainer = taskContainer;
    this.tvScore = tvScore;
    this.tvCash = tvCash;
    this.tvSignTitle = tvSignTitle;
    this.tvSignSubtitle = tvSignSubtitle;
    this.tvSignDays = tvSignDays;
    this.tvTeamCount = tvTeamCount;
    this.tvTeamTotal = tvTeamTotal;
    this.tvTeamToday = tvTeamToday;
  }

  /**
   * Overrides ViewBinding's getRoot with the narrower ScrollView type, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not applied and the
   * result is attached nowhere.
   */
  @NonNull
  public static FragmentWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_welfare, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout missing any required id fails at inflation
    // rather than on first use of a field.
    return bind(root);
  }

  /**
   * findChildViewById searches only below rootView, so views outside that tree are never found.
   */
  @NonNull
  public static FragmentWelfareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each lookup first stores its id in id, so after a break the variable holds the failing id.
    // The only normal exit is the return at the end of the block.
    missingId: {
      // Example: if btn_rule is present but btn_sign_in is not, id is left as R.id.btn_sign_in.
      // The break then skips the return, and the message names btn_sign_in's resource.
      id = R.id.btn_rule;
      TextView btnRule = ViewBindings.findChildViewById(rootView, id);
      if (btnRule == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      TextView btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.sign_in_card;
      LinearLayout signInCard = ViewBindings.findChildViewById(rootView, id);
      if (signInCard == null) {
        break missingId;
      }

      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.btn_wallet;
      TextView btnWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnWallet == null) {
        break missingId;
      }

      id = R.id.btn_task_action;
      TextView btnTaskAction = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskAction == null) {
        break missingId;
      }

      id = R.id.btn_watch_ad;
      TextView btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.btn_go_watch;
      TextView btnGoWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnGoWatch == null) {
        break missingId;
      }

      id = R.id.btn_invite;
      TextView btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.btn_team_earnings;
      TextView btnTeamEarnings = ViewBindings.findChildViewById(rootView, id);
      if (btnTeamEarnings == null) {
        break missingId;
      }

      id = R.id.task_container;
      LinearLayout taskContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskContainer == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_cash;
      TextView tvCash = ViewBindings.findChildViewById(rootView, id);
      if (tvCash == null) {
        break missingId;
      }

      id = R.id.tv_sign_title;
      TextView tvSignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignTitle == null) {
        break missingId;
      }

      id = R.id.tv_sign_subtitle;
      TextView tvSignSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_sign_days;
      TextView tvSignDays = ViewBindings.findChildViewById(rootView, id);
      if (tvSignDays == null) {
        break missingId;
      }

      id = R.id.tv_team_count;
      TextView tvTeamCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamCount == null) {
        break missingId;
      }

      id = R.id.tv_team_total;
      TextView tvTeamTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamTotal == null) {
        break missingId;
      }

      id = R.id.tv_team_today;
      TextView tvTeamToday = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamToday == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The argument order must match the
      // constructor exactly, because most arguments are TextViews and a swap would still compile.
      return new FragmentWelfareBinding((ScrollView) rootView, btnRule, btnSignIn, signInCard,
          btnExchange, btnWallet, btnTaskAction, btnWatchAd, btnGoWatch, btnInvite, btnTeamEarnings,
          taskContainer, tvScore, tvCash, tvSignTitle, tvSignSubtitle, tvSignDays, tvTeamCount,
          tvTeamTotal, tvTeamToday);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
