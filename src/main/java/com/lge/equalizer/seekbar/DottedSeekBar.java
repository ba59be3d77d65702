/*
 * Draws a row of nine evenly spaced, tinted dot images across a seek bar's width before drawing
 * the bar itself, so the track and thumb paint over the dots.
 */
package com.lge.equalizer.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lge.equalizer.R;

public class DottedSeekBar extends SeekBar {

    public DottedSeekBar(Context context) {
        this(context, null);
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DottedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        final int MARGIN = (int) (getResources()
                .getDimension(R.dimen.eq_band_height_seekBar_margin));
        // Half the margin is kept at each end, and the first and last dots are centred on these
        // inset edges.
        final int EDGE_MARGIN = MARGIN / 2;

        int width = canvas.getWidth();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sound_eq_dot);
        // For example, with width 340 and margin 40: EDGE_MARGIN is 20, spacing is (340-40)/8 =
        // 37, and the dots are centred at 20, 57, ... 316, with eight gaps between nine dots.
        int x = (width - EDGE_MARGIN*2)/8;        // spacing between the 9 dots
        int y = (canvas.getHeight() - bitmap.getHeight()) / 2;

        Paint paint = new Paint();
        paint.setAlpha(77); // seekbar alpha 0.3 applied => same 0.3
        // SRC_ATOP recolours the dot's opaque pixels with dot_color and keeps its shape.
        paint.setColorFilter(new PorterDuffColorFilter(
                getResources().getColor(R.color.dot_color, getContext().getTheme()),
                PorterDuff.Mode.SRC_ATOP));
        for (int i = 0; i < 9; i++) {
            canvas.drawBitmap(bitmap, EDGE_MARGIN + x*i - bitmap.getWidth()/2, y, paint);
        }
        super.onDraw(canvas);
    }

}
