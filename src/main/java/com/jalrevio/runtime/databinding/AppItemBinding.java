/*
 * Gives typed access to the three text views of the app_item layout. inflate loads the layout and
 * passes its root to bind. bind finds the app name, name and package name fields by id and stores
 * them, or throws naming the first one it cannot find. getRoot returns the ConstraintLayout root
 * so it can be placed in a container.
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

public final class AppItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView pkgNameText;

  private AppItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appNameText,
      @NonNull TextView nameText, @NonNull TextView pkgNameText) {
    this.rootView = rootView;
    this.appNameText = appNameText;
    this.nameText = nameText;
    this.pkgNameText = pkgNameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root has no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, because then it would return the parent rather than
    // the item root that bind must receive. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.app_item, parent, false);
    // addView is reached only when attachToParent is true, and it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives the three lookups one shared failure path. id is assigned before
    // each lookup, so it identifies the missing view after a break.
    missingId: {
      id = R.id.tv_app_name;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_pkg_name;
      TextView pkgNameText = ViewBindings.findChildViewById(rootView, id);
      if (pkgNameText == null) {
        break missingId;
      }

      // The constructor runs only when all three text views were found. The cast needs a
      // ConstraintLayout root.
      return new AppItemBinding((ConstraintLayout) rootView, appNameText, nameText, pkgNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
