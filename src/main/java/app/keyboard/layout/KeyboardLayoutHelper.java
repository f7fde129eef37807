/*
 * Prepares and applies keyboard layout data. normalizeBean returns an edited copy of a layout, or
 * a new layout for null. In it, a missing mouse move mode is filled in from the keys, and the mode
 * keys are removed through copyWithoutModeKeys. getLayoutBean reads the layout stored as the tag
 * of a KeyboardConfigLayout, and applyAutoHide uses it to show or hide that layout's child views.
 */
package app.keyboard.layout;

import android.view.View;

import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.keyboard.widget.KeyboardConfigLayout;

import settings.SettingsCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeyboardLayoutHelper {

    public static final KeyboardBean normalizeBean(KeyboardBean keyboardBean) {
        KeyboardBean normalized;
        if (keyboardBean != null) {
            // The edits below go to the result of copy(), not to keyboardBean itself.
            normalized = keyboardBean.copy();
        } else {
            normalized = null;
        }
        KeyboardBean layout = normalized;
        if (layout == null) {
            layout = new KeyboardBean();
        }
        if (!layout.hasMouseMoveMode()) {
            // Derive the mouse move mode from the first mode key (types 15-17)
            List keys = layout.getKeys();
            Integer padMode = null;
            if (keys != null) {
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    KeyBean key = (KeyBean) it.next();
                    switch (key.getType()) {
                        case 15:
                            padMode = 0;
                            break;
                        case 16:
                            padMode = 1;
                            break;
                        case 17:
                            padMode = 2;
                            break;
                        default:
                            continue;
                    }
                    // This is reached only after types 15, 16 or 17, because default continues. So
                    // it leaves the loop at the first mode key and ignores later ones; e.g. keys
                    // of types 16 then 15 give mode 1.
                    break;
                }
            }
            if (padMode != null) {
                layout.setMouseMoveMode(padMode);
            }
        }
        // This runs whether or not the mode was already set, so the returned layout never holds
        // keys of types 15–17.
        layout.setKeys(copyWithoutModeKeys(layout.getKeys()));
        return layout;
    }

    public static final KeyboardBean getLayoutBean(KeyboardConfigLayout keyboardConfigLayout) {
        Object tag;
        KeyboardBean keyboardBean = null;
        if (keyboardConfigLayout != null) {
            tag = keyboardConfigLayout.getTag();
        } else {
            tag = null;
        }
        // Any other tag, or a null layout, gives null.
        if (tag instanceof KeyboardBean) {
            keyboardBean = (KeyboardBean) tag;
        }
        return keyboardBean;
    }

    public static final void applyAutoHide(KeyboardConfigLayout keyboardConfigLayout, boolean detailsChanged) {
        StreamSettings settings = SettingsCache.settings;
        if (keyboardConfigLayout == null) {
            return;
        }
        int i = 0;
        if (detailsChanged) {
            KeyboardBean layoutBean = KeyboardLayoutHelper.getLayoutBean(keyboardConfigLayout);
            if (layoutBean != null && layoutBean.isAutoHideVirtualKeys()) {
                i = 1;
            }
        }
        // This is 1 only when detailsChanged is true and the tagged layout asks to auto-hide;
        // otherwise it is 0 and every child is made VISIBLE.
        int autoHideState = i;
        for (int i2 = 0; i2 < keyboardConfigLayout.getChildCount(); i2++) {
            View child = keyboardConfigLayout.getChildAt(i2);
            // Children without a KeyBean tag always follow auto-hide; a key opts out through
            // isFollowAutoHide.
            boolean allowAutoHide = true;
            Object childTag = child.getTag();
            KeyBean keyBean = null;
            if ((childTag instanceof KeyBean)) {
                keyBean = (KeyBean) childTag;
            }
            if (keyBean != null) {
                allowAutoHide = keyBean.isFollowAutoHide();
            }
            if (autoHideState != 0 && allowAutoHide) {
                // INVISIBLE, so hidden keys keep their layout space.
                child.setVisibility(View.INVISIBLE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    // Copies every key except the mouse move mode keys (types 15-17)
    public static final ArrayList<KeyBean> copyWithoutModeKeys(List<? extends KeyBean> keys) {
        // A null list yields an empty list; each kept key goes through new KeyBean(key) into a new
        // list.
        ArrayList<KeyBean> result = new ArrayList<>();
        if (keys != null) {
            for (KeyBean key : keys) {
                if (key.getType() != 15 && key.getType() != 16 && key.getType() != 17) {
                    result.add(new KeyBean(key));
                }
            }
        }
        return result;
    }
}
