package app.keyboard.editdialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditKeyboardDialog dialog;

    public EditorActionListener(EditKeyboardDialog editKeyboardDialog) {
        this.dialog = editKeyboardDialog;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_NULL (also sent for a hardware Enter) and IME_ACTION_DONE commit the title;
        // other actions keep their default handling.
        if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        this.dialog.commitTitleEdit();
        return true;
    }
}
