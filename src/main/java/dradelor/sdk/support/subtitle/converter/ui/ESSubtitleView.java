/*
 * Draws a subtitle line as two TextViews inflated from one layout. The background copy is painted
 * with fill-and-stroke so that it outlines the foreground copy. Every text and layout setter sends
 * the same value to both views, which keeps their glyphs aligned. Only the text color goes to the
 * foreground alone. When the size changes, onSizeChanged forces the inflated tree and both
 * TextViews to exactly this view's size.
 */
package dradelor.sdk.support.subtitle.converter.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dradelor.sdk.support.component.IEsComponentView;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.subtitle.converter.SubtitleIdRes;
import dradelor.sdk.support.subtitle.converter.SubtitleLayoutRes;

public class ESSubtitleView extends LinearLayout implements IEsComponentView {

    private Context context;
    private View rootView;
    private TextView backgroundTextView;
    private TextView foregroundTextView;

    public ESSubtitleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so addView below attaches it with this
        // LinearLayout's default layout params.
        rootView = View.inflate(EsProxy.get().getContext(), SubtitleLayoutRes.es_subtitle_view, null);
        backgroundTextView = rootView.findViewById(SubtitleIdRes.background_textView);
        foregroundTextView = rootView.findViewById(SubtitleIdRes.foreground_textView);
        // The background text is filled and stroked so it outlines the foreground text.
        TextPaint tp = backgroundTextView.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke is centred on each glyph outline, so a width of 2 px widens the background
        // glyphs by about 1 px on every side.
        tp.setStrokeWidth(2.0f);
        addView(rootView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rootView != null) {
            // Each view is measured and laid out at exactly w by h from (0,0), whatever its layout
            // params say, so both TextViews fill the same rectangle and their text overlaps.
            rootView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            rootView.layout(0, 0, w, h);
        }
        if (backgroundTextView != null) {
            backgroundTextView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            backgroundTextView.layout(0, 0, w, h);
        }
        if (foregroundTextView != null) {
            foregroundTextView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            foregroundTextView.layout(0, 0, w, h);
        }
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        // Both copies must share wrapping and truncation, or the outline would drift from the
        // visible text. The null check lets calls made before initViews do nothing.
        if (backgroundTextView != null) {
            backgroundTextView.setEllipsize(where);
            foregroundTextView.setEllipsize(where);
        }
    }

    public void setLines(int lines) {
        if (backgroundTextView != null) {
            backgroundTextView.setLines(lines);
            foregroundTextView.setLines(lines);
        }
    }

    public void setMarqueeRepeatLimit(int marqueeLimit) {
        if (backgroundTextView != null) {
            backgroundTextView.setMarqueeRepeatLimit(marqueeLimit);
            foregroundTextView.setMarqueeRepeatLimit(marqueeLimit);
        }
    }

    public void setMaxLines(int maxlines) {
        if (backgroundTextView != null) {
            backgroundTextView.setMaxLines(maxlines);
            foregroundTextView.setMaxLines(maxlines);
        }
    }

    /**
     * This overrides the container's padding. It pads the two TextViews instead, leaving this
     * LinearLayout's own padding untouched.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (backgroundTextView != null) {
            backgroundTextView.setPadding(left, top, right, bottom);
            foregroundTextView.setPadding(left, top, right, bottom);
        }
    }

    public void setSingleLine() {
        if (backgroundTextView != null) {
            backgroundTextView.setSingleLine();
            foregroundTextView.setSingleLine();
        }
    }

    public void setText(String text) {
        // Text goes to both copies so that the outline always matches the visible text.
        if (backgroundTextView != null) {
            backgroundTextView.setText(text);
            foregroundTextView.setText(text);
        }
    }

    public void setTextColor(ColorStateList colors) {
        // Only the foreground is recoloured, so the background outline keeps whatever color it
        // already has.
        if (foregroundTextView != null) {
            foregroundTextView.setTextColor(colors);
        }
    }

    /**
     * TextView's single-argument setTextSize reads the size in scaled pixels (sp). Use the
     * two-argument overload for other units.
     */
    public void setTextSize(float size) {
        if (backgroundTextView != null) {
            backgroundTextView.setTextSize(size);
            foregroundTextView.setTextSize(size);
        }
    }

    public void setTypeStyle(String typeStyle) {
        if (backgroundTextView != null) {
            // Both views get the same typeface, because a bold or italic foreground over a normal
            // outline would not line up.
            setTypeStyle(backgroundTextView, typeStyle);
            setTypeStyle(foregroundTextView, typeStyle);
        }
    }

    public void setTextSize(int unit, float size) {
        if (backgroundTextView != null) {
            backgroundTextView.setTextSize(unit, size);
            foregroundTextView.setTextSize(unit, size);
        }
    }

    public void setTypeStyle(TextView textView, String typeStyle) {
        // Matching is exact and case-sensitive: "Bold" or "bold italic" fall to the default normal
        // typeface. A null typeStyle throws NullPointerException in the String switch.
        switch (typeStyle) {
            case "bold":
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case "italic":
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            default:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

}
