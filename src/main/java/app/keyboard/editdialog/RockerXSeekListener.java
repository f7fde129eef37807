/*
 * Writes the rocker X sensitivity chosen on a seek bar into the KeyboardEditFragment's keyboard
 * bean and saves the keyboard state after each change.
 */
package app.keyboard.editdialog;

import android.widget.SeekBar;

public final class RockerXSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final KeyboardEditFragment fragment;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public RockerXSeekListener(KeyboardEditFragment keyboardEditFragment) {
        this.fragment = keyboardEditFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0..29 to a sensitivity of 0.1..3.0, rounded to one decimal.
        this.fragment.keyboardBean.setMouseRockerXSensitivity(kotlin.math.MathKt.roundToInt(((kotlin.ranges.RangesKt.coerceIn(progress, 0, 29) * 0.1f) + 0.1f) * 10.0f) / 10.0f);
        this.fragment.saveKeyboardState();
    }
}
