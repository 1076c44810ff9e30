/*
 * Lets a TV user pick a storage device, scan it for files, and install or uninstall a found APK
 * through VApkManager, targeting either the USB drive or the cloud drive according to type. The
 * scan button fills the disk list. Clicking a disk runs UsbFilesUtil.searchFile on a background
 * thread and copies the results into the file list. Clicking a file installs it, and the menu key
 * offers to uninstall the selected one. The static context and dialog are shared by show, dismiss
 * and toast, so onCreate must set context before any of them run. Login and logout only save the
 * cloud user ID in HomeSettings.
 */
package com.jalrevio.runtime.helper.virtual.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.runtime.databinding.AppBackupBinding;
import com.jalrevio.runtime.databinding.AppItemBinding;
import com.jalrevio.runtime.databinding.AppTestBinding;
import com.jalrevio.runtime.databinding.DiskItemBinding;
import com.jalrevio.runtime.helper.download.utils.Logger;
import com.jalrevio.runtime.helper.install.PackageUtil;
import com.jalrevio.runtime.helper.usb.FileStorageUtil;
import com.jalrevio.runtime.helper.usb.StorageDevice;
import com.jalrevio.runtime.helper.usb.UsbFilesUtil;
import com.jalrevio.runtime.helper.virtual.VApkManager;
import com.jalrevio.runtime.helper.virtual.VFileUtils;
import com.jalrevio.runtime.helper.virtual.VirtualAppsActivity;
import com.jalrevio.runtime.utils.HomeSettings;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.sunrain.toolkit.utils.ThreadUtils;

import fun.yecao.helper.R;

import java.util.ArrayList;
import java.util.List;

import tv.huan.cloud.VirtualControl;
import tv.huan.plugin.loader.entity.InstallApkResult;

public class AppActivity extends AppCompatActivity {
    /**
     * Shows each StorageDevice's path. A null list counts as zero rows, and setData swaps in the
     * new list and redraws every row.
     */
    class DiskAdapter extends RecyclerView.Adapter<DiskAdapter.ViewHolder> {
        List<StorageDevice> data;

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tv_path;

            public ViewHolder(View view) {
                super(view);
                tv_path = view.findViewById(R.id.tv_path);
            }
        }

        public DiskAdapter(List<StorageDevice> list) {
            this.data = list;
        }

        /**
         * Returns the held list itself, so click handlers index the same list the rows were bound
         * from.
         */
        public List<StorageDevice> getData() {
            return this.data;
        }

        @Override
        public int getItemCount() {
            if (this.data == null) {
                return 0;
            }
            return this.data.size();
        }

