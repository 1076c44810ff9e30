/* Stand-in for the engine SDK's DeviceManager: keeps the context and channel it was given. */
package dradelor.sdk.support.runtime.device;

import android.content.Context;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private Context context;
    private String channel;

    public static DeviceManager getInstance() {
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
