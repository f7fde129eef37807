/*
 * Shows a text banner in a container and hides it again after 3 s. show posts hideRunnable on the
 * label, and that runnable calls hide(false). hide(false) fades the label out and lifts it by
 * offsetY over 200 ms, then a DelayedAction end action resets the label and sets the container
 * GONE.
 */
package app.stream;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class HintBarAnimator {
    public final View container;
    public final DelayedAction hideRunnable;
    public final AccelerateDecelerateInterpolator interpolator;
    public final TextView label;
    public final float offsetY;

    public HintBarAnimator(FrameLayout frameLayout, TextView textView) {
        this.container = frameLayout;
        this.label = textView;
        // With a density of 2.0 the offset is -(int)(8.5) = -8 px; a null context gives 0, so the
        // fade has no slide.
        Context context = frameLayout.getContext();
        // 4dp upwards, rounded to whole pixels
        this.offsetY = -((int) ((context != null ? context.getResources().getDisplayMetrics().density : 0.0f) * 4.0f + 0.5f));
        this.interpolator = new AccelerateDecelerateInterpolator();
        // One runnable instance is kept so that removeCallbacks can cancel exactly the hide that
        // show posted.
        this.hideRunnable = new DelayedAction(this, 0);
    }

    /**
     * Shows the banner with the text and hides it, animated, 3 s later.
     */
    public final void show(CharSequence text) {
        TextView view = this.label;
        // Clearing the pending hide first makes a repeated show restart the full 3 s wait instead
        // of hiding early.
        view.removeCallbacks(this.hideRunnable);
        view.animate().cancel();
        view.setAlpha(1.0f);
        view.setTranslationY(0.0f);
        view.setText(text);
        this.container.setVisibility(View.VISIBLE);
        view.postDelayed(this.hideRunnable, 3000L);
    }

    public final void hide(boolean immediate) {
        View view = this.label;
        // The pending auto-hide is removed even when the container is already hidden, so it cannot
        // fire later.
        view.removeCallbacks(this.hideRunnable);
        View container = this.container;
        // A container that is not visible is left as it is.
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (immediate) {
            view.animate().cancel();
            view.setAlpha(1.0f);
            view.setTranslationY(0.0f);
            container.setVisibility(View.GONE);
            return;
        }
        view.animate().alpha(0.0f).translationY(this.offsetY).setDuration(200L).setInterpolator(this.interpolator).withEndAction(new DelayedAction(this, 1)).start();
    }
}
