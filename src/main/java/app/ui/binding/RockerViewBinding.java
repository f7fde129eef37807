/*
 * Binds the rocker layout onto ActionBarBinding's image and four text views and sends their clicks
 * to one handler. setClickHandler stores the handler, sets flag 1 and requests a rebind, while
 * invalidateAll sets flag 2, which the constructor uses to force a first pass. executeBindings
 * takes and clears the flags under the lock. If either flag was set, it attaches a reused
 * ClickDelegate wrapping the handler to all five views, or null when there is none.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.BR;
import com.ralrorel.R;

public final class RockerViewBinding extends ActionBarBinding {
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    public ClickDelegate mClickHandlerJavaLangObjectObject;
    public long mDirtyFlags = -1L;

    static {
        // Only the LinearLayout in slot 6 is reached by id; slots 0 to 5 come from layout tags.
        viewIdIndexMap.put(R.id.rocker_normal_layout, 6);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        ClickDelegate clickDelegate;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener onClickListener = this.mClickHandler;
        // Example: a pass with flags 2 and no handler gives changedFlags 2 and a null listener on
        // every view. Flags 1 or 3 with handler h reuse or create the delegate, point it at h and
        // attach it.
        long changedFlags = dirtyFlags & 3;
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
        // The same delegate object goes to all five views, so a later handler change only alters
        // its target on the next pass.
        if (changedFlags != 0) {
            this.resetRoomIv.setOnClickListener(clickDelegate);
            this.tvResetRoom.setOnClickListener(clickDelegate);
            this.tvResetRoom1.setOnClickListener(clickDelegate);
            this.tvResetRoom2.setOnClickListener(clickDelegate);
            this.tvResetRoom3.setOnClickListener(clickDelegate);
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

    @Override // app.ui.binding.ActionBarBinding
    public final void setClickHandler(View.OnClickListener onClickListener) {
        this.mClickHandler = onClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.clickHandler);
        requestRebind();
    }

    public RockerViewBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIdIndexMap));
    }

    private RockerViewBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Following ActionBarBinding's parameter order, slot 1 becomes resetRoomIv, slot 3
        // tvResetRoom, slot 2 tvResetRoom1, slot 5 tvResetRoom2 and slot 4 tvResetRoom3.
        super(bindingComponent, view, (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[4]);
        ImageView imageView = (ImageView) bindings[1];
        TextView textView = (TextView) bindings[3];
        TextView textView2 = (TextView) bindings[2];
        TextView textView3 = (TextView) bindings[5];
        LinearLayout linearLayout = (LinearLayout) bindings[6];
        // Tags are cleared on the five bound views and the root RelativeLayout in slot 0 before
        // the root is given this binding under R.id.dataBinding.
        this.resetRoomIv.setTag(null);
        this.tvResetRoom.setTag(null);
        this.tvResetRoom1.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.tvResetRoom2.setTag(null);
        this.tvResetRoom3.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static final class ClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // Views receive this delegate only on a pass where the handler is non-null, so target
            // is set whenever a view can call it.
            this.target.onClick(view);
        }
    }
}
