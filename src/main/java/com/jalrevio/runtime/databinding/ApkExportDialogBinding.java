/*
 * Gives typed access to the views of the dialog_apk_export layout. inflate loads the layout and
 * passes its root to bind, which finds the export button, two check boxes and the title by id and
 * keeps them in final fields, so callers never repeat those lookups. If any of these views is
 * absent, bind throws before a binding object exists.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import fun.yecao.helper.R;

public final class ApkExportDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final CheckBox dataCheckBox;

  @NonNull
  public final CheckBox obbCheckBox;

  @NonNull
  public final TextView title;

  private ApkExportDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button exportButton, @NonNull CheckBox dataCheckBox, @NonNull CheckBox obbCheckBox,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.exportButton = exportButton;
    this.dataCheckBox = dataCheckBox;
    this.obbCheckBox = obbCheckBox;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApkExportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not added
    // to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApkExportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // through the inflater would return the parent instead of the root, and bind would then search
    // and cast the wrong view, so attaching is done by hand afterward.
    View root = inflater.inflate(R.layout.dialog_apk_export, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApkExportDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path. id is set before each
    // lookup, so after a break it holds the first id that was not found, and the message names
    // that view.
    missingId: {
      id = R.id.btn_export;
      Button exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.cb_data;
      CheckBox dataCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dataCheckBox == null) {
        break missingId;
      }

      id = R.id.cb_obb;
      CheckBox obbCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (obbCheckBox == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new ApkExportDialogBinding((ConstraintLayout) rootView, exportButton, dataCheckBox,
          obbCheckBox, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
