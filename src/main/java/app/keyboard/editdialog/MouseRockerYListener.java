/*
 * Turns the rocker Y sensitivity seek bar in EditKeyboardDialog into a value on the keyboard bean
 * and applies the keyboard at once.
 */
package app.keyboard.editdialog;

import android.widget.SeekBar;

public final class MouseRockerYListener implements SeekBar.OnSeekBarChangeListener {
    public final EditKeyboardDialog editor;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public MouseRockerYListener(EditKeyboardDialog editKeyboardDialog) {
        this.editor = editKeyboardDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives 0.1, 9 gives 1.0, and anything above 29 gives 3.0; fromUser is not
        // checked.
        this.editor.keyboardBean.setMouseRockerYSensitivity(kotlin.math.MathKt.roundToInt(((kotlin.ranges.RangesKt.coerceIn(progress, 0, 29) * 0.1f) + 0.1f) * 10.0f) / 10.0f);
        this.editor.applyKeyboard();
    }
}
