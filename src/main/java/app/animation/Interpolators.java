/*
 * Holds single shared interpolator instances so animation code reuses the same objects. MotionSpec
 * maps the platform accelerate, decelerate and accelerate-decelerate curves onto the three ease
 * instances held here.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.animation2.EaseInInterpolator;
import app.animation2.EaseInOutInterpolator;
import app.animation2.EaseOutInterpolator;

/** Constant holder class for interpolators. */
public final class Interpolators {
  public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    public static final EaseInOutInterpolator accelerateDecelerateInterpolator = new EaseInOutInterpolator();
public static final EaseInInterpolator accelerateInterpolator = new EaseInInterpolator();
  public static final EaseOutInterpolator decelerateInterpolator =
      new EaseOutInterpolator();
  /**
   * A platform decelerate curve, kept apart from the ease-out instance above.
   */
  public static final DecelerateInterpolator defaultDecelerateInterpolator =
      new DecelerateInterpolator();
}
