/*
 * Binds the joystick settings layout to its view fields. The constructor maps the layout into
 * fourteen slots, passes the five tagged views to AbstractRadioBinding, clears their lookup tags,
 * attaches itself to the root view and marks itself dirty with invalidateAll. When the binding
 * library later calls executeBindings, the snapshot of mDirtyFlags decides whether the five views
 * lose their click listeners. hasPendingBindings reports whether such a pass is still owed.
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

/**
 * Same slot layout and flag handling as JoystickSettingsBinding. Binding only clears click
 * listeners on the five views passed to the superclass.
 */
public final class JoystickSettingsSw600dpBinding extends AbstractRadioBinding {
    /**
     * Slots 6–13 are found by layout id. Slots 0–5 come from binding tags, so they are not listed.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    /**
     * -1 sets every bit, so a pending bind is reported until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    static {
        // Slot numbers must be distinct and below 14, the array size given to mapBindings. For
        // example, R.id.native_touch_mode_switch lands in slot 13, the last index.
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
        // Taking a snapshot and clearing under the lock keeps later invalidations for the next
        // pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Bits 0 and 1 only. After invalidateAll the flags are 2, which passes this test.
        if ((dirtyFlags & 3) != 0) {
            // The constructor's invalidateAll leaves the flags at 2 before any pass, so the first
            // executeBindings always takes this branch and removes whatever click listeners these
            // five views had. Later passes do so only after another invalidateAll.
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
        // No observable objects are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, because invalidateAll leaves
            // the flags non-zero.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the whole flag word with bit 1.
            this.mDirtyFlags = 2L;
        }
        // Asks the library to schedule executeBindings. Since the constructor ends with
        // invalidateAll, a first pass is requested as soon as the binding exists.
        requestRebind();
    }

    public JoystickSettingsSw600dpBinding(View view, DataBindingComponent bindingComponent) {
        // Array length 14 must exceed the highest slot index, 13.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, viewIdIndexMap));
    }

    /**
     * Slot 0 holds the root LinearLayout, slots 1 to 5 the tagged views handed to the superclass,
     * and slots 6 to 13 the id-only views. Each cast throws ClassCastException if the layout holds
     * a different view type in that slot.
     */
    private JoystickSettingsSw600dpBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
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
        // Removes the binding tags that were only needed for lookup.
        this.titleText.setTag(null);
        this.cardLayout.setTag(null);
        this.firstRadio.setTag(null);
        this.descriptionText.setTag(null);
        this.secondRadio.setTag(null);
        // Lets the library find this binding from the root view.
        view.setTag(R.id.dataBinding, this);
        // Last step, after all fields exist.
        invalidateAll();
    }
}
