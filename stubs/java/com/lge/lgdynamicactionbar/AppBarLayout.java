/*
 * Stand-in for the phone maker's dynamic app bar. It holds the Toolbar given in XML and, under it,
 * a title row: an optional custom view, then the title, large while the bar is expanded.
 */
package com.lge.lgdynamicactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppBarLayout extends LinearLayout {
    private static final float TITLE_SIZE_EXPANDED_SP = 32;
    private static final float TITLE_SIZE_COLLAPSED_SP = 20;

    private final LinearLayout mTitleRow;
    private final TextView mTitleView;
    private View mCustomView;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleRow = new LinearLayout(context);
        mTitleRow.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setPadding(dp(16), 0, dp(16), dp(8));
        mTitleRow.addView(mTitleView);
        setExpanded(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mTitleRow);
    }

    public void setExpanded(boolean expanded) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                expanded ? TITLE_SIZE_EXPANDED_SP : TITLE_SIZE_COLLAPSED_SP);
    }

    public void setAppBarTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Puts the view in the bar, before the title, in place of any earlier one.
     */
    public void setAppBarCustomView(View view) {
        if (mCustomView != null) {
            mTitleRow.removeView(mCustomView);
        }
        mCustomView = view;
        mTitleRow.addView(view, 0);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
