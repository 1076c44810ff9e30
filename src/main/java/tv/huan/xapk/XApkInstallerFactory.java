package tv.huan.xapk;

import android.content.Context;
import android.content.Intent;

import com.jalrevio.runtime.helper.install.PackageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Makes an installer for an xapk: the file is unpacked beside itself, and the installer hands its
 * apks to InstallActivity, which installs them in one session.
 */
public final class XApkInstallerFactory {

    public static final class XApkInstaller {
        private final ArrayList<String> apkPaths;

        XApkInstaller(ArrayList<String> apkPaths) {
            this.apkPaths = apkPaths;
        }

        public void install(Context context) {
            Intent intent = new Intent(context, InstallActivity.class)
                    .putStringArrayListExtra("apk_path", apkPaths)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Null when the xapk cannot be unpacked or holds no apk. */
    public static XApkInstaller create(String xapkPath) {
        File xapk = new File(xapkPath);
        String name = xapk.getName();
        File dir = new File(xapk.getParentFile(), (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + "_unzip");
        if (!xapk.isFile() || !PackageUtil.unZip4J(xapkPath, dir.getPath())) {
            return null;
        }
        ArrayList<String> apks = new ArrayList<>();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".apk"));
        if (files != null) {
            for (File file : files) {
                apks.add(file.getPath());
            }
        }
        return apks.isEmpty() ? null : new XApkInstaller(apks);
    }
}
