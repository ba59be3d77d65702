/*
 * Stand-in for the phone maker's copy of the support library's NestedScrollView: it hands on to
 * android.support.v4.widget.NestedScrollView from support-core-ui.
 */
package LGandroid.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends android.support.v4.widget.NestedScrollView {

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
