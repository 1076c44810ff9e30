/*
 * Returns a path's last segment: "/a/b/x.apk" gives "x.apk".
 */
package tv.huan.xapk;

import java.io.File;

public final class ApkNameUtil {
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
