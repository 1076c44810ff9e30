/*
 * Builds a pop-up panel that lists apps in a TvRecyclerView and launches, pins or closes on remote
 * keys. loadData fetches the list on an IO thread, fills the adapter, focuses the list and starts
 * a 10-second countdown shown in closeText that closes the panel when it ends. Any key press
 * cancels the countdown. DPAD_DOWN runs an animator whose fraction onMeasure turns into a growing
 * height, MENU pins the selected app to the front, and BACK or ESCAPE closes. Each close path
 * calls destroy() before HomePopManager's dismiss(); destroy nulls mAdapter, after which clicks,
 * pinning and late load results do nothing to the list.
 */
package com.jalrevio.runtime.helper.home_window;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevio.runtime.databinding.HomeKeyboardBinding;
import com.jalrevio.runtime.helper.download.utils.Logger;
import com.jalrevio.runtime.helper.install.PackageUtil;
import com.jalrevio.runtime.helper.virtual.AppModel;
import com.jalrevio.runtime.helper.virtual.AppTopManager;
import com.jalrevio.runtime.helper.virtual.ReportManager;
import com.jalrevio.runtime.helper.virtual.ui.UsbAppLaunchActivity;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.sunrain.toolkit.utils.ThreadUtils;

import fun.yecao.helper.R;

import java.util.List;

public class HomeKeyboardView extends RelativeLayout {
    private HomeKeyboardBinding binding;
    private ValueAnimator valueAnimator;
    /**
     * Set by fullScreen(); switches onMeasure from the fixed height to the animated height.
     */
    private boolean isFullScreen = false;
    /**
     * Expansion progress from 0 to 1, written by the animator and read by onMeasure.
     */
    private float popFraction = 0f;
    private HomeKeyboardAdapter mAdapter;
    /**
     * Guard flag read by notifyTopItem; volatile so a write on one thread is seen on others.
     */
    private volatile boolean doubleClick = false;
    /**
     * Handle to the running countdown, or null when none has started or after destroy.
     */
    private AdTimer countDownTimer;

