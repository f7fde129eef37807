/*
 * Runs when the panel's slide-out animation ends and dismisses the dialog, but only while the
 * fragment is still added.
 */
package app.keyboard.dialog;

public final class DismissTask implements Runnable {
    public final KeyboardInputDialog owner;

    public DismissTask(KeyboardInputDialog keyboardInputDialog) {
        this.owner = keyboardInputDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.isAdded()) {
            this.owner.dismiss();
        }
    }
}
