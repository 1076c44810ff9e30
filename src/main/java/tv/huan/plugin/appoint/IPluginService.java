/*
 * Common contract a plugin service implements: a version code and a string call.
 */
package tv.huan.plugin.appoint;

/**
 * 此类是要实现的接口，为了调用方便定义统一接口
 */
public interface IPluginService {
    int pluginVersionCode();

    /**
     * 待实现的接口，有参数的，有参数返回的
     */
    String doSomething(String force);
}
