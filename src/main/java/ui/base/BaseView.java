package ui.base;

import androidx.fragment.app.FragmentActivity;

import checks.Checks;

/**
 * getPresenter throws until presenter has been assigned.
 */
public abstract class BaseView implements ActivityAttachable {
    public FragmentActivity activity;
    public BasePresenter presenter;

    public final BasePresenter getPresenter() {
        BasePresenter basePresenter = this.presenter;
        if (basePresenter != null) {
            return basePresenter;
        }
        Checks.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }
}
