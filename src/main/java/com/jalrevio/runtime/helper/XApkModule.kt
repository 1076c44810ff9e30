/*
 * Lets the host runtime start XApk installation and sends install results back to it as native
 * events. install creates an installer on the IO dispatcher and resolves the promise with whether
 * one was created. It then starts installation on the main thread. Results arrive later through
 * EventBus, so init must register the module before any result event, and destroy unregisters it.
 */
package com.jalrevio.runtime.helper

import android.content.Context
import android.util.Log

import com.jalrevio.runtime.utils.ActivityUtils

import dradelor.sdk.support.EsPromise
import dradelor.sdk.support.IEsInfo
import dradelor.sdk.support.args.EsMap
import dradelor.sdk.support.core.EsProxy
import dradelor.sdk.support.module.IEsModule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.huan.xapk.InstallResultEvent
import tv.huan.xapk.InstallInfo
import tv.huan.xapk.XApkInstallerFactory

class XApkModule : IEsModule, IEsInfo {

    companion object {
        /**
         * onEvent puts the install result code in the event map under this key.
         */
        const val E_INSTALL_CODE = "e_install_code"
    }

    enum class Events(private val mName: String) {
        EVENT_XAPK_INSTALL("EVENT_XAPK_INSTALL");

        /**
         * Returns mName, so the enum becomes the event name string sent to the runtime.
         */
        override fun toString(): String {
            return mName
        }
    }

    override fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun init(context: Context) {
        // The check keeps a repeated init from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getEsInfo(esPromise: EsPromise) {
        val params = EsMap()
        // If reading either version fails, the map may be only partly filled, and the promise is
        // still resolved with it.
        try {
            params.pushInt("version", EsProxy.get().sdkVersionCode)
            params.pushDouble("dradelor_ver_code", EsProxy.get().dradeLorVersionCode)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        esPromise.resolve(params)
    }

    fun install(apkPath:String,icon:String?,promise: EsPromise? =null) {
        Log.e("XApkModule", "install : apkPath = $apkPath")

        // An empty path resolves false at once and never reaches the installer factory.
        if (apkPath.isEmpty()) {
            promise?.resolve(false)
            return
        }

        GlobalScope.launch {
            val xApkInstaller = withContext(Dispatchers.IO) {
                XApkInstallerFactory.create(apkPath)
            }

            withContext(Dispatchers.Main) {
                if (xApkInstaller==null){
                    promise?.resolve(false)
                    Log.e("XApkModule", "install : xApkInstaller = null")
                }else{
                    // True only means an installer exists, not that installation succeeded. The
                    // outcome comes later as EVENT_XAPK_INSTALL.
                    promise?.resolve(true)

                    // 安装
                    Log.e("XApkModule", "install : start installXApk!")
                    InstallInfo.current.setIcon(icon)
                    // Uses the top activity when the proxy has no context.
                    val context = EsProxy.get().context ?: ActivityUtils.get().top
                    xApkInstaller.install(context)
                }

            }
        }
    }

    /**
     * Runs on the main thread and forwards each InstallResultEvent's code to the runtime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: InstallResultEvent) {
        Log.e("XApkModule", "onEvent: code = ${bean.code}")
        val params = EsMap()
        params.pushInt(E_INSTALL_CODE, bean.code)
        EsProxy.get().sendNativeEventTraceable(this, Events.EVENT_XAPK_INSTALL.toString(), params)
    }
}
