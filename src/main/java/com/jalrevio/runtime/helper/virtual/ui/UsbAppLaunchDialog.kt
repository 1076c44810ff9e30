/*
 * Shows a full-window, non-cancelable loading dialog whose progress bar and percentage label creep
 * linearly toward a cap while an app loads, then finish on request. show() triggers creation,
 * which picks the cap, and then start(), which runs a one-minute linear animator plus a coroutine
 * that reveals a message after ten seconds. stop() replaces the linear animator with a short
 * accelerating one from the current progress to 100, then closes the dialog and runs the caller's
 * callback. Both dismiss() and detaching release the animators and the coroutine through
 * recycle().
 */
package com.jalrevio.runtime.helper.virtual.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrevio.runtime.databinding.LayoutUsbAppLaunchBinding
import com.jalrevio.runtime.helper.download.utils.Logger

import dradelor.sdk.support.ui.k

import `fun`.yecao.helper.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UsbAppLaunchDialog(context: Context, val appName: String?, val type: Int) : Dialog(context, R.style.TransDialogTheme) {
    companion object {
        const val DELAY_MAX = 80
    }

    private var animator: ValueAnimator? = null
    private var job: Job? = null
    private var sAnimator: ValueAnimator? = null
    internal val binding = LayoutUsbAppLaunchBinding.inflate(layoutInflater)

    @SuppressLint("SetTextI18n")
    private fun notifyUpdate(fraction: Int) = with(binding) {
        tvPb.text = "${fraction}%"
        pb.progress = fraction
        // The label slides along the bar: its left margin is the fraction times the track width
        // minus the label's own width, e.g. with w - ww = 384 px, 50% gives a margin of 192.
        val w = context.resources.getDimensionPixelOffset(R.dimen.dp_434)
        val ww = context.resources.getDimensionPixelOffset(R.dimen.dp_50)
        val params = tvPb.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin = (fraction.toFloat() / 100 * (w - ww)).toInt()
        tvPb.layoutParams = params
    }

    /**
     * Cancels everything that could still update the views after the dialog closes; it can run
     * more than once because each field is nulled after cancelling.
     */
    private fun recycle() {
        animator?.cancel()
        animator = null
        sAnimator?.cancel()
        sAnimator = null
        job?.cancel()
        job = null
    }

    /**
     * Initial value only; onCreate replaces it before show() starts the animation.
     */
    private var randomProgress = DELAY_MAX

    private fun start() {
        val s = if (type == 2) "U盘" else "云盘"
        binding.tvTitle.text = "正在从${s}中加载 ${appName}"
        val animator = ValueAnimator.ofInt(0, 100)
        this.animator = animator
        animator.interpolator = LinearInterpolator()
        animator.duration = 60 * 1000L
        // Progress stops at randomProgress until stop() finishes it
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            // With a cap of 99, the value reaches 99 after about 59.4 seconds and the bar holds
            // there for the rest of the minute.
            if (value >= randomProgress) {
                notifyUpdate(randomProgress)
            } else {
                notifyUpdate(value)
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Logger.e("随机百分比：$randomProgress")
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
        // The coroutine runs on a background dispatcher, so the view change is switched back to
        // the main thread; recycle() cancels it if the dialog closes first.
        this.job = GlobalScope.launch {
            delay(10 * 1000L)
            withContext(Dispatchers.Main) {
                binding.tvMsg.visibility = View.VISIBLE
            }
        }
    }

    override fun dismiss() {
        // The release runs after the window closes, whether the dismissal comes from stop() or
        // from the caller.
        super.dismiss()
        recycle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val attributes = window?.attributes
        attributes?.width = k.e(context)
        attributes?.height = k.d(context)
        window?.attributes = attributes
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The cap is 99 or 100, chosen on each creation; a cap of 100 lets the linear animation
        // reach full by itself.
        this.randomProgress = (99..100).random()
    }

    override fun onDetachedFromWindow() {
        recycle()
        super.onDetachedFromWindow()
    }

    override fun show() {
        super.show()
        // start() must follow super.show(), which runs onCreate on the first show so the content
        // view is set and the cap is chosen.
        this.start()
    }

    fun stop(call: (() -> Unit)? = null) {
        animator?.cancel()
        animator = null
        // Continues from wherever the bar currently stands, e.g. from 99 the remaining 1% is
        // spread over the full 1.5 seconds.
        sAnimator = ValueAnimator.ofInt(binding.pb.progress, 100)
        sAnimator?.interpolator = AccelerateInterpolator()
        sAnimator?.duration = 1500L
        sAnimator?.addUpdateListener { notifyUpdate(it.animatedValue as Int) }
        sAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (isShowing) {
                    dismiss()
                }
                call?.invoke()
            }

            // Cancelling, as recycle() does, also closes the dialog if it is still showing and
            // still runs the callback.
            override fun onAnimationCancel(animation: Animator) {
                if (isShowing) {
                    dismiss()
                }
                call?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        sAnimator?.start()
    }
}
