/* Stand-in for the vendor toolkit's ToastUtils: a short toast on the main thread. */
package com.sunrain.toolkit.utils;

import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
