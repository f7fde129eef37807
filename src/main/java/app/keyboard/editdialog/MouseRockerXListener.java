/*
 * Turns the rocker X sensitivity seek bar in EditKeyboardDialog into a value on the keyboard bean
 * and applies the keyboard at once.
 */
package app.keyboard.editdialog;

import android.widget.SeekBar;

public final class MouseRockerXListener implements SeekBar.OnSeekBarChangeListener {
    public final EditKeyboardDialog editor;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public MouseRockerXListener(EditKeyboardDialog editKeyboardDialog) {
        this.editor = editKeyboardDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0..29 to a sensitivity of 0.1..3.0, rounded to one decimal.
        this.editor.keyboardBean.setMouseRockerXSensitivity(kotlin.math.MathKt.roundToInt(((kotlin.ranges.RangesKt.coerceIn(progress, 0, 29) * 0.1f) + 0.1f) * 10.0f) / 10.0f);
        this.editor.applyKeyboard();
    }
}
