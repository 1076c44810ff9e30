/* Stand-in for the vendor update SDK: a plain start call that records that it ran. */
package tv.huan.app_update;

import android.content.Context;

public class InitManager {
    public static volatile boolean initialized;

    public static void init(Context context, String appKey, String appSecret, String channel,
                            Object listener, boolean logRecord, boolean silent) {
        initialized = true;
    }
}
