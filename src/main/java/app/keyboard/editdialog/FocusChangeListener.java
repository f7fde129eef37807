package app.keyboard.editdialog;

import android.view.View;

import app.login.LoginPresenter;

/**
 * Variant 0 expects an EditKeyboardDialog and commits the title when its field loses focus during
 * editing. Any other variant expects a LoginPresenter and shows the history dropdown on gaining
 * focus.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int variant;
    public final View.OnClickListener listener;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.variant) {
            case 0:
                EditKeyboardDialog dialog = (EditKeyboardDialog) this.listener;
                if (hasFocus || !dialog.editingTitle) {
                    return;
                }
                dialog.commitTitleEdit();
                return;
            default:
                LoginPresenter fragment = (LoginPresenter) this.listener;
                if (hasFocus) {
                    fragment.showHistory();
                    return;
                }
                return;
        }
    }

    public FocusChangeListener(View.OnClickListener onClickListener, int i) {
        this.variant = i;
        this.listener = onClickListener;
    }
}
