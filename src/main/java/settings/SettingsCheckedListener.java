/*
 * Reacts to checked-state changes in the settings dialog, and kind picks the group. Kind 0 is the
 * native touch switch and kind 1 the touch virtual mouse switch. Kind 2 covers the haptic and
 * keyboard switches, told apart by view id. Any other kind covers the frame rate, quality and
 * display choices. Each handled change updates the cached settings or preferences, persists them,
 * and only then tells the dialog's listener.
 */
package settings;

import android.view.View;
import android.widget.CompoundButton;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamSettings;

import app.screen.SpUtil;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed at construction; any value other than 0, 1 or 2 goes to the default case.
     */
    public final int kind;
    public final SettingsDialog dialog;

    public SettingsCheckedListener(SettingsDialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                SettingsDialog settingsDialog = this.dialog;
                // While the dialog's suppressListener is set, check changes write nothing and
                // reach no listener.
                if (settingsDialog.suppressListener) {
                    return;
                }
                View view = settingsDialog.nativeTouchModeRow;
                // A change on a switch whose row is hidden or missing is dropped.
                if (!(view != null && view.isShown())) {
                    return;
                }
                // Checked gives input mode 1003 and unchecked gives 1001; pointer mode 1002 is set
                // only from SettingsClickListener.
                int mode = isChecked ? 1003 : 1001;
                StreamSettings current = SettingsCache.settings;
                SettingsCache.SettingsStore.current().setInputMode(mode);
                // applyInputMode runs before save, and the listener hears the mode only after it
                // is persisted.
                settingsDialog.applyInputMode(mode);
                SettingsCache.SettingsStore.save();
                SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                if (listener != null) {
                    listener.onInputModeChanged(mode);
                }
                return;
            }
            case 1: {
                SettingsDialog settingsDialog = this.dialog;
                if (settingsDialog.suppressListener) {
                    return;
                }
                View view = settingsDialog.touchVirtualMouseRow;
                if (!(view != null && view.isShown())) {
                    return;
                }
                // Stored in SettingsCache and preferences rather than in StreamSettings, so no
                // save() is needed here.
                SettingsCache.touchVirtualMouseEnabled = isChecked;
                SpUtil.preferences.edit().putBoolean("TOUCH_VIRTUAL_MOUSE_ENABLED_KEY", isChecked).commit();
                SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                if (listener != null) {
                    listener.onTouchMouseToggled(isChecked);
                }
                return;
            }
            case 2: {
                SettingsDialog settingsDialog = this.dialog;
                // Unlike kinds 0 and 1, this case does not check suppressListener, so check
                // changes made from code on these switches are also written.
                int id = buttonView.getId();
                if (id == R.id.switch_shock) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setHapticFeedbackEnabled(isChecked);
                    // The static copy is updated too, because vibrateFeedback reads that field and
                    // not the stored settings.
                    SettingsCache.hapticFeedbackEnabled = isChecked;
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onHapticToggled();
                    }
                    return;
                }
                if (id == R.id.switch_keyboard) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.log("SettingsDialog.switch_keyboard checked=" + isChecked);
                    // The keyboard flag is kept in preferences through setShowKeyboard, so this
                    // path makes no StreamSettings save.
                    SettingsCache.SettingsStore.setShowKeyboard(isChecked);
                    settingsDialog.setKeyboardAlpha(isChecked);
                    settingsDialog.updateKeyboardLabel();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onKeyboardToggled(isChecked);
                    }
                }
                // Any other switch id is ignored.
                return;
            }
            default: {
                SettingsDialog settingsDialog = this.dialog;
                // Only the button that turns on acts; the uncheck of the earlier choice returns
                // here, so each new selection writes once.
                if (!isChecked) {
                    return;
                }
                int id = buttonView.getId();
                // The frame ids map, in order auto, 30, 60 and 120, to modes 5000, 5001, 5002 and
                // 5005.
                if (id == R.id.frame_auto) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setVideoFrameRateMode(5000);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onFrameRateChanged(5000);
                    }
                    return;
                }
                if (id == R.id.frame_30) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setVideoFrameRateMode(5001);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onFrameRateChanged(5001);
                    }
                    return;
                }
                if (id == R.id.frame_60) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setVideoFrameRateMode(5002);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onFrameRateChanged(5002);
                    }
                    return;
                }
                if (id == R.id.frame_120) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setVideoFrameRateMode(5005);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener != null) {
                        listener.onFrameRateChanged(5005);
                    }
                    return;
                }
                // The quality ids map to 3002, 3003, 3004 and 3001 and are passed to the dialog's
                // setVideoQuality rather than saved here. Custom mode 3005 is set from
                // SeekBarListener and SettingsClickListener.
                if (id == R.id.quality_2) {
                    settingsDialog.setVideoQuality(3002);
                    return;
                }
                if (id == R.id.quality_8) {
                    settingsDialog.setVideoQuality(3003);
                    return;
                }
                if (id == R.id.quality_20) {
                    settingsDialog.setVideoQuality(3004);
                    return;
                }
                if (id == R.id.quality_auto) {
                    settingsDialog.setVideoQuality(3001);
                    return;
                }
                // The display ids map to 4001 and 4002. When no listener is set, the early return
                // comes after the save has already happened.
                if (id == R.id.display_fill) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setVideoDisplayMode(4001);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onDisplayModeChanged(4001);
                    return;
                }
                if (id == R.id.display_real) {
                    StreamSettings current = SettingsCache.settings;
                    SettingsCache.SettingsStore.current().setVideoDisplayMode(4002);
                    SettingsCache.SettingsStore.save();
                    SettingsCache.SettingsStore.Listener listener = settingsDialog.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onDisplayModeChanged(4002);
                    return;
                }
                // An unknown id is ignored.
                return;
            }
        }
    }
}
