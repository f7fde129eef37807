/*
 * Looks up the keyboard input dialog when run and passes the host OS code to its keyboard view. If
 * the dialog or its keyboard view is absent, it does nothing.
 */
package app.stream.session;

import androidx.fragment.app.FragmentActivity;

import app.keyboard.dialog.KeyboardInputDialog;
import com.ralrorel.stream.ui.keyboard.WinComputerKeyboardView;

/** Passes the host OS to the keyboard view of the KeyboardInputDialog, if present. */
public final class KeyboardHostOsRunnable implements Runnable {
    public final FragmentActivity activity;
    public final int hostOs;

    public KeyboardHostOsRunnable(FragmentActivity activity, int hostOs) {
        this.activity = activity;
        this.hostOs = hostOs;
    }

    @Override
    public void run() {
        // The dialog is looked up when the task runs, not when it is posted, so a dialog closed in
        // between is simply skipped.
        KeyboardInputDialog dialog = KeyboardInputDialog.findFragment(activity);
        if (dialog != null) {
            WinComputerKeyboardView kv = dialog.winKeyboard;
            if (kv != null) {
                kv.setHostOS(hostOs);
            }
        }
    }
}
