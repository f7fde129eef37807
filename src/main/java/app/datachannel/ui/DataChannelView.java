/*
 * A view for DataChannelPresenter whose attach step sets no layout and keeps no reference to the
 * activity.
 */
package app.datachannel.ui;

import androidx.fragment.app.FragmentActivity;

import ui.base.BaseView;

import kotlin.jvm.internal.Intrinsics;

public final class DataChannelView extends BaseView {
    @Override
    public final void attachActivity(FragmentActivity activity) {
        // This only rejects a null activity.
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
