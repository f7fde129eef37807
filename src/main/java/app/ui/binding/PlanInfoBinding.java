/*
 * Binds a plan entry layout of six view slots and attaches one click handler to four of its views.
 * setClickHandler stores the handler, sets bit 0 and requests a rebind; executeBindings copies and
 * clears the flags under the lock and, if bit 0 or bit 1 was set, wraps the handler in a reused
 * forwarder and installs it, or installs null when no handler is set. invalidateAll sets bit 1 so
 * the next pass rebinds whether or not the handler changed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ralrorel.BR;

public final class PlanInfoBinding extends ContentBinding {

    public PlanInfoBinding(View root, androidx.databinding.DataBindingComponent bindingComponent) {
        // No nested layouts are included, so null is passed for the includes; slots 4 and 5 are
        // found by id.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    // The views are mapped once and handed on to the super constructor.
    private PlanInfoBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root
            , (TextView) bindings[3], (TextView) bindings[5],
            (ImageView) bindings[1], (ImageView) bindings[2],
            (LinearLayout) bindings[0], (TextView) bindings[4]);
        titleView.setTag((String) null);
        iconView.setTag((String) null);
        actionIconView.setTag((String) null);
        contentLayout.setTag((String) null);
        root.setTag(com.ralrorel.R.id.dataBinding, this);
        // Replaces the all-ones initial flags with bit 1 alone, so the first executeBindings pass installs the
        // listeners.
        invalidateAll();
    }

    @Override public final void executeBindings() {
        long f;
        synchronized (this) {
            f = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener m = this.clickHandler;
        PlanClickForwarder callback;
        callback = null;
        // 3 accepts either bit; for example flags of 1 after setClickHandler or 2 after
        // invalidateAll both give a non-zero value and reach the views.
        long dirtyFlags = f & 3L;
        if (dirtyFlags != 0L) {
            if (m != null) {
                callback = this.clickForwarder;
                if (callback == null) {
                    callback = new PlanClickForwarder();
                    this.clickForwarder = callback;
                }
                callback.delegate = m;
            }
        }
        // With a null handler callback is still null here, so the four views lose their click
        // listener.
        if ((dirtyFlags) != 0L) {
            titleView.setOnClickListener(callback);
            iconView.setOnClickListener(callback);
            actionIconView.setOnClickListener(callback);
            contentLayout.setOnClickListener(callback);
        }
    }

    /**
     * Only the clickHandler id is accepted; any other id returns false so the caller knows this
     * layout lacks that variable.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (BR.clickHandler == variableId) {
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
                // Plain assignment drops a pending bit 0, which is fine because executeBindings's mask also
                // accepts bit 1.
                this.dirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * The handler reaches the views only on the next executeBindings pass.
     */
    @Override public final void setClickHandler(View.OnClickListener ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        requestRebind();
    }

    /**
     * A single forwarder serves all four views, so the delegate gets the clicked view to tell them
     * apart.
     */
    public static final class PlanClickForwarder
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
        sViewsWithIds.put(com.ralrorel.R.id.planName, 4);
        sViewsWithIds.put(com.ralrorel.R.id.currentPlanBadge, 5);
    }
    /**
     * Created on first use and then reused, with only its delegate replaced.
     */
    public PlanClickForwarder clickForwarder;
}
