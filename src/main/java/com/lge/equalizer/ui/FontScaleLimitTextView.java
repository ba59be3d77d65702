/*
 * A text view that limits how far the system font scale can enlarge or shrink its text. Each
 * constructor reads optional fontScaleMax and fontScaleMin attributes, which default to 1.1 and
 * 0.1. initTextSize then rescales the inflated text size so it reflects the clamped scale instead
 * of the system one.
 */
package com.lge.equalizer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lge.equalizer.R;

public class FontScaleLimitTextView extends TextView {
    /**
     * Bounds on the effective font scale. Only the constructors that take attributes can change
     * them, and they do so before initTextSize runs.
     */
    private float mFontScaleMax = DEFAULT_FONT_SCALE_MAX;
    private float mFontScaleMin = DEFAULT_FONT_SCALE_MIN;

    public static final float DEFAULT_FONT_SCALE_MAX = 1.1f;
    public static final float DEFAULT_FONT_SCALE_MIN = 0.1f;

    public FontScaleLimitTextView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontScaleLimitTextView);
            if (null != typedArray) {
                mFontScaleMax = typedArray.getFloat(R.styleable.FontScaleLimitTextView_fontScaleMax,
                        DEFAULT_FONT_SCALE_MAX);
                mFontScaleMin = typedArray.getFloat(R.styleable.FontScaleLimitTextView_fontScaleMin,
                        DEFAULT_FONT_SCALE_MIN);
                typedArray.recycle();
            }
        }
        initTextSize(context);
    }

    public FontScaleLimitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontScaleLimitTextView);
            if (null != typedArray) {
                mFontScaleMax = typedArray.getFloat(R.styleable.FontScaleLimitTextView_fontScaleMax,
                        DEFAULT_FONT_SCALE_MAX);
                mFontScaleMin = typedArray.getFloat(R.styleable.FontScaleLimitTextView_fontScaleMin,
                        DEFAULT_FONT_SCALE_MIN);
                typedArray.recycle();
            }
        }
        initTextSize(context);
    }

    public FontScaleLimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontScaleLimitTextView);
            if (null != typedArray) {
                mFontScaleMax = typedArray.getFloat(R.styleable.FontScaleLimitTextView_fontScaleMax,
                        DEFAULT_FONT_SCALE_MAX);
                mFontScaleMin = typedArray.getFloat(R.styleable.FontScaleLimitTextView_fontScaleMin,
                        DEFAULT_FONT_SCALE_MIN);
                typedArray.recycle();
            }
        }
        initTextSize(context);
    }

    /**
     * With no attributes, the default bounds apply.
     */
    public FontScaleLimitTextView(Context context) {
        super(context);
        initTextSize(context);
    }

    /**
     * Method to init text size
     */
    public void initTextSize(Context context) {
        // Each call divides the current size again, so a second call on the same view applies the
        // adjustment twice; 17.6px would become about 14.9px.
        Configuration configuration = context.getResources().getConfiguration();
        float currentFontScale = configuration.fontScale;

        // For sp-sized text, this pixel size already includes the system font scale.
        float fontSize = getTextSize();
        // Font scales inside [min, max] leave the size unchanged.
        if (currentFontScale > mFontScaleMax) {
            // Dividing removes the system scale and multiplying applies the cap. For example, 16sp
            // at density 1 and font scale 1.3 gives 20.8px, and 20.8/1.3*1.1 = 17.6px. The same
            // arithmetic raises text up to the minimum when the scale is below it.
            fontSize /= currentFontScale;
            fontSize *= mFontScaleMax;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        } else if (currentFontScale < mFontScaleMin) {
            fontSize /= currentFontScale;
            fontSize *= mFontScaleMin;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }
}
