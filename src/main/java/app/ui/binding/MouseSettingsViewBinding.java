/*
 * Binds the mouse settings layout: mapBindings fills fourteen slots, the private constructor hands
 * twelve of them to MouseSettingsBinding by position, and executeBindings attaches the stored
 * click handler to mouseRightCl only. Flag 1 comes from setClickHandler and flag 2 from
 * invalidateAll. Either one makes the next pass attach a reused ClickDelegate, or null when no
 * handler is set. setVariable accepts only the clickHandler variable.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.BR;
import com.ralrorel.R;

public final class MouseSettingsViewBinding extends MouseSettingsBinding {
    /**
     * Slots 2 to 13 are reached by view id; slot 1 (mouseRightCl) and slot 0 (the root
     * RelativeLayout) are found by their layout tags.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    public ClickDelegate mClickHandlerJavaLangObjectObject;
    public long mDirtyFlags = -1L;

    static {
        viewIdIndexMap.put(R.id.mouse_move_mode_group, 2);
        viewIdIndexMap.put(R.id.mouse_move_follow, 3);
        viewIdIndexMap.put(R.id.mouse_move_left_drag, 4);
        viewIdIndexMap.put(R.id.mouse_move_right_drag, 5);
        // control_area_right_half lands in slot 6 and control_area_fullscreen in slot 7; the
        // constructor passes slot 7 as radioBtnRightHalf and slot 6 as radioBtnDisableZoom.
        viewIdIndexMap.put(R.id.control_area_right_half, 6);
        viewIdIndexMap.put(R.id.control_area_fullscreen, 7);
        viewIdIndexMap.put(R.id.x_seekbar, 8);
        viewIdIndexMap.put(R.id.y_seekbar, 9);
        viewIdIndexMap.put(R.id.auto_hide_virtual_keys_switch, 10);
        viewIdIndexMap.put(R.id.auto_hide_key_settings_block, 11);
        viewIdIndexMap.put(R.id.disable_game_click_switch, 12);
        viewIdIndexMap.put(R.id.disable_zoom_switch, 13);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        ClickDelegate clickDelegate;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener onClickListener = this.mClickHandler;
        // Example: straight after construction the flags are 2, so changedFlags is 2 and, with
        // mClickHandler still null, mouseRightCl gets a null listener. After setClickHandler(h)
        // the flags hold 1 (or 3 if the first pass has not run), and the next pass sets the
        // delegate with target h.
        long changedFlags = dirtyFlags & 3;
        if (changedFlags == 0 || onClickListener == null) {
            clickDelegate = null;
        } else {
            ClickDelegate clickDelegate2 = this.mClickHandlerJavaLangObjectObject;
            if (clickDelegate2 == null) {
                clickDelegate2 = new ClickDelegate();
                this.mClickHandlerJavaLangObjectObject = clickDelegate2;
            }
            // Because the one delegate is reused and only its target replaced, the view is handed
            // the same listener object across handler changes.
            clickDelegate2.target = onClickListener;
            clickDelegate = clickDelegate2;
        }
        if (changedFlags != 0) {
            this.mouseRightCl.setOnClickListener(clickDelegate);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (BR.clickHandler == variableId) {
            // A value that is not a View.OnClickListener throws ClassCastException at this cast;
            // any other variable id returns false.
            setClickHandler((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // app.ui.binding.MouseSettingsBinding
    public final void setClickHandler(View.OnClickListener onClickListener) {
        this.mClickHandler = onClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.clickHandler);
        requestRebind();
    }

    public MouseSettingsViewBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, viewIdIndexMap));
    }

    private MouseSettingsViewBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Positions follow MouseSettingsBinding's constructor. Slot 11 becomes mouseLeftCl, slot 1
        // mouseRightCl and slot 10 the auto-hide switch. Slots 12 and 13 become switchZoom and
        // switchDisableZoom, slots 3 to 5 the move radios, and slots 8 and 9 the X and Y seek
        // bars.
        super(bindingComponent, view, (LinearLayout) bindings[11], (LinearLayout) bindings[1], (SwitchCompat) bindings[10], (RadioButton) bindings[7], (RadioButton) bindings[6], (SwitchCompat) bindings[12], (SwitchCompat) bindings[13], (RadioButton) bindings[3], (RadioButton) bindings[4], (RadioButton) bindings[5], (SeekBar) bindings[8], (SeekBar) bindings[9]);
        LinearLayout linearLayout = (LinearLayout) bindings[11];
        LinearLayout linearLayout2 = (LinearLayout) bindings[1];
        SwitchCompat switchCompat = (SwitchCompat) bindings[10];
        RadioButton radioButton = (RadioButton) bindings[7];
        RadioButton radioButton2 = (RadioButton) bindings[6];
        SwitchCompat switchCompat2 = (SwitchCompat) bindings[12];
        SwitchCompat switchCompat3 = (SwitchCompat) bindings[13];
        RadioButton radioButton3 = (RadioButton) bindings[3];
        RadioButton radioButton4 = (RadioButton) bindings[4];
        RadioGroup radioGroup = (RadioGroup) bindings[2];
        // Only slot 1 and the root have their tags cleared; the views reached by id are left as
        // they are.
        this.mouseRightCl.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static final class ClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            this.target.onClick(view);
        }
    }
}
