/*
 * Declares the base binding for the key editing screen: a ViewDataBinding that holds final
 * references to the editor's views and three nested bindings, plus three listener fields whose
 * setters a subclass implements. The constructor receives every view already resolved and only
 * stores it. EditKeyBinding maps the layout, passes the views in here and then fills optionsPanel
 * itself. The members at the end expose the same views and setters under other names:
 * setActionListener and setClickListener forward to the abstract rocker and mouse setters.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.widget.EditKeyboardConfigLayout;

public abstract class AbstractEditKeyBinding extends ViewDataBinding {

    // Listeners
    public View.OnClickListener rockerClickListener;
    /**
     * Last listener given to setMouseClickListener, read by the subclass when it binds; in
     * EditKeyBinding a null here detaches click handling from the mouse-group views on the next
     * pass.
     */
    public View.OnClickListener mouseClickListener;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Implementations store the listener and schedule a rebind; in EditKeyBinding the listener
     * reaches the views only on the next executeBindings pass, not during this call.
     */
    public abstract void setMouseClickListener(View.OnClickListener clickListener);
    public abstract void setRockerClickListener(View.OnClickListener clickListener);
    public abstract void setCheckedListener(CompoundButton.OnCheckedChangeListener listener);
    
    /**
     * Nested bindings of the three included item layouts; the subclass registers them as contained
     * bindings so they are invalidated and bound together with this one.
     */
    public final ActionBarBinding rockerItemBinding;
    public final HelpPanelBinding mouseItemBinding;
    public final MouseSettingsBinding settingsItemBinding;
    public final TextView keyMouseButton;
    public final TextView keyMouseLabel;
    public final LinearLayout addHotKeyLayout;
    public final TextView addHotKeyName;
    public final TextView keyRockerLabel;
    public final CheckBox holdCheckBox;
    public final CheckBox toggleCheckBox;
    public final TextView rockerLabel;
    public final CheckBox lockCheckBox;
    public final TextView settingsLabel;
    public final TextView rockerOptionButton;
    public final TextView settingsOptionButton;
    public final VirtualKeyboard virtualKeyboard;
    /**
     * In EditKeyBinding this comes from slot 17, the view whose id is root.
     */
    public final EditKeyboardConfigLayout keyboardConfigLayout;
    public final TextView rockerAddButton;
    public final SeekBar selectedKeyAlphaSeekbar;
    public final TextView selectedKeyAlphaValue;
    public final ImageView selectedKeyIcon;
    public final EditText selectedKeyName;
    public final AppCompatTextView pressModeClickButton;
    public final LinearLayout pressModeContainer;
    public final LinearLayout pressModeGroup;
    public final AppCompatTextView pressModeLockButton;
    public final AppCompatTextView pressModeMovableButton;
    public final HorizontalScrollView pressModeRow;
    public final LinearLayout selectedKeyPropertyBar;
    public final SeekBar selectedKeySizeSeekbar;
    public final TextView selectedKeySizeValue;
    public final LinearLayout virtualKeyboardContainer;


    /**
     * Every argument is stored unchanged and none is checked for null. The nested bindings arrive
     * in the order mouse, rocker, settings, after the option buttons, so callers must keep that
     * order when passing mapped slots.
     */
    public AbstractEditKeyBinding(
        Object _bindingComponent, 
        View _root, 
        TextView keyMouseButton, 
        TextView keyMouseLabel, 
        LinearLayout addHotKeyLayout, 
        TextView addHotKeyName,
        TextView keyRockerLabel, 
        CheckBox holdCheckBox, 
        CheckBox toggleCheckBox, 
        TextView rockerLabel, 
        CheckBox lockCheckBox, 
        TextView settingsLabel, 
        TextView rockerOptionButton, 
        TextView settingsOptionButton, 
        HelpPanelBinding mouseItemBinding, 
        ActionBarBinding rockerItemBinding, 
        MouseSettingsBinding settingsItemBinding,
        VirtualKeyboard virtualKeyboard, 
        EditKeyboardConfigLayout keyboardConfigLayout, 
        TextView rockerAddButton,
        SeekBar selectedKeyAlphaSeekbar, 
        TextView selectedKeyAlphaValue, 
        ImageView selectedKeyIcon, 
        EditText selectedKeyName,
        AppCompatTextView pressModeClickButton, 
        LinearLayout pressModeContainer, 
        LinearLayout pressModeGroup,
        AppCompatTextView pressModeLockButton, 
        AppCompatTextView pressModeMovableButton, 
        HorizontalScrollView pressModeRow,
        LinearLayout selectedKeyPropertyBar, 
        SeekBar selectedKeySizeSeekbar, 
        TextView selectedKeySizeValue,
        LinearLayout virtualKeyboardContainer
    ) {
        // The third argument is the number of local observable-field slots ViewDataBinding
        // reserves; three are reserved here.
        super(_bindingComponent, _root, 3);

        this.keyMouseButton = keyMouseButton;
        this.keyMouseLabel = keyMouseLabel;
        this.addHotKeyLayout = addHotKeyLayout;
        this.addHotKeyName = addHotKeyName;
        this.keyRockerLabel = keyRockerLabel;
        this.holdCheckBox = holdCheckBox;
        this.toggleCheckBox = toggleCheckBox;
        this.rockerLabel = rockerLabel;
        this.lockCheckBox = lockCheckBox;
        this.settingsLabel = settingsLabel;
        this.rockerOptionButton = rockerOptionButton;
        this.settingsOptionButton = settingsOptionButton;
        this.mouseItemBinding = mouseItemBinding;
        this.rockerItemBinding = rockerItemBinding;
        this.settingsItemBinding = settingsItemBinding;
        this.virtualKeyboard = virtualKeyboard;
        this.keyboardConfigLayout = keyboardConfigLayout;
        this.rockerAddButton = rockerAddButton;
        this.selectedKeyAlphaSeekbar = selectedKeyAlphaSeekbar;
        this.selectedKeyAlphaValue = selectedKeyAlphaValue;
        this.selectedKeyIcon = selectedKeyIcon;
        this.selectedKeyName = selectedKeyName;
        this.pressModeClickButton = pressModeClickButton;
        this.pressModeContainer = pressModeContainer;
        this.pressModeGroup = pressModeGroup;
        this.pressModeLockButton = pressModeLockButton;
        this.pressModeMovableButton = pressModeMovableButton;
        this.pressModeRow = pressModeRow;
        this.selectedKeyPropertyBar = selectedKeyPropertyBar;
        this.selectedKeySizeSeekbar = selectedKeySizeSeekbar;
        this.selectedKeySizeValue = selectedKeySizeValue;
        this.virtualKeyboardContainer = virtualKeyboardContainer;
        // mouseSettingsLayout is the same object as settingsItemBinding, so anything set through
        // either name reaches the one nested binding.
        this.mouseSettingsLayout = settingsItemBinding;
    }

    // The same views and setters under the names the editor dialog and its listeners use.
    public final MouseSettingsBinding mouseSettingsLayout;
    /** The option (tips) layout; set by the subclass from its mapped views. */
    public View optionsPanel;

    /**
     * Forwards to the rocker setter, so the listener lands on whatever views the subclass wires to
     * its rocker delegate.
     */
    public final void setActionListener(View.OnClickListener clickListener) { setRockerClickListener(clickListener); }
    /**
     * Forwards to the mouse setter; this is the mouse-group listener, not a listener for every
     * view.
     */
    public final void setClickListener(View.OnClickListener clickListener) { setMouseClickListener(clickListener); }
    /**
     * Hands back keyMouseButton itself, not addHotKeyLayout or addHotKeyName.
     */
    public final TextView getAddHotKeyButton() { return keyMouseButton; }
}
