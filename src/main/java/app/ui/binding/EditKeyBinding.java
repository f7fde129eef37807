/*
 * Binds the key editing layout by mapping the inflated views into 34 slots and handing them to
 * AbstractEditKeyBinding; three of those slots hold the included mouse, rocker and settings item
 * bindings. Each of the three listener setters sets its own bit in dirtyFlags and calls
 * requestRebind. executeBindings later reads and clears the bits under a lock and attaches
 * reusable delegates that forward to the current listeners. invalidateAll marks every listener
 * group dirty and invalidates the nested bindings, which executeBindings binds at its end, so
 * views change only on a binding pass, never inside a setter.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.widget.EditKeyboardConfigLayout;

import com.ralrorel.BR;

public final class EditKeyBinding extends AbstractEditKeyBinding {

    /**
     * Describes the included layouts: entry 0 means the includes sit inside the view in slot 0,
     * and each layout name pairs by position with a slot from indexes and a layout resource from
     * layoutIds.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(34); // 34 is the total number of binding slots
        sIncludes.layouts[0] = new String[] {"item_add_key_mouse", "item_add_key_rocker", "item_add_key_settings"};
        sIncludes.indexes[0] = new int[] {14, 15, 16}; // Slots of the included bindings
        sIncludes.layoutIds[0] = new int[] {com.ralrorel.R.layout.item_add_key_mouse, com.ralrorel.R.layout.item_add_key_rocker, com.ralrorel.R.layout.item_add_key_settings};


        // Views found by id alone are placed by this map into slots 17 to 33; the include entries
        // above fill slots 14 to 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralrorel.R.id.root, 17);
        sViewsWithIds.put(com.ralrorel.R.id.optionLayout, 18);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPropertyBar, 19);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyName, 20);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeySizeSeekbar, 21);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeySizeValue, 22);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyAlphaSeekbar, 23);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyAlphaValue, 24);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPressModeRow, 25);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPressModeContainer, 26);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPressModeGroup, 27);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPressModeClick, 28);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPressModeLock, 29);
        sViewsWithIds.put(com.ralrorel.R.id.selectedKeyPressModeMovable, 30);
        sViewsWithIds.put(com.ralrorel.R.id.virtualKeyboard, 31);
        sViewsWithIds.put(com.ralrorel.R.id.addHotKeyLayout, 32);
        sViewsWithIds.put(com.ralrorel.R.id.addHotKeyName, 33);

    }

    /**
     * Bits: 0x8 is the mouse listener, 0x10 the rocker listener, 0x20 the checked listener, and
     * 0x40 is set by invalidateAll to flag all three; the constructor's invalidateAll call leaves
     * 0x40 here before any pass.
     */
    public long dirtyFlags = 0xffffffffffffffffL; // All ones, so the first binding runs

    /**
     * One delegate per listener kind, created the first time a non-null listener is bound and then
     * kept, so later passes only swap its target.
     */
    public EditKeyBinding.MouseClickDelegate mouseClickDelegate;
    public EditKeyBinding.RockerClickDelegate rockerClickDelegate;
    public EditKeyBinding.CheckedChangeDelegate checkedChangeDelegate;


    public EditKeyBinding(View root, DataBindingComponent bindingComponent) {
        // mapBindings walks the view tree once and returns the 34-slot array that the private
        // constructor unpacks.
        this(root, bindingComponent, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    // Takes the views mapped once
    private EditKeyBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot numbers must match sIncludes and sViewsWithIds; a wrong type throws
        // ClassCastException, and an empty slot passes null, which fails at the setTag calls below
        // for the views cleared there.
        super(bindingComponent, root, 
            (TextView) bindings[10],
            (TextView) bindings[11],
            (LinearLayout) bindings[32], // addHotKeyLayout
            (TextView) bindings[33], // addHotKeyName
            (TextView) bindings[12],
            (CheckBox) bindings[2],
            (CheckBox) bindings[1],
            (TextView) bindings[6],
            (CheckBox) bindings[3],
            (TextView) bindings[4],
            (TextView) bindings[5],
            (TextView) bindings[7],
            (HelpPanelBinding) bindings[14],
            (ActionBarBinding) bindings[15],
            (MouseSettingsBinding) bindings[16],
            (VirtualKeyboard) bindings[13],
            (EditKeyboardConfigLayout) bindings[17], // root (keyboardConfigLayout)
            (TextView) bindings[8],
            (SeekBar) bindings[23], // selectedKeyAlphaSeekbar
            (TextView) bindings[24], // selectedKeyAlphaValue
            (ImageView) bindings[9],
            (EditText) bindings[20], // selectedKeyName
            (AppCompatTextView) bindings[28], // selectedKeyPressModeClick
            (LinearLayout) bindings[26], // selectedKeyPressModeContainer
            (LinearLayout) bindings[27], // selectedKeyPressModeGroup
            (AppCompatTextView) bindings[29], // selectedKeyPressModeLock
            (AppCompatTextView) bindings[30], // selectedKeyPressModeMovable
            (HorizontalScrollView) bindings[25], // selectedKeyPressModeRow
            (LinearLayout) bindings[19], // selectedKeyPropertyBar
            (SeekBar) bindings[21], // selectedKeySizeSeekbar
            (TextView) bindings[22], // selectedKeySizeValue
            (LinearLayout) bindings[31]  // virtualKeyboard
        );
        
        // Clears the tags on the mapped views once they sit in their slots, before any listener is
        // attached.
        this.keyMouseButton.setTag(null); 
        this.keyMouseLabel.setTag(null); 
        this.keyRockerLabel.setTag(null); 
        this.holdCheckBox.setTag(null); 
        this.toggleCheckBox.setTag(null); 
        this.rockerLabel.setTag(null); 
        this.lockCheckBox.setTag(null); 
        this.settingsLabel.setTag(null); 
        this.rockerOptionButton.setTag(null); 
        this.settingsOptionButton.setTag(null); 
        
        // Makes each nested binding report its rebind requests through this one; this must come
        // before invalidateAll, which calls into the nested bindings.
        setContainedBinding(this.mouseItemBinding);
        setContainedBinding(this.rockerItemBinding);
        setContainedBinding(this.settingsItemBinding);

        this.virtualKeyboard.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.rockerAddButton.setTag(null);
        this.selectedKeyIcon.setTag(null);
        // optionsPanel is the view with id optionLayout; the base class leaves this field for the
        // subclass to fill.
        this.optionsPanel = (View) bindings[18];

        // Lets DataBindingUtil.getBinding find this binding from the root view.
        root.setTag(com.ralrorel.R.id.dataBinding, this);
        // Flags every group so the first pass attaches the listeners (a null listener clears the
        // views) and binds the nested layouts.
        invalidateAll();
    }


    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (BR.mouseClickListener == variableId) {
            setMouseClickListener((View.OnClickListener) variable);
        } else if (BR.rockerClickListener == variableId) {
            setRockerClickListener((View.OnClickListener) variable);
        } else if (BR.checkedListener == variableId) {
            setCheckedListener((CompoundButton.OnCheckedChangeListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind here.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        // Pending work exists if this binding has any dirty bit or if any nested binding has
        // pending bindings; the lock guards only the read of dirtyFlags.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.mouseItemBinding.hasPendingBindings()) {
            return true;
        }
        if (this.rockerItemBinding.hasPendingBindings()) {
            return true;
        }
        if (this.settingsItemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x40 is included in each of the three masks in executeBindings, so this one value
            // flags every listener group.
            dirtyFlags = 0x40L;
        }
        this.mouseItemBinding.invalidateAll();
        this.rockerItemBinding.invalidateAll();
        this.settingsItemBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Applies the pending changes to the views.
     */
    @Override
    public final void executeBindings() {
        // Reads and clears the flags in one locked step, so a setter on another thread either
        // lands in this pass or leaves a bit for the next one.
        final long localDirtyFlags;
        synchronized (this) {
            localDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        
        // Snapshots the listeners, so all views in a group get a delegate for the same listener
        // even if a setter runs meanwhile.
        final View.OnClickListener localMouseClickListener = mouseClickListener;
        final View.OnClickListener localRockerClickListener = rockerClickListener;
        final CompoundButton.OnCheckedChangeListener localCheckedChangeListener = checkedChangeListener;

        // 0x48 is invalidateAll's 0x40 plus the mouse bit 0x8. Example: after only
        // setRockerClickListener the flags are 0x10, so 0x10 & 0x48 = 0, 0x10 & 0x50 = 0x10 and
        // 0x10 & 0x60 = 0, and only the rocker views are rewired.
        long mouseClickFlag = localDirtyFlags & 0x48L;
        EditKeyBinding.MouseClickDelegate mouseClickDelegate = null;

        // A dirty group with a null listener keeps the local delegate null, so its views get null
        // and lose their handler; the stored delegate keeps its old target.
        if (mouseClickFlag != 0 && localMouseClickListener != null) {
            mouseClickDelegate = this.mouseClickDelegate;
            if (mouseClickDelegate == null) {
                mouseClickDelegate = new EditKeyBinding.MouseClickDelegate();
                this.mouseClickDelegate = mouseClickDelegate;
            }
            mouseClickDelegate.target = localMouseClickListener;
        } 

        long rockerClickFlag = localDirtyFlags & 0x50L;
        EditKeyBinding.RockerClickDelegate rockerClickDelegate = null;

        if (rockerClickFlag != 0 && localRockerClickListener != null) {
            rockerClickDelegate = this.rockerClickDelegate;
            if (rockerClickDelegate == null) {
                rockerClickDelegate = new EditKeyBinding.RockerClickDelegate();
                this.rockerClickDelegate = rockerClickDelegate;
            }
            rockerClickDelegate.target = localRockerClickListener;
        } 
        
        long checkedChangeFlag = localDirtyFlags & 0x60L;
        EditKeyBinding.CheckedChangeDelegate checkedChangeDelegate = null;

        if (checkedChangeFlag != 0 && localCheckedChangeListener != null) {
            checkedChangeDelegate = this.checkedChangeDelegate;
            if (checkedChangeDelegate == null) {
                checkedChangeDelegate = new EditKeyBinding.CheckedChangeDelegate();
                this.checkedChangeDelegate = checkedChangeDelegate;
            }
            checkedChangeDelegate.target = localCheckedChangeListener;
        } 
        
        // Mouse View Listeners
        if (mouseClickFlag != 0) {
            this.keyMouseButton.setOnClickListener(mouseClickDelegate);
            this.keyMouseLabel.setOnClickListener(mouseClickDelegate);
            this.keyRockerLabel.setOnClickListener(mouseClickDelegate);
            this.virtualKeyboard.setOnClickListener(mouseClickDelegate); 
        }

        // Checkbox Listeners
        if (checkedChangeFlag != 0) {
            // The three check boxes share one delegate, so the listener must tell them apart by
            // the CompoundButton it receives.
            this.holdCheckBox.setOnCheckedChangeListener(checkedChangeDelegate);
            this.toggleCheckBox.setOnCheckedChangeListener(checkedChangeDelegate);
            this.lockCheckBox.setOnCheckedChangeListener(checkedChangeDelegate);
        }
        
        // Rocker View Listeners
        if (rockerClickFlag != 0) {
            // These six views share the rocker delegate, so the listener must tell them apart by
            // the View it receives.
            this.rockerLabel.setOnClickListener(rockerClickDelegate); 
            this.settingsLabel.setOnClickListener(rockerClickDelegate); 
            this.rockerOptionButton.setOnClickListener(rockerClickDelegate); 
            this.settingsOptionButton.setOnClickListener(rockerClickDelegate); 
            this.rockerAddButton.setOnClickListener(rockerClickDelegate); 
            this.selectedKeyIcon.setOnClickListener(rockerClickDelegate);
        }
        
        // Bind the included layouts
        executeBindingsOn(this.mouseItemBinding);
        // Runs on every pass whatever the local flags are; each nested binding applies only what
        // is pending in it.
        executeBindingsOn(this.rockerItemBinding);
        executeBindingsOn(this.settingsItemBinding);
    }

    // The @Bindable setters
    @Override
    public final void setMouseClickListener(View.OnClickListener mouseClickListener) {
        // The listener is stored before the bit is set under the lock, so a pass that sees 0x8
        // also sees this listener. notifyPropertyChanged informs observers, and requestRebind
        // schedules executeBindings without running it now.
        this.mouseClickListener = mouseClickListener;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.mouseClickListener);
        requestRebind();
    }
    @Override
    public final void setRockerClickListener(View.OnClickListener rockerClickListener) {
        // Same sequence as the mouse setter, using bit 0x10.
        this.rockerClickListener = rockerClickListener;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.rockerClickListener);
        requestRebind();
    }
    @Override
    public final void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // Same sequence, using bit 0x20 and the BR id checkedListener.
        this.checkedChangeListener = checkedChangeListener;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.checkedListener);
        requestRebind();
    }

    /**
     * A fixed object attached to the views that forwards to target; executeBindings sets target
     * before attaching it, so target is non-null whenever the delegate is on a view.
     */
    public static final class MouseClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;
        @Override
        public final void onClick(View v) {
            target.onClick(v);
        }
    }
    /**
     * Same forwarding for the rocker-group views.
     */
    public static final class RockerClickDelegate implements View.OnClickListener {
        public View.OnClickListener target;
        @Override
        public final void onClick(View v) {
            target.onClick(v);
        }
    }
    /**
     * Same forwarding for check-state changes on the three check boxes.
     */
    public static final class CheckedChangeDelegate implements CompoundButton.OnCheckedChangeListener {
        public CompoundButton.OnCheckedChangeListener target;
        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.onCheckedChanged(button, isChecked);
        }
    }
}
