/*
 * Declares the handles of the mouse settings layout (two containers, five radio buttons, two seek
 * bars and three switches) plus the click handler a subclass attaches. Below the constructor,
 * alias getters expose each field under two more names. setClickListener and setActionListener
 * both forward to setClickHandler, so every name reaches the same view or handler.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class MouseSettingsBinding extends ViewDataBinding {
    public View.OnClickListener mClickHandler;
    public final LinearLayout mouseLeftCl;
    public final LinearLayout mouseRightCl;
    public final RadioButton radioBtnDisableZoom;
    public final RadioButton radioBtnLeftDrag;
    public final RadioButton radioBtnMoveFollow;
    public final RadioButton radioBtnRightDrag;
    public final RadioButton radioBtnRightHalf;
    public final SeekBar seekBarX;
    public final SeekBar seekBarY;
    public final SwitchCompat switchAutoHideVirtualKeys;
    public final SwitchCompat switchZoom;
    public final SwitchCompat switchDisableZoom;

    public abstract void setClickHandler(View.OnClickListener onClickListener);

    /**
     * Parameter order is not field order. After the two containers come the auto-hide switch,
     * radioBtnRightHalf, radioBtnDisableZoom, the two remaining switches, the three move radios,
     * and then the X and Y seek bars. A subclass passing views by position must follow this order.
     */
    public MouseSettingsBinding(Object obj, View view, LinearLayout linearLayout, LinearLayout linearLayout2, SwitchCompat switchCompat, RadioButton radioButton, RadioButton radioButton2, SwitchCompat switchCompat2, SwitchCompat switchCompat3, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, SeekBar seekBar, SeekBar seekBar2) {
        super(obj, view, 0);
        this.mouseLeftCl = linearLayout;
        this.mouseRightCl = linearLayout2;
        this.switchAutoHideVirtualKeys = switchCompat;
        this.radioBtnRightHalf = radioButton;
        this.radioBtnDisableZoom = radioButton2;
        this.switchZoom = switchCompat2;
        this.switchDisableZoom = switchCompat3;
        this.radioBtnMoveFollow = radioButton3;
        this.radioBtnLeftDrag = radioButton4;
        this.radioBtnRightDrag = radioButton5;
        this.seekBarX = seekBar;
        this.seekBarY = seekBar2;
        // Keeps the root view passed to the constructor, the same view that getRoot and
        // getRootLayout return.
        this.settingsPanel = view;
    }

    // The same views and setter under the names the editor dialog and the editor presenter use.
    public final View settingsPanel;

    public final void setClickListener(View.OnClickListener onClickListener) { setClickHandler(onClickListener); }
    public final void setActionListener(View.OnClickListener onClickListener) { setClickHandler(onClickListener); }
    public final View getRootLayout() { return getRoot(); }
    /**
     * The getters come in two groups naming the same fields: for example, getSeekBarOne and
     * getRockerXSeekBar both return seekBarX, and getRadioFour and getControlAreaRadio0 both
     * return radioBtnRightHalf.
     */
    public final SeekBar getSeekBarOne() { return seekBarX; }
    public final SeekBar getSeekBarTwo() { return seekBarY; }
    public final SwitchCompat getSwitchOne() { return switchAutoHideVirtualKeys; }
    public final SwitchCompat getSwitchTwo() { return switchZoom; }
    public final SwitchCompat getSwitchThree() { return switchDisableZoom; }
    public final RadioButton getRadioOne() { return radioBtnMoveFollow; }
    public final RadioButton getRadioTwo() { return radioBtnLeftDrag; }
    public final RadioButton getRadioThree() { return radioBtnRightDrag; }
    public final RadioButton getRadioFour() { return radioBtnRightHalf; }
    public final RadioButton getRadioFive() { return radioBtnDisableZoom; }
    public final LinearLayout getLeftContainer() { return mouseLeftCl; }
    public final LinearLayout getRightContainer() { return mouseRightCl; }
    public final SeekBar getRockerXSeekBar() { return seekBarX; }
    public final SeekBar getRockerYSeekBar() { return seekBarY; }
    public final SwitchCompat getAutoHideSwitch() { return switchAutoHideVirtualKeys; }
    /**
     * getDisableGameClickSwitch returns switchZoom, while getDisableZoomSwitch returns
     * switchDisableZoom.
     */
    public final SwitchCompat getDisableGameClickSwitch() { return switchZoom; }
    public final SwitchCompat getDisableZoomSwitch() { return switchDisableZoom; }
    public final RadioButton getMoveModeRadio0() { return radioBtnMoveFollow; }
    public final RadioButton getMoveModeRadio1() { return radioBtnLeftDrag; }
    public final RadioButton getMoveModeRadio2() { return radioBtnRightDrag; }
    public final RadioButton getControlAreaRadio0() { return radioBtnRightHalf; }
    public final RadioButton getControlAreaRadio1() { return radioBtnDisableZoom; }
    /**
     * getAutoHideOptions returns mouseLeftCl, and getAutoHideKeysEntry returns mouseRightCl, the
     * one container the subclass gives a click listener.
     */
    public final LinearLayout getAutoHideOptions() { return mouseLeftCl; }
    public final LinearLayout getAutoHideKeysEntry() { return mouseRightCl; }
}
