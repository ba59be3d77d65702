/*
 * Base activity that, on LGUI releases above 93, sets FLAG_FULLSCREEN on the window in landscape
 * so the status bar is hidden. Multi-window mode is left out of this. onCreate only ever sets the
 * flag. onConfigurationChanged also clears it when the window enters multi-window mode or leaves
 * landscape.
 */
package com.lge.equalizer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.lge.os.Build;

public class NoStatusbarInLandActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.LGUI_VERSION.RELEASE > 93) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isInMultiWindowMode()) {
                    // Returning early leaves the flag unset, so a landscape window in multi-window
                    // mode keeps its status bar.
                    return;
                }
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.LGUI_VERSION.RELEASE > 93) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isInMultiWindowMode()) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
