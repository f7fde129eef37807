/*
 * Handles clicks in the settings dialog, and kind picks the group. Kind 0 is the custom quality
 * row and kind 1 the exit and close buttons. Any other kind covers the keyboard picker, the input
 * mode rows, the switch rows and mouse help. Input mode clicks store the mode, save, and notify
 * the listener in the same order as SettingsCheckedListener. Row clicks only flip their switch.
 */
package settings;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamSettings;

import keyboard.storage.KeyboardStorageDialog;
import mouse.MouseHelpDialog;

public final class SettingsClickListener implements View.OnClickListener {

    public final int kind;
    public final SettingsDialog dialog;

    public SettingsClickListener(SettingsDialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                SettingsDialog settingsDialog = this.dialog;
                StreamSettings current = SettingsCache.settings;
                // Already in custom mode 3005, a click flips customQualityPending and refreshes
                // the quality container. From any other mode, it sets the flag, checks the custom
                // button and switches to 3005.
                if (SettingsCache.SettingsStore.current().getVideoQualityMode() == 3005) {
                    settingsDialog.customQualityPending ^= true;
                    settingsDialog.updateQualityContainer();
                } else {
                    settingsDialog.customQualityPending = true;
                    CompoundButton compoundButton = settingsDialog.qualityCustomButton;
                    if (compoundButton != null) {
                        compoundButton.setChecked(true);
                    }
                    settingsDialog.setVideoQuality(3005);
                }
                return;
            }
            case 1: {
                SettingsDialog settingsDialog = this.dialog;
                int id = v.getId();
                // Ids other than exit and close do nothing. Exit only notifies the listener and
                // does not dismiss the dialog.
                if (id != R.id.exitTv) {
                    if (id == R.id.closeTv) {
                        settingsDialog.dismiss();
                    }
                } else {
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onExitRequested();
                    }
                }
                return;
            }
            default: {
                SettingsDialog settingsDialog = this.dialog;
                int id = v.getId();
                if (id == R.id.selected_keyboard) {
                    // The keyboard picker is shown on the activity's fragment manager, so it stays
                    // up after the dismiss below. With no activity, only the dismiss happens.
                    FragmentActivity activity = settingsDialog.getActivity();
                    if (activity != null) {
                        new KeyboardStorageDialog().showDialog(activity.getSupportFragmentManager());
                    }
                    settingsDialog.dismiss();
                } else if (id == R.id.pointer_mode || id == R.id.touch_mode) {
                    int mode;
                    // Example: touch_mode with the native switch checked gives 1003, and unchecked
                    // or missing gives 1001; pointer_mode always gives 1002.
                    if (id == R.id.pointer_mode) {
                        mode = 1002;
                    } else {
                        CompoundButton compoundButton = settingsDialog.nativeTouchModeSwitch;
                        boolean useTouch = compoundButton != null ? compoundButton.isChecked() : false;
                        mode = useTouch ? 1003 : 1001;
                    }
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setInputMode(mode);
                    settingsDialog.applyInputMode(mode);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onInputModeChanged(mode);
                    }
                } else if (id == R.id.native_touch_mode_row) {
                    SwitchCompat switchCompat = settingsDialog.nativeTouchModeSwitch;
                    if (switchCompat != null) {
                        // toggle() changes the switch's checked state, which fires any
                        // checked-change listener on it; the row click itself writes nothing.
                        switchCompat.toggle();
                    }
                } else if (id == R.id.touch_virtual_mouse_row) {
                    SwitchCompat switchCompat = settingsDialog.touchVirtualMouseSwitch;
                    if (switchCompat != null) {
                        switchCompat.toggle();
                    }
                } else if (id == R.id.mouseHelp) {
                    // Uses the child fragment manager, so the settings dialog stays open behind
                    // the help.
                    new MouseHelpDialog().open(settingsDialog.getChildFragmentManager());
                }
                return;
            }
        }
    }
}
