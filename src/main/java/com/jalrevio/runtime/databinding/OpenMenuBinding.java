/*
 * Gives typed access to the three TextViews of the layout_open_menu layout: cancel, uninstall and
 * name. inflate loads the layout and passes its root to bind. bind finds each text view by id and
 * throws naming the first one it cannot find.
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

public final class OpenMenuBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView uninstallText;

  @NonNull
  public final TextView nameText;

  private OpenMenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView uninstallText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.uninstallText = uninstallText;
    this.nameText = nameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the menu root that bind expects. The parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.layout_open_menu, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. The order
    // cancel, uninstall, name decides which one is reported if several are absent.
    missingId: {
      id = R.id.btn_cancel;
      // The btn_cancel and btn_uninstall ids are bound as TextView, so the layout must use
      // TextView or a subclass such as Button there, or the cast fails.
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.btn_uninstall;
      TextView uninstallText = ViewBindings.findChildViewById(rootView, id);
      if (uninstallText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new OpenMenuBinding((ConstraintLayout) rootView, cancelText, uninstallText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
