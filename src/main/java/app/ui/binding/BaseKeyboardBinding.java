/*
 * Holds the views of the keyboard-editing screen for a data-binding subclass, which maps them from
 * the inflated layout and passes them into the constructor. The constructor stores each view in a
 * final field and points a second set of alias fields at the same objects, so one view can be
 * reached by its field, its alias or a getter. Three listener fields are written by the abstract
 * setters and read when the subclass binds, which attaches them to groups of these views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.keyboard.widget.EditKeyboardConfigLayout;

public abstract class BaseKeyboardBinding extends ViewDataBinding {

    /**
     * Arguments are positional, so a subclass must pass views in exactly this parameter order;
     * several same-typed TextView and CheckBox slots would accept a swapped view without any
     * compile error.
     */
    public BaseKeyboardBinding(Object localFieldObject, View root, TextView primaryViewOne, TextView primaryViewTwo, LinearLayout addHotKeyLayout, TextView addHotKeyName, TextView primaryViewThree, CheckBox checkBoxOne, CheckBox checkBoxTwo, TextView secondaryViewOne, CheckBox checkBoxThree, TextView secondaryViewTwo, TextView secondaryViewThree, TextView secondaryViewFour, HelpPanelBinding helpPanel, ActionBarBinding actionBar, MouseSettingsBinding mouseSettings, VirtualKeyboard virtualKeyboard, EditKeyboardConfigLayout keyboardConfigLayout, TextView secondaryViewFive, LinearLayout virtualKeyboardLayout) {
        // The 3 is the local field count handed to ViewDataBinding, which sizes its table of
        // observed fields.
        super(localFieldObject, root, 3);
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.checkBoxThree = checkBoxThree;
        this.addHotKeyName = addHotKeyName;
        this.primaryViewOne = primaryViewOne;
        this.primaryViewTwo = primaryViewTwo;
        this.primaryViewThree = primaryViewThree;
        this.secondaryViewOne = secondaryViewOne;
        this.secondaryViewTwo = secondaryViewTwo;
        this.secondaryViewFive = secondaryViewFive;
        this.addHotKeyLayout = addHotKeyLayout;
        this.secondaryViewFour = secondaryViewFour;
        this.secondaryViewThree = secondaryViewThree;
        this.virtualKeyboard = virtualKeyboard;
        this.keyboardConfigLayout = keyboardConfigLayout;
        this.helpPanel = helpPanel;
        this.actionBar = actionBar;
        this.mouseSettings = mouseSettings;
        this.virtualKeyboardLayout = virtualKeyboardLayout;
        // Aliases are assigned only here from the same arguments, so each alias is the identical
        // object as its source field, for example popupToggle is checkBoxThree and settingsLayout
        // is mouseSettings.
        this.settingsLayout = mouseSettings;
        this.popupToggle = checkBoxThree;
        this.menuToggle = checkBoxTwo;
        this.mouseKeyLayout = helpPanel;
        this.directionKeyLayout = actionBar;
    }

    /**
     * The subclass implements each setter to store the listener in its field, mark it dirty and
     * request a rebind; views get the listener only on the next binding pass.
     */
    public abstract void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener CheckedChangeListener);

    public abstract void setSecondaryClickListener(View.OnClickListener SecondaryClickListener);

    public abstract void setPrimaryClickListener(View.OnClickListener PrimaryClickListener);

    /**
     * Only read during a subclass's executeBindings pass; the setters keep it current.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Read by the subclass when binding the secondary text views; not final, since its setter
     * replaces it.
     */
    public View.OnClickListener secondaryClickListener;
    public final CheckBox checkBoxOne;
    public final CheckBox checkBoxThree;
    public final CheckBox checkBoxTwo;
    public View.OnClickListener primaryClickListener;
    public final TextView addHotKeyName;
    public final TextView primaryViewOne;
    public final TextView primaryViewThree;
    public final TextView primaryViewTwo;
    public final TextView secondaryViewFive;
    public final TextView secondaryViewFour;
    public final TextView secondaryViewOne;
    public final TextView secondaryViewThree;
    public final TextView secondaryViewTwo;
    public final LinearLayout addHotKeyLayout;
    /**
     * EditKeyboardBinding's executeBindings, hasPendingBindings and invalidateAll call into these three without null checks, so they must
     * be present.
     */
    public final HelpPanelBinding helpPanel;
    public final ActionBarBinding actionBar;
    public final MouseSettingsBinding mouseSettings;
    public final VirtualKeyboard virtualKeyboard;
    public final EditKeyboardConfigLayout keyboardConfigLayout;
    public final LinearLayout virtualKeyboardLayout;

    // The same views under the names the editor's presenter, delegate and listeners use.
    public final MouseSettingsBinding settingsLayout;
    public final CheckBox popupToggle;
    public final CheckBox menuToggle;
    public final HelpPanelBinding mouseKeyLayout;
    public final ActionBarBinding directionKeyLayout;
    /** The option (tips) layout; set by the subclass from its mapped views. */
    public View tipsView;

    /**
     * Each getter returns a field directly with no lookup, so for example getAddRockerToggle,
     * checkBoxThree and popupToggle all yield the same check box.
     */
    public final EditKeyboardConfigLayout getKeyLayout() { return keyboardConfigLayout; }
    public final LinearLayout getHotKeyEditBar() { return addHotKeyLayout; }
    public final TextView getHotKeyPreview() { return addHotKeyName; }
    public final TextView getHotKeyAddButton() { return primaryViewOne; }
    public final CheckBox getAddKeyToggle() { return checkBoxOne; }
    public final CheckBox getAddMouseToggle() { return checkBoxTwo; }
    public final CheckBox getAddRockerToggle() { return checkBoxThree; }
    public final TextView getSettingsButton() { return secondaryViewOne; }
    public final TextView getSettingsIndicator() { return secondaryViewThree; }
    public final LinearLayout getKeyPanel() { return virtualKeyboardLayout; }
    public final HelpPanelBinding getMousePanel() { return helpPanel; }
    public final ActionBarBinding getRockerPanel() { return actionBar; }
    public final MouseSettingsBinding getItemAddKeySettings() { return mouseSettings; }
}
