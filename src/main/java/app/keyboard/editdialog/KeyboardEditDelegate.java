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
     * Usable only after attachActivity has set the binding; before that it throws instead of
     * returning null.
     */
    public final BaseKeyboardBinding getBinding() {
        BaseKeyboardBinding baseKeyboardBinding = this.binding;
        if (baseKeyboardBinding != null) {
            return baseKeyboardBinding;
        }
        i4.d_2.i("d");
        throw null;
    }

    @Override
    public final void attachActivity(FragmentActivity activity) {
        i4.d_2.f(activity, "activity");
        ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(activity, R.layout.activity_edit_keyboard);
        i4.d_2.e(viewDataBinding, "setContentView(activity,\u2026t.activity_edit_keyboard)");
        this.binding = (BaseKeyboardBinding) viewDataBinding;
        // radioModeListener serves both the secondary clicks and the settings layout.
        getBinding().setSecondaryClickListener(((KeyboardEditFragment) getPresenter()).radioModeListener);
        getBinding().setPrimaryClickListener(((KeyboardEditFragment) getPresenter()).hotKeyClickListener);
        getBinding().setCheckedChangeListener(((KeyboardEditFragment) getPresenter()).hotKeyCheckListener);
        BaseKeyboardBinding binding = getBinding();
        View.OnClickListener mouseKeyClickListener = ((KeyboardEditFragment) getPresenter()).mouseKeyClickListener;
        binding.mouseKeyLayout.setClickListener(mouseKeyClickListener);
        BaseKeyboardBinding binding2 = getBinding();
        View.OnClickListener directionKeyClickListener = ((KeyboardEditFragment) getPresenter()).directionKeyClickListener;
        binding2.directionKeyLayout.setClickListener(directionKeyClickListener);
        BaseKeyboardBinding binding3 = getBinding();
        ButtonClickListener radioModeListener = ((KeyboardEditFragment) getPresenter()).radioModeListener;
        binding3.settingsLayout.setClickListener(radioModeListener);
        // The title bar action starts disabled.
        getBinding().titleBar.actionButton.setEnabled(false);
    }
}
