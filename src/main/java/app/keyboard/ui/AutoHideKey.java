/*
 * Pairs a keyboard key with its display label and auto-hide flag, and applies the flag to the key
 * at construction.
 */
package app.keyboard.ui;

import com.ralrorel.stream.ui.keyboard.model.KeyBean;

public final class AutoHideKey {
    public final KeyBean key;
    public final String label;
    public boolean autoHide;

    public AutoHideKey(String label, KeyBean key, boolean autoHide) {
        this.label = label;
        this.key = key;
        this.autoHide = autoHide;
        key.setFollowAutoHide(autoHide);
    }
}
