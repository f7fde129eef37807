/*
 * Delayed focus step for IME mode, posted by switchKeyboardMode. It does nothing if computer
 * keyboard mode was chosen in the meantime or the field is gone. Otherwise it focuses the field
 * again and hands the actual showing of the soft keyboard to a further task posted 88 ms later.
 */
package app.keyboard.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.screen.ShowKeyboardTask;

public final class ImeFocusTask implements Runnable {
    public final KeyboardInputDialog owner;

    public ImeFocusTask(KeyboardInputDialog keyboardInputDialog) {
        this.owner = keyboardInputDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.owner.winKeyboardShown && this.owner.inputText != null) {
            this.owner.inputText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) this.owner.inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                this.owner.inputText.postDelayed(new ShowKeyboardTask(this.owner.inputText, inputMethodManager), 88);
            }
        }
    }
}
