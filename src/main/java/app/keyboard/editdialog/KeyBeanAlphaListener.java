/*
 * Applies the opacity seek bar in EditKeyboardDialog to the selected key, updating both its
 * KeyBean and its view, then refreshing the editor panel.
 */
package app.keyboard.editdialog;

import android.widget.SeekBar;

import com.ralrorel.stream.ui.keyboard.model.KeyBean;

public final class KeyBeanAlphaListener implements SeekBar.OnSeekBarChangeListener {
    public final EditKeyboardDialog editor;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public KeyBeanAlphaListener(EditKeyboardDialog editKeyboardDialog) {
        this.editor = editKeyboardDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made while updatingPanel is set are ignored, as are changes not made by the
        // user.
        if (fromUser && !this.editor.updatingPanel && this.editor.selectedKey != null) {
            Object tagObj = this.editor.selectedKey.getTag();
            KeyBean key = null;
            if (tagObj instanceof KeyBean) {
                key = (KeyBean) tagObj;
            }
            if (key != null) {
                int alpha = kotlin.ranges.RangesKt.coerceIn(progress, 0, 100);
                key.setAlpha(alpha);
                // The bean keeps 0 to 100 and the view gets a 0 to 1 fraction: progress 75 stores
                // 75 and sets the view's alpha to 0.75.
                this.editor.selectedKey.setAlpha(alpha / 100.0f);
                this.editor.showEditorPanel();
                this.editor.refreshKeyDetails();
            }
        }
    }
}
