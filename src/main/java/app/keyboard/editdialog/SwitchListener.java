/*
 * Handles switch changes for EditKeyboardDialog and for single AutoHideKey rows, with the type
 * chosen at construction deciding how target is read. Types 0 to 2 cast target to
 * EditKeyboardDialog, set one keyboard bean flag and apply the keyboard. Any other type casts it
 * to AutoHideKey and updates that item alone.
 */
package app.keyboard.editdialog;

import android.widget.CompoundButton;

import app.keyboard.ui.AutoHideKey;

public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    /**
     * Its class must match type, because the wrong object makes the cast in onCheckedChanged throw
     * ClassCastException.
     */
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            case 0:
                EditKeyboardDialog editKeyboardDialog = (EditKeyboardDialog) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editKeyboardDialog, "this$0");
                editKeyboardDialog.keyboardBean.setAutoHideVirtualKeys(isChecked);
                // Only the auto-hide flag refreshes the mouse settings, and it does so before the
                // keyboard is applied.
                editKeyboardDialog.refreshMouseSettings();
                editKeyboardDialog.applyKeyboard();
                break;
            case 1:
                EditKeyboardDialog editKeyboardDialog2 = (EditKeyboardDialog) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editKeyboardDialog2, "this$0");
                editKeyboardDialog2.keyboardBean.setDisableGameClick(isChecked);
                editKeyboardDialog2.applyKeyboard();
                break;
            case 2:
                EditKeyboardDialog editKeyboardDialog3 = (EditKeyboardDialog) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editKeyboardDialog3, "this$0");
                editKeyboardDialog3.keyboardBean.setDisableZoom(isChecked);
                editKeyboardDialog3.applyKeyboard();
                break;
            default:
                AutoHideKey autoHideKey = (AutoHideKey) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(autoHideKey, "$item");
                // The item's flag and its key's followAutoHide are set together so the two stay
                // equal; the keyboard is not applied here.
                autoHideKey.autoHide = isChecked;
                autoHideKey.key.setFollowAutoHide(isChecked);
                break;
        }
    }

    /**
     * Type comes first here, while ToggleListener and ButtonClickListener take the fragment first.
     */
    public SwitchListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
