package tv.huan.xapk;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalrevio.runtime.helper.install.PackageUtil;
import com.sunrain.toolkit.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Makes an installer for an xapk: the file is unpacked beside itself, its expansion files are moved
 * to the external storage's Android/obb/&lt;pkg&gt;/, and the installer hands its apks to
 * InstallActivity, which installs them in one session.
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
        FileUtils.delete(dir);
        if (!xapk.isFile() || !PackageUtil.unZip4J(xapkPath, dir.getPath()) || !placeExpansions(dir)) {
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

    /** Moves the expansion files that manifest.json lists to Android/obb/&lt;pkg&gt;/; false when one fails. */
    private static boolean placeExpansions(File dir) {
        File manifest = new File(dir, "manifest.json");
        if (!manifest.isFile()) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
            JSONArray expansions = json.optJSONArray("expansions");
            File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + json.optString("package_name"));
            for (int i = 0; expansions != null && i < expansions.length(); i++) {
                File source = new File(dir, expansions.getJSONObject(i).getString("file"));
                obbDir.mkdirs();
                Files.move(source.toPath(), new File(obbDir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