        public void setData(List<StorageDevice> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.tv_path.setText(this.data.get(position).getPath());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = DiskItemBinding.inflate(LayoutInflater.from(viewGroup.getContext())).getRoot();
            return new ViewHolder(root);
        }
    }

    /**
     * Holds a name and path copied from the usb package's result type of the same simple name,
     * which is why that type is written fully qualified in this activity.
     */
    static class FileInfo {
        String fileName;
        String filePath;

        FileInfo() {
        }

        public String getFileName() {
            return this.fileName;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public void setFileName(String str) {
            this.fileName = str;
        }

        public void setFilePath(String str) {
            this.filePath = str;
        }
    }

    /**
     * Lists the scanned files. Each row shows the file name and, when the file parses as a
     * package, its package name and label.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        public List<FileInfo> data;

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv_app_name;
            final TextView tv_name;
            final TextView tv_pkg_name;

            public Holder(View view) {
                super(view);
                this.tv_name = view.findViewById(R.id.tv_name);
                this.tv_pkg_name = view.findViewById(R.id.tv_pkg_name);
                this.tv_app_name = view.findViewById(R.id.tv_app_name);
            }
        }

        public Adapter(List<FileInfo> list) {
            this.data = list;
        }

        public List<FileInfo> getData() {
            return this.data;
        }

        @Override
        public int getItemCount() {
            if (this.data == null) {
                return 0;
            }
            return this.data.size();
        }

        public void setData(List<FileInfo> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.tv_name.setText(this.data.get(position).fileName);
            // Parses the file's package info on every bind. If the path does not parse, the
            // package and app name views are cleared, so a recycled row shows no old values.
            PackageInfo packageInfoByPath = PackageUtil.getPackageInfoByPath(holder.itemView.getContext().getPackageManager(), this.data.get(position).filePath);
            holder.tv_pkg_name.setText("");
            holder.tv_app_name.setText("");
            if (packageInfoByPath != null) {
                holder.tv_pkg_name.setText(packageInfoByPath.packageName);
                try {
                    // Point the application info at the APK file so its label can be loaded
                    packageInfoByPath.applicationInfo.sourceDir = this.data.get(position).filePath;
                    packageInfoByPath.applicationInfo.publicSourceDir = this.data.get(position).filePath;
                    // The label is resolved through the PackageManager after sourceDir points at
                    // the file. Any exception is logged, and the app name stays blank because it
                    // was cleared before this.
                    holder.tv_app_name.setText(packageInfoByPath.applicationInfo.loadLabel(holder.itemView.getContext().getPackageManager()).toString());
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = AppItemBinding.inflate(LayoutInflater.from(viewGroup.getContext())).getRoot();
            Holder holder = new Holder(root);
            holder.setIsRecyclable(true);
            return holder;
        }
    }

    private static final String TAG = "AppActivity";
    private Adapter adapter;
    private AppBackupBinding binding;
    private DiskAdapter diskAdapter;
    /**
     * Only one progress dialog reference exists. Each show or scan click replaces it, so dismiss
     * closes only the most recent one.
     */
    private static ProgressDialog dialog;
    /**
     * Set to this activity in onCreate and used by the static show and toast helpers.
     */
    static Context context;
    private String sdDirPath = null;
    /**
     * Install and uninstall target: 2 is the USB drive and 3 is the cloud drive, matching the
     * labels checkButton sets. It starts at 2.
     */
    private int type = 2;

    /**
     * Needs a dialog created earlier by show or a disk click, because the field starts null.
     */
    public static void dismiss() {
        dialog.dismiss();
    }

    /**
     * Wires both lists and all buttons to the bound views. It must run after binding is inflated,
     * and it fills the user and title text once at start.
     */
    private void initView() {
        this.diskAdapter = new DiskAdapter(null);
        this.binding.diskRecyclerView.setAdapter(this.diskAdapter);
        this.binding.diskRecyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
            }

            @Override
            public void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
            }

            @Override
            public void onItemClick(TvRecyclerView tvRecyclerView, View view, final int position) {
                // Creates the dialog with the activity itself rather than through show, and stores
                // it in the shared static field.
                AppActivity.dialog = ProgressDialog.show(AppActivity.this, "", "扫描中...");
                AppActivity.this.sdDirPath = AppActivity.this.diskAdapter.data.get(position).getPath();
                final ThreadUtils.SimpleTask<List<com.jalrevio.runtime.helper.usb.FileInfo>> scanTask = new ThreadUtils.SimpleTask<List<com.jalrevio.runtime.helper.usb.FileInfo>>() {
                    @Override
                    public List<com.jalrevio.runtime.helper.usb.FileInfo> doInBackground() {
                        // Reads the disk list when the task runs, not when the row was clicked. If
                        // setData replaced the list in between, position points into the new list.
                        return UsbFilesUtil.searchFile(AppActivity.this.diskAdapter.getData().get(position).getPath(), 5);
                    }

                    @Override
                    public void onSuccess(List<com.jalrevio.runtime.helper.usb.FileInfo> list) {
                        // A null result keeps the previous file list. The dialog is dismissed on
                        // success, failure and cancel alike.
                        if (list != null) {
                            ArrayList<FileInfo> files = new ArrayList<>();
                            for (com.jalrevio.runtime.helper.usb.FileInfo found : list) {
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.fileName = found.fileName;
                                fileInfo.filePath = found.filePath;
                                files.add(fileInfo);
                            }
                            // Replaces the whole file list, so rows from an earlier scan
                            // disappear.
                            AppActivity.this.adapter.setData(files);
                        }
                        AppActivity.dialog.dismiss();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        AppActivity.dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        AppActivity.dialog.dismiss();
                    }
                };
                ThreadUtils.executeByIo(scanTask);
            }
        });
        this.adapter = new Adapter(null);
        this.binding.recyclerView.setAdapter(this.adapter);
        this.binding.recyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView tvRecyclerView, View view, int position) {
            }

            @Override
            public void onItemSelected(TvRecyclerView tvRecyclerView, View view, int position) {
            }

            @Override
            public void onItemClick(TvRecyclerView tvRecyclerView, View view, final int position) {
                // Counts every device FileStorageUtil reports, including ones the scan filter
                // drops. Installing is refused with fewer than two, for example when only one
                // device is present.
                List<StorageDevice> devices = FileStorageUtil.Holder.Instance.getDevices();
                if (devices == null || devices.size() < 2) {
                    AppActivity.toast("请插入U盘");
                    return;
                }
                // Captures the file on the main thread so the background install uses this row
                // even if the list is replaced meanwhile.
                final FileInfo fileInfo = AppActivity.this.adapter.getData().get(position);
                AppActivity.show("正在安装...");
                ThreadUtils.executeByIo(new ThreadUtils.Task<InstallApkResult>() {
                    @Override
                    public InstallApkResult doInBackground() {
                        // Only the USB target prepares its path before installing; type 3 goes
                        // straight to install.
                        if (AppActivity.this.type == 2) {
                            VFileUtils.ensureUsbPath();
                        }
                        return VApkManager.INSTANCE.install(fileInfo.filePath, null, AppActivity.this.type);
                    }

                    @Override
                    public void onSuccess(InstallApkResult installApkResult) {
                        AppActivity.dismiss();
                        // Success gives "installed", code 1 gives "already installed", and any
                        // other code gives "failed". A null result shows "failed" without
                        // refreshing the row.
                        if (installApkResult != null) {
                            if (installApkResult.isSuccess) {
                                AppActivity.toast("安装成功");
                            } else if (installApkResult.code == 1) {
                                AppActivity.toast("已经安装了");
                            } else {
                                AppActivity.toast("安装失败");
                            }
                            // Rebinding the row parses the APK again and redraws its package and
                            // app name.
                            AppActivity.this.adapter.notifyItemChanged(position);
                            return;
                        }
                        AppActivity.toast("安装失败");
                    }

                    @Override
                    public void onFail(Throwable th) {
                        AppActivity.dismiss();
                        Logger.e("报错了：" + th.getLocalizedMessage());
                        AppActivity.toast("安装失败");
                    }

                    @Override
                    public void onCancel() {
                        AppActivity.dismiss();
                        AppActivity.toast("安装失败");
                    }
                });
            }
        });
        // Rebuilds the disk list from the current devices. With no devices it returns silently and
        // leaves the list unchanged.
        this.binding.scanButton.setOnClickListener(view -> {
            List<StorageDevice> devices = FileStorageUtil.Holder.Instance.getDevices();
            if (devices == null || devices.isEmpty()) {
                return;
            }
            Log.d(TAG, "扫描 sdcard");
            for (StorageDevice storageDevice : devices) {
                Log.d(TAG, "StorageDevice : " + storageDevice.toString());
            }
            ArrayList<StorageDevice> usbDevices = new ArrayList<>();
            for (StorageDevice storageDevice : devices) {
                // Drops paths containing either substring. For example, "/storage/emulated/0" is
                // removed, while "/mnt/usb/sda1" is kept.
                if (!storageDevice.getPath().contains("/storage/emulated") && !storageDevice.getPath().contains("/dev/null")) {
                    usbDevices.add(storageDevice);
                    Log.d(TAG, "过滤到的sd卡 : " + storageDevice.toString());
                }
            }
            if (usbDevices.isEmpty()) {
                toast("没有扫描到路径正确的U盘");
                return;
            }
            // Keeps exactly one entry, the second to last. With 3 filtered devices [a, b, c],
            // subList(1, 2) gives [b]. With a single device, the whole one-element list is used.
            // The result is a view backed by usbDevices.
            List<StorageDevice> subList = usbDevices.size() >= 2 ? usbDevices.subList(usbDevices.size() - 2, usbDevices.size() - 1) : usbDevices;
            diskAdapter.setData(subList);
        });
        this.binding.apkListButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, VirtualAppsActivity.class);
            startActivity(intent);
        });
        // Toggles the target between 2 and 3. The button text names the target now in use: "到云盘"
        // (to cloud drive) after switching to 3, and "到U盘" (to USB drive) after switching to 2.
        this.binding.checkButton.setOnClickListener(view -> {
            if (this.type == 2) {
                this.type = 3;
                this.binding.checkButton.setText("到云盘");
            } else {
                this.type = 2;
                this.binding.checkButton.setText("到U盘");
            }
        });
        // Passes the stored ID so the dialog opens pre-filled; login trims it before showing it.
        this.binding.loginButton.setOnClickListener(view -> login(HomeSettings.getCloudUserId()));
        this.binding.logoutButton.setOnClickListener(view -> {
            logout();
            // This runs right after logout queues its task, so it can still show the old ID until
            // the task's onSuccess sets the label again.
            binding.userText.setText("当前用户：\n" + HomeSettings.getCloudUserId());
        });
        this.binding.userText.setText("当前用户：\n" + HomeSettings.getCloudUserId());
        this.binding.title.setText("磁盘列表 | 设备号：" + VirtualControl.getHolder().getConfig().getDeviceId());
    }

    /**
     * Asks for a user ID in a dialog. OK saves the trimmed text on an I/O thread and then
     * refreshes the label and closes the progress dialog; Cancel only closes the input dialog.
     */
    private void login(String currentUserId) {
        AppTestBinding loginBinding = AppTestBinding.inflate(LayoutInflater.from(this));
        loginBinding.userEdit.setText(currentUserId.trim());
        new AlertDialog.Builder(this).setTitle("请输入用户ID").setView(loginBinding.getRoot()).setPositiveButton("确定", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            AppActivity.show("正在切换用户");
            // Reads the edit text once, on the main thread, so the background task saves exactly
            // what was shown when OK was pressed.
            final String userId = loginBinding.userEdit.getText().toString().trim();
            final ThreadUtils.SimpleTask<Boolean> loginTask = new ThreadUtils.SimpleTask<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    HomeSettings.saveCloudUserId(userId);
                    return true;
                }

                @Override
                public void onSuccess(Boolean bool) {
                    AppActivity.this.binding.userText.setText("当前用户：\n" + HomeSettings.getCloudUserId());
                    AppActivity.dismiss();
                }
            };
            ThreadUtils.executeByIo(loginTask);
        }).setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss()).show();
    }

    /**
     * Clears the user by saving an empty string as the ID on an I/O thread, then refreshes the
     * label and dismisses the progress dialog.
     */
    private void logout() {
        AppActivity.show("正在退出");
        final ThreadUtils.SimpleTask<Boolean> logoutTask = new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                HomeSettings.saveCloudUserId("");
                return true;
            }

            @Override
            public void onSuccess(Boolean bool) {
                binding.userText.setText("当前用户：\n" + HomeSettings.getCloudUserId());
                AppActivity.dismiss();
            }
        };
        ThreadUtils.executeByIo(logoutTask);
    }

    /**
     * Uses the static context, so it works only after onCreate has run. It overwrites any earlier
     * dialog reference.
     */
    public static void show(String message) {
        dialog = ProgressDialog.show(context, "", message);
    }

    /**
     * Shows a short toast through the static context; it is called from task callbacks that run
     * after the background work.
     */
    public static void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding must exist before setContentView and initView, which both read its views.
        this.binding = AppBackupBinding.inflate(LayoutInflater.from(this));
        // Set before initView so the click handlers' show and toast calls have a context.
        context = this;
        setContentView(this.binding.getRoot());
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu key offers to uninstall the selected APK
        if (keyCode != KeyEvent.KEYCODE_MENU || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // Falls back to the default key handling when nothing is selected, when the list is null,
        // or when the position lies outside it.
        final int selectedPosition = this.binding.recyclerView.getSelectedPosition();
        List<FileInfo> files = this.adapter.getData();
        if (files == null || selectedPosition < 0 || selectedPosition >= files.size()) {
            return super.onKeyDown(keyCode, event);
        }
        // Only files that parse as a package can be uninstalled. For any other file the key goes
        // to the default handling.
        final PackageInfo packageInfoByPath = PackageUtil.getPackageInfoByPath(getPackageManager(), files.get(selectedPosition).filePath);
        if (packageInfoByPath == null) {
            return super.onKeyDown(keyCode, event);
        }
        new AlertDialog.Builder(this).setMessage("是否进行卸载？").setPositiveButton("卸载", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            final ThreadUtils.SimpleTask<Boolean> uninstallTask = new ThreadUtils.SimpleTask<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // Uninstalls by the package name parsed from the file, using the target type
                    // current when the dialog is confirmed.
                    return VApkManager.INSTANCE.uninstall(packageInfoByPath.packageName, AppActivity.this.type);
                }

                @Override
                public void onSuccess(Boolean uninstalled) {
                    if (uninstalled) {
                        AppActivity.toast("卸载成功");
                        // Rebinds the row so it shows the current package info for that file.
                        AppActivity.this.adapter.notifyItemChanged(selectedPosition);
                        return;
                    }
                    AppActivity.toast("卸载失败");
                }
            };
            ThreadUtils.executeByIo(uninstallTask);
        }).setNegativeButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
        }).show();
        // Consumes the menu key once the confirmation dialog is shown.
        return true;
    }
}
