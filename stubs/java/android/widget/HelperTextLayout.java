/*
 * Stand-in for the phone maker's android.widget.HelperTextLayout: it holds the text field given in
 * XML and shows an error message under it.
 */
package android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class HelperTextLayout extends LinearLayout {
    private final TextView mErrorView;

    public HelperTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mErrorView = new TextView(context);
        mErrorView.setTextColor(context.getColor(android.R.color.holo_red_dark));
        mErrorView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mErrorView);
    }

    /**
     * Shows the message under the field; null or "" hides it.
     */
    public void setError(CharSequence error) {
        mErrorView.setText(error);
        mErrorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    /**
     * A disabled error area shows nothing until setError gives a message again.
     */
    public void setErrorEnabled(boolean enabled) {
        if (!enabled) {
            setError(null);
        }
    }
}
