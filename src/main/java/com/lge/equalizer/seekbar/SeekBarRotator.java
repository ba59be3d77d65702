/*
 * Shows a single child, such as a seek bar, turned upright. The child is measured with this view's
 * width and height constraints swapped, this view takes the child's swapped size, and the child is
 * then rotated -90 degrees about its top-left corner. Only the first child is used, and one must
 * exist.
 */
package com.lge.equalizer.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * This ViewGroup only support a seek bar in a vertical direction
 */
public class SeekBarRotator extends ViewGroup {

    public SeekBarRotator(Context context) {
        super(context);
    }

    public SeekBarRotator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarRotator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarRotator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View child = getChildAt(0);
        if (child.getVisibility() == GONE) {
            setMeasuredDimension(
                    resolveSizeAndState(0, widthMeasureSpec, 0),
                    resolveSizeAndState(0, heightMeasureSpec, 0));
        } else {
            // child is rotated, so its width and height specs are swapped
            measureChild(child, heightMeasureSpec, widthMeasureSpec);

            setMeasuredDimension(
                    child.getMeasuredHeightAndState(),
                    child.getMeasuredWidthAndState());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChildAt(0);
        if (child.getVisibility() != GONE) {
            child.setPivotX(0);
            child.setPivotY(0);
            child.setRotation(-90);

            int w = (b - t);
            // For a container W wide and H tall (w here), the child is laid out H wide and W tall
            // with its top-left at (0, H). Turning it -90 degrees about that corner maps it onto
            // 0..W by 0..H. For example, in a 60x300 container a 300x60 child placed at top 300
            // ends up covering the full 60x300.
            child.layout(0, w, w, (r - l) + w);
        }
    }
}
