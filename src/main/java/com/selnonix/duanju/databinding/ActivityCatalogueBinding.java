/*
 * Gives the catalogue screen typed access to its seven required views plus the root. Both inflate
 * overloads end in bind, which looks the views up by id in a fixed order and stops at the first
 * one that is absent. So a layout change that drops or renames an id fails when the binding is
 * created, naming that id's resource, rather than leaving a null field. The returned object only
 * holds references and keeps no other state.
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

/**
 * Binding for R.layout.b, the catalogue screen: book info, a read button and the chapter list.
 */
public final class ActivityCatalogueBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView btnRead;

  @NonNull
  public final RecyclerView rvChapters;

  @NonNull
  public final ImageView btnBack;

  public ActivityCatalogueBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover,
      @NonNull TextView tvTitle, @NonNull TextView tvAuthor, @NonNull TextView tvIntro,
      @NonNull TextView btnRead, @NonNull RecyclerView rvChapters, @NonNull ImageView btnBack) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
    this.tvAuthor = tvAuthor;
    this.tvIntro = tvIntro;
    this.btnRead = btnRead;
    this.rvChapters = rvChapters;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent, so nothing is attached and the caller adds
   * getRoot() to the hierarchy.
   */
  @NonNull
  public static ActivityCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.b, parent, false);
    // Attaching is done by hand after the detached inflate. A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in the order the fields are declared, and the search stops at the first
   * gap. For example, if both tv_author and rv_chapters were missing, the exception would name
   * only tv_author.
   */
  @NonNull
  public static ActivityCatalogueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.btn_read;
      TextView btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.rv_chapters;
      RecyclerView rvChapters = ViewBindings.findChildViewById(rootView, id);
      if (rvChapters == null) {
        break missingId;
      }

      // The back button is looked up under d0, the same id the other bindings use for their back
      // views.
      id = R.id.d0;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      return new ActivityCatalogueBinding((LinearLayout) rootView, ivCover, tvTitle, tvAuthor,
          tvIntro, btnRead, rvChapters, btnBack);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
