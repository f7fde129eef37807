/*
 * Lets an implementer such as BasePresenter create its BaseView.
 */
package ui.base;

public interface PresenterHost {
    BaseView createView();
}