    public HomeKeyboardView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each call starts a new 500 ms linear run from 0 to 1; every frame stores the fraction and
     * calls requestLayout so onMeasure recomputes the height, and topLayout is hidden once the
     * fraction reaches 1.
     */
    private void doUpAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            popFraction = animation.getAnimatedFraction();
            if (popFraction == 1) {
                binding.topLayout.setVisibility(GONE);
            }
            requestLayout();
        });
        valueAnimator.start();
    }

    private void initView() {
        binding = HomeKeyboardBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.recyclerView.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                TextView title = itemView.findViewById(R.id.tv_name);
                title.setTextColor(Color.parseColor("#9BA9B7"));
                itemView.findViewById(R.id.iv_focus).setVisibility(View.INVISIBLE);
                itemView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(50)
                        .start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                TextView title = itemView.findViewById(R.id.tv_name);
                title.setTextColor(Color.WHITE);
                itemView.findViewById(R.id.iv_focus).setVisibility(View.VISIBLE);
                itemView.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(50)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Reports the click, then launches type 1 through PackageUtil and any other type
                // through UsbAppLaunchActivity; any exception is only logged and the panel stays
                // open, while success tears down and dismisses.
                try {
                    if (mAdapter == null) {
                        return;
                    }
                    AppModel appModel = mAdapter.getItem(position);
                    ReportManager.Companion.get().report(appModel.getType(), appModel.getPackageName(), appModel.getAppName(), "3");
                    if (appModel.getType() == 1) {
                        //说明是本地应用
                        Logger.e("本地应用跳转：{ " + appModel + " }");
                        PackageUtil.runApp(getContext(), appModel.getPackageName());
                    } else {
                        Logger.e("虚拟环境应用跳转：{ " + appModel + " }");
                        //直接启动 app 即可
                        UsbAppLaunchActivity.Companion.launchUsbApp(getContext(), appModel);
                    }
                    destroy();
                    HomePopManager.Holder.manager.dismiss();
                } catch (Exception e) {
                    Logger.e("onError : " + e.getMessage());
                }
            }
        });
        // The adapter starts with a null list, so the list is empty until loadData succeeds.
        mAdapter = new HomeKeyboardAdapter(null);
        binding.recyclerView.setAdapter(mAdapter);
    }

    // 通知上置顶
    private synchronized void notifyTopItem() {
        if (mAdapter == null) {
            return;
        }
        // When the flag is set, the call returns at once with only a log line.
        if (doubleClick) {
            Logger.e("操作过于频繁");
            return;
        }
        doubleClick = true;
        int selectedPosition = binding.recyclerView.getSelectedPosition();
        AppModel appModel = mAdapter.getItem(selectedPosition);
        if (appModel != null) {
            Logger.e("当前置顶的应用: " + appModel);
            // Persists the selected app through AppTopManager even when it is already first.
            AppTopManager.INSTANCE.saveTopApp(appModel);
        }
        doubleClick = false;
        if (selectedPosition == 0) {
            return;
        }
        // The move is announced before the list changes so the animation and the data match once
        // changeData runs, e.g. position 3 moves to 0 and entries 0–2 shift down by one.
        mAdapter.notifyItemMoved(selectedPosition, 0);
        mAdapter.changeData(selectedPosition, 0);
        // 延迟后再选中第一项
        binding.recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.recyclerView.setSelectionWithSmooth(0);
            }
        }, 500);
    }

    private void setCloseTime(long time) {
        // Posted to closeText so the text is set on the UI thread, whichever thread the countdown
        // calls back on.
        binding.closeText.post(() -> {
            if (time == 0) {
                binding.closeText.setText(null);
                return;
            }
            SpannableString spannableString = new SpannableString(time + " 秒后自动关闭");
            // Colours the first two characters: for 10 that is "10", but for 9 it is "9" plus the
            // following space.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0ED981")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.closeText.setText(spannableString);
        });
    }

    private void startDelayTime() {
        // The first label is set directly so it shows before the first countdown callback.
        setCloseTime(10);
        countDownTimer = CountDownUtil.start(1000, 10, true, new CountDownUtil.CountDownCallback() {
            @Override
            public void onCompleted() {
                Logger.e("countDownTimer - onCompleted");
                destroy();
                HomePopManager.Holder.manager.dismiss();
            }

            @Override
            public void onError() {
                Logger.e("countDownTimer - onError");
            }

            @Override
            public void onNext(long aLong) {
                // Each tick passes the remaining value to the label.
                setCloseTime(aLong);
            }
        });
    }

    /**
     * Every step is null-checked, so repeated calls are harmless; nulling mAdapter makes later
     * clicks, MENU presses and load results skip their adapter work.
     */
    public void destroy() {
        if (mAdapter != null) {
            mAdapter.setData(null);
        }
        mAdapter = null;
        doubleClick = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    public void fullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        // 执行动画
        doUpAnimator();
    }

    public void loadData() {
        // Captured so onSuccess can log the elapsed load time.
        long startTime = System.currentTimeMillis();
        Logger.e("开始加载时间 --- " + startTime);
        ThreadUtils.executeByIo(new ThreadUtils.Task<List<AppModel>>() {

            @Override
            public void onCancel() {
                Logger.e("onCancel --");
                destroy();
                HomePopManager.Holder.manager.dismiss();
            }

            @Override
            public void onFail(Throwable t) {
                Logger.e("onFail -- " + t.getLocalizedMessage());
                destroy();
                HomePopManager.Holder.manager.dismiss();
            }

            @Override
            public List<AppModel> doInBackground() {
                // Runs off the main thread and passes the application context, not the view's
                // context.
                return AppTopManager.INSTANCE.getAllTopApps(null, getContext().getApplicationContext());
            }

            @Override
            public void onSuccess(List<AppModel> result) {
                Logger.e("耗时时间 --- " + (System.currentTimeMillis() - startTime) + " 毫秒");
                Logger.e("拿到的结果 ：" + result.toString());
                // The countdown starts before the mAdapter check, so it runs even if destroy() has
                // already been called.
                startDelayTimer(HomeKeyboardView.this);
                if (mAdapter != null) {
                    mAdapter.setData(result);
                    binding.recyclerView.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so each press acts once; the event is still passed to super
        // so the list keeps its normal key navigation.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key press stops auto-close and clears the countdown label.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                setCloseTime(0);
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!isFullScreen) {
                    fullScreen(true);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                notifyTopItem();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                Logger.e("走到返回键这里了");
                destroy();
                HomePopManager.Holder.manager.dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWith = dradelor.sdk.support.ui.k.e(getContext());
        int screenHeight = dradelor.sdk.support.ui.k.d(getContext());
        // 宽度是固定宽度
        int targetWith = MeasureSpec.makeMeasureSpec(screenWith, MeasureSpec.getMode(widthMeasureSpec));
        int targetHeight;
        if (isFullScreen) {
            float start = dradelor.sdk.support.chart.chart.utils.ChartUtils.dp2px(getContext(), 400);
            // Height grows linearly from start to the k.d value, e.g. with start 800 px and k.d
            // 2160 px, a fraction of 0.5 gives 800 + 1360 × 0.5 = 1480 px; at exactly 1 the k.d
            // value is used directly.
            float target = screenHeight - dradelor.sdk.support.chart.chart.utils.ChartUtils.dp2px(getContext(), 400);
            if (popFraction == 1) {
                targetHeight = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.getMode(heightMeasureSpec));
            } else {
                targetHeight = MeasureSpec.makeMeasureSpec((int) (start + ((target) * popFraction)), MeasureSpec.getMode(heightMeasureSpec));
            }
        } else {
            // Outside full screen the height stays at 400 passed through dp2px.
            targetHeight = MeasureSpec.makeMeasureSpec(dradelor.sdk.support.chart.chart.utils.ChartUtils.dp2px(getContext(), 400), MeasureSpec.getMode(heightMeasureSpec));
        }
        setMeasuredDimension(targetWith, targetHeight);
    }

    /**
     * Static wrapper that forwards to startDelayTime on the given view.
     */
    private static void startDelayTimer(HomeKeyboardView HomeKeyboardView) {
        HomeKeyboardView.startDelayTime();
    }
}
