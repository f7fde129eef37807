/*
 * Dialog that asks for a keyboard name and hands it to a SaveListener. Confirm reads the text
 * field, and only non-empty text reaches onSave and dismisses the dialog. Empty text shows a hint
 * toast and keeps the dialog open. Other clicks go to the base class.
 */
package app.keyboard.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.screen.KeyboardUtil;
import app.screen.ToastUtil;

import com.ralrorel.R;

import ui.base.BaseDialogFragment;

public final class SaveKeyboardDialog extends BaseDialogFragment {
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_confirm) {
            // With no listener, or one that is not a SaveListener, confirm does nothing and the
            // dialog stays open.
            if (this.listener instanceof SaveListener) {
                TextView contentView = (TextView) findView(R.id.dialog_content);
                String content = contentView.getText().toString();
                // Text of only spaces has a length above zero, so it is saved as is.
                if (content.length() > 0) {
                    ((SaveListener) this.listener).onSave(content);
                    dismissDialog(false, false);
                } else {
                    ToastUtil.ToastHelper.showToast(getString(R.string.input_keyboard_tips));
                }
            }
        } else {
            super.onClick(v);
        }
    }

    public SaveKeyboardDialog() {
        this.layoutRes = R.layout.dialog_save_keyboard;
        this.themeRes = R.style.dialog_fullscreen;
    }

    @Override
    public final void setupViews() {
        EditText editText = (EditText) findView(R.id.dialog_content);
        KeyboardUtil.hideKeyboard(editText);
        // Preset text is filled in with the cursor placed after its last character.
        String str = this.contentText;
        if (str != null) {
            editText.setText(str);
            editText.setSelection(this.contentText.length());
        }
    }

    public static abstract class SaveListener extends BaseDialogFragment.DialogCallback {
        public abstract void onSave(String str);
    }
}
