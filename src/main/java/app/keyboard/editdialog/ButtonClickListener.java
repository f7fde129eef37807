/*
 * Routes clicks in the keyboard editor to a KeyboardEditFragment, with the int type fixed at
 * construction picking the behaviour. Type 0 dispatches on the clicked view's id to the cancel,
 * save, settings, auto-hide, tips and restore actions. Types 1 to 3 set the mouse move mode to 0,
 * 1 or 2, type 4 sets the rocker control area to 0, and any other type sets it to 1. Every mode or
 * area change follows the same order: write the keyboard bean, refresh the radio buttons from it,
 * then persist with saveKeyboardState.
 */
package app.keyboard.editdialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;

import app.keyboard.ui.AutoHideKey;
import app.keyboard.ui.AutoHideKeysDialog;
import app.screen.AppContextHolder;
import app.screen.ToastUtil;
import java.util.ArrayList;
import ui.base.BaseDialogFragment;

/**
 * Holds no state beyond its two final fields, so one instance may be set on several views of the
 * same group.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 4, negative ones included, falls into
     * the default branch.
     */
    public final int type;
    public final KeyboardEditFragment fragment;

    @Override
    public final void onClick(View view) {
        int type = this.type;
        KeyboardEditFragment keyboardEditFragment = this.fragment;
        switch (type) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                int id = view.getId();
                if (id == R.id.cancel) {
                    // When updateSettingsIndicator returns false the activity closes at once; when
                    // it returns true a confirm dialog opens instead and PlanChangeCallback
                    // receives its result.
                    if (!keyboardEditFragment.updateSettingsIndicator()) {
                        keyboardEditFragment.finishActivity();
                        return;
                    }
                    BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
                    baseDialogFragment.contentText = AppContextHolder.application.getString(R.string.save_tips);
                    baseDialogFragment.confirmText = AppContextHolder.application.getString(R.string.save);
                    baseDialogFragment.listener = new KeyboardEditFragment.PlanChangeCallback(keyboardEditFragment);
                    baseDialogFragment.showFromActivity(keyboardEditFragment.getActivity());
                } else if (id == R.id.save) {
                    keyboardEditFragment.showSavePlanDialog();
                } else if (id == R.id.addSettings) {
                    // This button toggles the settings panel.
                    if (keyboardEditFragment.requireViewHolder().getBinding().settingsLayout.settingsPanel.getVisibility() == View.VISIBLE) {
                        // The panel counts as open only when VISIBLE, so INVISIBLE or GONE both
                        // lead to bindSettings.
                        keyboardEditFragment.hideKeySettings(true);
                    } else {
                        keyboardEditFragment.bindSettings();
                    }
                } else if (id == R.id.auto_hide_key_settings_container) {
                    ArrayList<AutoHideKey> arrayList = keyboardEditFragment.keyItems;
                    // With no keys a toast is shown and no dialog opens.
                    if (arrayList.isEmpty()) {
                        Context context = AppContextHolder.application;
                        // Throws NullPointerException if AppContextHolder.application has not been
                        // set yet.
                        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                        String message = context.getString(R.string.no_keys_to_config);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "mContext!!.getString(resId)");
                        ToastUtil.ToastHelper.showToast(message);
                        return;
                    }
                    FragmentActivity activity = keyboardEditFragment.getActivity();
                    AutoHideKeysDialog autoHideKeysDialog = new AutoHideKeysDialog();
                    // The dialog gets its own list, but it holds the same AutoHideKey instances as
                    // keyItems, so changes made in the dialog reach the fragment's items.
                    autoHideKeysDialog.keys.addAll(arrayList);
                    autoHideKeysDialog.showFromActivity(activity);
                } else if (id == R.id.addTips) {
                    // Both toggles are unchecked before the tips view is shown.
                    keyboardEditFragment.requireViewHolder().getBinding().popupToggle.setChecked(false);
                    keyboardEditFragment.requireViewHolder().getBinding().menuToggle.setChecked(false);
                    keyboardEditFragment.requireViewHolder().getBinding().tipsView.setVisibility(View.VISIBLE);
                } else if (id == R.id.addRestore) {
                    // Restoring is only offered here; EditorResetCallback receives the dialog
                    // result.
                    BaseDialogFragment baseDialogFragment2 = new BaseDialogFragment();
                    baseDialogFragment2.contentText = AppContextHolder.application.getString(R.string.revert_tips);
                    baseDialogFragment2.confirmText = AppContextHolder.application.getString(R.string.revert);
                    baseDialogFragment2.listener = new KeyboardEditFragment.EditorResetCallback(keyboardEditFragment);
                    baseDialogFragment2.showFromActivity(keyboardEditFragment.getActivity());
                }
                // A click on any other id does nothing.
                break;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setMouseMoveMode(0);
                // The radios are refreshed from the bean, so the bean must be written before this
                // call.
                keyboardEditFragment.updateMoveModeRadios();
                keyboardEditFragment.saveKeyboardState();
                break;
            case 2:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setMouseMoveMode(1);
                keyboardEditFragment.updateMoveModeRadios();
                keyboardEditFragment.saveKeyboardState();
                break;
            case 3:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setMouseMoveMode(2);
                keyboardEditFragment.updateMoveModeRadios();
                keyboardEditFragment.saveKeyboardState();
                break;
            case 4:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setMouseRockerControlArea(0);
                keyboardEditFragment.updateMoveModeRadios();
                keyboardEditFragment.saveKeyboardState();
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                keyboardEditFragment.keyboardBean.setMouseRockerControlArea(1);
                keyboardEditFragment.updateMoveModeRadios();
                keyboardEditFragment.saveKeyboardState();
                break;
        }
    }

    /**
     * The fragment comes first and the type second, unlike SwitchListener, which takes the type
     * first.
     */
    public ButtonClickListener(KeyboardEditFragment keyboardEditFragment, int type) {
        this.type = type;
        this.fragment = keyboardEditFragment;
    }
}
