/*
 * Gives typed access to the views of the dialog_sf layout: a RelativeLayout container, a
 * LinearLayout under rl_back and a tips TextView. inflate loads the layout and hands its root to
 * bind. bind finds the three views in order, stores them in final fields, and throws naming the
 * first id that cannot be found.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import fun.yecao.helper.R;

public final class SfDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final TextView tipsText;

  private SfDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout container, @NonNull LinearLayout backLayout,
      @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.container = container;
    this.backLayout = backLayout;
    this.tipsText = tipsText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SfDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SfDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the dialog root itself. Attaching happens
    // below, and only when asked.
    View root = inflater.inflate(R.layout.dialog_sf, parent, false);
    // addView needs a non-null parent, so a null parent with the flag set to true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SfDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id holding the absent view's id, which the code after the
    // block turns into a readable name.
    missingId: {
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.rl_back;
      // The rl_back view is cast to LinearLayout on assignment, so any other view class declared
      // there throws ClassCastException.
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      // The constructor runs only when all three views were found. The cast requires a
      // ConstraintLayout root.
      return new SfDialogBinding((ConstraintLayout) rootView, container, backLayout, tipsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
