/*
 * Draws an animated voice-input indicator as a custom View with five states: INIT pulses one
 * bitmap by animating scaleX, WAVE warps three layered bitmaps with drawBitmapMesh so their middle
 * row follows sine curves, FOCUS shrinks a two-layer lens toward the center, LOADING sweeps a dot
 * with a tapering tail left and right, and END draws nothing. setStatus is the switch point: it
 * cancels running animators, prepares paints and bitmaps, and starts the animator for the new
 * state. Each animator's update listener checks status, writes shared geometry fields and calls
 * invalidate, and onDraw then dispatches on status. setVolume drives both the INIT scale pulse and
 * the WAVE amplitude, and after release or detachment only a move to INIT is accepted. Sizes
 * depend on the view, so computeLayout runs again from onSizeChanged once width and height are
 * known.
 */
package dradelor.sdk.support.voice.wave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import net.jafama.FastMath;

public class ESVoiceWaveView extends View {
    /**
     * END is both the starting state and the state after release; setStatus leaves END only for
     * INIT.
     */
    public enum WaveStatus {
        INIT,
        WAVE,
        FOCUS,
        LOADING,
        END
    }

    private final Context context;
    private int viewWidth;
    /**
     * Holds h / 2 from integer division; the focus and loading shapes are centered vertically on
     * it.
     */
    private float centerY;

    private Paint fillPaint, strokePaint, focusPaint;

    /**
     * Gradient stops used by most gradients here: the first color is held up to 5% of the span,
     * the second sits at the middle and the third at the end.
     */
    private float[] gradientStops;
    /**
     * colorsB and colorsC repeat the colorsA hues with a small alpha prefix, so shapes painted
     * with them draw faint.
     */
    private int[] colorsA, colorsB, colorsC;
    private LinearGradient gradientA, gradientB, gradientC;

    /**
     * These pixel values are reassigned by every computeLayout call, so values set from outside
     * last only until the next size change.
     */
    public int baseRadius;
    public int bitmapGap;
    public int maxWidth;
    public int focusMaxRadius;
    public int maxOffset;
    public int offset;
    public int loadingWidth;
    public float curve;
    public float spread;

    public int radius;
    public int strokeWidth;
    /**
     * Length of the loading tail, largest when the dot is at the center and zero at either edge.
     */
    public float loadingRadius;
    public int loadingX = 0;
    /**
     * loadingLeft holds the previous frame's x so onLoadingUpdate can tell the direction of
     * travel.
     */
    public int loadingLeft = 0;

    /**
     * Last target scale in the idle-disabled mode, 1 + volume / 15.
     */
    public float scale = 1.2f;
    private RectF focusRect;
    private RectF loadingRect;
    private Path upperPath, lowerPath;

    /**
     * Replaced by h / 10 on each size change; full volume 15 maps to an amplitude of twice this
     * value.
     */
    public int defaultRadius = 120;
    private Rect initBounds;
    private Bitmap initBitmap;

    private Bitmap waveBitmap1, waveBitmap2, waveBitmap3;
    private int meshWidth, meshHeight, halfHeight;
    private int meshColumns, meshRows, meshPointCount;
    /**
     * Each array holds interleaved x,y pairs, row by row, for (meshColumns + 1) * (meshRows + 1)
     * vertices. meshX keeps the layout from buildMeshPoints; meshY1, meshY2 and meshY3 also hold
     * full x,y pairs and have their middle-row y values rewritten each phase frame.
     */
    private float[] meshX;
    private float[] meshY1, meshY2, meshY3;
    /**
     * amplitude is in pixels, phase in radians, and waveStep in radians per pixel of x.
     */
    private float amplitude = 30f, phase, waveStep;

    private WaveStatus status = WaveStatus.END;
    private boolean expandRight = true;
    private boolean idleEnabled = true;
    /**
     * Set by the first accepted setVolume reading and cleared by releaseResources.
     */
    private boolean started;

    private ValueAnimator focusAnimator, loadingAnimator, radiusAnimator;
    private ValueAnimator phaseAnimator;
    private ObjectAnimator scaleAnimator;

