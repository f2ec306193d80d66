/*
 * Binds R.layout.w, the wallet screen, under a ScrollView root: inflate inflates the layout and
 * bind finds twenty child views by id, in constructor order, casting each to its field's type. The
 * fields group into a back icon, two tab labels, exchange and withdraw buttons, six amount texts,
 * a log area with its empty view, three LinearLayout sections and a log title. Any lookup that
 * returns null stops bind, which then throws a NullPointerException naming that id.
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
 * Binding for R.layout.w, the wallet. The layout starts on the cash tab, since WalletActivity
 * only switches tabs on a tap.
 */
public final class ActivityWalletBinding implements ViewBinding {
  /**
   * getRoot returns this ScrollView; bind's cast requires the given root to be one.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * The binding keeps no selection state for tabXianjin and tabScore; it only exposes the two
   * TextViews found at R.id.tab_xianjin and R.id.tab_score.
   */
  @NonNull
  public final TextView tabXianjin;

  @NonNull
  public final TextView tabScore;

  @NonNull
  public final TextView btnExchange;

  /**
   * The four withdraw fields map one-to-one to R.id.btn_withdraw_03, _1, _5 and _10 and are looked
   * up in that order, right after btn_exchange.
   */
  @NonNull
  public final TextView btnWithdraw03;

  @NonNull
  public final TextView btnWithdraw1;

  @NonNull
  public final TextView btnWithdraw5;

  @NonNull
  public final TextView btnWithdraw10;

  /**
   * The six amount texts come from tv_xianjin, tv_today_xianjin, tv_total_xianjin, tv_score,
   * tv_today_score and tv_total_score, checked in that order.
   */
  @NonNull
  public final TextView tvXianjin;

  @NonNull
  public final TextView tvTodayXianjin;

  @NonNull
  public final TextView tvTotalXianjin;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvTodayScore;

  @NonNull
  public final TextView tvTotalScore;

  /**
   * Typed as LinearLayout so child views can be added to it directly; emptyView is a separate
   * TextView found at R.id.empty_view.
   */
  @NonNull
  public final LinearLayout logContainer;

  @NonNull
  public final TextView emptyView;

  /**
   * xianjinPanel, scorePanel and xianjinSummary are the last three LinearLayout lookups; holding
   * them as containers lets callers change a whole section at once, for example with
   * setVisibility.
   */
  @NonNull
  public final LinearLayout xianjinPanel;

  @NonNull
  public final LinearLayout scorePanel;

  @NonNull
  public final LinearLayout xianjinSummary;

  @NonNull
  public final TextView titleLog;

