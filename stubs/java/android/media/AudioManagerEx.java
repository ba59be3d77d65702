/*
 * Stand-in for the phone maker's android.media.AudioManagerEx, the AudioManager that its platform
 * hands out for getSystemService(AUDIO_SERVICE). It carries the audio HAL's parameters: the phone
 * hands every context the same instance, so its store is one for the whole phone.
 */
package android.media;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AudioManagerEx extends AudioManager {
    private final Map<String, String> mParameters = new HashMap<String, String>();

    public AudioManagerEx(Context context) {
        super(context);
    }

    /**
     * Keeps each pair of "key=value", several pairs joined by ';'.
     */
    @Override
    public void setParameters(String keyValuePairs) {
        for (String pair : keyValuePairs.split(";")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                mParameters.put(pair.substring(0, separator), pair.substring(separator + 1));
            }
        }
    }

    /**
     * Answers "key=value" for a key that was set, and "" for one that was not.
     */
    @Override
    public String getParameters(String key) {
        String value = mParameters.get(key);
        return value == null ? "" : key + "=" + value;
    }
}
