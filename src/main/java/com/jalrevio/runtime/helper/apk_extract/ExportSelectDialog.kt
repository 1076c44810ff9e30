/*
 * Shows a fixed-size dialog with two checkboxes for exporting an app's data and obb. Each box is
 * labeled with its formatted size and is enabled only when that size is above zero. Builder's
 * lambda sets the context, size info and export callback before build creates the dialog. Pressing
 * the export button passes both checkbox states to that callback, and the dialog does not close
 * itself there.
 */
package com.jalrevio.runtime.helper.apk_extract

import android.app.Dialog
import android.content.Context
import android.text.format.Formatter

import com.jalrevio.runtime.databinding.ApkExportDialogBinding
import com.github.raltalor.apkextractor.tasks.DataObbSizeTask

import dradelor.sdk.support.ui.ScreenUtil

import `fun`.yecao.helper.R

class ExportSelectDialog(builder: Builder) :
    Dialog(builder.context, R.style.Theme_Runtime_Translucent) {
    var binding: ApkExportDialogBinding = ApkExportDialogBinding.inflate(layoutInflater)

    /**
     * The no-arg constructor is private, so a Builder is only made through the lambda constructor,
     * which always runs the configuration first.
     */
    class Builder private constructor() {
        // Must be set in the init lambda, because the Dialog constructor reads it and an unset
        // lateinit throws.
        lateinit var context: Context
        var title: String? = null
        var message: String? = null
        var info: DataObbSizeTask.DataObbSizeInfo? = null
        var export:((Boolean,Boolean) -> Unit)? = null

        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        // Each setter evaluates its lambda once, at call time, and returns the builder so calls
        // can be chained.
        fun setContext(c: Builder.() -> Context) = apply { this.context = c() }
        fun setMessage(m: Builder.() -> String) = apply { this.message = m() }
        fun setTitle(t: Builder.() -> String) = apply { this.title = t() }
        fun setDataObbSizeInfo(i: Builder.() -> DataObbSizeTask.DataObbSizeInfo) = apply { this.info = i() }
        fun setExport(e: ((Boolean,Boolean) -> Unit)?) = apply { this.export = e }

        fun build() = ExportSelectDialog(this)
    }

    companion object {
        fun build(init: Builder.() -> Unit): ExportSelectDialog = Builder(init).build()
    }
    init {
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val layoutParams = window?.attributes
        // Width 600 and height 300 pass through ScreenUtil.toPx before the attributes are written
        // back to the window.
        layoutParams?.let { it.width = ScreenUtil.toPx(context, 600f) }
        layoutParams?.let { it.height = ScreenUtil.toPx(context, 300f) }
        window?.attributes = layoutParams

        binding.dataCheckBox.setText("Data(${Formatter.formatFileSize(context, (builder.info?.dataSize ?: 0))})")
        // A null info, a null size or a size of 0 all give false, so that box stays disabled.
        binding.dataCheckBox.setEnabled(builder.info?.dataSize?.let { size -> size > 0} ?: false)

        binding.obbCheckBox.setText("Obb(${Formatter.formatFileSize(context, (builder.info?.obbSize ?: 0))})")
        binding.obbCheckBox.setEnabled(builder.info?.obbSize?.let { size -> size > 0} ?: false)

        binding.exportButton.setOnClickListener {
            // Reads both checkbox states at click time and leaves closing the dialog to the
            // callback.
            builder.export?.invoke(binding.dataCheckBox.isChecked,binding.obbCheckBox.isChecked)
        }
    }
}
