package app.animation;

import android.animation.TypeEvaluator;


/**
 * This evaluator can be used to perform type interpolation between integer values that represent
 * ARGB colors.
 */
public final class ArgbEvaluator implements TypeEvaluator {
  /**
   * The evaluator holds no state, so this one instance can serve every animator.
   */
  public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

  /**
   * This function returns the calculated in-between value for a color interpolating according to
   * {@code fraction} between {@code startValue} and {@code endValue}.
   */
  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    // Color channels are interpolated in linear space (gamma 2.2) and converted back afterwards.
    int startInt = (Integer) startValue;
// Alpha stays linear; only the color channels go through the 2.2 power curve.
float startA = ((startInt >> 24) & 255) / 255.0F;
float startR = (float)Math.pow((startInt >> 16 & 255) / 255.0F, 2.2D);
float startG = (float)Math.pow((startInt >> 8 & 255) / 255.0F, 2.2D);
float startB = (float)Math.pow((startInt & 255) / 255.0F, 2.2D);
    int endInt = (Integer) endValue;
    float endR = (float)Math.pow((endInt >> 16 & 255) / 255.0F, 2.2D);
    float endG = (float)Math.pow((endInt >> 8 & 255) / 255.0F, 2.2D);
    float endB = (float)Math.pow((endInt & 255) / 255.0F, 2.2D);
float a = AnimationMath.scaleOffset(((endInt >> 24) & 255) / 255.0F, startA, fraction, startA);
    float r = AnimationMath.scaleOffset(endR, startR, fraction, startR);
    float g = AnimationMath.scaleOffset(endG, startG, fraction, startG);
float b = AnimationMath.scaleOffset(endB, startB, fraction, startB);
// 0.4545… is 1/2.2, which undoes the earlier power. Example: halfway from black to white gives
// 0.5, then 0.5^(1/2.2) ≈ 0.73, so 186 rather than 128.
float red = (float)Math.pow(r, 0.45454545454545453D) * 255.0F;
float green = (float)Math.pow(g, 0.45454545454545453D) * 255.0F;
float blue = (float)Math.pow(b, 0.45454545454545453D) * 255.0F;
// Channels are packed back as ARGB, with alpha in the top byte.
return Math.round(a * 255.0F) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
  }
}
