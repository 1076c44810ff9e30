/* Stand-in for the virtual-app sandbox's init config: the store strategy of each type and the device id. */
package tv.huan.cloud;

import tv.huan.cloud.inf.IStrategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class VirtualInitConfig {
    private final Map<Integer, IStrategy> strategies;
    private final String deviceId;
    private final int maxCacheSize;

    private VirtualInitConfig(Builder builder) {
        strategies = builder.strategies;
        deviceId = builder.deviceId;
        maxCacheSize = builder.maxCacheSize;
    }

    public IStrategy getStrategy(int type) {
        return strategies.get(type);
    }

    public Map<Integer, IStrategy> getStrategies() {
        return strategies;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public static class Builder {
        private final Map<Integer, IStrategy> strategies = new LinkedHashMap<>();
        private String deviceId;
        private int maxCacheSize;

        public Builder setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder addStrategy(int type, IStrategy strategy) {
            strategies.put(type, strategy);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setOpenLog(boolean openLog) {
            return this;
        }

        public VirtualInitConfig build() {
            return new VirtualInitConfig(this);
        }
    }
}
