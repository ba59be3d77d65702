/*
 * A FrameLayout that blocks every touch to itself and its children until setTouchable(true) is
 * called, since it starts out blocked.
 */
package com.lge.equalizer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchBlockFrameLayout extends FrameLayout {

    boolean mTouchable = false;

    public TouchBlockFrameLayout(Context context) {
        super(context);
    }

    public TouchBlockFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlockFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchable)
            return super.dispatchTouchEvent(ev);

        // Returning false marks the event as unhandled, so no child ever receives it and the touch
        // goes to the views beneath.
        return false;
    }
    
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

}