    private LinearInterpolator scaleInterpolator, radiusInterpolator, phaseInterpolator, loadingInterpolator;
    private DecelerateInterpolator focusInterpolator;

    public ESVoiceWaveView(Context context) {
        this(context, null);
    }

    public ESVoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context is stored before computeLayout because toScaledPx reads the display density from it.
     * At this point viewWidth and centerY are still zero, so this pass mainly decodes the wave
     * bitmaps; onSizeChanged repeats the layout with real sizes.
     */
    public ESVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        computeLayout();
        gradientStops = new float[]{0.05f, 0.5f, 1f};
        colorsA = new int[]{
                Color.parseColor("#eb4c89"), Color.parseColor("#74fddb"), Color.parseColor("#266eff")};
        colorsB = new int[]{
                Color.parseColor("#15eb4c89"), Color.parseColor("#1574fddb"), Color.parseColor("#15266eff")};
        colorsC = new int[]{
                Color.parseColor("#11eb4c89"), Color.parseColor("#1174fddb"), Color.parseColor("#11266eff")};
        phaseInterpolator = new LinearInterpolator();
        radiusInterpolator = new LinearInterpolator();
        scaleInterpolator = new LinearInterpolator();
        loadingInterpolator = new LinearInterpolator();
        focusInterpolator = new DecelerateInterpolator();
    }

    private void onAmplitudeUpdate(ValueAnimator animation) {
        if (status != WaveStatus.WAVE) return;
        // radiusAnimator is built with ofInt, so the animated value is an Integer.
        amplitude = (int) animation.getAnimatedValue();
    }

    /**
     * Vertices are recomputed before invalidate so the next onDraw sees the new phase; frames
     * arriving outside WAVE are ignored.
     */
    private void onPhaseUpdate(ValueAnimator animation) {
        if (status != WaveStatus.WAVE) return;
        phase = (float) animation.getAnimatedValue();
        updateWavePoints();
        invalidate();
    }

    /**
     * Only animators still running are cancelled and set to null; finished ones keep their
     * reference until replaced. cancel() also fires onAnimationEnd, so the end listeners attached
     * in startInitAnim and startFocusAnimation run from here too.
     */
    private void cancelAnimators() {
        if (phaseAnimator != null && phaseAnimator.isRunning()) {
            phaseAnimator.cancel();
            phaseAnimator = null;
        }
        if (radiusAnimator != null && radiusAnimator.isRunning()) {
            radiusAnimator.cancel();
            radiusAnimator = null;
        }
        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.cancel();
            focusAnimator = null;
        }
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }
    private void animateAmplitudeTo(int radius) {
        // Starts from the current amplitude truncated to int and reaches the target in 100 ms, so
        // successive volume readings blend instead of jumping.
        radiusAnimator = ValueAnimator.ofInt((int) amplitude, radius);
        radiusAnimator.setDuration(100);
        radiusAnimator.setInterpolator(radiusInterpolator);
        radiusAnimator.addUpdateListener(this::onAmplitudeUpdate);
        radiusAnimator.start();
    }

    private void applyVolume(int level) {
        // If status is END, setStatus refuses WAVE, and the amplitude animator below then changes
        // nothing because onAmplitudeUpdate checks for WAVE.
        if (status != WaveStatus.WAVE) {
            setStatus(WaveStatus.WAVE);
        }

        // This local radius is the target amplitude, not the radius field. Integer math: with
        // defaultRadius 30 (a 300 px tall view), level 7 gives 7*2*30/15 = 28 and level 15 gives
        // 60.
        int radius = level * 2 * defaultRadius / 15;

        // Listeners are removed first so the superseded animator writes no more values; the new
        // one starts wherever amplitude was left.
        if (radiusAnimator != null && radiusAnimator.isRunning()) {
            radiusAnimator.removeAllUpdateListeners();
            radiusAnimator.cancel();
        }
        animateAmplitudeTo(radius);
    }
    // scale
    private void animateScaleTo(float s) {
        // With a single value the animator starts from the current scaleX, and with infinite
        // restarts it pulses from there to s every 250 ms.
        scaleAnimator = ObjectAnimator.ofFloat(this, "scaleX", s);
        scaleAnimator.setInterpolator(scaleInterpolator);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setDuration(250);
        scaleAnimator.start();
    }

    private void startInitAnim() {
        // Stretches the view horizontally 1.5 → 2.0 → 1.5 over 2 s, forever.
        scaleAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.5f,2.0f,1.5f);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setDuration(2000);
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            // Because cancel also fires this, leaving INIT puts scaleX back to 1.
            @Override public void onAnimationEnd(Animator animation) {
                setScaleX(1f);
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        scaleAnimator.start();
    }

    // Wave Phase Animation
    private void startWavePhaseAnim() {
        // 100π over 40 s is 2.5π rad/s. At the wrap the y1, y2 and y3 terms have advanced by 100π,
        // 180π and 220π, all whole multiples of 2π, so restarting from 0 barely shifts the curves.
        phaseAnimator = ValueAnimator.ofFloat(0, (float) Math.PI * 100);
        phaseAnimator.setDuration(40000);
        phaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phaseAnimator.setInterpolator(phaseInterpolator);
        phaseAnimator.addUpdateListener(this::onPhaseUpdate);
        phaseAnimator.start();
    }
    private void updateWavePoints() {
        for (int col = 0; col <= meshColumns; col++) {
            // meshX is never moved after buildMeshPoints, so this test picks vertices laid out on
            // the middle row, whose resting y is halfHeight + bitmapGap. The top and bottom rows
            // keep their layout. The x used for the angle is read from meshY1's top row, which is
            // never moved either. Each row holds meshColumns + 1 vertices.
            if ((float) (halfHeight + bitmapGap) == meshX[(meshColumns + 1) * 2 + col * 2 + 1]) {
                // waveStep = 4.5π / viewWidth, so across the view width the angle changes by 4.5π,
                // about 2.25 periods; subtracting a growing phase moves the crests toward larger
                // x.
                float angle = waveStep * meshY1[col * 2] - phase;
                // Each curve rests at meshHeight / 4 + 10 (integer division first). The second and
                // third layers swing at 0.6 and 0.3 of the amplitude and, with the extra 0.8 and
                // 1.2 phase terms, drift at 1.8 and 2.2 times the speed of the first.
                float y1 = (float) FastMath.sin(angle) * amplitude + meshHeight / 4 + 10f;
                float y2 = (float) FastMath.sin(angle - phase * 0.8f) * 0.6f * amplitude + meshHeight / 4 + 10f;
                float y3 = (float) FastMath.sin(angle - phase * 1.2f) * 0.3f * amplitude + meshHeight / 4 + 10f;

                // Only middle-row y values change; the top row stays at 0 and the bottom at
                // meshHeight + 2 * bitmapGap, so each bitmap's upper part stretches or squeezes
                // above the curve and its lower part below it.
                meshY1[(meshColumns + 1) * 2 + col * 2 + 1] = y1;
                meshY2[(meshColumns + 1) * 2 + col * 2 + 1] = y2;
                meshY3[(meshColumns + 1) * 2 + col * 2 + 1] = y3;
            }
        }
    }

    private Float toScaledPx(Float num) {
        // Treats num / 1.5 as dp; e.g. at density 3, toScaledPx(100f) = 100 / 1.5 * 3 + 0.5 =
        // 200.5, which intValue truncates to 200.
        return dpToPx(num/1.5f);
    }

    private Float dpToPx(Float num) {
        float density = context.getResources().getDisplayMetrics().density;
        float px = num * density;
        // The added 0.5 makes a later intValue round positive values to nearest; a null argument
        // fails when unboxed.
        return px + 0.5f;
    }

    // RES
    private void drawInitBitmap(Canvas canvas) {
        // The bitmap is scaled into initBounds, so its drawn size comes from computeLayout, not
        // from its pixel size.
        canvas.drawBitmap(initBitmap, null, initBounds, fillPaint);
    }

    private void drawWaveMesh(Canvas canvas) {
        if (waveBitmap1 == null) return;
        // DENSITY_NONE makes the canvas draw the bitmaps without density scaling.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        // Layers draw in order 1, 2, 3, each warped by its own vertex array; only waveBitmap1 is
        // null-checked, and other failures are caught in onDraw.
        canvas.drawBitmapMesh(waveBitmap1, meshColumns, meshRows, meshY1, 0, null, 0, null);
        canvas.drawBitmapMesh(waveBitmap2, meshColumns, meshRows, meshY2, 0, null, 0, null);
        canvas.drawBitmapMesh(waveBitmap3, meshColumns, meshRows, meshY3, 0, null, 0, null);
    }

    // FOCUS
    private void drawFocusPaths(Canvas canvas) {
        // Two cubic halves join the lens tips at focusRect.left and right, with control points
        // pulled inward by radius / curve. A cubic whose ends share y and whose controls sit h
        // away peaks at 0.75h, so with strokeWidth 50 each half bulges 18.75 px.
        upperPath.reset();
        upperPath.moveTo(focusRect.left, centerY);
        upperPath.cubicTo(
                focusRect.left + radius/ curve,
                centerY - strokeWidth / 2,
                focusRect.right - radius/ curve,
                centerY - strokeWidth / 2,
                focusRect.right,
                centerY);

        upperPath.moveTo(focusRect.left, centerY);

        upperPath.cubicTo(focusRect.left + radius/ curve,
                centerY + strokeWidth / 2,
                focusRect.right - radius/ curve,
                centerY + strokeWidth / 2,
                focusRect.right,
                centerY);

        lowerPath.reset();
        // Same lens, but each tip reaches further out by (1.2 * viewWidth - 2 * radius) / spread +
        // offset; with width 1080, radius 100, spread 10 and offset 0 that is 109.6 px per side.
        lowerPath.moveTo(focusRect.left - (1.2f * viewWidth - 2 * radius) / spread - offset, centerY);

        lowerPath.cubicTo(focusRect.left + radius/ curve,
                centerY - strokeWidth / 2,
                focusRect.right - radius/ curve,
                centerY - strokeWidth / 2,
                focusRect.right + (1.2f * viewWidth - 2 * radius) / spread + offset, centerY);

        lowerPath.moveTo(focusRect.left - (1.2f * viewWidth - 2 * radius) / spread - offset, centerY);

        lowerPath.cubicTo(focusRect.left + radius/ curve,
                centerY + strokeWidth / 2,
                focusRect.right - radius/ curve,
                centerY + strokeWidth / 2,
                focusRect.right + (1.2f * viewWidth - 2 * radius) / spread + offset, centerY);

        // Both paints use Paint.Style.FILL, so the paths are filled: the lens with fillPaint and
        // the longer halo over it with strokePaint.
        canvas.drawPath(upperPath, fillPaint);
        canvas.drawPath(lowerPath, strokePaint);
    }

    // Loading
    private void drawLoadingShape(Canvas canvas) {
        // The triangle's base spans strokeWidth at the head and its tip trails at the far end of
        // loadingRect, which onLoadingUpdate extends opposite to the motion.
        if (expandRight) {
            lowerPath.reset();
            lowerPath.moveTo(focusRect.left, centerY + strokeWidth / 2);
            lowerPath.lineTo(loadingRect.right, centerY);
            lowerPath.lineTo(focusRect.left, centerY - strokeWidth / 2);
            lowerPath.close();
            canvas.drawPath(lowerPath, strokePaint);
        } else {
            lowerPath.reset();
            lowerPath.moveTo(focusRect.left, centerY + strokeWidth / 2);
            lowerPath.lineTo(loadingRect.left, centerY);
            lowerPath.lineTo(focusRect.left, centerY - strokeWidth / 2);
            lowerPath.close();
            canvas.drawPath(lowerPath, strokePaint);
        }

        // baseRadius and strokeWidth both come from toScaledPx(25f), so the head circle's diameter
        // roughly matches the triangle base it is drawn over.
        int r = baseRadius / 2;
        canvas.drawCircle(focusRect.left, centerY, r, strokePaint);
    }


    private void startLoadingAnimation() {
        // radius and offset are reset so values left by the focus animation do not reshape the
        // loading dot.
        radius = baseRadius;
        offset=0;
        // Three equal segments of about 667 ms: center to left edge, left to right edge, right
        // edge back to center, so the middle sweep moves twice as fast.
        loadingAnimator = ValueAnimator.ofInt(viewWidth/2,0,viewWidth,viewWidth/2);
        loadingAnimator.setDuration(2000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(loadingInterpolator);
        loadingAnimator.addUpdateListener(this::onLoadingUpdate);
        loadingAnimator.start();
    }


    // Focus
    private void startFocusAnimation() {
        // The radius shrinks from just under half the width to 15, then to 10 px, with
        // deceleration over the whole 800 ms.
        focusAnimator = ValueAnimator.ofInt(viewWidth / 2 - 10, 15, 10);
        focusAnimator.setDuration(800);
        focusAnimator.setInterpolator(focusInterpolator);
        focusAnimator.addUpdateListener(this::onFocusUpdate);
        focusAnimator.start();
        focusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                radius = baseRadius;
                offset = 0;
                setStatus(WaveStatus.LOADING);
            }
        });
    }

    private void releaseResources() {
        // status becomes END before cancelAnimators, so update listeners still firing return early
        // and the FOCUS end listener's setStatus(LOADING) is refused.
        status = WaveStatus.END;
        started = false;
        if (initBitmap != null) {
            initBitmap.recycle();
            initBitmap = null;
        }
        if (waveBitmap1 != null) {
            waveBitmap1.recycle();
            waveBitmap1 = null;
        }
        if (waveBitmap2 != null) {
            waveBitmap2.recycle();
            waveBitmap2 = null;
        }
        if (waveBitmap3 != null) {
            waveBitmap3.recycle();
            waveBitmap3 = null;
        }

        cancelAnimators();
        // Restores the resting amplitude for the next time WAVE is entered.
        amplitude = defaultRadius;
    }

    /**
     * 计算动画中间态的数值
     */
    private void onFocusUpdate(ValueAnimator animation) {
        if (status != WaveStatus.FOCUS) {
            return;
        }
        int radiusNow = (int) animation.getAnimatedValue();
        radius = radiusNow;
        // 更新焦点正圆位置
        focusRect.left = viewWidth / 2 - radiusNow;
        focusRect.right = viewWidth / 2 + radiusNow;

        // 如果动画周期 radius 小于临界值 focusMaxRadius
        if (radiusNow < focusMaxRadius && curve < maxWidth) {
            curve += .5;
            spread += 1;
            if (offset < focusMaxRadius && offset > -maxOffset) {
                offset -= 2;
            }
        } else {
            // Outside the growth phase curve decays by 0.2 per frame until it reaches
            // toScaledPx(4f), while offset and spread are pinned.
            if (curve > toScaledPx(4f).intValue()) {
                curve -= 0.2;
            }
            offset = toScaledPx(20f).intValue();
            spread = toScaledPx(10f);
        }
        // Gradients are rebuilt to span the current lens so its full color range stays across the
        // shrinking shape.
        gradientA = new LinearGradient(focusRect.left,
                0,
                focusRect.right,
                0,
                colorsA,
                gradientStops,
                Shader.TileMode.CLAMP);
        fillPaint.setShader(gradientA);

        gradientB = new LinearGradient(focusRect.left,
                0,
                focusRect.right,
                0,
                colorsB,
                gradientStops,
                Shader.TileMode.CLAMP);
        strokePaint.setShader(gradientB);

        invalidate();
    }

    private void onLoadingUpdate(ValueAnimator animation) {
        if (status != WaveStatus.LOADING) return;
        radius = baseRadius;
        offset = 0;
        int leftPosition = (int) animation.getAnimatedValue();
        loadingX = leftPosition;
        focusRect.left = leftPosition;
        // The head occupies radius = baseRadius pixels starting at the animated x.
        focusRect.right = leftPosition + radius;
        loadingRect.left = leftPosition;
        loadingRect.right = leftPosition + radius;
        int[] loadingColor1 = new int[]{
                Color.parseColor("#eb4c89"), Color.parseColor("#eb4c89"),  Color.parseColor("#eb4c89")};
        int[] loadingColor2 = new int[]{
                Color.parseColor("#266eff"), Color.parseColor("#266eff"), Color.parseColor("#266eff")};

        // A position not greater than the previous frame means moving left or standing still, so
        // the tail extends to the right.
        if (loadingLeft >= leftPosition) {
            expandRight = true;
            int centerVal = viewWidth / 2;
            int offset = centerVal - (int) focusRect.left;
            // Example: width 1080, x = 270 gives |540 - 270| / 540 = 0.5, so loadingRadius is half
            // of loadingWidth; at x = 0 or 1080 it drops to 0.
            float reductionSpeed = ((float) Math.abs(offset)) / (float) centerVal;
            loadingRadius = loadingWidth * (1 - reductionSpeed);
            loadingRect.right += loadingRadius;

            gradientA = new LinearGradient(focusRect.left,
                    0,
                    focusRect.right,
                    0,
                    loadingColor1,
                    gradientStops,  // positions
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(gradientA);

            gradientB = new LinearGradient(loadingRect.left,
                    0,
                    loadingRect.right,
                    0,
                    colorsA,
                    gradientStops,
                    Shader.TileMode.CLAMP);
            strokePaint.setShader(gradientB);
        } else {
            expandRight = false;
            int centerVal = viewWidth / 2;
            int offset = centerVal - (int) focusRect.left;
            float reductionSpeed = (float) Math.abs(offset) / (float) centerVal;
            loadingRadius = loadingWidth * (1 - reductionSpeed);
            loadingRect.left -= loadingRadius;


            gradientA = new LinearGradient(focusRect.left,
                    0,
                    focusRect.right,
                    0,
                    loadingColor2,
                    gradientStops,  // positions
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(gradientA);

            gradientB = new LinearGradient(loadingRect.left,
                    0,
                    loadingRect.right,
                    0,
                    colorsA,
                    new float[]{0.05f, 0.5f,1f},
                    Shader.TileMode.CLAMP);
            strokePaint.setShader(gradientB);
        }
        // Near the edges, where the tail is no longer than the head, fillPaint returns to the
        // colorsA gradient.
        if (loadingRadius <= radius) {
            gradientA = new LinearGradient(focusRect.left,
                    0,
                    focusRect.right,
                    0,
                    colorsA,
                    gradientStops,  // positions
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(gradientA);
        }
        // Stored for the direction test on the next frame.
        loadingLeft = loadingX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        centerY = h / 2;
        // amplitude and defaultRadius become one tenth of the height; loadingLeft = w makes the
        // first loading frame count as moving left.
        amplitude = defaultRadius = h / 10;
        loadingWidth = w / 3;
        loadingLeft = w;
        computeLayout();
    }

    public void release() {
        releaseResources();
    }

    public void setVolume(int volume) {
        // Readings below 4 are ignored until one of at least 4 arrives and sets started.
        if (volume < 4 && !started) {
            return;
        }
        started = true;
        // Readings up to 4 are raised by 3 (0 → 3, 4 → 7) and only the upper end is clamped, so 20
        // becomes 15.
        if (volume <= 4) {
            volume += 3;
        }
        volume = volume >= 15 ? 15 : volume;

        // With idle disabled the volume drives the INIT pulse: volume 15 gives scale 2.0 and a
        // target of 2.6, volume 5 gives about 1.33 and a target of about 1.93.
        if(!idleEnabled) {
            if(status != WaveStatus.INIT){
                setStatus(WaveStatus.INIT);
                setScaleX(2.0f);
            }
            scale = 1f + (float) volume / 15f;
            if (scaleAnimator != null && scaleAnimator.isRunning())
                scaleAnimator.cancel();
            animateScaleTo(scale + 0.6f);
        } else {
            applyVolume(volume);
        }
    }

    public void setIdleEnabled(boolean idleStart) {
        // The flag is read on the next setVolume; before the first accepted reading the view is
        // put in INIT, which also leaves END.
        idleEnabled = idleStart;
        if(!started && status != WaveStatus.INIT) {
            setStatus(WaveStatus.INIT);
            started = false;
        }
    }

    public WaveStatus getStatus(){
        return this.status;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching recycles the bitmaps and sets END, after which only setStatus(INIT) brings the
        // view back.
        releaseResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any throwable from drawing, such as a null or recycled bitmap, is printed instead of
        // propagating out of the frame.
        try {
            switch (status) {
                case INIT:
                    drawInitBitmap(canvas);
                    break;
                case WAVE:
                    drawWaveMesh(canvas);
                    break;
                case FOCUS:
                    drawFocusPaths(canvas);
                    break;
                case LOADING:
                    drawLoadingShape(canvas);
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void computeLayout() {
        // All sizes come from toScaledPx, so they scale with display density.
        int initBitmapWidth = toScaledPx(400f).intValue();
        int initBitmapHeight = toScaledPx(244f).intValue();
        bitmapGap = toScaledPx(20f).intValue();
        baseRadius = toScaledPx(25f).intValue();
        maxWidth = toScaledPx(500f).intValue();
        focusMaxRadius = toScaledPx(100f).intValue();
        maxOffset = toScaledPx(40f).intValue();
        loadingWidth = toScaledPx(200f).intValue();
        offset =  toScaledPx(100f).intValue();
        radius =  toScaledPx(100f).intValue();
        strokeWidth = toScaledPx(25f).intValue();
        loadingRadius = toScaledPx(100f).intValue();
        spread =  toScaledPx(10f).intValue();
        curve = toScaledPx(3f).intValue();

        // mesh 索引
        meshColumns = toScaledPx(252f).intValue();
        meshRows = 2;
        meshPointCount = (meshColumns + 1) * (meshRows + 1);
        meshX = new float[meshPointCount * 2];
        meshY1 = new float[meshPointCount * 2];
        meshY2 = new float[meshPointCount * 2];
        meshY3 = new float[meshPointCount * 2];

        upperPath = new Path();
        lowerPath = new Path();
        // Top and bottom use centerY / 2, but the drawing code reads only left and right of these
        // rects and places shapes on centerY.
        focusRect = new RectF(viewWidth / 2 - radius / 2,
                centerY / 2 - strokeWidth / 2,
                viewWidth / 2 + radius / 2,
                centerY / 2 + strokeWidth / 2);
        loadingRect = new RectF(viewWidth / 2 - radius / 2,
                centerY / 2 - strokeWidth / 2,
                viewWidth / 2 + radius / 2,
                centerY / 2 + strokeWidth / 2);

        // Angle change per pixel of x; 4.5π across the view width.
        waveStep = (float) ((double) (4.5f / viewWidth) * Math.PI);
        // initBounds centers the INIT bitmap on (viewWidth / 2, centerY).
        int initLeft = (int) (viewWidth / 2 - initBitmapWidth / 2);
        int initTop = (int) (centerY - initBitmapHeight / 2);
        initBounds = new Rect(initLeft, initTop, initLeft + initBitmapWidth, initTop + initBitmapHeight);

        // Must follow the array allocation above, because new arrays start zeroed and need the
        // mesh layout written into them.
        prepareWaveMesh();
    }

    // init Paint style
    private void initPaintsForStatus() {

        initGradients();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(gradientA);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.FILL);
        if (status == WaveStatus.WAVE) {
            strokePaint.setShader(gradientB);
        }
        if (status == WaveStatus.LOADING) {
            strokePaint.setShader(gradientA);
        }
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.FILL);
        focusPaint.setShader(gradientC);
        focusPaint.setStrokeCap(Paint.Cap.ROUND);
        focusPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void initPaints() {

        initGradients();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(gradientA);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setShader(gradientB);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.FILL);
        focusPaint.setShader(gradientC);
        focusPaint.setStrokeCap(Paint.Cap.ROUND);
        focusPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void initGradients() {

        // These gradients span the whole view width; the focus and loading callbacks replace them
        // with narrower ones.
        gradientA = new LinearGradient(0,  // start X
                0,  // start Y
                viewWidth,  // end X
                0,  // end Y
                colorsA,  // color array
                gradientStops,  // positions
                Shader.TileMode.CLAMP);

        gradientB = new LinearGradient(0,  // start X
                0,  // start Y
                viewWidth,  // end X
                0,  // end Y
                colorsB,  // color array
                gradientStops,  // positions
                Shader.TileMode.CLAMP);
        gradientC = new LinearGradient(0,  // start X
                0,  // start Y
                viewWidth,  // end X
                0,  // end Y
                colorsC,  // color array
                gradientStops,  // positions
                Shader.TileMode.CLAMP);
    }

    private void loadInitBitmap() {
        // Decoded once and kept until releaseResources. With inDensity 240 and the screen density
        // as target, BitmapFactory scales the bitmap by densityDpi / 240, doubling it at 480 dpi;
        // on failure the bitmap stays null.
        if (initBitmap == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScreenDensity = getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                options.inDensity = 240;
                initBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wave_000, options);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void buildMeshPoints() {
        if (waveBitmap1 == null) {
            return;
        }
        // 初始化网格点坐标
        for (int row = 0, meshIndex = 0; row <= meshRows; row++) {
            // Integer math before the float conversion. Rows rest at 0, meshHeight / 2 + bitmapGap
            // and meshHeight + 2 * bitmapGap, which the middle-row test in updateWavePoints relies
            // on.
            float shiftY = meshHeight * row / meshRows;
            if(row==0) shiftY=0;
            float defaultY = shiftY;
            if(row==1) defaultY += bitmapGap; // 偏移坐标设定
            if(row==2) defaultY += bitmapGap * 2; // 偏移坐标设定
            for (int col = 0; col <= meshColumns; col++) {
                // The mesh starts toScaledPx(-200f) to the left, about -399.5 px at density 3, and
                // spans meshWidth.
                float shiftX = toScaledPx(-200f) + meshWidth * col / meshColumns;
                meshX[meshIndex * 2] = meshY1[meshIndex * 2] = meshY2[meshIndex * 2] = meshY3[meshIndex * 2] = shiftX;
                meshX[meshIndex * 2 + 1] = meshY1[meshIndex * 2 + 1] = meshY2[meshIndex * 2 + 1] = meshY3[meshIndex * 2 + 1] = defaultY;
                meshIndex++;
            }
        }
    }

    // Loads the wave bitmaps if needed, then lays out the mesh points
    private void prepareWaveMesh() {
        // Decodes only when the bitmaps are missing; a failed decode skips the layout.
        if (waveBitmap1 == null && loadWaveBitmaps()) {
            return;
        }
        buildMeshPoints();
    }

    // Returns true when decoding failed
    private boolean loadWaveBitmaps() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScreenDensity = getResources().getDisplayMetrics().densityDpi;
            options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
            options.inDensity = 240;
            waveBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wave_111, options);
            waveBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wave_222, options);
            waveBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wave_333, options);
            // A null decode throws here and is caught, returning true. Mesh size is taken from the
            // first bitmap only.
            meshWidth = waveBitmap1.getWidth();
            meshHeight = waveBitmap1.getHeight();
            halfHeight = meshHeight / 2;
            return false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return true;
        }
    }

    public void setStatus(WaveStatus status) {
        // Only INIT may leave END; every other request is dropped.
        if (this.status == WaveStatus.END && status != WaveStatus.INIT) {
            return;
        }
        cancelAnimators();
        switch (status) {
            case INIT:
                loadInitBitmap();
                initPaints();
                // start anim
                startInitAnim();
                this.status = WaveStatus.INIT;
                break;
            case WAVE:
                this.status = WaveStatus.WAVE;
                // Each entry into WAVE decodes the bitmaps again; the vertex arrays keep their
                // previous layout while meshWidth and meshHeight are refreshed.
                loadWaveBitmaps();
                initPaints();
                // startWavePhaseAnim
                startWavePhaseAnim();
                break;
            case FOCUS:
                // Undoes any stretch left by the INIT pulse before the lens is drawn.
                setScaleX(1f);
                initPaintsForStatus();
                // startFocusAnimation
                startFocusAnimation();
                this.status = WaveStatus.FOCUS;
                break;
            case LOADING:
                // Status is set before initPaintsForStatus so the stroke paint is given gradientA.
                this.status = WaveStatus.LOADING;
                initPaintsForStatus();
                expandRight = true;
                // start anim
                startLoadingAnimation();
                break;
            default:
                break;
        }
    }

}
