/*
 * Robolectric host: the start, as a phone's launcher does it. It resolves the activity of the
 * MAIN/LAUNCHER intent from the manifest, starts it with the stand-ins from stubs/, lets it settle
 * and writes a PNG of its window to target/start.png. Then, as a new user would, it taps Add and
 * confirms the suggested name, and writes target/start-added.png.
 *
 * Run: mvn test -Dtest=Start   (add -Dlge.feature.global_effect_ais=true for the AIS family)
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1320dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.name).asSubclass(Activity.class);

        try (ActivityController<? extends Activity> controller =
                     Robolectric.buildActivity(activityClass, intent).setup()) {
            Activity activity = controller.get();
            settle();
            writePng(activity, "target/start.png");

            ArrayList<View> add = new ArrayList<View>();
            activity.getWindow().getDecorView().findViewsWithText(add, "Add",
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            add.get(0).performClick();
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            writePng(activity, "target/start-added.png");
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the window as the phone's renderer draws it
    private static void writePng(Activity activity, String path) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        int[] result = {-1};
        PixelCopy.request(activity.getWindow(), bitmap, copyResult -> result[0] = copyResult,
                new Handler(Looper.getMainLooper()));
        settle();
        if (result[0] != PixelCopy.SUCCESS) {
            throw new IOException("the window could not be copied: " + result[0]);
        }
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: wrote " + file.getAbsolutePath());
    }
}
