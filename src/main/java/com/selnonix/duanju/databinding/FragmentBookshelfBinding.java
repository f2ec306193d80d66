/*
 * Binds R.layout.fragment_bookshelf to typed fields: inflate inflates the layout under an optional
 * parent and bind finds five child views by id, a RecyclerView, a search text, a progress bar, an
 * empty-state text and a category container, then casts the root to LinearLayout. A binding exists
 * only when all five are found; the first missing one is named in a NullPointerException.
 */
package com.selnonix.duanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnonix.duanju.R;

/**
 * Binding for R.layout.fragment_bookshelf. Category tabs are added to categoryLayout in code.
 */
public final class FragmentBookshelfBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The binding only holds this AndroidX RecyclerView and sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchBar;

  /**
   * A ProgressBar at R.id.load_more_progress; the matching field in FragmentListenBinding is found
   * under R.id.loading_more instead.
   */
  @NonNull
  public final ProgressBar loadMoreProgress;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout categoryLayout;

  /**
   * Unchecked constructor; bind supplies it five views already known to be non-null.
   */
  public FragmentBookshelfBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView searchBar,
      @NonNull ProgressBar loadMoreProgress, @NonNull TextView emptyView,
      @NonNull LinearLayout categoryLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.loadMoreProgress = loadMoreProgress;
    this.emptyView = emptyView;
    this.categoryLayout = categoryLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
    // A true attachToParent requires a non-null parent; adding happens before bind, so the binding
    // always wraps the root, never the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookshelfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_bar;
      TextView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.load_more_progress;
      ProgressBar loadMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreProgress == null) {
        break missingId;
      }

      // R.id.empty_view is also used by the wallet and listen layouts; findChildViewById only
      // searches under this root, so the same id elsewhere does not clash.
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.category_layout;
      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      return new FragmentBookshelfBinding((LinearLayout) rootView, recyclerView, searchBar,
          loadMoreProgress, emptyView, categoryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
