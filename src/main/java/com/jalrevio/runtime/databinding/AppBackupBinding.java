/*
 * Gives typed access to the views of the app_backup layout. inflate loads the layout and hands its
 * root to bind. bind looks up nine views in a fixed order: four buttons, a disk list, a scan
 * button, a second list, the title and the user text. It fails at the first id that cannot be
 * found. After that, the public final fields expose each view directly, and getRoot returns the
 * ConstraintLayout root.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import fun.yecao.helper.R;

public final class AppBackupBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button apkListButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button checkButton;

  @NonNull
  public final TvRecyclerView diskRecyclerView;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final TvRecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userText;

  private AppBackupBinding(@NonNull ConstraintLayout rootView, @NonNull Button apkListButton,
      @NonNull Button loginButton, @NonNull Button logoutButton, @NonNull Button checkButton,
      @NonNull TvRecyclerView diskRecyclerView, @NonNull Button scanButton,
      @NonNull TvRecyclerView recyclerView, @NonNull TextView title, @NonNull TextView userText) {
    this.rootView = rootView;
    this.apkListButton = apkListButton;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.checkButton = checkButton;
    this.diskRecyclerView = diskRecyclerView;
    this.scanButton = scanButton;
    this.recyclerView = recyclerView;
    this.title = title;
    this.userText = userText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because attaching through the inflater would return the parent
    // instead of the inflated root, and bind needs the root. The parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.app_backup, parent, false);
    // A null parent with attachToParent set to true fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBackupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id pointing at the missing view, and the code
    // after the block reports that one view. The order of lookups decides which name is reported
    // when several views are absent.
    missingId: {
      id = R.id.apk_list;
      Button apkListButton = ViewBindings.findChildViewById(rootView, id);
      if (apkListButton == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      // The view under cbCheck is bound as a Button. The result of findChildViewById is cast to
      // the declared type, so a view of another class there throws ClassCastException.
      id = R.id.cbCheck;
      Button checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      // Both list views use the TvRecyclerView class from the com.owen library. The layout must
      // declare that class or a subclass for these ids, or the cast fails.
      id = R.id.disk_recyclerview;
      TvRecyclerView diskRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (diskRecyclerView == null) {
        break missingId;
      }

      id = R.id.scanBtn;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.tv_recyclerview;
      TvRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_user;
      TextView userText = ViewBindings.findChildViewById(rootView, id);
      if (userText == null) {
        break missingId;
      }

      // The constructor is reached only when all nine lookups succeed. The cast requires the
      // layout root to be a ConstraintLayout.
      return new AppBackupBinding((ConstraintLayout) rootView, apkListButton, loginButton,
          logoutButton, checkButton, diskRecyclerView, scanButton, recyclerView, title, userText);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, which
    // makes the exception text readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
