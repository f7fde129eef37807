package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the mouse settings layout. mClickHandler is the listener last set, read by subclasses
 * at bind time.
 */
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
     * Parameter order differs from field order. The third argument is switchAutoHideVirtualKeys,
     * the fourth radioBtnRightHalf and the fifth radioBtnDisableZoom. Pass arguments by this
     * order, not by field position.
     */
    public MouseSettingsBinding(Object obj, View view, LinearLayout linearLayout, LinearLayout linearLayout2, SwitchCompat switchCompat, RadioButton radioButton, RadioButton radioButton2, SwitchCompat switchCompat2, SwitchCompat switchCompat3, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, SeekBar seekBar, SeekBar seekBar2) {
        super(0, view, obj);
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
    }
}
