/*
 * Lists the installed apps returned by PackageUtil.getAllAppsLauncher on a TV-style recycler and
 * exports the one the user clicks, then uploads the exported file to get a share code. Loading
 * runs in a coroutine on the IO dispatcher and fills the adapter on Main. A click first measures
 * the app's data and obb size, then either exports at once when both are zero or asks through
 * ExportSelectDialog which extras to include. Export progress drives the ProgressDialog held in
 * dialog, which show replaces and dismiss closes. After a successful export, the first written
 * file is handed to ApkCodeUploadManager with a code built from its size and the current time.
 */
package com.jalrevio.runtime.helper.apk_extract

import android.app.ProgressDialog
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.jalrevio.runtime.databinding.AppExtractorBinding
import com.jalrevio.runtime.helper.download.utils.Logger
import com.jalrevio.runtime.helper.install.PackageUtil
import com.jalrevio.runtime.helper.upload.ApkCodeUploadManager
import com.github.raltalor.apkextractor.items.AppItem
import com.github.raltalor.apkextractor.items.FileItem
import com.github.raltalor.apkextractor.tasks.DataObbSizeTask
import com.github.raltalor.apkextractor.tasks.ExportTask
import com.owen.tvrecyclerview.widget.TvRecyclerView

import `fun`.yecao.helper.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApkExtractorActivity : AppCompatActivity() {

    lateinit var binding: AppExtractorBinding
    /**
     * Shared by loading and exporting: show stores a new dialog here, and dismiss closes only the
     * one stored last.
     */
    private var dialog: ProgressDialog? = null
    private val adapter: AppAdapter = AppAdapter()
    private var exportSelectDialog: ExportSelectDialog? = null
    /**
     * Kept so that onDestroy can cancel the package scan if the activity goes away before the scan
     * finishes.
     */
    private var loadJob: Job? = null

    private fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Does nothing for a null or empty list. Otherwise it starts an ExportTask whose listener
     * updates the progress dialog, logs the speed and, on success, starts the upload.
     */
    private fun export(list: List<AppItem?>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        val exportTask = ExportTask(this.applicationContext, list, object :
            ExportTask.ExportProgressListener {
            override fun onExportAppItemStarted(order: Int, item: AppItem?, total: Int, writePath: String?) {
                show("正在导出......")
                Logger.e("开始导出 -- [item = $item | 路径 ：$writePath]")
                Toast.makeText(this@ApkExtractorActivity, "开始导出.....", Toast.LENGTH_SHORT).show()
            }

            override fun onExportProgressUpdated(current: Long, total: Long, writePath: String?) {
                // Scales bytes to 0..100, so current 262144 of total 1048576 gives 25. Max is set
                // to 100 to match that scale.
                val percent = (current.toDouble() / total.toDouble() * 100).toInt()
                Logger.e("应用导出进度 percent = $percent")
                dialog?.max = 100
                dialog?.progress = percent
            }

            override fun onExportSpeedUpdated(speed: Long) {
                //导出速度
                Logger.e("导出速度 speed = [ ${Formatter.formatFileSize(this@ApkExtractorActivity.applicationContext, speed)}/s ]")
            }

            override fun onExportTaskFinished(writePaths: MutableList<FileItem>?, errorMessage: String?) {
                Logger.e("export 执行完毕!")
                dismiss()
                // A null or empty errorMessage counts as success; any other text is logged and
                // shown as an export error.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    Logger.e("成功导出！")
                    Toast.makeText(this@ApkExtractorActivity, "导出成功，生成口令...", Toast.LENGTH_SHORT).show()
                    // the same code is passed twice, so it is built once
                    val code = "${writePaths?.get(0)?.size}acme${System.currentTimeMillis()}"
                    ApkCodeUploadManager.upload(
                        writePaths?.get(0)?.name!!, writePaths!![0].path!!, writePaths[0].name,
                        code, code
                    ) {
                        // A missing or empty share code means failure. The result's message is
                        // shown if it has one, else a fixed fallback text.
                        if (it?.shareCode.isNullOrEmpty()) {
                            Toast.makeText(this@ApkExtractorActivity, it?.message ?: "生成口令失败", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ApkExtractorActivity, "成功生成口令: ${it?.shareCode}", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Logger.e("导出异常 error_message = $errorMessage")
                    Toast.makeText(this@ApkExtractorActivity, "导出异常：$errorMessage", Toast.LENGTH_SHORT).show()
                }
            }
        })
        exportTask.start()
    }

    //获取obb和data大小
    private fun getDataAndObbSize(selectItems: List<AppItem?>?) {
        // Sizes are measured before any export because they decide whether the user is asked about
        // data and obb at all.
        val dataObbSizeGetTask = DataObbSizeTask(selectItems, object : DataObbSizeTask.DataObbSizeCallback {
            override fun onDataObbSizeGet(
                containsDataItem: List<AppItem>?,
                containsObbItem: List<AppItem>?,
                appDataObbSizeMap: Map<AppItem, DataObbSizeTask.DataObbSizeInfo>?,
                dataObbSizeInfo: DataObbSizeTask.DataObbSizeInfo?
            ) {
                Logger.e("检测到的 data 文件大小：Data(${Formatter.formatFileSize(applicationContext, dataObbSizeInfo?.dataSize ?: 0L)})")
                Logger.e("检测到的 obb 文件大小：Obb(${Formatter.formatFileSize(applicationContext, dataObbSizeInfo?.obbSize ?: 0L)})")
                // Export skips the dialog only when the size info exists and both sizes are zero.
                // A null info still opens the dialog, which then shows both sizes as 0 with both
                // boxes disabled.
                if (dataObbSizeInfo != null && dataObbSizeInfo.dataSize == 0L && dataObbSizeInfo.obbSize == 0L) {
                    export(selectItems)
                } else {
                    exportSelectDialog = ExportSelectDialog.build {
                        setContext { this@ApkExtractorActivity }
                        info = dataObbSizeInfo
                        setExport { exportData, exportObb ->
                            exportSelectDialog?.dismiss()
                            // The chosen flags are written onto every selected item, so the items
                            // passed to export carry the user's choice.
                            selectItems?.forEach { it?.exportData = exportData; it?.exportObb = exportObb }
                            this@ApkExtractorActivity.export(selectItems)
                        }
                    }
                    exportSelectDialog?.show()
                }
            }
        })
        dataObbSizeGetTask.start()
    }

    /**
     * Relies on binding, so it must run after onCreate assigns it; it wires the adapter and the
     * listener, then starts loading.
     */
    private fun initView() {
        binding.recyclerView.adapter = adapter

        // The focus callbacks only recolor the row's name text; a click starts the size check and
        // export for that one app.
        binding.recyclerView.setOnItemListener(object : TvRecyclerView.OnItemListener {
            override fun onItemSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                itemView?.findViewById<TextView>(R.id.tv_name)?.setTextColor(Color.WHITE)
            }

            override fun onItemPreSelected(parent: TvRecyclerView?, itemView: View?, position: Int) {
                val titleView = itemView?.findViewById<TextView>(R.id.tv_name)
                titleView?.setTextColor(Color.parseColor("#9BA9B7"))
            }

            override fun onItemClick(parent: TvRecyclerView?, itemView: View?, position: Int) {
                Logger.e("onItemClick ：position = $position | item = [ ${adapter.appInfoList?.get(position)} ]")
                Logger.e("开始执行apk导出---")
                // The single clicked item is wrapped in a list because the size and export methods
                // take lists.
                getDataAndObbSize(mutableListOf(adapter.appInfoList?.get(position)))
            }
        })
        loadData()
    }

    private fun loadData() {
        show("正在加载......")
        // Package scanning runs on the IO dispatcher, and only the dialog and adapter updates
        // switch back to Main. onDestroy cancels it.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val launcherList: List<PackageInfo>? = PackageUtil.getAllAppsLauncher(
                this@ApkExtractorActivity.applicationContext, true, true, true
            )
            // A null package list stays null, and the adapter then receives null.
            val appItems: List<AppItem>? = launcherList?.map { AppItem(this@ApkExtractorActivity.applicationContext, it) }
            withContext(Dispatchers.Main) {
                dismiss()
                adapter.setAppInfoList(appItems)
            }
        }
    }

    private fun show(message: String) {
        dialog = ProgressDialog.show(this, "", message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppExtractorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scan coroutine, whose scope is not otherwise tied to this activity.
        loadJob?.cancel()
    }
}
