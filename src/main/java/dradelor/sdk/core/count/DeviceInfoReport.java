/*
 * Builds one device-and-app report: the constructor stamps the current time and fills a params map
 * with device, network, app and session values. Memory, storage, screen and MAC values are static,
 * so every instance shares them; initDeveloperInfo fills them, and only the first call that finds
 * developerInfo null does so. Callers may add entries with putParam and then send the report
 * through reportAsync or report, which hand it to a ReportTask on a worker executor. The payload
 * is an "action", "developer" and "data" triple, given as a Map by toMap or as a JSON string by
 * toJson.
 */
package dradelor.sdk.core.count;

import reporting.ReportTask;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.sunrain.toolkit.utils.AppUtils;
import com.sunrain.toolkit.utils.NetworkUtils;
import com.sunrain.toolkit.utils.SDCardUtils;
import com.sunrain.toolkit.utils.log.L;
import com.sunrain.toolkit.utils.thread.Executors;

import dradelor.sdk.core.internal.EsSdkSession;
import dradelor.sdk.core.utils.SdkUtils;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfoReport {
    /**
     * The pattern has no zone, so es_itime uses the default time zone of the device.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final String[] REFERER_KEYS = new String[]{
            "es_referer",
            "es_refererex1",
            "es_refererex2"
    };

    private static long totalMemory;
    private static long externalStorageSize;
    private static long screenWidth;
    private static long screenHeight;
    private static String macAddress;
    private static String wifiMacAddress;
    private static EsMap developerInfo;

    private final EsMap params = new EsMap();
    private String action;


    public DeviceInfoReport() {
        // This must run before the cached statics are pushed below, or the first report would
        // carry zeros and nulls for memory, storage, screen and MAC.
        initDeveloperInfo();
        params.pushObject("es_itime", timeFormat.format(System.currentTimeMillis()));

        String model = Build.MODEL;
        params.pushObject("es_clientType", model);
        params.pushObject("es_model", model);
        params.pushObject("es_androidVersion", Build.VERSION.RELEASE);
        params.pushObject("es_manufacturer", Build.MANUFACTURER);
        params.pushObject("es_brand", Build.BRAND);
        params.pushObject("es_unet", NetworkUtils.getNetworkType().getName());

        params.pushObject("es_mac", macAddress);
        params.pushObject("es_wifimac", wifiMacAddress);
        params.pushObject("es_sw", screenWidth);
        params.pushObject("es_sh", screenHeight);
        params.pushObject("es_totalMemory", totalMemory);
        params.pushObject("es_pflashmem", externalStorageSize);
        params.pushObject("es_pid", android.os.Process.myPid());
        params.pushObject("es_pkg", EsSdkSession.getInstance().getContext().getPackageName());
        params.pushObject("es_ver", AppUtils.getAppVersionName());
        params.pushObject("es_appid", EsSdkSession.getInstance().getAppId());
        params.pushObject("es_chcode", EsSdkSession.getInstance().getChannel());
        params.pushObject("es_kit_chcode", "dradelor");
        params.pushObject("es_sver", EsProxy.get().getSdkVersionName());
        params.pushObject("es_dnum", EsSdkSession.getInstance().getDeviceNumber());
        params.pushObject("es_cid", EsSdkSession.getInstance().getClientId());

        String androidId;
        // Any Throwable from the settings lookup leaves es_android_id as an empty string rather
        // than aborting construction.
        try {
            androidId = Settings.Secure.getString(EsSdkSession.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            androidId = "";
        }
        params.pushString("es_android_id", androidId);
    }

    /**
     * The no-arg constructor leaves action null, so toMap and toJson then emit a null action.
     */
    public DeviceInfoReport(String action) {
        this();
        this.action = action;
    }

    private void initDeveloperInfo() {
        if (null != developerInfo) {
            return;
        }

        Context context = EsSdkSession.getInstance().getContext();
        developerInfo = new EsMap();

        developerInfo.pushString("apikey", "YOUR_API_KEY");
        developerInfo.pushString("secretkey", "YOUR_SECRET_KEY");
        developerInfo.pushString("packagename", context.getPackageName());

        // Below API 16, totalMemory is never set and stays 0.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            totalMemory = memInfo.totalMem;
        }

        try {
            externalStorageSize = SDCardUtils.getExternalTotalSize();
        } catch (Throwable t) {
            L.logW("get sdcard size", t);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        try {
            // If getEthMac throws, getWifiMac is skipped and wifiMacAddress stays null.
            macAddress = NetworkUtils.getEthMac();
            wifiMacAddress = NetworkUtils.getWifiMac();
        } catch (Throwable t) {
            L.logW("get wifi", t);
        }
    }

    public String getAction() {
        return action;
    }

    /**
     * When reporting is disabled, nothing is queued; otherwise the call returns at once and
     * ReportTask does the work on an executor thread.
     */
    public void reportAsync(String event) {
        if (SdkUtils.isReportDisabled()) {
            return;
        }
        Executors.get().execute(new ReportTask(this, event));
    }

    public void putParam(String key, Object val) {
        // The value is stored as String.valueOf(val), so null becomes "null" and numbers become
        // their decimal text.
        params.pushObject(key, String.valueOf(val));
    }

    /**
     * This returns the raw data of both EsMaps inside a fresh HashMap, while toJson nests the
     * EsMaps themselves and serialises them.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", getAction());
        map.put("developer", developerInfo.getData());
        map.put("data", params.getData());
        return map;
    }

    public String toJson() {
        EsMap map = new EsMap();
        map.pushString("action", getAction());
        map.pushMap("developer", developerInfo);
        map.pushMap("data", params);
        return map.toJSONObject().toString();
    }

    public void report() {
        // The event is null here, so ReportTask gets no event name.
        reportAsync(null);
    }

}
