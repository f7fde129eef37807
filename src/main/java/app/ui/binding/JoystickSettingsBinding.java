/*
 * Binds a joystick settings layout onto AbstractRadioBinding's five views. mapBindings fills
 * fourteen slots: five go to the superclass, and the rest are found by id through viewIdIndexMap.
 * The layout declares no variables, so after the constructor mDirtyFlags only ever holds 0 or 2.
 * Each pass that sees 2 removes the click listeners from the five bound views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.R;

public final class JoystickSettingsBinding extends AbstractRadioBinding {
    /**
     * Slots 6 to 13 are reached by view id; slots 1 to 5 and the LinearLayout in slot 0 are found
     * by their layout tags.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        viewIdIndexMap.put(R.id.joystickIv, 6);
        viewIdIndexMap.put(R.id.switch_shock, 7);
        viewIdIndexMap.put(R.id.switch_keyboard, 8);
        viewIdIndexMap.put(R.id.radioGroup, 9);
        viewIdIndexMap.put(R.id.pointer_tips, 10);
        viewIdIndexMap.put(R.id.touch_tips, 11);
        viewIdIndexMap.put(R.id.native_touch_mode_title, 12);
        viewIdIndexMap.put(R.id.native_touch_mode_switch, 13);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Because the constructor calls invalidateAll, the first pass takes this branch. Any click
        // listener put on these five views before that pass runs is therefore replaced with null.
        // A listener set afterwards stays until the next invalidateAll and bind.
        if ((dirtyFlags & 3) != 0) {
            this.titleText.setOnClickListener(null);
            this.cardLayout.setOnClickListener(null);
            this.firstRadio.setOnClickListener(null);
            this.descriptionText.setOnClickListener(null);
            this.secondRadio.setOnClickListener(null);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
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

    public JoystickSettingsBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, viewIdIndexMap));
    }

    private JoystickSettingsBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots go to the superclass by position in the order 5, 4, 2, 1, 3, carrying a TextView,
        // the ConstraintLayout, a RadioButton, a TextView and a RadioButton.
        super(bindingComponent, view, (TextView) bindings[5], (ConstraintLayout) bindings[4], (RadioButton) bindings[2], (TextView) bindings[1], (RadioButton) bindings[3]);
        TextView textView = (TextView) bindings[5];
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[4];
        RadioButton radioButton = (RadioButton) bindings[2];
        TextView textView4 = (TextView) bindings[1];
        RadioButton radioButton2 = (RadioButton) bindings[3];
        ImageView imageView = (ImageView) bindings[6];
        SwitchCompat switchCompat = (SwitchCompat) bindings[13];
        TextView textView2 = (TextView) bindings[12];
        TextView textView3 = (TextView) bindings[10];
        RadioGroup radioGroup = (RadioGroup) bindings[9];
        CheckBox checkBox = (CheckBox) bindings[8];
        CheckBox checkBox2 = (CheckBox) bindings[7];
        TextView textView5 = (TextView) bindings[11];
        ((LinearLayout) bindings[0]).setTag(null);
        // The tags mapBindings read are cleared once the views are captured, here on the five
        // bound views and the root LinearLayout; the root then stores this binding under
        // R.id.dataBinding.
        this.titleText.setTag(null);
        this.cardLayout.setTag(null);
        this.firstRadio.setTag(null);
        this.descriptionText.setTag(null);
        this.secondRadio.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
}