  /**
   * Takes the root plus twenty views in the same order bind finds them; it checks none of them, so
   * only a binding built through bind is known to have every field set.
   */
  public ActivityWalletBinding(@NonNull ScrollView rootView, @NonNull ImageView btnBack,
      @NonNull TextView tabXianjin, @NonNull TextView tabScore, @NonNull TextView btnExchange,
      @NonNull TextView btnWithdraw03, @NonNull TextView btnWithdraw1,
      @NonNull TextView btnWithdraw5, @NonNull TextView btnWithdraw10, @NonNull TextView tvXianjin,
      @NonNull TextView tvTodayXianjin, @NonNull TextView tvTotalXianjin, @NonNull TextView tvScore,
      @NonNull TextView tvTodayScore, @NonNull TextView tvTotalScore,
      @NonNull LinearLayout logContainer, @NonNull TextView emptyView,
      @NonNull LinearLayout xianjinPanel, @NonNull LinearLayout scorePanel,
      @NonNull LinearLayout xianjinSummary, @NonNull TextView titleLog) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tabXianjin = tabXianjin;
    this.tabScore = tabScore;
    this.btnExchange = btnExchange;
    this.btnWithdraw03 = btnWithdraw03;
    this.btnWithdraw1 = btnWithdraw1;
    this.btnWithdraw5 = btnWithdraw5;
    this.btnWithdraw10 = btnWithdraw10;
    this.tvXianjin = tvXianjin;
    this.tvTodayXianjin = tvTodayXianjin;
    this.tvTotalXianjin = tvTotalXianjin;
    this.tvScore = tvScore;
    this.tvTodayScore = tvTodayScore;
    this.tvTotalScore = tvTotalScore;
    this.logContainer = logContainer;
    this.emptyView = emptyView;
    this.xianjinPanel = xianjinPanel;
    this.scorePanel = scorePanel;
    this.xianjinSummary = xianjinSummary;
    this.titleLog = titleLog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.w, parent, false);
    // A true attachToParent requires a non-null parent; passing a parent with false still lets
    // LayoutInflater take the root's layout params from it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.d0;
      // Every lookup goes through findChildViewById, which searches below the ScrollView root, so
      // views nested inside its content are found too.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tab_xianjin;
      TextView tabXianjin = ViewBindings.findChildViewById(rootView, id);
      if (tabXianjin == null) {
        break missingId;
      }

      id = R.id.tab_score;
      TextView tabScore = ViewBindings.findChildViewById(rootView, id);
      if (tabScore == null) {
        break missingId;
      }

      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      // Example: if the first four views resolve but R.id.btn_withdraw_03 is missing, id is that
      // value when the break runs, so the message names btn_withdraw_03 and the remaining fifteen
      // lookups are skipped.
      id = R.id.btn_withdraw_03;
      TextView btnWithdraw03 = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw03 == null) {
        break missingId;
      }

      id = R.id.btn_withdraw_1;
      TextView btnWithdraw1 = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw1 == null) {
        break missingId;
      }

      id = R.id.btn_withdraw_5;
      TextView btnWithdraw5 = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw5 == null) {
        break missingId;
      }

      id = R.id.btn_withdraw_10;
      TextView btnWithdraw10 = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw10 == null) {
        break missingId;
      }

      id = R.id.tv_xianjin;
      TextView tvXianjin = ViewBindings.findChildViewById(rootView, id);
      if (tvXianjin == null) {
        break missingId;
      }

      id = R.id.tv_today_xianjin;
      TextView tvTodayXianjin = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayXianjin == null) {
        break missingId;
      }

      id = R.id.tv_total_xianjin;
      TextView tvTotalXianjin = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalXianjin == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_today_score;
      TextView tvTodayScore = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayScore == null) {
        break missingId;
      }

      id = R.id.tv_total_score;
      TextView tvTotalScore = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalScore == null) {
        break missingId;
      }

      id = R.id.log_container;
      LinearLayout logContainer = ViewBindings.findChildViewById(rootView, id);
      if (logContainer == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.xianjin_panel;
      LinearLayout xianjinPanel = ViewBindings.findChildViewById(rootView, id);
      if (xianjinPanel == null) {
        break missingId;
      }

      id = R.id.score_panel;
      LinearLayout scorePanel = ViewBindings.findChildViewById(rootView, id);
      if (scorePanel == null) {
        break missingId;
      }

      id = R.id.xianjin_summary;
      LinearLayout xianjinSummary = ViewBindings.findChildViewById(rootView, id);
      if (xianjinSummary == null) {
        break missingId;
      }

      id = R.id.title_log;
      TextView titleLog = ViewBindings.findChildViewById(rootView, id);
      if (titleLog == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; the ScrollView cast here is the last step
      // that can still fail.
      return new ActivityWalletBinding((ScrollView) rootView, btnBack, tabXianjin, tabScore,
          btnExchange, btnWithdraw03, btnWithdraw1, btnWithdraw5, btnWithdraw10, tvXianjin,
          tvTodayXianjin, tvTotalXianjin, tvScore, tvTodayScore, tvTotalScore, logContainer,
          emptyView, xianjinPanel, scorePanel, xianjinSummary, titleLog);
    }
    // Each break comes right after a failed lookup of the id just assigned, so id names exactly
    // the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
