/* Stand-in for the engine SDK's config builder: keeps the settings the app gives it. */
package dradelor.sdk.core;

import com.tencent.mtt.hippy.HippyAPIProvider;

import java.util.ArrayList;
import java.util.List;

public class EsSdkConfigBuilder {
    private final List<HippyAPIProvider> apiProviders = new ArrayList<>();
    private InitCallback initCallback;
    private Object videoCacheConfig;
    private String channel;

    public EsSdkConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Object getVideoCacheConfig() {
        return videoCacheConfig;
    }

    public EsSdkConfigBuilder setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
        return this;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public EsSdkConfigBuilder addAPIProvider(HippyAPIProvider provider) {
        apiProviders.add(provider);
        return this;
    }

    public List<HippyAPIProvider> getAPIProviders() {
        return apiProviders;
    }
}
