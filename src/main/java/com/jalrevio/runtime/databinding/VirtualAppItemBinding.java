/*
 * Gives typed access to the views of the activity_virtual_app_item layout, whose root is a
 * RoundConstraintLayout. inflate loads the layout and passes the root to bind. bind finds the
 * icon, tag image and name text by id, or throws naming the first view it cannot find. getRoot
 * returns the root with its RoundConstraintLayout type, so callers can use that class's own
 * members without a cast.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.jalrevio.runtime.helper.view.round.RoundConstraintLayout;

import fun.yecao.helper.R;

public final class VirtualAppItemBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView tag;

  @NonNull
  public final TextView name;

  private VirtualAppItemBinding(@NonNull RoundConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView tag, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.tag = tag;
    this.name = name;
  }

  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VirtualAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the RoundConstraintLayout root rather than the
    // parent. This matters because bind casts its argument to that class.
    View root = inflater.inflate(R.layout.activity_virtual_app_item, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualAppItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so after a break it holds the first missing id in the
    // order icon, tag, name.
    missingId: {
      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a RoundConstraintLayout. A plain ConstraintLayout or any other class
      // throws ClassCastException here.
      return new VirtualAppItemBinding((RoundConstraintLayout) rootView, icon, tag, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
