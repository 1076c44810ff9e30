/* Stand-in for the engine SDK's proxy: the app context, the SDK versions, and a record of the events sent to scripts. */
package dradelor.sdk.support.core;

import android.content.Context;

import dradelor.sdk.core.internal.EsSdkSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EsProxy {
    private static final EsProxy INSTANCE = new EsProxy();
    /** Each event sent, as {name, params}. */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static EsProxy get() {
        return INSTANCE;
    }

    public Context getContext() {
        return EsSdkSession.getInstance().getContext();
    }

    public int getSdkVersionCode() {
        return 1;
    }

    public double getDradeLorVersionCode() {
        return 1.0;
    }

    public Object getDiskCacheManager() {
        return null;
    }

    public void sendNativeEventTraceable(Object module, String name, Object params) {
        events.add(new Object[]{name, params});
    }

    public void sendNativeEventAll(String name, Object params) {
        events.add(new Object[]{name, params});
    }
}
