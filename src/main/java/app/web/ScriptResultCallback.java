/*
 * A ValueCallback that ignores every value it receives, for calls that require one but need no
 * result.
 */
package app.web;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
    }
}
