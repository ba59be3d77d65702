/*
 * Paints the theme's foreground colour behind a RecyclerView wherever no item covers it. That is
 * the area below the last attached child, or the whole view when no child is attached.
 */
package com.lge.equalizer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mEmpty;
    public EmptyDecoration(Context context) {
        mEmpty = new ColorDrawable(getColorForeground(context));
    }

    private int getColorForeground(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.colorForeground
        });
        // Falls back to 0, a fully transparent colour, when the theme does not set
        // colorForeground.
        int currentColorForeground = a.getColor(0, 0);

        a.recycle();
        return currentColorForeground;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Fill the space below the last child, or the whole view if the list is empty, with mEmpty.
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            View lastChil = parent.getChildAt(childCount - 1);
            if (lastChil != null) {
                // This is zero or negative when the last child reaches or passes the bottom edge,
                // and then nothing is drawn.
                int bottomLimit = parent.getHeight() - lastChil.getBottom();
                if (bottomLimit > 0) {
                    mEmpty.setBounds(0,
                            lastChil.getBottom(),
                            parent.getWidth(),
                            parent.getHeight());
                    mEmpty.draw(c);
                }
            }
        } else {
            mEmpty.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            mEmpty.draw(c);
        }
    }
  }
