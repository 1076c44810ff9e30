/*
 * Stand-in for the engine SDK's js-view manager (shrunk names kept: h() instance, b() preload,
 * d() view of a slot, g() key event, i() page event, f() release). Preloading records the package
 * and reports success; keys and page events sent to views are recorded.
 */
package dradelor.sdk.core.jsview;

import android.content.Context;
import android.view.KeyEvent;

import dradelor.sdk.core.EsData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    public interface LoadCallback {
        void onLoad(int code, String message);
    }

    private static final c INSTANCE = new c();
    public final List<String> preloaded = new CopyOnWriteArrayList<>();
    /** Page events sent to views, as "slot:event". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<KeyEvent> keys = new CopyOnWriteArrayList<>();
    public final List<Context> released = new CopyOnWriteArrayList<>();

    public static c h() {
        return INSTANCE;
    }

    public void b(Context context, EsData data, LoadCallback callback) {
        preloaded.add(data.getAppPackage());
        callback.onLoad(0, "ok");
    }

    public b d(Context context, String slot) {
        return new b(context, slot);
    }

    public void g(b view, KeyEvent event) {
        keys.add(event);
    }

    public void i(b view, String event, Object params) {
        events.add(view.getSlot() + ":" + event);
    }

    public void f(Context context) {
        released.add(context);
    }
}
