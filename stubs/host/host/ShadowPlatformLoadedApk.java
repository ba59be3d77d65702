/*
 * Robolectric host: puts the stand-in platform resource package (com.lge, built by
 * scripts/build_res.py; its path comes in the system property lge.platform.apk) beside the app's
 * resources, as the phone does, so that every context reaches it. Listed in robolectric.properties.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.android.internal.util.ArrayUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class ShadowPlatformLoadedApk extends ShadowLoadedApk {
    @RealObject
    private LoadedApk mLoadedApk;

    @Implementation
    protected Resources getResources() {
        ApplicationInfo info = mLoadedApk.getApplicationInfo();
        String platformApk = System.getProperty("lge.platform.apk");
        if (!ArrayUtils.contains(info.sharedLibraryFiles, platformApk)) {
            info.sharedLibraryFiles =
                    ArrayUtils.appendElement(String.class, info.sharedLibraryFiles, platformApk);
        }
        return reflector(LoadedApkReflector.class, mLoadedApk).getResources();
    }

    @ForType(LoadedApk.class)
    interface LoadedApkReflector {
        @Direct
        Resources getResources();
    }
}
