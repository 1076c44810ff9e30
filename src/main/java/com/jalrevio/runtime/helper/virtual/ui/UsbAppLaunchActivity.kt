/*
 * Checks whether an app passed in the start intent is listed among installed apps of its type,
 * then either opens it behind a progress dialog or shows a not-found toast and closes.
 * launchUsbApp starts the activity, onCreate calls initView for the lookup, and a positive match
 * hands off to doPop. The job field holds whichever coroutine is current, and the dialog field is
 * shared with onDestroy.
 */
package com.jalrevio.runtime.helper.virtual.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import com.jalrevio.runtime.databinding.UsbAppLaunchBinding
import com.jalrevio.runtime.helper.virtual.AppModel
import com.jalrevio.runtime.helper.virtual.VApkManager
import com.jalrevio.runtime.helper.virtual.VFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.huan.cloud.entity.HPackageInfo

class UsbAppLaunchActivity : Activity() {
    private lateinit var binding: UsbAppLaunchBinding
    private var job: Job? = null
    internal var dialog: UsbAppLaunchDialog? = null

    companion object {
        /**
         * NEW_TASK lets callers start the activity from a context that is not an activity. appInfo
         * travels as a Serializable extra that initView reads back.
         */
        fun launchUsbApp(context: Context, appInfo: AppModel) {
            val intent = Intent(context, UsbAppLaunchActivity::class.java).apply {
                putExtra("appInfo", appInfo)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UsbAppLaunchBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the lookup or launch job so neither runs on after the activity is gone.
        job?.cancel()
        job = null
        dialog?.dismiss()
    }

    private fun initView() {
        // 获取Intent中传递的参数
        val intent = intent
        // Without the extra there is nothing to look up, so the activity closes at once.
        if (intent != null && intent.hasExtra("appInfo")) {
            val appInfo = intent.getSerializableExtra("appInfo") as AppModel
            // Kept in job, so onDestroy cancels the lookup too.
            job = GlobalScope.launch {
                val list = withContext(Dispatchers.IO) {
                    VApkManager.getInstallApps(appInfo.type)
                }
                withContext(Dispatchers.Main) {
                    // The match is tested against a new HPackageInfo with only packageName set, so
                    // the result depends on how HPackageInfo defines equality.
                    val contains = list?.contains(HPackageInfo().apply {
                        packageName = appInfo.packageName
                    })
                    // A null list, an empty list or a missing package all lead to the
                    // toast-and-finish branch.
                    if (list != null && list.isNotEmpty() && contains == true) {
                        doPop(appInfo)
                    } else {
                        Toast.makeText(this@UsbAppLaunchActivity, "应用 ${appInfo.appName} 无法找到", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        } else finish()

    }

    // 弹窗
    internal fun doPop(appInfo: AppModel) {
        dialog = UsbAppLaunchDialog(this, appInfo.appName, appInfo.type)
        dialog?.show()
        // This replaces the lookup job, so onDestroy now cancels the launch instead.
        job = GlobalScope.launch {
            // 切后台打开应用
            val openApp = withContext(Dispatchers.IO) {
                var testPathExist: CharSequence?
                when (appInfo.type) {
                    2 -> {
                        testPathExist = VFileUtils.ensureUsbPath()
                    }

                    3 -> {
                        testPathExist = VFileUtils.ensureCloudPath()
                    }

                    else -> testPathExist = null
                }

                if (testPathExist.isNullOrEmpty()) false
                else VApkManager.openApp(appInfo.packageName, appInfo.type)
            }
            withContext(Dispatchers.Main) {
                // The activity finishes through the dialog's stop callback rather than directly.
                // The result toast is shown either way.
                dialog?.stop { finish() }
                if (openApp) Toast.makeText(this@UsbAppLaunchActivity, "${appInfo.appName} 打开成功", Toast.LENGTH_SHORT).show()
                else Toast.makeText(this@UsbAppLaunchActivity, "${appInfo.appName} 打开失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
