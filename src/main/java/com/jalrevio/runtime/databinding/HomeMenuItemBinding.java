/*
 * Gives typed access to the views of the item_home_menu layout: three ImageViews for focus, icon
 * and USB marks, and a name TextView. inflate loads the layout and passes its root to bind. bind
 * finds the four views by id in order and throws on the first one missing. getRoot returns the
 * ConstraintLayout root.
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

import fun.yecao.helper.R;

public final class HomeMenuItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView focusIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView usbIcon;

  @NonNull
  public final TextView nameText;

  private HomeMenuItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView focusIcon,
      @NonNull ImageView icon, @NonNull ImageView usbIcon, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.focusIcon = focusIcon;
    this.icon = icon;
    this.usbIcon = usbIcon;
    this.nameText = nameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root. Passing true would return the
    // parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_home_menu, parent, false);
    // Attaching is done here by hand, which needs a non-null parent whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. id still holds the id that was not
    // found, so the error names exactly that view.
    missingId: {
      id = R.id.iv_focus;
      ImageView focusIcon = ViewBindings.findChildViewById(rootView, id);
      if (focusIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Each result is cast to its declared type, so an iv_usb view that is not an ImageView
      // throws ClassCastException.
      id = R.id.iv_usb;
      ImageView usbIcon = ViewBindings.findChildViewById(rootView, id);
      if (usbIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The constructor is reached only after all four views are found. The cast requires a
      // ConstraintLayout root.
      return new HomeMenuItemBinding((ConstraintLayout) rootView, focusIcon, icon, usbIcon, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
