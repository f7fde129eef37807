/*
 * Handles a power button in the settings dialog. Command type 2 asks the user to confirm turning
 * off, and type 1 asks the user to confirm a restart. Any other task dismisses the dialog and
 * sends its key sequence at once. On confirm, each confirmation callback does the same
 * dismiss-then-send.
 */
package settings;

import android.view.View;

import com.ralrorel.R;

import ui.base.BaseDialogFragment;
import app.keys.KeyCommandTask;
import app.keys.KeySequenceTask;

public final class PowerClickListener implements View.OnClickListener {

    public final SettingsDialog dialog;
    public final KeySequenceTask bean;

    public PowerClickListener(SettingsDialog settingsDialog, KeySequenceTask keySequenceTask) {
        this.dialog = settingsDialog;
        this.bean = keySequenceTask;
    }

    @Override
    public void onClick(View v) {
        SettingsDialog settingsDialog = this.dialog;
        KeySequenceTask bean = this.bean;
        // A task that is not a KeyCommandTask, or that has no command type, takes the direct path
        // with no prompt.
        KeyCommandTask commandTask = bean instanceof KeyCommandTask ? (KeyCommandTask) bean : null;
        Integer commandType = commandTask != null ? commandTask.commandType : null;
        if (commandType != null && commandType.intValue() == 2) {
            BaseDialogFragment dialog = new BaseDialogFragment();
            dialog.contentText = settingsDialog.getString(R.string.are_you_sure_you_want_to_turn_it_off);
            dialog.listener = new TurnOffConfirmListener(settingsDialog, bean);
            // The prompt is shown on the settings dialog's child fragment manager.
            dialog.showDialog(settingsDialog.getChildFragmentManager());
        } else if (commandType != null && commandType.intValue() == 1) {
            BaseDialogFragment dialog = new BaseDialogFragment();
            dialog.contentText = settingsDialog.getString(R.string.are_you_sure_you_want_to_restart);
            dialog.listener = new RestartConfirmListener(settingsDialog, bean);
            dialog.showDialog(settingsDialog.getChildFragmentManager());
        } else {
            settingsDialog.dismiss();
            bean.sendKeys();
        }
    }
}
