/*
 * Reads the corner radii, border colour, border width and focus switch once from XML attributes.
 * On every dispatchDraw it rebuilds a rounded path at the current size, clips the children to it
 * and strokes the border along the same path. The radii and paint stay fixed after construction.
 */
package com.jalrevio.runtime.helper.view.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import fun.yecao.helper.R;

/**
 * A ConstraintLayout with rounded corners (one radius or one per corner) and an optional border,
 * which may show only while focused.
 */
public class RoundConstraintLayout extends ConstraintLayout {
    /**
     * Path.addRoundRect takes an x and a y radius for each corner in turn: top-left, top-right,
     * bottom-right, bottom-left. So each corner uses two slots, filled by corner.
     */
    private final float[] radii = new float[8];
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean borderOnFocus;

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayout);
        float radius = a.getDimension(R.styleable.RoundConstraintLayout_cl_cornerRadius, 0);
        // A corner attribute overrides the shared radius. cornerRadius 8dp with leftTop 0 gives a
        // square top-left corner and 8dp on the other three.
        corner(0, a.getDimension(R.styleable.RoundConstraintLayout_cl_cornerRadius_leftTop, radius));
        corner(2, a.getDimension(R.styleable.RoundConstraintLayout_cl_cornerRadius_rightTop, radius));
        corner(4, a.getDimension(R.styleable.RoundConstraintLayout_cl_cornerRadius_rightBottom, radius));
        corner(6, a.getDimension(R.styleable.RoundConstraintLayout_cl_cornerRadius_leftBottom, radius));
        border.setStyle(Paint.Style.STROKE);
        // The colour defaults to 0, which is fully transparent.
        border.setColor(a.getColor(R.styleable.RoundConstraintLayout_cl_borderColor, 0));
        border.setStrokeWidth(a.getDimension(R.styleable.RoundConstraintLayout_cl_borderWidth, 0));
        borderOnFocus = a.getBoolean(R.styleable.RoundConstraintLayout_cl_enable_focus, false);
        a.recycle();
        setWillNotDraw(false);
    }

    private void corner(int index, float radius) {
        radii[index] = radius;
        radii[index + 1] = radius;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        // Only the children are drawn inside the clip. The save and restore pair removes the clip
        // before the border is drawn.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
        // No border is drawn when the width is 0. With the focus switch on, hasFocus shows it
        // while this layout or any of its children holds focus.
        if (border.getStrokeWidth() > 0 && (!borderOnFocus || hasFocus())) {
            canvas.drawPath(path, border);
        }
    }
}
