/*
 * Describes one plugin as read from JSON by Gson, with the serialized names mapping hyphenated
 * keys onto fields, and carries a runtime ClassLoader that a caller assigns.
 * getInitClasses(Context) uses that loader to instantiate each listed class once and caches the
 * resulting PluginClass objects, which the no-argument getInitClasses later returns. The loader
 * must therefore be set before the first instantiating call.
 */
package tv.huan.plugin;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tv.huan.plugin.appoint.PluginClass;
import tv.huan.plugin.utils.ErrorUtil;
import tv.huan.plugin.utils.PluginLog;

public class Plugin implements Serializable {
    private String name;
    private int version;
    @SerializedName("system-version")
    @Deprecated
    private String systemVersion;
    private String md5;
    private boolean state;
    /**
     * Gson reads load-class as a list of objects, each with a name field, matching LoadClass.
     */
    @SerializedName("load-class")
    private List<LoadClass> classNames;
    private String path;
    /**
     * 需要实例化的类
     */
    private List<PluginClass> classes;
    private ClassLoader classLoader;

    /**
     * 插件类型，默认 apk
     */
    private String fileType = ".apk";

    @SerializedName("load-index")
    private int loadIndex;

    @SerializedName("auto-load")
    private boolean autoLoad;

    /**
     * 热启动标识，如果开启为 true
     */
    @SerializedName("hot-load")
    private boolean hotLoad;

    @SerializedName("host-dex")
    private boolean hostDex;

    public boolean isHotLoad() {
        return hotLoad;
    }

    public void setHotLoad(boolean hotLoad) {
        this.hotLoad = hotLoad;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<LoadClass> getClassNames() {
        return classNames;
    }

    /**
     * Appends rather than replaces: the list is created on first use and each call adds one entry,
     * so duplicates are kept.
     */
    public void setClassName(String className) {
        if (null == this.classNames) {
            this.classNames = new ArrayList<>();
        }
        this.classNames.add(new LoadClass(className));
    }

    public void setClassNames(List<LoadClass> classNames) {
        this.classNames = classNames;
    }

    /**
     * Instantiation runs only while classes is still null, so the first call with a non-null name
     * list fixes the result and later contexts are ignored. Each class needs a public constructor
     * taking a Context and must implement PluginClass; any Throwable, including a failed cast or a
     * null loader, is logged and that entry skipped. With a null name list it returns null.
     */
    public List<PluginClass> getInitClasses(Context context) {
        PluginLog.i("classnames = " + classNames);
        if(classNames != null && classes == null){
            classes = new ArrayList<>();
            for(LoadClass cla: classNames){
                try {
                    Class<?> aClass = classLoader.loadClass(cla.name);
                    Constructor<?> constructor = aClass.getConstructor(Context.class);
                    Object o = constructor.newInstance(context);
                    classes.add((PluginClass) o);
                } catch (Throwable e) {
                    PluginLog.e(ErrorUtil.e(e));
                }
            }
        }
        return classes;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        // A null argument keeps the current value, so the default .apk survives a missing type.
        if (fileType != null) this.fileType = fileType;
    }

    public int getLoadIndex() {
        return loadIndex;
    }

    public void setLoadIndex(int loadIndex) {
        this.loadIndex = loadIndex;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isHostDex() {
        return hostDex;
    }

    public void setHostDex(boolean hostDex) {
        this.hostDex = hostDex;
    }

    /**
     * Reflectively calls the protected findLoadedClass on the system class loader, giving true
     * only when that loader has already loaded the named class; reflection failures propagate to
     * the caller.
     */
    private boolean isLoader(String className) throws Exception {
        Method method = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        method.setAccessible(true);
        Object invoke = method.invoke(ClassLoader.getSystemClassLoader(), className);
        return invoke != null;
    }

    /**
     * Returns the cached list without loading anything; it is null until the Context overload has
     * built it.
     */
    public List<PluginClass> getInitClasses() {
        return classes;
    }

    /**
     * Wraps one class name so the load-class JSON entries map onto objects.
     */
    public static class LoadClass implements Serializable {
        private String name;

        public LoadClass(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
