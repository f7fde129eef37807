/*
 * Builds the login screen's UI: attachActivity inflates activity_login as the activity's content,
 * keeps its binding and registers the presenter on it. LoginPresenter reaches every field through
 * getBinding, which throws until attachActivity has run.
 */
package app.login;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;

import kotlin.jvm.internal.Intrinsics;

import app.login.binding.LoginBindingBase;
import ui.base.BaseView;

/**
 * View half of the login screen. binding exists only after attachActivity has run.
 */
public final class LoginView extends BaseView {
    public LoginBindingBase binding;

    @Override // ui.base.BaseView
    public final void attachActivity(FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        // Inflates activity_login and makes it the activity's content. The cast below relies on
        // that layout's binding being a LoginBindingBase.
        ViewDataBinding viewBinding = DataBindingUtil.setContentView(fragmentActivity, R.layout.activity_login);
        Intrinsics.checkNotNullExpressionValue(viewBinding, "setContentView(activity, R.layout.activity_login)");
        LoginBindingBase loginBindingBase = (LoginBindingBase) viewBinding;
        this.binding = loginBindingBase;
        // The presenter receives both clicks and checked changes.
        loginBindingBase.setClickListener(getPresenter());
        getBinding().setCheckedChangeListener(getPresenter());
    }

    /**
     * Throwing rather than returning null makes a caller that comes too early fail at the point of
     * use.
     */
    public final LoginBindingBase getBinding() {
        LoginBindingBase loginBindingBase = this.binding;
        if (loginBindingBase != null) {
            return loginBindingBase;
        }
        Intrinsics.throwUninitializedPropertyAccessException("d");
        throw null;
    }

}
