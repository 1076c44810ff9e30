/*
 * Asks UserManager whether the current user carries an install restriction; a missing service
 * counts as unrestricted.
 */
package tv.huan.xapk;

import android.content.Context;
import android.os.UserManager;

import com.sunrain.toolkit.utils.Utils;

/**
 * Device policy checks before an install: user restrictions that forbid it.
 */
public final class InstallChecks {
    private static boolean restricted(String restriction) {
        UserManager um = (UserManager) Utils.getApp().getSystemService(Context.USER_SERVICE);
        return um != null && um.hasUserRestriction(restriction);
    }

    public static boolean isInstallDisabled() {
        // DISALLOW_INSTALL_APPS blocks all installs, while DISALLOW_INSTALL_UNKNOWN_SOURCES blocks
        // only those from unknown sources.
        return restricted(UserManager.DISALLOW_INSTALL_APPS);
    }

    public static boolean isInstallRestricted() {
        return restricted(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }
}
