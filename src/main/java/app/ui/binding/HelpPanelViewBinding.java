/*
 * Binds the help panel layout and sends clicks from its seven views to one handler.
 * setClickHandler stores the handler, sets flag 1 and requests a rebind, while invalidateAll sets
 * flag 2 so that the constructor forces a first pass. executeBindings takes and clears the flags
 * under the lock. If either flag was set, it wraps the handler in a reused ClickDelegate and
 * attaches that to every view, or attaches null when no handler is set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.BR;
import com.ralrorel.R;

public final class HelpPanelViewBinding extends HelpPanelBinding {
    /**
     * The single ClickDelegate of this binding, created on the first pass that has a non-null
     * handler; later passes only swap its target.
     */
    public ClickDelegate mClickHandlerJavaLangObjectObject;
    public long mDirtyFlags = -1L;

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        ClickDelegate clickDelegate;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener onClickListener = this.mClickHandler;
        long changedFlags = dirtyFlags & 3;
        // Example: straight after construction the flags are 2, so changedFlags is 2 and, with no
        // handler yet, all seven views get a null listener. After setClickHandler(h) the flags
        // hold 1 (or 3 if the first pass has not run), and the next pass attaches the delegate
        // with target h.
        if (changedFlags == 0 || onClickListener == null) {
            clickDelegate = null;
        } else {
            ClickDelegate clickDelegate2 = this.mClickHandlerJavaLangObjectObject;
            if (clickDelegate2 == null) {
                clickDelegate2 = new ClickDelegate();
                this.mClickHandlerJavaLangObjectObject = clickDelegate2;
            }
            clickDelegate2.target = onClickListener;
            clickDelegate = clickDelegate2;
        }
        if (changedFlags != 0) {
            this.roomCodeIv.setOnClickListener(clickDelegate);
            this.roomCodeTv.setOnClickListener(clickDelegate);
            this.tvResetRoom.setOnClickListener(clickDelegate);
            this.tvResetRoom1.setOnClickListener(clickDelegate);
            this.tvResetRoom2.setOnClickListener(clickDelegate);
            this.tvResetRoom3.setOnClickListener(clickDelegate);
            this.tvResetRoom4.setOnClickListener(clickDelegate);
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

    @Override // app.ui.binding.HelpPanelBinding
    public final void setClickHandler(View.OnClickListener onClickListener) {
        this.mClickHandler = onClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Observers of the clickHandler property are told before the rebind is queued.
        notifyPropertyChanged(BR.clickHandler);
        requestRebind();
    }

    public HelpPanelViewBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, null));
    }

    private HelpPanelViewBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // No id map is passed, so all eight slots come from layout tags; roomCodeTv is slot 7 and
        // tvResetRoom slot 6, so slot order is not field order.
        super(bindingComponent, view, (ImageView) bindings[1], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[5]);
        this.roomCodeIv.setTag(null);
        this.roomCodeTv.setTag(null);
        this.tvResetRoom.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.tvResetRoom1.setTag(null);
        this.tvResetRoom2.setTag(null);
        this.tvResetRoom3.setTag(null);
        this.tvResetRoom4.setTag(null);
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
