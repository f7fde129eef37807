/*
 * Scales a settings panel up to fit its container and sets its start margin, once both views have
 * real sizes. The factor is the smallest of the width fit (container width less two 28dp margins),
 * the height fit and a cap of 1.75, and it is never below 1. The start margin centres the scaled
 * width but is never less than one margin.
 */
package settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class LayoutRunnable implements Runnable {

    public final View content;
    public final View container;
    public final SettingsDialog fragment;

    public LayoutRunnable(View content, View container, SettingsDialog fragment) {
        this.content = content;
        this.container = container;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View contentView = this.content;
        View containerView = this.container;
        Fragment fragment = this.fragment;
        int contentWidth = contentView.getWidth();
        int contentHeight = contentView.getHeight();
        int containerWidth = containerView.getWidth();
        int containerHeight = containerView.getHeight();
        // A zero size means the views have not been laid out yet, so the run changes nothing.
        if (contentWidth <= 0 || contentHeight <= 0 || containerWidth <= 0 || containerHeight <= 0) {
            return;
        }
        float density = fragment.getResources().getDisplayMetrics().density;
        // Rounds 28dp to pixels: density 2.0 gives 56.5, which the cast turns into 56.
        int marginPx = (int) ((density * 28.0f) + 0.5f);
        float scaleW = (containerWidth - (marginPx * 2)) / (float) contentWidth;
        float scaleH = (float) containerHeight / contentHeight;
        // Example: content 400x300 in a 1000x600 container at density 2 gives scaleW 2.22 and
        // scaleH 2.0, so the cap makes the scale 1.75; scaledWidth is then 700 and the start
        // margin is (1000-700)/2 = 150.
        float scale = Math.min(scaleW, Math.min(scaleH, 1.75f));
        if (scale < 1.0f) {
            scale = 1.0f;
        }
        android.view.ViewGroup.LayoutParams marginLayoutParams = contentView.getLayoutParams();
        android.view.ViewGroup.MarginLayoutParams interfaceMarginLayoutParams = marginLayoutParams instanceof android.view.ViewGroup.MarginLayoutParams ? (android.view.ViewGroup.MarginLayoutParams) marginLayoutParams : null;
        if (interfaceMarginLayoutParams == null) {
            return;
        }
        float scaledWidth = contentWidth * scale;
        int remaining = (int) ((containerWidth - scaledWidth) / 2.0f);
        int startMargin = remaining >= marginPx ? remaining : marginPx;
        interfaceMarginLayoutParams.setMarginStart(startMargin);
        contentView.setLayoutParams(interfaceMarginLayoutParams);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
    }
}
