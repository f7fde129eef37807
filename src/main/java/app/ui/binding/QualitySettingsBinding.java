/*
 * Binds a quality settings layout onto the ten radio buttons of RadioGroupBinding. mapBindings
 * fills eighteen slots: slots 1 to 10 go to the superclass in a fixed, non-sequential order, and
 * slots 11 to 17 are located by id. No variable is declared, so after the constructor mDirtyFlags
 * only holds 0 or 2. A pass that sees 2 removes the checked-change listener from all ten radio
 * buttons.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.R;

public final class QualitySettingsBinding extends RadioGroupBinding {
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // These ids fill slots 11 to 17: three RadioGroups (11, 16, 17), a RadioButton (12), a
        // LinearLayout (13), a SeekBar (14) and a TextView (15).
        viewIdIndexMap.put(R.id.quality_container, 11);
        viewIdIndexMap.put(R.id.quality_custom, 12);
        viewIdIndexMap.put(R.id.quality_custom_container, 13);
        viewIdIndexMap.put(R.id.quality_seek_bar, 14);
        viewIdIndexMap.put(R.id.quality_custom_value, 15);
        viewIdIndexMap.put(R.id.frame_container, 16);
        viewIdIndexMap.put(R.id.display_container, 17);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The constructor's invalidateAll makes the first pass take this branch, so a
        // checked-change listener put on any of the ten options before that pass runs is replaced
        // with null.
        if ((dirtyFlags & 3) != 0) {
            this.radioOption1.setOnCheckedChangeListener(null);
            this.radioOption2.setOnCheckedChangeListener(null);
            this.radioOption3.setOnCheckedChangeListener(null);
            this.radioOption4.setOnCheckedChangeListener(null);
            this.radioOption5.setOnCheckedChangeListener(null);
            this.radioOption6.setOnCheckedChangeListener(null);
            this.radioOption7.setOnCheckedChangeListener(null);
            this.radioOption8.setOnCheckedChangeListener(null);
            this.radioOption9.setOnCheckedChangeListener(null);
            this.radioOption10.setOnCheckedChangeListener(null);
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
        // Reports true from construction until the first pass clears the 2 that invalidateAll set.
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

    public QualitySettingsBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 18, null, viewIdIndexMap));
    }

    private QualitySettingsBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots map to fields by RadioGroupBinding's parameter order: radioOption1 gets slot 9,
        // radioOption2 slot 10, radioOption3 slot 8, and so on down to radioOption10, which gets
        // slot 1.
        super(bindingComponent, view, (RadioButton) bindings[9], (RadioButton) bindings[10], (RadioButton) bindings[8], (RadioButton) bindings[6], (RadioButton) bindings[7], (RadioButton) bindings[5], (RadioButton) bindings[2], (RadioButton) bindings[4], (RadioButton) bindings[3], (RadioButton) bindings[1]);
        RadioButton radioButton = (RadioButton) bindings[9];
        RadioButton radioButton2 = (RadioButton) bindings[10];
        RadioButton radioButton3 = (RadioButton) bindings[8];
        RadioButton radioButton4 = (RadioButton) bindings[6];
        RadioButton radioButton5 = (RadioButton) bindings[7];
        RadioButton radioButton6 = (RadioButton) bindings[5];
        RadioButton radioButton7 = (RadioButton) bindings[2];
        RadioButton radioButton8 = (RadioButton) bindings[4];
        RadioButton radioButton9 = (RadioButton) bindings[3];
        RadioButton radioButton10 = (RadioButton) bindings[1];
        RadioGroup radioGroup = (RadioGroup) bindings[17];
        RadioGroup radioGroup2 = (RadioGroup) bindings[16];
        RadioGroup radioGroup3 = (RadioGroup) bindings[11];
        RadioButton radioButton11 = (RadioButton) bindings[12];
        LinearLayout linearLayout = (LinearLayout) bindings[13];
        TextView textView = (TextView) bindings[15];
        SeekBar seekBar = (SeekBar) bindings[14];
        // Tags are cleared on the ten options and on the root LinearLayout in slot 0, while the
        // id-located views are left as they are; the root then stores this binding under
        // R.id.dataBinding.
        this.radioOption1.setTag(null);
        this.radioOption2.setTag(null);
        this.radioOption3.setTag(null);
        this.radioOption4.setTag(null);
        this.radioOption5.setTag(null);
        this.radioOption6.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.radioOption7.setTag(null);
        this.radioOption8.setTag(null);
        this.radioOption9.setTag(null);
        this.radioOption10.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
}
