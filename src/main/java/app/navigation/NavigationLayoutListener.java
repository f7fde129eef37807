/*
 * Runs after each global layout and checks whether the navigation view's top edge sits at screen y
 * = 0. When that result changes, it writes the new flag to a helper object and recomputes the top
 * padding of a child view. It then turns the top inset foreground on or off to match. For an
 * Activity on API 21 or later, it draws the bottom inset foreground only when the view is as tall
 * as the content root and the navigation bar color is not fully transparent.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.internal.c;
import com.google.android.material.navigation.NavigationView;

public final class NavigationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationView navigationView;

    public NavigationLayoutListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onGlobalLayout() {
        NavigationView view = this.navigationView;
        view.getLocationOnScreen(view.i);
        boolean hasNavigationBarColor = false;
        // getLocationOnScreen fills x into element 0 and y into element 1, so y == 0 means the
        // view's top touches the top of the screen.
        boolean behindStatusBar = view.i[1] == 0;
        c presenter = view.g;
        // Padding is recomputed only when the flag changes, so repeated layouts at the same
        // position skip this step.
        if (presenter.p != behindStatusBar) {
            presenter.p = behindStatusBar;
            int topPadding;
            // The extra top padding presenter.r applies only when presenter.b has no children and
            // the flag is set; in every other case the top padding is 0.
            if (presenter.b.getChildCount() == 0 && presenter.p) {
                topPadding = presenter.r;
            } else {
                topPadding = 0;
            }
            View menuView = presenter.a;
            // Left and right padding are forced to 0, and the existing bottom padding is kept.
            menuView.setPadding(0, topPadding, 0, menuView.getPaddingBottom());
        }
        view.setDrawTopInsetForeground(behindStatusBar);
        Context context = view.getContext();
        // getNavigationBarColor exists only from API 21, and only an Activity has a window to
        // query; otherwise the bottom inset setting is left as it was.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Activity activity = (Activity) context;
        // The view counts as full height when its height equals the content root's height, for
        // example 1920 px for both.
        boolean fullHeight = activity.findViewById(android.R.id.content).getHeight() == view.getHeight();
        // A navigation bar color with alpha 0 counts as no color, so the bottom foreground is not
        // drawn over a transparent bar.
        if (Color.alpha(activity.getWindow().getNavigationBarColor()) != 0) {
            hasNavigationBarColor = true;
        }
        view.setDrawBottomInsetForeground(fullHeight && hasNavigationBarColor);
    }
}
