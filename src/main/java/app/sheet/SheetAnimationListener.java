/*
 * Forwards every frame of a ValueAnimator to a bottom-sheet behavior: the animated value, which
 * must be a Float or the cast throws, is passed to k on the behavior's h object.
 */
package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import z1.f;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        f sheetDrawable = behavior.h;
        // Frames arriving while h is null are dropped.
        if (sheetDrawable != null) {
            sheetDrawable.k(floatValue);
        }
    }
}
