package tv.huan.plugin.appoint;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义统一的，公开的插件API表，定义为暴露出去的
 * 本插件提供的功能
 */
public class PluginApi {
    private static final Map<String, Object> sPluginServices = new HashMap<>();

    /**
     * 提供获取此插件内service的接口
     *
     * @param pluginName 获取能力的名称
     * @return 指定的对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(String pluginName) {
        return (T) sPluginServices.get(pluginName);
    }

    /**
     * 本插件对象注册，注册本插件内的一些能力
     *
     * @param pluginName 注册名称
     * @param service    对应的接口
     * @param <T>        范型参数
     */
    public static <T> void register(String pluginName, T service) {
        sPluginServices.put(pluginName, service);
    }
}
