/*
 * Binds R.layout.fragment_listen with the same shape as the bookshelf binding: a LinearLayout
 * root, a RecyclerView, a search text, a progress bar, an empty-state text and a category
 * container, found by bind in that order. inflate inflates the layout and passes the root to bind,
 * which throws a NullPointerException naming the first id it cannot find.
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
 * Binding for R.layout.fragment_listen. Category tabs are added to categoryTabs in code.
 */
public final class FragmentListenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchBar;

  /**
   * Looked up under R.id.loading_more, whereas the matching bookshelf field uses
   * R.id.load_more_progress.
   */
  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout categoryTabs;

  /**
   * Sets the six final fields without checks; bind only calls it once every lookup has returned a
   * view.
   */
  public FragmentListenBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextView searchBar, @NonNull ProgressBar loadingMore, @NonNull TextView emptyView,
      @NonNull LinearLayout categoryTabs) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.loadingMore = loadingMore;
    this.emptyView = emptyView;
    this.categoryTabs = categoryTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_listen, parent, false);
    // With attachToParent false and a non-null parent, the parent still lends its layout params to
    // the root; with true, the parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Example: a root lacking R.id.search_bar gets through this lookup, breaks at the next one,
      // and the message names search_bar; later ids are never checked.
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

      id = R.id.loading_more;
      ProgressBar loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.category_tabs;
      LinearLayout categoryTabs = ViewBindings.findChildViewById(rootView, id);
      if (categoryTabs == null) {
        break missingId;
      }

      return new FragmentListenBinding((LinearLayout) rootView, recyclerView, searchBar,
          loadingMore, emptyView, categoryTabs);
    }
    // getResourceName turns the failed int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
