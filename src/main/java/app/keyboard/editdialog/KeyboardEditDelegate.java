/*
 * Sets the edit-keyboard layout as the activity's content view and connects its click and check
 * listeners to the ones held by the presenting KeyboardEditFragment. The binding exists only after
 * attachActivity has run, so getBinding must not be called before it.
 */
package app.keyboard.editdialog;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;

import app.ui.binding.BaseKeyboardBinding;
import ui.base.BaseView;

public final class KeyboardEditDelegate extends BaseView {
    public BaseKeyboardBinding binding;

    /**
     * Throws UninitializedPropertyAccessException when attachActivity has not set the binding yet;
     * the following throw null is never reached.
     */
    public final BaseKeyboardBinding getBinding() {
        BaseKeyboardBinding baseKeyboardBinding = this.binding;
        if (baseKeyboardBinding != null) {
            return baseKeyboardBinding;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final void attachActivity(FragmentActivity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(activity, R.layout.activity_edit_keyboard);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewDataBinding, "setContentView(activity,\u2026t.activity_edit_keyboard)");
        this.binding = (BaseKeyboardBinding) viewDataBinding;
        // Assumes the presenter is a KeyboardEditFragment; any other presenter makes these casts
        // throw ClassCastException. radioModeListener serves both the secondary click and the
        // settings layout.
        getBinding().setSecondaryClickListener(((KeyboardEditFragment) getPresenter()).radioModeListener);
        getBinding().setPrimaryClickListener(((KeyboardEditFragment) getPresenter()).hotKeyClickListener);
        getBinding().setCheckedChangeListener(((KeyboardEditFragment) getPresenter()).hotKeyCheckListener);
        getBinding().mouseKeyLayout.setClickListener(((KeyboardEditFragment) getPresenter()).mouseKeyClickListener);
        getBinding().directionKeyLayout.setClickListener(((KeyboardEditFragment) getPresenter()).directionKeyClickListener);
        getBinding().settingsLayout.setClickListener(((KeyboardEditFragment) getPresenter()).radioModeListener);
    }
}
