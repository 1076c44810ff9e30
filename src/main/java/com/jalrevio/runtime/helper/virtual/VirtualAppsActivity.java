/*
 * Shows apps returned by VApkManager.getAllInstallApps in a TvRecyclerView, with a button that
 * reloads the list. Clicking a row shows a launch dialog, opens the app on an IO task and, on
 * success, moves the selected row to the top. The menu key on a selected row opens a MenuDialog
 * whose second action removes the row at once and then uninstalls on an IO task. The empty view
 * and tip are shown whenever loading fails, is cancelled, returns nothing, or a removal leaves the
 * list empty; both dialogs are dismissed on pause and on destroy.
 */
package com.jalrevio.runtime.helper.virtual;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrevio.runtime.databinding.VirtualAppsBinding;
import com.jalrevio.runtime.helper.download.utils.Logger;
import com.jalrevio.runtime.helper.virtual.ui.MenuDialog;
import com.jalrevio.runtime.helper.virtual.ui.UsbAppLaunchDialog;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.sunrain.toolkit.utils.ThreadUtils;

import fun.yecao.helper.R;

import java.util.List;

import tv.huan.cloud.entity.HPackageInfo;

public class VirtualAppsActivity extends AppCompatActivity {

    private VirtualAppsBinding binding;
    private VirtualAppAdapter adapter;
    private UsbAppLaunchDialog dialog;
    private MenuDialog menuDialog;
    /**
     * Set only for the span of a move inside notifyTopItem, which returns early while it is true.
     */
    private volatile boolean doubleClick = false;

