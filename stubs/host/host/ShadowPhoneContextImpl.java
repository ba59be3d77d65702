/*
 * Robolectric host: the phone's system services as the maker's platform hands them out. Every
 * context's getSystemService(AUDIO_SERVICE) gives the phone's one AudioManagerEx; the other
 * services stay Robolectric's. Listed in robolectric.properties.
 */
package host;

import android.app.Application;
import android.content.Context;
import android.media.AudioManagerEx;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowPhoneContextImpl extends ShadowContextImpl {
    // one phone a test: a new application starts a new one
    private static Application sPhone;
    private static AudioManagerEx sAudioManagerEx;

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return audioManagerEx();
        }
        return super.getSystemService(name);
    }

    private static synchronized AudioManagerEx audioManagerEx() {
        Application application = RuntimeEnvironment.getApplication();
        if (sPhone != application) {
            sPhone = application;
            sAudioManagerEx = new AudioManagerEx(application);
        }
        return sAudioManagerEx;
    }
}
