package app.animation2;

import app.animation.AnimationMath;

import android.view.animation.Interpolator;

/**
 * Maps an input in 0..1 onto evenly spaced table samples and blends linearly between neighbours.
 */
public abstract class TableInterpolator implements Interpolator {
   public final float[] table;
   public final float step;

   public TableInterpolator(float[] values) {
      this.table = values;
      // Needs at least two entries; with 5 entries the step is 0.25.
      this.step = 1.0F / (float)(values.length - 1);
   }

   @Override
   public final float getInterpolation(float input) {
      if (input >= 1.0F) {
         return 1.0F;
      } else if (input <= 0.0F) {
         return 0.0F;
      } else {
         // Interpolate between the two table entries that surround the input.
         float[] table = this.table;
         // Capped at length - 2 so index + 1 stays in the table; with 5 entries, input 0.6 gives
         // index 2.
         int index = Math.min((int)((float)(table.length - 1) * input), table.length - 2);
         float step = this.step;
         float start = table[index];
         // Fraction inside the segment: (0.6 - 0.5) / 0.25 = 0.4.
         return AnimationMath.lerp(table[index + 1], start, (input - (float)index * step) / step, start);
      }
   }
}
