/*
 * Binds a login layout: the two buttons share one click listener, and the checkbox reports through
 * a callback that forwards to the checked-change listener. The setters store a listener, mark a
 * dirty bit and request a rebind. executeBindings later snapshots and clears the bits and applies
 * only the affected listeners. Bit 0 is the click listener, bit 1 the checked listener and bit 2 a
 * full rebind.
 */
package app.login.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.ralrorel.BR;
import com.ralrorel.R;
import com.ralrorel.user.ui.login.HistoryAutoCompleteTextView;

import app.callback.CheckedChangeListener;

public final class LoginBindingImpl extends LoginBindingBase implements CheckedChangeListener.Listener {
    public final CheckBox mboundView2;
    /**
     * Views found by id rather than by binding tag go into slots 4 to 6 of the bindings array;
     * slots 0 to 3 are the tagged root, buttons and checkbox.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CheckedChangeListener mCallback3;
    public long mDirtyFlags;
    public ClickListenerImpl mClickListener;

    static {
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.password, 5);
        sViewsWithIds.put(R.id.password_error, 6);
    }

    public LoginBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent) {
        // Seven slots cover the root, the three tagged views and the three id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private LoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the login button and slot 1 the config button; this order must match the slots
        // that mapBindings fills.
        super(bindingComponent, root, (Button) bindings[3], (Button) bindings[1],
                (HistoryAutoCompleteTextView) bindings[4], (EditText) bindings[5]);
        // invalidateAll below overwrites this with the full-rebind bit alone.
        mDirtyFlags = -1;
        this.btnLogin.setTag(null);
        this.btnConfig.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        mboundView2 = ((CheckBox) bindings[2]);
        mboundView2.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // The id 3 is passed back as sourceId when the checkbox changes.
        mCallback3 = new CheckedChangeListener(this, 3);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        ClickListenerImpl clickListenerRes = null;
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a setter that runs during binding sets a
        // new bit and gets a later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;

        // bit 0: click listener changed, bit 2: full rebind
        if ((dirtyFlags & 0x5L) != 0) {
            if (clickListener != null) {
                // The wrapper is created once and its delegate is replaced. For example, after
                // only setClickListener the flags are 1, and 1 & 5 is non-zero, so both buttons
                // get the wrapper while the checkbox is skipped.
                clickListenerRes = (mClickListener == null) ? (mClickListener = new ClickListenerImpl()) : mClickListener;
                clickListenerRes.value = clickListener;
            }
        }

        // With a null clickListener this installs null on both buttons, which removes any earlier
        // listener.
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnLogin.setOnClickListener(clickListenerRes);
            this.btnConfig.setOnClickListener(clickListenerRes);
        }
        // Bit 1 alone never rebinds the checkbox: mCallback3 reads checkedChangeListener each time
        // it fires, so a new listener takes effect without reattaching.
        if ((dirtyFlags & (0x1L << 2)) != 0) {
            this.mboundView2.setOnCheckedChangeListener(mCallback3);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, which drops pending bits; this is harmless because bit 2
            // makes every listener block run.
            mDirtyFlags = (0x1L << 2);
        }
        requestRebind();
    }

    @Override
    public final void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        synchronized (this) {
            mDirtyFlags |= (0x1L << 1);
        }
        notifyPropertyChanged(BR.checkedChangeListener);
        requestRebind();
    }

    @Override
    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= (0x1L << 0);
        }
        notifyPropertyChanged(BR.clickListener);
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Unknown variable ids return false and change nothing.
        if (BR.checkedChangeListener == variableId) {
            setCheckedChangeListener((CompoundButton.OnCheckedChangeListener) variable);
        } else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field change notices never cause a rebind.
        return false;
    }

    // The show-password checkbox reaches the presenter's listener through mCallback3.
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId, CompoundButton buttonView, boolean isChecked) {
        // sourceId is ignored because this checkbox is the only callback source; a null listener
        // makes the change a no-op.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = this.checkedChangeListener;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    public final static class ClickListenerImpl implements View.OnClickListener {
        public View.OnClickListener value;

        @Override
        public final void onClick(View v) {
            // executeBindings installs this instance only after assigning a non-null delegate.
            this.value.onClick(v);
        }
    }
}
