/*
 * Binds the keyboard-editing layout: it maps 21 view slots from the root, including three nested
 * bindings at slots 13 to 15, and hands them to the base class. Three listeners flow through it: a
 * setter stores one, sets its dirty bit and requests a rebind, and executeBindings later copies
 * and clears the flags under the lock, wraps each changed listener in a reusable forwarder and
 * attaches it to its group of views. Bit 6 stands for a full rebind and is part of every mask, so
 * invalidateAll refreshes all three groups. Each pass also runs the pending bindings of the three
 * nested bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.widget.EditKeyboardConfigLayout;

import com.ralrorel.BR;

public final class EditKeyboardBinding extends BaseKeyboardBinding {

    public EditKeyboardBinding(View root, androidx.databinding.DataBindingComponent bindingComponent) {
        // mapBindings walks the root and fills an array of 21 slots, using sIncludes for the
        // nested layouts and sViewsWithIds for views found by id.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    // The views are mapped once and handed on to the super constructor.
    private EditKeyboardBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots 16 to 20 come from sViewsWithIds, so the view with id root becomes
        // keyboardConfigLayout and the view with id virtualKeyboard becomes virtualKeyboardLayout;
        // slot 12 is passed as virtualKeyboard.
        super(bindingComponent, root
            , (TextView) bindings[9], (TextView) bindings[10],
            (LinearLayout) bindings[19], (TextView) bindings[20],
            (TextView) bindings[11], (CheckBox) bindings[2], (CheckBox) bindings[1],
            (TextView) bindings[6], (CheckBox) bindings[3],
            (TextView) bindings[4], (TextView) bindings[5],
            (TextView) bindings[7], (HelpPanelBinding) bindings[13],
            (ActionBarBinding) bindings[14], (MouseSettingsBinding) bindings[15],
            (VirtualKeyboard) bindings[12], (EditKeyboardConfigLayout) bindings[16],
            (TextView) bindings[8], (LinearLayout) bindings[18]);
        // the option layout is kept as tipsView, which the tips button shows
        LinearLayout optionLayout = (LinearLayout) bindings[17];
        tipsView = optionLayout;
        // Clears the tag each view carried for slot mapping once mapBindings has read it.
        primaryViewOne.setTag((String) null);
        primaryViewTwo.setTag((String) null);
        primaryViewThree.setTag((String) null);
        checkBoxOne.setTag((String) null);
        checkBoxTwo.setTag((String) null);
        secondaryViewOne.setTag((String) null);
        checkBoxThree.setTag((String) null);
        secondaryViewTwo.setTag((String) null);
        secondaryViewThree.setTag((String) null);
        secondaryViewFour.setTag((String) null);
        // The invalidateAll call at the end of this constructor calls into all three included bindings, so
        // each must be non-null by then despite these checks.
        setContainedBinding(helpPanel);
        setContainedBinding(actionBar);
        setContainedBinding(mouseSettings);
        virtualKeyboard.setTag((String) null);
        ((RelativeLayout) bindings[0]).setTag((String) null);
        secondaryViewFive.setTag((String) null);
        // Registering under the dataBinding id lets the library look this binding up later from
        // the root view.
        root.setTag(com.ralrorel.R.id.dataBinding, this);
        // Overwrites the all-ones start value with bit 6 alone and schedules the first pass, which
        // installs whichever listeners are set by then.
        invalidateAll();
    }

    @Override public final void executeBindings() {
        // The flags are copied and cleared in one locked step, so a setter running during the pass
        // sets its bit for the next pass instead of losing it.
        long f;
        synchronized (this) {
            f = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener ca = this.primaryClickListener;
        View.OnClickListener ca1 = this.secondaryClickListener;
        android.widget.CompoundButton.OnCheckedChangeListener ca2 = this.checkedChangeListener;
        // Each forwarder stays null unless its listener is non-null, and a null forwarder later
        // removes any listener from its views.
        PrimaryClickForwarder callback;
        callback = null;
        SecondaryClickForwarder delegate1;
        delegate1 = null;
        CheckedChangeForwarder delegate2;
        delegate2 = null;
        // 72 is bit 6 plus bit 3; for example after setSecondaryClickListener alone the flags are
        // 16, giving 0 here and 16 under mask 80, so only the secondary views are touched.
        long dirtyFlags = f & 72L;
        if (dirtyFlags != 0L) {
            if (ca != null) {
                // One forwarder is kept per group and only its delegate changes, so repeated
                // passes reuse the same object.
                callback = this.primaryClickForwarder;
                if (callback == null) {
                    callback = new PrimaryClickForwarder();
                    this.primaryClickForwarder = callback;
                }
                callback.delegate = ca;
            }
        }
        long dirtyFlags2 = f & 80L;
        if (dirtyFlags2 != 0L) {
            if (ca1 != null) {
                delegate1 = this.secondaryClickForwarder;
                if (delegate1 == null) {
                    delegate1 = new SecondaryClickForwarder();
                    this.secondaryClickForwarder = delegate1;
                }
                delegate1.delegate = ca1;
            }
        }
        long dirtyFlags3 = f & 96L;
        if (dirtyFlags3 != 0L) {
            if (ca2 != null) {
                delegate2 = this.checkedChangeForwarder;
                if (delegate2 == null) {
                    delegate2 = new CheckedChangeForwarder();
                    this.checkedChangeForwarder = delegate2;
                }
                delegate2.delegate = ca2;
            }
        }
        // The primary forwarder also goes onto virtualKeyboard, so it reports clicks from four
        // views.
        if ((dirtyFlags) != 0L) {
            primaryViewOne.setOnClickListener(callback);
            primaryViewTwo.setOnClickListener(callback);
            primaryViewThree.setOnClickListener(callback);
            virtualKeyboard.setOnClickListener(callback);
        }
        if ((dirtyFlags3) != 0L) {
            checkBoxOne.setOnCheckedChangeListener(delegate2);
            checkBoxTwo.setOnCheckedChangeListener(delegate2);
            checkBoxThree.setOnCheckedChangeListener(delegate2);
        }
        if ((dirtyFlags2) != 0L) {
            secondaryViewOne.setOnClickListener(delegate1);
            secondaryViewTwo.setOnClickListener(delegate1);
            secondaryViewThree.setOnClickListener(delegate1);
            secondaryViewFour.setOnClickListener(delegate1);
            secondaryViewFive.setOnClickListener(delegate1);
        }
        // The three included layouts were registered as contained bindings, so their passes are
        // driven from here.
        executeBindingsOn(this.helpPanel);
        executeBindingsOn(this.actionBar);
        executeBindingsOn(this.mouseSettings);
    }

    /**
     * Returns true only for the three listener ids so callers can tell this layout declares no
     * other variable; a value of the wrong type fails with ClassCastException.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (BR.primaryClickListener == variableId) {
            setPrimaryClickListener((View.OnClickListener) variable);
        } else if (BR.secondaryClickListener == variableId) {
            setSecondaryClickListener((View.OnClickListener) variable);
        } else if (BR.checkedChangeListener == variableId) {
            setCheckedChangeListener((CompoundButton.OnCheckedChangeListener) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * No observable fields are tracked, so no field change ever marks this binding dirty.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Checks its own flags first and then each nested binding, so a pending nested pass alone also
     * reports true.
     */
    @Override public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if(this.helpPanel.hasPendingBindings()) {
            return true;
        }
        if(this.actionBar.hasPendingBindings()) {
            return true;
        }
        if(this.mouseSettings.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigning 64 rather than OR-ing clears any single listener bits, which is harmless because
     * bit 6 passes all three masks.
     */
    @Override public final void invalidateAll() {
        synchronized (this) {
                this.dirtyFlags = 64;
        }
        this.helpPanel.invalidateAll();
        this.actionBar.invalidateAll();
        this.mouseSettings.invalidateAll();
        requestRebind();
    }

    /**
     * A listener set here reaches its views only when the requested rebind runs executeBindings.
     */
    @Override public final void setPrimaryClickListener(View.OnClickListener PrimaryClickListener) {
        this.primaryClickListener = PrimaryClickListener;
        synchronized(this) {
            // Bit 3 is the one mask 72 in executeBindings tests for.
            this.dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.primaryClickListener);
        requestRebind();
    }

    @Override public final void setSecondaryClickListener(View.OnClickListener SecondaryClickLIstener) {
        this.secondaryClickListener = SecondaryClickLIstener;
        synchronized(this) {
            // Bit 4 is the one mask 80 in executeBindings tests for.
            this.dirtyFlags |= 16L;
        }
        notifyPropertyChanged(BR.secondaryClickListener);
        requestRebind();
    }

    @Override public final void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener CheckedChangeListener) {
        this.checkedChangeListener = CheckedChangeListener;
        synchronized(this) {
            // Bit 5 is the one mask 96 in executeBindings tests for.
            this.dirtyFlags |= 32L;
        }
        notifyPropertyChanged(BR.checkedChangeListener);
        requestRebind();
    }

    /**
     * One instance is shared by every primary view, so onClick receives the clicked view and the
     * delegate must tell the views apart by that argument.
     */
    public static final class PrimaryClickForwarder
        implements View.OnClickListener{
        public View.OnClickListener delegate;

        @Override public final void onClick(View arg0) {
            // The forwarder is attached only after a non-null delegate was assigned, and a later
            // null listener detaches it rather than clearing delegate.
            this.delegate.onClick(arg0);
        }
    }
        /**
         * Same scheme, serving the five secondary text views.
         */
        public static final class SecondaryClickForwarder
            implements View.OnClickListener{
            public View.OnClickListener delegate;

            @Override public final void onClick(View arg0) {
                this.delegate.onClick(arg0);
            }
        }
            public static final class CheckedChangeForwarder
                implements android.widget.CompoundButton.OnCheckedChangeListener{
                public android.widget.CompoundButton.OnCheckedChangeListener delegate;

                @Override public final void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
                    // Installed on the check boxes only after executeBindings gave it a non-null delegate.
                    this.delegate.onCheckedChanged(arg0, arg1);
                }
            }
    /**
     * Slot 0 is the layout root; its three included layouts land in slots 13, 14 and 15 in the
     * order the names are listed.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // 21 must equal the slot count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.layouts[0] = new String[] {"item_add_key_mouse", "item_add_key_rocker", "item_add_key_settings"};
        sIncludes.indexes[0] = new int[] {13, 14, 15};
        sIncludes.layoutIds[0] = new int[] {com.ralrorel.R.layout.item_add_key_mouse, com.ralrorel.R.layout.item_add_key_rocker, com.ralrorel.R.layout.item_add_key_settings};
        sViewsWithIds = new SparseIntArray();
        // Views found by id fill slots 16 to 20.
        sViewsWithIds.put(com.ralrorel.R.id.root, 16);
        sViewsWithIds.put(com.ralrorel.R.id.optionLayout, 17);
        sViewsWithIds.put(com.ralrorel.R.id.virtualKeyboard, 18);
        sViewsWithIds.put(com.ralrorel.R.id.addHotKeyLayout, 19);
        sViewsWithIds.put(com.ralrorel.R.id.addHotKeyName, 20);
    }
    // bit 3: primary click listener, bit 4: secondary click listener,
    // bit 5: checked-change listener, bit 6: everything needs rebinding
    public long dirtyFlags = 0xffffffffffffffffL;
    /**
     * Cached forwarders, created on first use in executeBindings and kept for the life of the
     * binding.
     */
    public PrimaryClickForwarder primaryClickForwarder;
    public SecondaryClickForwarder secondaryClickForwarder;
    public CheckedChangeForwarder checkedChangeForwarder;
}
