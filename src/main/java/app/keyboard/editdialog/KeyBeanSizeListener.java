/*
 * Applies the size seek bar in EditKeyboardDialog to the selected key: the KeyBean gets the new
 * size, the view is resized if it implements KeyViewContract, and the editor panel is refreshed.
 */
package app.keyboard.editdialog;

import android.widget.SeekBar;

import app.keyboard.view.KeyViewContract;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

public final class KeyBeanSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final EditKeyboardDialog editor;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public KeyBeanSizeListener(EditKeyboardDialog editKeyboardDialog) {
        this.editor = editKeyboardDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && !this.editor.updatingPanel && this.editor.selectedKey != null) {
            Object tagObj = this.editor.selectedKey.getTag();
            KeyBean key = null;
            if (tagObj instanceof KeyBean) {
                key = (KeyBean) tagObj;
            }
            if (key != null) {
                // Progress is zero-based and size one-based: progress 0 gives size 1, 19 gives 20,
                // and anything above 19 is capped at 20.
                int size = kotlin.ranges.RangesKt.coerceIn(progress + 1, 1, 20);
                key.setSize(size);
                Object obj = this.editor.selectedKey;
                // A view that doesn't implement KeyViewContract keeps its current look, and only
                // the bean changes.
                KeyViewContract kv = obj instanceof KeyViewContract ? (KeyViewContract) obj : null;
                if (kv != null) {
                    kv.applySize(size, EditKeyboardDialog.getKeyLabel(key));
                }
                this.editor.showEditorPanel();
                this.editor.refreshKeyDetails();
            }
        }
    }
}
