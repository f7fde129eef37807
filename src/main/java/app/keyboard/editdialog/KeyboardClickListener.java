/*
 * Handles clicks in the keyboard editor dialog, with one class serving many buttons through the
 * variant number given at construction. Variant 0 reads the clicked view's id and runs the
 * matching toolbar action: cancel, save, delete key, mouse settings, auto-hide keys, tips, or
 * restore. Variants 1 to 3 set the key's press mode, and variant 4 starts title editing. Variants
 * 5 and up write one mouse setting to the keyboard bean, then refresh the settings panel and apply
 * the keyboard. All state read or changed belongs to the shared EditKeyboardDialog.
 */
package app.keyboard.editdialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;

import java.util.ArrayList;

import app.keyboard.ui.AutoHideKey;
import app.keyboard.ui.AutoHideKeysDialog;
import app.screen.AppContextHolder;
import app.screen.ToastUtil;
import app.ui.binding.AbstractEditKeyBinding;
import ui.base.BaseDialogFragment;

/**
 * One instance is created per button; the variant picks which branch of onClick runs.
 */
public final class KeyboardClickListener implements View.OnClickListener {
    /**
     * 0 means dispatch by view id, 1 to 9 are fixed actions, and values above 9 fall into the
     * default branch.
     */
    public final int variant;
    /**
     * The dialog whose fields and methods every branch works on.
     */
    public final EditKeyboardDialog dialog;

