/*
 * Writes the rocker Y sensitivity from a seek bar into the KeyboardEditFragment's keyboard bean
 * and saves the keyboard state after each change.
 */
package app.keyboard.editdialog;

import android.widget.SeekBar;

public final class RockerYSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final KeyboardEditFragment fragment;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public RockerYSeekListener(KeyboardEditFragment keyboardEditFragment) {
        this.fragment = keyboardEditFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the same mapping as RockerXSeekListener: progress 19 gives 2.0, and values above 29
        // give 3.0.
        this.fragment.keyboardBean.setMouseRockerYSensitivity(kotlin.math.MathKt.roundToInt(((kotlin.ranges.RangesKt.coerceIn(progress, 0, 29) * 0.1f) + 0.1f) * 10.0f) / 10.0f);
        this.fragment.saveKeyboardState();
    }
}
