/*
 * Shows a full-window confirmation dialog that asks whether to uninstall the named item, offering
 * a cancel button and an uninstall button. Callers set it up through Builder, usually via the
 * companion build, and the builder's fields are copied into the dialog's constructor. onCreate
 * inflates the binding and sizes the window before initView wires the buttons, so binding is
 * usable only after onCreate. Each button runs its optional callback and then dismisses the
 * dialog.
 */
package com.jalrevio.runtime.helper.virtual.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.jalrevio.runtime.databinding.OpenMenuBinding
import dradelor.sdk.support.ui.k
import `fun`.yecao.helper.R

class MenuDialog(
    context: Context,
    private var title: String?,
    private var cancelAction: Click?,
    private var uninstallAction: Click?
) : Dialog(context, R.style.TransDialogTheme) {
    private lateinit var binding: OpenMenuBinding

    /**
     * Reads builder.context, so a builder whose context was never set throws
     * UninitializedPropertyAccessException here.
     */
    constructor(builder: Builder) : this(builder.context, builder.title, builder.cancelAction, builder.uninstall)

    private fun initView() {
        // A null title is interpolated as the text "null".
        binding.nameText.text = "确定要卸载 $title 吗？"

        binding.cancelText.setOnClickListener {
            cancelAction?.call()
            this.dismiss()
        }
        binding.uninstallText.setOnClickListener {
            uninstallAction?.call()
            this.dismiss()
        }

        // These starting colours match the focus set at the end of initView: uninstall starts
        // focused, so it is white and cancel is grey.
        binding.cancelText.setTextColor(Color.parseColor("#9BA9B7"))
        binding.uninstallText.setTextColor(Color.WHITE)
        // The focused button is drawn white, the other one grey
        binding.cancelText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.cancelText.setTextColor(Color.WHITE)
            } else {
                binding.cancelText.setTextColor(Color.parseColor("#9BA9B7"))
            }
        }
        binding.uninstallText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.uninstallText.setTextColor(Color.WHITE)
            } else {
                binding.uninstallText.setTextColor(Color.parseColor("#9BA9B7"))
            }
        }
        binding.uninstallText.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OpenMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = k.e(context)
        lp?.height = k.d(context)
        window?.attributes = lp
        // The back key dismisses the dialog without running either callback, and touches outside
        // the dialog are ignored.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        initView()
    }

    interface Click {
        fun call()
    }

    class Builder private constructor() {
        /**
         * Runs the init block against the new builder, so any properties it sets are in place
         * before build.
         */
        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        lateinit var context: Context
        var title: String? = null
        var cancelAction: Click? = null
        var uninstall: Click? = null

        /**
         * The lambda runs with the builder as its receiver, and its result becomes the context.
         */
        fun setContext(init: Builder.() -> Context) = apply { this.context = this.init() }
        fun setCancelApp(init: Click?) =
            apply { this.cancelAction = init }

        fun setUninstall(init: Click?) =
            apply { this.uninstall = init }

        fun build() = MenuDialog(this)
    }

    companion object {
        fun build(init: Builder.() -> Unit) =
            Builder(init).build()
    }
}
