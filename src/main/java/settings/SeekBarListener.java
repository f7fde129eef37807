/*
 * Drives the custom bitrate slider. While the user drags, the value in Mbps is held in the
 * dialog's customQualityValue and shown in the custom label. When the drag ends, the value is
 * clamped, stored in SettingsCache and in preferences, and custom quality mode 3005 is applied.
 * Progress changes made from code are ignored, so they change neither the pending value nor the
 * label.
 */
package settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamSettings;

import app.screen.SpUtil;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingsDialog dialog;

    public SeekBarListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            SettingsDialog settingsDialog = this.dialog;
            StreamSettings current = SettingsCache.settings;
            // Progress is zero-based, so progress 0 shows 1 and 29 shows 30. The value then goes
            // through coerceIn with bounds 1 and 50.
            settingsDialog.customQualityValue = kotlin.ranges.RangesKt.coerceIn(progress + 1, 1, 50);
            if (settingsDialog.customQualityValue != null) {
                int mbps = settingsDialog.customQualityValue.intValue();
                TextView textView = settingsDialog.qualityCustomLabel;
                if (textView != null) {
                    textView.setText(settingsDialog.getString(R.string.quality_mode_custom_value, Integer.valueOf(mbps)));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        StreamSettings current = SettingsCache.settings;
        int bitrateMbps = 0;
        SettingsDialog settingsDialog = this.dialog;
        // If no drag changed the value, the cached bitrate is saved again unchanged.
        Integer num = settingsDialog.customQualityValue;
        if (num != null) {
            bitrateMbps = num.intValue();
        } else {
            bitrateMbps = SettingsCache.customVideoBitrateMbps;
        }
        SettingsCache.customVideoBitrateMbps = kotlin.ranges.RangesKt.coerceIn(bitrateMbps, 1, 50);
        SharedPreferences prefs = SpUtil.preferences;
        int savedMbps = SettingsCache.customVideoBitrateMbps;
        // commit() writes synchronously, so the value is on disk before the mode switch below.
        SpUtil.preferences.edit().putInt("CUSTOM_VIDEO_BITRATE_MBPS_KEY", savedMbps).commit();
        // After this, a touch that ends without any movement falls back to the stored bitrate.
        settingsDialog.customQualityValue = null;
        settingsDialog.customQualityPending = true;
        // The mode is read before setVideoQuality changes it, so the custom button is checked only
        // when switching into 3005 from another mode.
        if (SettingsCache.SettingsStore.current().getVideoQualityMode() != 3005) {
            CompoundButton compoundButton = settingsDialog.qualityCustomButton;
            if (compoundButton != null) {
                compoundButton.setChecked(true);
            }
        }
        settingsDialog.setVideoQuality(3005);
    }
}
