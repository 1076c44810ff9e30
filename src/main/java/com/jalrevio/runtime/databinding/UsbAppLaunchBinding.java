/*
 * Wraps the root of the activity_usb_app_launch layout, which binds no child views. inflate loads
 * the layout and passes its root to bind, and getRoot returns it as a ConstraintLayout.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import fun.yecao.helper.R;

public final class UsbAppLaunchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private UsbAppLaunchBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbAppLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is detached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbAppLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the root and not the parent. addView below
    // attaches it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_usb_app_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbAppLaunchBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so this check turns a null argument into a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the root is a ConstraintLayout.
    return new UsbAppLaunchBinding((ConstraintLayout) rootView);
  }
}
