/*
 * Gives typed access to the single EditText of the app_test layout. inflate loads the layout and
 * hands its root to bind, which finds the text field by id or throws an exception naming the id.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import fun.yecao.helper.R;

public final class AppTestBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText userEdit;

  private AppTestBinding(@NonNull ConstraintLayout rootView, @NonNull EditText userEdit) {
    this.rootView = rootView;
    this.userEdit = userEdit;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the root itself. Attaching is done by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.app_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppTestBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break means the et_user view was not found, and id still holds that
    // id for the message.
    missingId: {
      id = R.id.et_user;
      EditText userEdit = ViewBindings.findChildViewById(rootView, id);
      if (userEdit == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new AppTestBinding((ConstraintLayout) rootView, userEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
