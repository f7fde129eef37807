package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.BR;

/**
 * Binds an 8-slot layout; one click listener covers four text views and the list gets none.
 */
public final class PlanStorageBinding extends ItemListBinding {

    public PlanStorageBinding(View root, androidx.databinding.DataBindingComponent bindingComponent) {
        // The 8 is the size of the mapped array, slots 0 to 7; the null means no included layouts.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    // The views are mapped once and handed on to the super constructor.
    private PlanStorageBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots 4, 3, 2 and 1 go to the close, create, export and import buttons, the reverse
        // of slot order.
        super(bindingComponent, root
            , (TextView) bindings[4], (TextView) bindings[3],
            (TextView) bindings[2], (TextView) bindings[1],
            (RecyclerView) bindings[7]);
        // these views are only type-checked, they are not kept
        LinearLayout actionGroup = (LinearLayout) bindings[6];
        TextView planStorageTitle = (TextView) bindings[5];
        this.closeStorage.setTag((String) null);
        this.createPlan.setTag((String) null);
        this.itemDescription.setTag((String) null);
        this.importPlan.setTag((String) null);
        ((LinearLayout) bindings[0]).setTag((String) null);
        root.setTag(com.ralrorel.R.id.dataBinding, this);
        // Replaces the all-ones initial flags with bit 1 alone, so the first executeBindings pass installs the
        // listener.
        invalidateAll();
    }

    @Override public final void executeBindings() {
        long f;
        synchronized (this) {
            f = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener m = this.clickListener;
        StorageClickForwarder callback;
        callback = null;
        // Mask 3 is bit 0 or bit 1: a listener change or a full rebind both reapply it.
        long dirtyFlags = f & 3L;
        if (dirtyFlags != 0L) {
            // A null listener leaves callback null, so the four views get null and lose any
            // earlier listener.
            if (m != null) {
                callback = this.clickForwarder;
                if (callback == null) {
                    callback = new StorageClickForwarder();
                    this.clickForwarder = callback;
                }
                // The forwarder is reused; views already holding it follow the new delegate.
                callback.delegate = m;
            }
        }
        if ((dirtyFlags) != 0L) {
            this.closeStorage.setOnClickListener(callback);
            this.createPlan.setOnClickListener(callback);
            this.itemDescription.setOnClickListener(callback);
            this.importPlan.setOnClickListener(callback);
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override public final void invalidateAll() {
        synchronized (this) {
                // Plain assignment drops a pending bit 0, which is covered because executeBindings's mask also
                // accepts bit 1.
                this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override public final void setClickListener(View.OnClickListener ClickHandler) {
        this.clickListener = ClickHandler;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    public static final class StorageClickForwarder
        implements View.OnClickListener{
        public View.OnClickListener delegate;

        @Override public final void onClick(View arg0) {
            // Views only receive this forwarder after executeBindings gave it a non-null delegate.
            this.delegate.onClick(arg0);
        }
    }
    // bit 0: click listener changed, bit 1: everything needs rebinding
    public long dirtyFlags = 0xffffffffffffffffL;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 7 must match the casts in the private constructor; slots 5 and 6 are only
        // type-checked there.
        sViewsWithIds.put(com.ralrorel.R.id.planStorageTitle, 5);
        sViewsWithIds.put(com.ralrorel.R.id.actionGroup, 6);
        sViewsWithIds.put(com.ralrorel.R.id.recycler_view, 7);
    }
    public StorageClickForwarder clickForwarder;
}
