/*
 * Drives the in-stream keyboard overlay: it fills the config layout from a keyboard plan or the
 * default gamepad, clears it, and keeps auto-hide and the shared SettingsCache flags in step.
 * showOrHideGamepad empties the layout, then showKeyboard repopulates it and calls
 * refreshInputMode, which turns auto-hide on only for input mode 1002. The floating input dialog
 * is shown or dismissed against the host activity. Construction wires virtual keyboard clicks to
 * ViewClickListener kind 0 and pads both views on the left.
 */
package app.keyboard;

import android.content.res.Resources;
import android.view.View;

import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.keyboard.widget.KeyboardConfigLayout;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import app.keyboard.dialog.KeyboardInputDialog;
import app.keyboard.layout.KeyboardLayoutHelper;
import app.keyboard.layout.KeyboardPlanSerializer;
import app.keyboard.layout.PlanIndexHolder;
import settings.SettingsCache;
import app.stream.StreamPresenter;
import app.ui.binding.StreamLayoutBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bridges the virtual keyboard UI with [inputHelper] key events.
 */
public final class KeyboardPresenter {

    public final StreamPresenter fragment;

    public final app.ui.binding.StreamLayoutBinding binding;

    /**
     * Fetched once from the ServiceRegistry holder in the constructor.
     */
    public final KeyboardUtils inputHelper;

    /**
     * A null keyboard clears the layout and its tag and resets mouseHelpShown. Otherwise
     * mouseHelpShown becomes true only for keyboard type 1, the keys are populated and auto-hide
     * is reapplied.
     */
    public final void showKeyboard(KeyboardBean keyboard) {
        if (keyboard == null) {
            binding.configLayout.removeAllViews();
            binding.configLayout.setTag(null);
            SettingsCache.mouseHelpShown = false;
            return;
        }
        StreamSettings settings = SettingsCache.settings;
        SettingsCache.mouseHelpShown = keyboard.getType() == 1;
        KeyboardPlanSerializer.populateKeys(binding.configLayout, keyboard);
        refreshInputMode();
    }

    public final void showOrHideGamepad(boolean isShow) {
        StreamSettings settings = SettingsCache.settings;
        KeyboardPlanIndex currentIndex = PlanIndexHolder.INSTANCE.planIndex;
        SettingsCache.SettingsStore.log("KeyboardModel.showOrHideGamepad start isShow=" + isShow + " currentKeyboard=" + (currentIndex != null ? currentIndex.getPlanName() : null) + " childCount=" + binding.configLayout.getChildCount());
        int visibility = isShow ? View.VISIBLE : View.GONE;
        KeyboardConfigLayout keyboardLayout = binding.configLayout;
        keyboardLayout.setVisibility(visibility);
        // Views are always removed first, so a newly shown keyboard never stacks on a previous
        // one's keys.
        keyboardLayout.removeAllViews();
        if (isShow) {
            KeyboardPlanIndex kbIndex = PlanIndexHolder.INSTANCE.planIndex;
            // Without a saved plan index, the built-in gamepad layout is used.
            showKeyboard(kbIndex == null ? KeyboardBean.getGamepad() : KeyboardUtils.buildKeyboardBean(kbIndex));
        } else {
            // Hiding disables auto-hide and clears the tag before the shown flag is persisted.
            KeyboardLayoutHelper.applyAutoHide(keyboardLayout, false);
            keyboardLayout.setTag(null);
        }
        SettingsCache.SettingsStore.setShowKeyboard(isShow);
        SettingsCache.SettingsStore.log("KeyboardModel.showOrHideGamepad end isShow=" + isShow + " visible=" + (keyboardLayout.getVisibility() == View.VISIBLE) + " childCount=" + keyboardLayout.getChildCount());
        // On show, showKeyboard has already set mouseHelpShown from the keyboard type; on hide it
        // is cleared here.
        if (!isShow) {
            SettingsCache.mouseHelpShown = false;
        }
    }

    /**
     * Showing is skipped in input mode 1003 or while a dialog fragment is already attached, so
     * this path never opens a second one. Hiding dismisses any dialog found.
     */
    public final void setFloatingMenuVisible(boolean visible) {
        StreamPresenter p = fragment;
        KeyboardInputDialog dialog = KeyboardInputDialog.findFragment(p.getHostActivity());
        if (visible) {
            StreamSettings settings = SettingsCache.settings;
            if (SettingsCache.SettingsStore.current().getInputMode() == 1003) {
                return;
            }
            if (dialog != null) {
                return;
            }
            KeyboardInputDialog dialogFragment = new KeyboardInputDialog();
            dialogFragment.showDialog(p.getHostActivity());
        } else if (dialog != null) {
            dialog.dismissPanel();
        }
    }

    public final void refreshInputMode() {
        StreamSettings settings = SettingsCache.settings;
        KeyboardLayoutHelper.applyAutoHide(binding.configLayout, SettingsCache.SettingsStore.current().getInputMode() == 1002);
    }

    public KeyboardPresenter(StreamPresenter fragment, app.ui.binding.StreamLayoutBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
        ServiceRegistry registry = ServiceRegistry.instance;
        this.inputHelper = ServiceRegistry.Holder.getInstance().keyboardUtils;

        VirtualKeyboard keyboard = binding.virtualKeyboard;
        keyboard.setOnClickListener(new ViewClickListener(0, this));
        Resources resources = fragment.getHostActivity().getResources();
        // Left padding is set to the platform status_bar_height dimension, looked up by name; top,
        // right and bottom keep their current values.
        keyboard.setPadding(resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")), keyboard.getPaddingTop(), keyboard.getPaddingRight(), keyboard.getPaddingBottom());
        View view = binding.configLayout;
        Intrinsics.checkNotNullExpressionValue(view, "binding.configLayout");
        View configLayout = view;
        Resources resources2 = fragment.getHostActivity().getResources();
        // configLayout receives the same left inset.
        configLayout.setPadding(resources2.getDimensionPixelSize(resources2.getIdentifier("status_bar_height", "dimen", "android")), configLayout.getPaddingTop(), configLayout.getPaddingRight(), configLayout.getPaddingBottom());
    }
}
