package app.datachannel.ui;

import ui.base.BasePresenter;
import ui.base.BaseView;

/**
 * A presenter whose view is always a new StreamPanel.
 */
public final class PanelFactory extends BasePresenter {
    @Override
    public final BaseView createView() {
        return new StreamPanel();
    }
}
