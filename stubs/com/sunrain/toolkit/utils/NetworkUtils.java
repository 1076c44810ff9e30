/* Stand-in for the vendor toolkit's NetworkUtils, on the connectivity service. */
package com.sunrain.toolkit.utils;

import com.sunrain.toolkit.utils.thread.Executors;

import dradelor.sdk.core.utils.SdkUtils;

public final class NetworkUtils {
    public static boolean isConnected() {
        return SdkUtils.hasNetwork();
    }

    /** Checks off the main thread, then answers on it. */
    public static void isAvailableAsync(Utils.Consumer<Boolean> callback) {
        Executors.get().execute(() -> {
            boolean available = SdkUtils.hasNetwork();
            ThreadUtils.runOnUiThread(() -> callback.accept(available));
        });
    }
}
