/*
 * Gives typed access to the path TextView of the disk_item layout. inflate loads the layout and
 * passes its root to bind, which finds the text view by id or throws an exception naming the id.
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

import fun.yecao.helper.R;

public final class DiskItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView pathText;

  private DiskItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView pathText) {
    this.rootView = rootView;
    this.pathText = pathText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item root that bind needs. addView
    // attaches it by hand when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.disk_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiskItemBinding bind(@NonNull View rootView) {
    int id;
    // A break here means tv_path was not found under the root, and id still holds it for the error
    // message.
    missingId: {
      id = R.id.tv_path;
      TextView pathText = ViewBindings.findChildViewById(rootView, id);
      if (pathText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DiskItemBinding((ConstraintLayout) rootView, pathText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
