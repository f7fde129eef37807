/*
 * Confirm callback for the turn-off prompt: closes the settings dialog first, then sends the
 * task's key sequence, the same steps as PowerClickListener's direct path.
 */
package settings;

import ui.base.BaseDialogFragment;
import app.keys.KeySequenceTask;

public final class TurnOffConfirmListener extends BaseDialogFragment.DialogCallback {

    public final SettingsDialog dialog;
    public final KeySequenceTask bean;

    public TurnOffConfirmListener(SettingsDialog settingsDialog, KeySequenceTask keySequenceTask) {
        this.dialog = settingsDialog;
        this.bean = keySequenceTask;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        this.bean.sendKeys();
    }
}
