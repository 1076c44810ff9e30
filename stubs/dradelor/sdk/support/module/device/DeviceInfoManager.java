/* Stand-in for the engine SDK's device info: the device id (ANDROID_ID) and the network MACs. */
package dradelor.sdk.support.module.device;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;

public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    private DeviceInfo deviceInfo;

    public static class DeviceInfo {
        private final String deviceId;
        private final String mac;
        private final String ethMac;

        DeviceInfo(String deviceId, String mac, String ethMac) {
            this.deviceId = deviceId;
            this.mac = mac;
            this.ethMac = ethMac;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getMac() {
            return mac;
        }

        public String getEthMac() {
            return ethMac;
        }
    }

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo = new DeviceInfo(id, mac("wlan0"), mac("eth0"));
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    private static String mac(String name) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            byte[] address = ni == null ? null : ni.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : address) {
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
