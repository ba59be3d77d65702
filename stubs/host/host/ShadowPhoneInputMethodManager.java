/*
 * Robolectric host: the phone's input method. On a phone it serves the focused text field at
 * once, so isActive(view) answers true for the text field that holds focus; Robolectric's own
 * answers false always. The rest stays Robolectric's. Listed in robolectric.properties.
 */
package host;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@Implements(InputMethodManager.class)
public class ShadowPhoneInputMethodManager extends ShadowInputMethodManager {

    @Implementation
    @Override
    protected boolean isActive(View view) {
        return view != null && view.isFocused() && view.onCheckIsTextEditor();
    }
}
