/*
 * Binds the plan storage dialog layout and applies one click listener to its four action
 * TextViews. setClickListener stores the listener and sets dirty bit 0x1, invalidateAll replaces
 * the flags with 0x2, and both request a rebind. executeBindings then takes and clears the flags
 * under the lock. When bit 0x1 or 0x2 was set, it gives the four views either the shared
 * ClickDelegate pointing at the current listener or no listener. The RecyclerView in slot 7 is
 * only handed to the superclass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.BR;

public final class PlanStorageDialogBinding extends AbstractPlanStorageBinding {

    // Slots of the views that have only an id
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only three id-only views, in slots 5 to 7. Slots 0 to 4 are the tagged root and text
        // views, and all slots must stay below the 8 passed to mapBindings.
        sViewsWithIds.put(com.ralrorel.R.id.planStorageTitle, 5);
        sViewsWithIds.put(com.ralrorel.R.id.actionGroup, 6);
        sViewsWithIds.put(com.ralrorel.R.id.recycler_view, 7);
    }

    /**
     * Created on the first bind that has a listener, then reused with a new target.
     */
    public PlanStorageDialogBinding.ClickDelegate clickDelegate;
    
    /**
     * The constructor's invalidateAll replaces this with 0x2 before any pass, so executeBindings
     * never sees the all-ones start.
     */
    public long dirtyFlags = 0xffffffffffffffffL; // All ones, so the first binding runs

    public PlanStorageDialogBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    // Takes the views mapped once
    private PlanStorageDialogBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots 5 and 6 are mapped but not kept. The superclass receives only slots 1 to 4 and 7.
        super(bindingComponent, root, 
            (TextView) bindings[4], // closeStorage
            (TextView) bindings[3], // createPlan
            (TextView) bindings[2], // exportPlan
            (TextView) bindings[1], // importPlan
            (RecyclerView) bindings[7]  // recyclerView
        );
        
        this.closeStorage.setTag(null);
        this.createPlan.setTag(null);
        this.exportPlan.setTag(null);
        this.importPlan.setTag(null);
        // Clears the tag of the root LinearLayout
        ((LinearLayout) bindings[0]).setTag(null);

        root.setTag(com.ralrorel.R.id.dataBinding, this);
        // Runs last so that the pass it schedules finds every view field already set.
        invalidateAll();
    }


    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // For example, setVariable(BR.clickListener, listener) stores it and returns true, while
        // any other id returns false and changes nothing. A value that is not a
        // View.OnClickListener throws ClassCastException at the cast.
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

    @Override
    public final boolean hasPendingBindings(){
        synchronized (this) {
            // The read is locked because setters and executeBindings change dirtyFlags under the
            // same lock.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll(){
        synchronized (this) {
            // 0x2 is the full-rebind bit; 0x2 & 0x3 is non-zero, so the listener is reapplied on
            // the next pass.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void setClickListener(View.OnClickListener clickListener){
        // Stored before the flag is set, so the pass requested below reads this listener.
        this.clickListener = clickListener;
        synchronized (this) {
            // Bit 0x1 marks the click listener; a pending 0x2 stays set.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    /**
     * Applies the pending changes to the views.
     */
    @Override
    public final void executeBindings(){
        final long localDirtyFlags;
        synchronized (this) {
            // Copy and clear happen in one locked step, so a bit set during binding survives for
            // the next pass.
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        final View.OnClickListener localClickListener = clickListener;

        // The four TextViews share one listener
        long clickFlag = localDirtyFlags & 0x3L;
        // Example: flags 0x1 with listener L give the four views a delegate whose target is L.
        // Flags 0x1 after setClickListener(null) give them null. Flags 0 leave them untouched.
        PlanStorageDialogBinding.ClickDelegate clickDelegate = null;

        // A null listener leaves the delegate null, so the four views below lose their click
        // listener.
        if (clickFlag != 0 && localClickListener != null) {
            clickDelegate = this.clickDelegate;
            if (clickDelegate == null) {
                clickDelegate = new PlanStorageDialogBinding.ClickDelegate();
                this.clickDelegate = clickDelegate;
            }
            // Reusing one delegate means a new listener only changes target. The views are still
            // re-set below on every dirty pass.
            clickDelegate.target = localClickListener;
        } 

        if (clickFlag != 0) {
            this.closeStorage.setOnClickListener(clickDelegate);
            this.createPlan.setOnClickListener(clickDelegate);
            this.exportPlan.setOnClickListener(clickDelegate);
            this.importPlan.setOnClickListener(clickDelegate);
        }
    }

    /**
     * One instance is shared by all four views, so a click on any of them reaches the same target,
     * with the clicked view as argument.
     */
    public static final class ClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;

        @Override
        public final void onClick(View v) {
            // target is only set to a non-null listener before the delegate is attached.
            target.onClick(v);
        }
    }
}
