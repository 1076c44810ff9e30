/* Stand-in for the engine SDK's session: the app context, its Gson, the API host and whether a start runs. */
package dradelor.sdk.core.internal;

import android.content.Context;

import com.google.gson.Gson;

public class EsSdkSession {
    private static final EsSdkSession INSTANCE = new EsSdkSession();
    private Context context;
    private String apiHost;
    private volatile boolean starting;
    private final Gson gson = new Gson();

    public static EsSdkSession getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Gson getGson() {
        return gson;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setStarting(boolean starting) {
        this.starting = starting;
    }

    public boolean isStarting() {
        return starting;
    }
}
