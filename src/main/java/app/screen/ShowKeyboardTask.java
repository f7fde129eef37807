/*
 * A runnable that focuses the given field and then asks the input method to show the keyboard for
 * it. Because it is a Runnable, it can be posted to run once the field is ready.
 */
package app.screen;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardTask implements Runnable {
    public final View view;
    public final InputMethodManager inputMethodManager;

    public ShowKeyboardTask(EditText editText, InputMethodManager inputMethodManager) {
        this.view = editText;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void run() {
        // Focus comes first because the keyboard request is tied to this view.
        this.view.requestFocus();
        this.inputMethodManager.showSoftInput(this.view, 16);
    }
}
