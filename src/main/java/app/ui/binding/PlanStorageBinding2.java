package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.BR;

// =======================================================================
// == lớp PlanStorageBinding2 ==
// =======================================================================
public final class PlanStorageBinding2 extends AbstractPlanStorageBinding {

    // Chỉ ánh xạ các View có ID sử dụng SparseIntArray
    public static final SparseIntArray sViewsWithIds;

    static {
        // Ánh xạ View IDs sang chỉ số mảng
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
    public PlanStorageBinding2.ClickDelegate clickDelegate;
    
    public long dirtyFlags = 0xffffffffffffffffL; // Bắt buộc cho binding ban đầu

    public PlanStorageBinding2(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    // Nhận mảng view đã được ánh xạ một lần
    private PlanStorageBinding2(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, 
            (TextView) bindings[4], // usedStorageText
            (TextView) bindings[3], // totalStorageText
            (TextView) bindings[2], // freeStorageText
            (TextView) bindings[1], // planStatusText
            (RecyclerView) bindings[7]  // recyclerView
        );
        
        this.usedStorageText.setTag(null);
        this.totalStorageText.setTag(null);
        this.freeStorageText.setTag(null);
        this.planStatusText.setTag(null);
        // Xóa tag của View gốc (LinearLayout)
        ((LinearLayout) bindings[0]).setTag(null);

        root.setTag(com.ralrorel.R.id.dataBinding, this);
        invalidateAll();
    }

    // -------------------------------------------------------------------
    // Các phương thức bắt buộc của lớp cha ViewDataBinding
    // -------------------------------------------------------------------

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
        this.clickListener = clickListener;
        synchronized (this) {
            // Bit 0x1 marks the click listener; a pending 0x2 stays set.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    /**
     * THỰC THI binding.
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

        // 4 TextView dùng chung một listener
        long clickFlag = localDirtyFlags & 0x3L;
        PlanStorageBinding2.ClickDelegate clickDelegate = null;

        // A null listener leaves the delegate null, so the four views below lose their click
        // listener.
        if (clickFlag != 0 && localClickListener != null) {
            clickDelegate = this.clickDelegate;
            if (clickDelegate == null) {
                clickDelegate = new PlanStorageBinding2.ClickDelegate();
                this.clickDelegate = clickDelegate;
            }
            clickDelegate.target = localClickListener;
        } 

        if (clickFlag != 0) {
            this.usedStorageText.setOnClickListener(clickDelegate);
            this.totalStorageText.setOnClickListener(clickDelegate);
            this.freeStorageText.setOnClickListener(clickDelegate);
            this.planStatusText.setOnClickListener(clickDelegate);
        }
    }

    // -------------------------------------------------------------------
    // Nội bộ Delegate Class
    // -------------------------------------------------------------------
    public static final class ClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;

        @Override
        public final void onClick(View v) {
            // target is only set to a non-null listener before the delegate is attached.
            target.onClick(v);
        }
    }
}
