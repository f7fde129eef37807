/*
 * Binds the direction pad layout: mapBindings collects five views into an array, and the private
 * constructor hands them to DirectionPadBinding by index. One dirty flag tracks whether a bind is
 * pending. The layout has no variables or observed fields, so executeBindings only clears that
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.R;
import com.ralrorel.stream.ui.keyboard.widget.DirectionView;

public final class DirectionPadViewBinding extends DirectionPadBinding {
    /**
     * Maps each arrow view's id to its slot in the array mapBindings fills, leaving slot 0 for the
     * DirectionView.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        viewIdIndexMap.put(R.id.left, 1);
        viewIdIndexMap.put(R.id.up, 2);
        viewIdIndexMap.put(R.id.right, 3);
        viewIdIndexMap.put(R.id.down, 4);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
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
            // The value 1 marks the one pending bind; hasPendingBindings reports true until
            // executeBindings resets it to 0.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public DirectionPadViewBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, viewIdIndexMap));
    }

    private DirectionPadViewBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot order differs from parameter order: slot 4 (down) goes in first, then 1 (left), 3
        // (right) and 2 (up), matching viewIdIndexMap.
        super(bindingComponent, view, (DirectionView) bindings[0], (ImageView) bindings[4], (ImageView) bindings[1], (ImageView) bindings[3], (ImageView) bindings[2]);
        this.directionPad.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
}
