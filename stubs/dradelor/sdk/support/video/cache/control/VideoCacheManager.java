/* Stand-in for the engine SDK's video cache: keeps the context and config it was set up with. */
package dradelor.sdk.support.video.cache.control;

import android.content.Context;

public class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();
    private Context context;
    private Object config;

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Object config) {
        this.context = context;
        this.config = config;
    }

    public boolean isInitialized() {
        return context != null;
    }
}
