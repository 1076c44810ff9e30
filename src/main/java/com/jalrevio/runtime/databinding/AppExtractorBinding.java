/*
 * Gives typed access to the app_extractor layout, which holds a TvRecyclerView and a title
 * TextView. inflate loads the layout and calls bind on its root. bind finds both views by id and
 * throws if either is missing.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import fun.yecao.helper.R;

public final class AppExtractorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TvRecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private AppExtractorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TvRecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppExtractorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppExtractorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root that bind expects. If
    // attachToParent is true, the root is added afterward, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.app_extractor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppExtractorBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of the block with id still holding the id that was not found. The
    // list is checked before the title, so the list is reported if both are missing.
    missingId: {
      id = R.id.rv;
      TvRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root class throws
      // ClassCastException here.
      return new AppExtractorBinding((ConstraintLayout) rootView, recyclerView, title);
    }
    // The numeric id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
