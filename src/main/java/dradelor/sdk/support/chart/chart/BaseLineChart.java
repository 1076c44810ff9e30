/*
 * An abstract Android view that draws an animated chart. Shared paints and screen size are set up
 * at construction, and the padded drawing rectangle and center are recomputed whenever the size
 * changes. On the first draw it starts an animator supplied by a subclass; each tick lets the
 * subclass update its state and then requests a redraw, so later draws render the chart in that
 * state. Subclasses supply setup, background and chart drawing, and animator creation. Exceptions
 * thrown while drawing are printed and swallowed.
 */
package dradelor.sdk.support.chart.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import dradelor.sdk.support.chart.R;
import dradelor.sdk.support.chart.chart.utils.ChartUtils;

public abstract class BaseLineChart extends View {

    protected PointF center;
    protected int screenWidth, screenHeight;
    protected RectF chartRect;

    protected ValueAnimator animator;
    protected Paint basePaint;
    protected Paint fillPaint;
    protected Paint outlinePaint;

    protected int backColor = Color.WHITE;


    /**
     * Field initializers run before the constructor body, so initPaints already sees this 0.5 dp
     * width converted to pixels.
     */
    protected int strokeWidth = ChartUtils.dp2px(getContext(), 0.5f);
    protected int defaultColor = getResources().getColor(R.color.color_white);
    protected long animDuration = 1000L;

    public BaseLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints are built before the subclass init runs, so a subclass can restyle them there.
        initPaints();
        init(context, attrs, defStyleAttr);
    }

    public abstract void init(Context context, AttributeSet attrs, int defStyleAttr);

    public abstract void drawChart(Canvas canvas);

    public abstract void drawBackground(Canvas canvas);

    protected abstract ValueAnimator createAnimator();

    protected abstract void updateAnimation(ValueAnimator animation);

    /**
     * Set on the first onDraw and never reset in this class, so startAnimation runs once per
     * instance.
     */
    protected boolean animStarted = false;

    public void initPaints() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(Color.RED);
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
    }

    protected void startAnimation(Canvas canvas) {
        // Cancels any running animator before replacing it, so two animators never drive updates
        // at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = createAnimator();
        // A subclass that returns null gets the chart drawn at once, with no animation.
        if (animator == null) {
            drawChart(canvas);
        } else {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateAnimation(animation);
                    // The redraw reaches the drawChart branch of onDraw, since animStarted is
                    // already true.
                    invalidate();
                }
            });
            animator.setDuration(animDuration);
            animator.start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            drawBackground(canvas);
            // When an animator is started, this first pass draws only the background; the chart
            // appears from the first animation tick.
            if (!animStarted) {
                animStarted = true;
                startAnimation(canvas);
            } else {
                drawChart(canvas);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division truncates, so a width of 301 gives a center x of 150.
        center = new PointF(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // The bounds are inset by padding, so a width of 300 with padding of 10 on each side gives
        // left 10 and right 290.
        chartRect = new RectF(getPaddingLeft(),
                getPaddingTop(),
                getMeasuredWidth() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom());
    }

    /**
     * 设置动画时长
     *
     * @param animDuration
     */
    public void setAnimDuration(long animDuration) {
        // Read only when startAnimation configures the animator, so it must be set before the
        // first draw to take effect.
        this.animDuration = animDuration;
    }

    /**
     * 设置背景色
     *
     * @param backColor
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
}
