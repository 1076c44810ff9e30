/* Stand-in for the engine SDK's DeviceInfoManager: keeps the context and channel it was given. */
package dradelor.sdk.support.runtime.device;

import android.content.Context;

public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    private Context context;
    private String channel;

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
