/* Stand-in for the engine SDK's utilities that the app calls. */
package dradelor.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dradelor.sdk.core.internal.EsSdkSession;

public class SdkUtils {
    /** Whether the device has a connected network, as the connectivity service reports it. */
    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) EsSdkSession.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The vendor update check runs at start; its SDK is a plain stand-in here. */
    public static boolean isUpdateCheckEnabled() {
        return true;
    }
}
