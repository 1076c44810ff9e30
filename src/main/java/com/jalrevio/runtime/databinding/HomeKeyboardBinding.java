/*
 * Gives typed access to the views of the layout_home_keyboard layout: a top FrameLayout, a close
 * text, a TvRecyclerView and a title. The only inflate here takes a parent and an attach flag and
 * passes the new root to bind. bind finds the four views in order and throws at the first missing
 * one. Callers then reach the views through the public final fields and the root through getRoot.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import fun.yecao.helper.R;

public final class HomeKeyboardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final TvRecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private HomeKeyboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout topLayout, @NonNull TextView closeText,
      @NonNull TvRecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.closeText = closeText;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root and not the parent. The
    // parent may be null, in which case the root gets no layout params from a container.
    View root = inflater.inflate(R.layout.layout_home_keyboard, parent, false);
    // When true, addView attaches the root by hand, and a null parent then throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeKeyboardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names the first view in this order
    // that is missing.
    missingId: {
      id = R.id.topFL;
      FrameLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      // Other layouts may use the same tv_recyclerview id, but the lookup only searches under this
      // root, so views from other screens are not picked up.
      id = R.id.tv_recyclerview;
      TvRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The constructor is reached only when all four lookups succeed. The cast requires a
      // ConstraintLayout root.
      return new HomeKeyboardBinding((ConstraintLayout) rootView, topLayout, closeText, recyclerView,
          title);
    }
    // getResourceName converts the failed numeric id to its full name so the exception states
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
