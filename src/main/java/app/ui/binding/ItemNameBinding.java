package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.R;

/**
 * Binding for the item_name layout: tracks pending work in dirtyFlags and exposes the name view
 * through the superclass.
 */
public final class ItemNameBinding extends TitleBinding {

    public static final SparseIntArray ID_MAP = new SparseIntArray();
    /**
     * Starts at -1 with every bit set, so hasPendingBindings reports pending work until executeBindings or invalidateAll first resets it.
     */
    public long dirtyFlags = -1;

    static {
        // Slot 1 here matches bindings[1], read as the name view below.
        ID_MAP.put(R.id.name, 1);
    }

    public ItemNameBinding(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, null, ID_MAP));
    }

    // bindings[0] is the root layout, bindings[1] the name view.
    private ItemNameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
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

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll(){
        synchronized(this) {
            // Only bit 0 is marked before requestRebind runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