    /**
     * The variant must match the view the listener is attached to, since the id-based branch is
     * only taken for variant 0.
     */
    public KeyboardClickListener(EditKeyboardDialog editKeyboardDialog, int i) {
        this.variant = i;
        this.dialog = editKeyboardDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        EditKeyboardDialog owner = this.dialog;
        switch (this.variant) {
            case 0:
                // Ids that match none of the checks below fall through to the final id check and
                // are ignored.
                int id = it.getId();
                if (id == R.id.cancel) {
                    // updateSaveButton() runs on every cancel. The save prompt appears only
                    // when it returns true and there are unsaved changes; otherwise the dialog
                    // closes at once.
                    if (owner.updateSaveButton() && owner.dirty) {
                        // Builds a confirmation dialog with the save text; SaveCallback receives
                        // the user's choice.
                        BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
                        baseDialogFragment.contentText = AppContextHolder.mContext.getString(R.string.save_tips);
                        baseDialogFragment.confirmText = AppContextHolder.mContext.getString(R.string.save);
                        BaseDialogFragment.DialogCallback dialogCallback = new EditKeyboardDialog.SaveCallback(owner);
                        baseDialogFragment.listener = dialogCallback;
                        baseDialogFragment.showFromActivity(owner.getActivity());
                        return;
                    }
                    // The dialog is dismissed when updateSaveButton returns false or when dirty is
                    // false.
                    owner.dismissDialog();
                    return;
                }
                if (id == R.id.save) {
                    owner.saveKeyboard();
                    return;
                }
                if (id == R.id.selectedKeyDelete) {
                    // Any title edit in progress is committed before the selected key is looked up
                    // and removed.
                    owner.commitTitleEdit();
                    View view = owner.selectedKey;
                    ViewParent parent = view != null ? view.getParent() : null;
                    // A key with no ViewGroup parent, or no selected key at all, makes this click
                    // do nothing.
                    ViewGroup parentView = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (view != null && parentView != null) {
                        parentView.removeView(view);
                        // After removal the selection is cleared, the editor panel is shown again,
                        // and the save button is recomputed for the changed layout.
                        owner.deselectKey();
                        owner.showEditorPanel();
                        owner.updateSaveButton();
                        return;
                    }
                    return;
                }
                if (id == R.id.addSettings) {
                    AbstractEditKeyBinding binding = owner.binding;
                    // A null binding, settings binding or root view counts as hidden, so the click
                    // then opens the panels through refreshPanels.
                    boolean settingsVisible = false;
                    if (binding != null) {
                        ViewDataBinding settingsBinding = binding.mouseSettingsLayout;
                        if (settingsBinding != null) {
                            View root = settingsBinding.getRoot();
                            if (root != null && root.getVisibility() == View.VISIBLE) {
                                settingsVisible = true;
                            }
                        }
                    }
                    if (settingsVisible) {
                        owner.hideMouseSettings(true);
                        return;
                    } else {
                        owner.refreshPanels();
                        return;
                    }
                }
                if (id == R.id.auto_hide_key_settings_container) {
                    // dirty is set before the empty-list check, so it stays set even when only the
                    // toast appears.
                    owner.dirty = true;
                    AbstractEditKeyBinding binding2 = owner.binding;
                    View panel = binding2 == null ? null : binding2.optionsPanel;
                    if (panel != null) {
                        panel.setVisibility(View.VISIBLE);
                    }
                    ArrayList<AutoHideKey> list = owner.keyList;
                    // With no keys there is nothing to configure, so a toast is shown and no
                    // dialog opens.
                    if (list.isEmpty()) {
                        Context applicationContext = AppContextHolder.mContext;
                        String string3 = applicationContext.getString(R.string.no_keys_to_config);
                        ToastUtil.Companion.show(string3);
                        return;
                    }
                    FragmentActivity activity = owner.getActivity();
                    // getActivity is null when the fragment is not attached; then no dialog is
                    // shown.
                    if (activity == null) {
                        return;
                    }
                    AutoHideKeysDialog autoHideKeysDialog = new AutoHideKeysDialog();
                    // The new dialog gets its own list holding the same key objects as keyList.
                    autoHideKeysDialog.keys.addAll(list);
                    autoHideKeysDialog.showFromActivity(activity);
                    return;
                }
                if (id == R.id.addTips) {
                    AbstractEditKeyBinding binding3 = owner.binding;
                    // Both the lock and toggle checkboxes are cleared before the options panel is
                    // shown; a null binding skips each step.
                    CompoundButton compoundButton = binding3 == null ? null : binding3.lockCheckBox;
                    if (compoundButton != null) {
                        compoundButton.setChecked(false);
                    }
                    AbstractEditKeyBinding binding4 = owner.binding;
                    CompoundButton compoundButton2 = binding4 == null ? null : binding4.toggleCheckBox;
                    if (compoundButton2 != null) {
                        compoundButton2.setChecked(false);
                    }
                    AbstractEditKeyBinding binding5 = owner.binding;
                    View panel2 = binding5 == null ? null : binding5.optionsPanel;
                    if (panel2 == null) {
                        return;
                    }
                    panel2.setVisibility(View.VISIBLE);
                    return;
                }
                if (id != R.id.addRestore) {
                    return;
                }
                // Confirmation for reverting; DismissCallback receives the user's choice.
                BaseDialogFragment baseDialogFragment2 = new BaseDialogFragment();
                baseDialogFragment2.contentText = AppContextHolder.mContext.getString(R.string.revert_tips);
                baseDialogFragment2.confirmText = AppContextHolder.mContext.getString(R.string.revert);
                BaseDialogFragment.DialogCallback dialogCallback2 = new EditKeyboardDialog.DismissCallback(owner);
                baseDialogFragment2.listener = dialogCallback2;
                baseDialogFragment2.showFromActivity(owner.getActivity());
                return;
            case 1:
                // While updatingPanel is true the click is ignored, so setPressMode is not called.
                if (!owner.updatingPanel) {
                    owner.setPressMode("click");
                    return;
                }
                return;
            case 2:
                if (!owner.updatingPanel) {
                    owner.setPressMode("lock");
                    return;
                }
                return;
            case 3:
                if (!owner.updatingPanel) {
                    owner.setPressMode("movable");
                    return;
                }
                return;
            case 4:
                owner.startTitleEdit();
                return;
            case 5:
                // Variants 5 to 7 store move modes 0, 1 and 2; the settings panel is refreshed
                // before applyKeyboard runs.
                owner.keyboardBean.setMouseMoveMode(0);
                owner.refreshMouseSettings();
                owner.applyKeyboard();
                return;
            case 6:
                owner.keyboardBean.setMouseMoveMode(1);
                owner.refreshMouseSettings();
                owner.applyKeyboard();
                return;
            case 7:
                owner.keyboardBean.setMouseMoveMode(2);
                owner.refreshMouseSettings();
                owner.applyKeyboard();
                return;
            case 8:
                owner.keyboardBean.setMouseRockerControlArea(0);
                owner.refreshMouseSettings();
                owner.applyKeyboard();
                return;
            // Covers variant 9 and any larger value, setting rocker control area 1.
            default:
                owner.keyboardBean.setMouseRockerControlArea(1);
                owner.refreshMouseSettings();
                owner.applyKeyboard();
                return;
        }
    }
}
