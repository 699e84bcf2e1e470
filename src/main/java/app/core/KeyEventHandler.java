/*
 * A contract for handling one key event and returning a KeyHandling result.
 */
package app.core;

import android.view.KeyEvent;

public interface KeyEventHandler {
    KeyHandling dispatchKeyEvent(KeyEvent keyEvent);
}
