/*
 * Handles the three switches in KeyboardEditFragment. Type 0 sets the auto-hide virtual keys flag,
 * type 1 the disable-game-click flag, and any other type the disable-zoom flag. Each branch writes
 * the flag on the fragment's keyboard bean and then calls saveKeyboardState.
 */
package app.keyboard.editdialog;

import android.widget.CompoundButton;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final KeyboardEditFragment fragment;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int type = this.type;
        KeyboardEditFragment keyboardEditFragment = this.fragment;
        switch (type) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setAutoHideVirtualKeys(isChecked);
                // Only the auto-hide branch refreshes the move-mode radios, and it does so before
                // saving.
                keyboardEditFragment.updateMoveModeRadios();
                keyboardEditFragment.saveKeyboardState();
                break;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setDisableGameClick(isChecked);
                keyboardEditFragment.saveKeyboardState();
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setDisableZoom(isChecked);
                keyboardEditFragment.saveKeyboardState();
                break;
        }
    }

    public ToggleListener(KeyboardEditFragment keyboardEditFragment, int type) {
        this.type = type;
        this.fragment = keyboardEditFragment;
    }
}
