/*
 * Base view holding its host activity and the presenter that drives it; getPresenter throws
 * UninitializedPropertyAccessException until presenter is assigned.
 */
package ui.base;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseView implements ActivityAttachable {
    public FragmentActivity activity;
    public BasePresenter presenter;

    public final BasePresenter getPresenter() {
        BasePresenter basePresenter = this.presenter;
        if (basePresenter != null) {
            return basePresenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }
}
