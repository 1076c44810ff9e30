/*
 * Stand-in for the engine SDK's entry point. Init reports success at once; start records what it
 * was asked to start; the handlers the app sets are kept.
 */
package dradelor.sdk.core;

import android.content.Context;

import dradelor.sdk.core.internal.EsSdkSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EsSdkEngine {
    private static final EsSdkEngine INSTANCE = new EsSdkEngine();
    private final List<EsData> started = new CopyOnWriteArrayList<>();
    private EsSdkConfigBuilder config;
    private Object imageLoader;
    private Object borderDrawableFactory;
    private Object runtimeDelegate;

    public static EsSdkEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EsSdkConfigBuilder config) {
        this.config = config;
        EsSdkSession.getInstance().setContext(context.getApplicationContext());
        if (config.getInitCallback() != null) {
            config.getInitCallback().onSuccess();
        }
    }

    public EsSdkConfigBuilder getConfig() {
        return config;
    }

    public void start(EsData data) {
        started.add(data);
    }

    /** Everything the app asked to start, oldest first. */
    public List<EsData> getStarted() {
        return started;
    }

    public void setImageLoader(Object imageLoader) {
        this.imageLoader = imageLoader;
    }

    public Object getImageLoader() {
        return imageLoader;
    }

    public void setBorderDrawableFactory(Object factory) {
        this.borderDrawableFactory = factory;
    }

    public Object getBorderDrawableFactory() {
        return borderDrawableFactory;
    }

    public void setRuntimeDelegate(Object delegate) {
        this.runtimeDelegate = delegate;
    }

    public Object getRuntimeDelegate() {
        return runtimeDelegate;
    }
}
