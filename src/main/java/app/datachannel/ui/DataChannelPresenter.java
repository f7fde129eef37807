/*
 * Supplies a new DataChannelView each time the base presenter asks for its view.
 */
package app.datachannel.ui;

import ui.base.BasePresenter;
import ui.base.BaseView;

/**
 * A presenter whose view is always a new DataChannelView.
 */
public final class DataChannelPresenter extends BasePresenter {
    @Override
    public final BaseView createView() {
        return new DataChannelView();
    }
}