    private void initView() {
        adapter = new VirtualAppAdapter();
        binding.rvVirtualApps.setAdapter(adapter);
        binding.rvVirtualApps.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Rows about to lose focus turn grey and the newly selected row turns white, so
                // only the focused name stands out.
                TextView tv_name = itemView.findViewById(R.id.tv_name);
                tv_name.setTextColor(Color.parseColor("#9BA9B7"));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                TextView tv_name = itemView.findViewById(R.id.tv_name);
                tv_name.setTextColor(Color.WHITE);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Guards against clicks arriving before any list has been loaded.
                if (adapter.getAppInfoList() == null || adapter.getAppInfoList().isEmpty()) {
                    return;
                }
                HPackageInfo data = adapter.getAppInfoList().get(position);
                Logger.d("VirtualAppAdapter -- onItemClick : " + data);
                ReportManager.Companion.get().report(2, data.getPackageName(), data.getAppName(), "3");
                // show Dialog
                dialog = new UsbAppLaunchDialog(VirtualAppsActivity.this, data.getAppName(), data.getType());
                dialog.show();
                // open app
                ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {

                    @Override
                    public void onCancel() {
                        Logger.e("open Apk -- onCancel()");
                        // Every completion path stops the dialog before showing a toast, so the
                        // dialog never outlives the open attempt.
                        dialog.stop(() -> null);
                        Toast.makeText(VirtualAppsActivity.this, data.getAppName() + " 打开失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        Logger.e("open Apk -- onFail : " + t.getLocalizedMessage());
                        dialog.stop(() -> null);
                        Toast.makeText(VirtualAppsActivity.this, data.getAppName() + " 打开失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public Boolean doInBackground() {
                        // Only types 2 and 3 are opened; any other type returns false and ends in
                        // the failure toast in onSuccess.
                        if (data.getType() == 2) {
                            return VApkManager.INSTANCE.openApp(data.getPackageName(), 2, null);
                        } else if (data.getType() == 3) {
                            return VApkManager.INSTANCE.openApp(data.getPackageName(), 3, null);
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        dialog.stop(() -> null);
                        if (result) {
                            // 滚动 置顶
                            notifyTopItem();
                            Toast.makeText(VirtualAppsActivity.this, data.getAppName() + " 打开成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VirtualAppsActivity.this, data.getAppName() + " 打开失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        binding.btnUsbApps.setOnClickListener(v -> {
            loadFromUDisks();
        });
    }

    private void loadFromUDisks() {
        // Loads the app list off the main thread; cancellation and failure both fall back to the
        // empty view.
        ThreadUtils.executeByIo(new ThreadUtils.Task<List<HPackageInfo>>() {

            @Override
            public void onCancel() {
                Logger.e("getInstallApps -- onCancel");
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.emptyTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(Throwable t) {
                Logger.e("getInstallApps -- onFail : " + t.getLocalizedMessage());
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.emptyTip.setVisibility(View.VISIBLE);
            }

            @Override
            public List<HPackageInfo> doInBackground() {
                return VApkManager.INSTANCE.getAllInstallApps();
            }

            @Override
            public void onSuccess(List<HPackageInfo> result) {
                // A null or empty result shows the empty view and leaves whatever list the adapter
                // already held in place.
                if (result != null && !result.isEmpty()) {
                    binding.emptyView.setVisibility(View.GONE);
                    binding.emptyTip.setVisibility(View.GONE);
                    adapter.setAppInfoList(result);
                    // Focus moves to the first row 500 ms after the new data is set.
                    binding.rvVirtualApps.postDelayed(() -> binding.rvVirtualApps.setSelection(0), 500);
                } else {
                    Logger.d("SD 卡中列表数据为空！");
                    binding.emptyView.setVisibility(View.VISIBLE);
                    binding.emptyTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void notifyRemove() {
        // Only shows the empty view; it never hides it, since a removal cannot make an empty list
        // non-empty.
        if (adapter.getAppInfoList().isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.emptyTip.setVisibility(View.VISIBLE);
        }
    }

    private synchronized void notifyTopItem() {
        if (adapter == null) return;
        if (doubleClick) {
            Logger.e("操作过于频繁");
            return;
        }
        int selectedPosition = binding.rvVirtualApps.getSelectedPosition();
        // A row already at the top is only rebound, for example to refresh its tag after the cache
        // changed.
        if (selectedPosition == 0) {
            adapter.notifyItemChanged(0);
            return;
        }
        doubleClick = true;
        // The move is announced before the list is reordered, then rows 0 through the old position
        // are rebound; with the selection at 3 that rebinds four rows, 0 to 3.
        adapter.notifyItemMoved(selectedPosition, 0);
        adapter.changeData(selectedPosition, 0);
        adapter.notifyItemRangeChanged(0, selectedPosition + 1);
        // Focus follows the moved row to the top with a smooth scroll after 500 ms.
        binding.rvVirtualApps.postDelayed(() -> binding.rvVirtualApps.setSelectionWithSmooth(0), 500);
        doubleClick = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of MENU is handled here; its key-up and all other keys go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // The key is consumed without opening a menu when the reload button has focus.
            if (binding.btnUsbApps.isFocused()) {
                return true;// UsbApps button
            }
            int selectedPosition = binding.rvVirtualApps.getSelectedPosition();
            // NO_POSITION means nothing in the list is selected, so there is no row to act on.
            if (selectedPosition == TvRecyclerView.NO_POSITION || adapter == null) {
                return true;// no data
            }
            HPackageInfo data = adapter.getAppInfoList().get(selectedPosition);
            if (data == null) {
                return true;
            }
            // The first menu action does nothing; the second removes the row and starts the
            // uninstall.
            menuDialog = new MenuDialog(this, data.getAppName(), () -> {
                // first menu item: no action
            }, () -> {
                // click remove menu item
                adapter.removeData(selectedPosition);
                notifyRemove();
                // uninstall
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        boolean result;
                        if (data.getType() == 2) {
                            result = VApkManager.INSTANCE.uninstall(data.getPackageName(), 2);
                        } else if (data.getType() == 3) {
                            result = VApkManager.INSTANCE.uninstall(data.getPackageName(), 3);
                            if (result) {
                                // Only a successful type 3 uninstall also removes the app from
                                // AppTopManager; the model carries just package and type, which
                                // are the only fields AppModel.equals compares.
                                AppTopManager.INSTANCE.removeApp(new AppModel(data.getPackageName(), null, 0, null, 3));
                            }
                        } else {
                            result = false;
                        }
                        return result;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // A false result shows no toast; a successful one confirms the uninstall
                        // to the user.
                        if (result) {
                            Toast.makeText(VirtualAppsActivity.this, data.getAppName() + " 卸载成功", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            });
            menuDialog.show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VirtualAppsBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        initView();
        // The list is loaded once on creation; the button repeats the same load later.
        loadFromUDisks();
        ReportManager.Companion.get().report(4, null, null, "3");
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed and released so they do not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // References are kept on pause, so a launch task finishing later still finds a dialog to
        // call stop on.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }
}
