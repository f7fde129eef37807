package app.keyboard.editdialog;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditKeyboardDialog dialog;

    public EditorActionListener(EditKeyboardDialog editKeyboardDialog) {
        this.dialog = editKeyboardDialog;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        EditKeyboardDialog owner = this.dialog;
        // Only action 0 (IME_NULL, also sent for a hardware Enter) and 6 (IME_ACTION_DONE) commit
        // the title; other actions keep their default handling.
        if (i != 0 && i != 6) {
            return false;
        }
        owner.commitTitleEdit();
        return true;
    }
}
