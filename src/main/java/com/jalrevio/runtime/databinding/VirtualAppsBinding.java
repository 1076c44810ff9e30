/*
 * Gives typed access to the views of the activity_virtual_apps layout: a button text, an
 * empty-state image and text, a TvRecyclerView and a title. inflate loads the layout and passes
 * its root to bind. bind finds the five views by id and throws at the first one missing. The
 * constructor then stores them under field names that differ from their ids, so btnUsbApps,
 * emptyView, emptyTip and rvVirtualApps are the public entry points.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import fun.yecao.helper.R;

public final class VirtualAppsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view found under btn_refresh.
   */
  @NonNull
  public final TextView btnUsbApps;

  /**
   * Holds the ImageView found under iv_empty.
   */
  @NonNull
  public final ImageView emptyView;

  /**
   * Holds the TextView found under tv_empty.
   */
  @NonNull
  public final TextView emptyTip;

  /**
   * Holds the list found under tv_recyclerview.
   */
  @NonNull
  public final TvRecyclerView rvVirtualApps;

  @NonNull
  public final TextView title;

  /**
   * Parameters are named after the local lookup variables in bind. Each one is stored in a field
   * with a different name, so keep the argument order matched to the field assignments below.
   */
  private VirtualAppsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView refreshButton,
      @NonNull ImageView emptyIcon, @NonNull TextView emptyText,
      @NonNull TvRecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnUsbApps = refreshButton;
    this.emptyView = emptyIcon;
    this.emptyTip = emptyText;
    this.rvVirtualApps = recyclerView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VirtualAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root. Passing true would return the
    // parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_virtual_apps, parent, false);
    // Attaching is done by hand here, and a null parent with the flag set to true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualAppsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the shared error path with id still holding the missing view's
    // id. The order is refresh, empty icon, empty text, list, then title.
    missingId: {
      id = R.id.btn_refresh;
      TextView refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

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

      // The argument order must follow the constructor's parameters, since the field names do not
      // match the locals. The cast requires a ConstraintLayout root.
      return new VirtualAppsBinding((ConstraintLayout) rootView, refreshButton, emptyIcon, emptyText,
          recyclerView, title);
    }
    // getResourceName turns the numeric id into its resource name so the exception identifies the
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
