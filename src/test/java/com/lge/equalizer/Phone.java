/*
 * Static helpers shared by the activity tests. The two property names switch the audio effect
 * features. idle drains the main looper. hal reads back what was sent to the audio service. Other
 * helpers find list rows, group headers and check states, find and tap toolbar items and the up
 * button by title, search a view tree for shown text, and read the fullscreen window flag.
 */
package com.lge.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManagerEx;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

/**
 * What a test reads and taps on the phone: the audio HAL, list rows, the bar's menu and words.
 */
final class Phone {
    /**
     * Tests set these system properties to "true", and EqualizerSettingActivityTest clears them
     * after each test.
     */
    static final String AIS = "lge.feature.global_effect_ais";
    static final String DTS = "lge.feature.global_effect_dts";

    private Phone() {
    }

    static void idle() {
        // Runs only the tasks that are due now. Delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String hal(String key) {
        // The tests expect the reply as "key=value" for whatever the activity last set for that
        // key.
        return ((AudioManagerEx) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE)).getParameters(key);
    }

    static View row(RecyclerView list, int position) {
        // Gives null for a position that is not currently laid out, which the tests rely on.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The group header above a row, or null where it shows none. */
    static String header(View row) {
        TextView header = row.findViewById(R.id.eq_type_separator);
        // A hidden separator reads as no header.
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    static boolean isChecked(View button) {
        return ((CompoundButton) button).isChecked();
    }

    static MenuItem menuItem(Activity activity, int titleId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are CharSequences, so they are compared by content. The method returns null
            // when no item has the title, which tests use to assert that an item is absent.
            if (activity.getString(titleId).contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static void tapMenu(Activity activity, int titleId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(menuItem(activity, titleId).getItemId(), 0);
        idle();
    }

    static void tapUp(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationView().performClick();
        idle();
    }

    /** Whether a shown TextView under root reads text. */
    static boolean shows(View root, String text) {
        // isShown also requires every ancestor to be visible, so hidden error text does not count.
        // The search is depth-first and stops at the first match.
        if (root instanceof TextView && root.isShown()
                && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isFullscreen(Activity activity) {
        // Fullscreen means the window's FLAG_FULLSCREEN bit is set.
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
