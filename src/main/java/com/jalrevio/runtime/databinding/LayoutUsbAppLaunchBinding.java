/*
 * Binds the views of the layout_usb_app_launch layout. inflate builds the view tree, adds it to a
 * parent if asked, and passes the root to bind. bind looks up five required children by id and
 * keeps them in one immutable holder. If any child is missing, bind throws and names the first id
 * that failed.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import fun.yecao.helper.R;

import tv.huan.app_update.widget.RadiusProgressBar;

public final class LayoutUsbAppLaunchBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout llPb;

  @NonNull
  public final RadiusProgressBar pb;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvPb;

  @NonNull
  public final TextView tvTitle;

  private LayoutUsbAppLaunchBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout llPb, @NonNull RadiusProgressBar pb, @NonNull TextView tvMsg,
      @NonNull TextView tvPb, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llPb = llPb;
    this.pb = pb;
    this.tvMsg = tvMsg;
    this.tvPb = tvPb;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUsbAppLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no parent layout params are applied, and false leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUsbAppLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent,
    // and the root is added by hand below; with attachToParent true a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_usb_app_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUsbAppLaunchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block and skips the return. Control then
    // reaches the throw, with id still holding the failed lookup's id.
    missingId: {
      id = R.id.ll_pb;
      ConstraintLayout llPb = ViewBindings.findChildViewById(rootView, id);
      if (llPb == null) {
        break missingId;
      }

      id = R.id.pb;
      RadiusProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_pb;
      TextView tvPb = ViewBindings.findChildViewById(rootView, id);
      if (tvPb == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a RelativeLayout.
      return new LayoutUsbAppLaunchBinding((RelativeLayout) rootView, llPb, pb, tvMsg, tvPb,
          tvTitle);
    }
    // getResourceName turns the int id into its package:type/name form; for example, if tv_pb is
    // absent, the exception message names tv_pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
