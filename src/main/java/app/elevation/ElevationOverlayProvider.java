/*
 * Reads the overlay switch, overlay color and surface color from the theme, plus the display
 * density, once at construction. compositeElevation then returns the input color unchanged unless
 * the overlay is enabled and c0.a_2.d(color, 255) equals the stored surface color. Otherwise it
 * hands that value, the overlay color and an elevation-derived fraction to a1.a_2.H, and passes
 * the result and the input's original alpha to c0.a_2.d.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ralrorel.R;

public final class ElevationOverlayProvider {
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayProvider(Context context) {
        TypedValue enabledValue = w1.b_2.a(context, R.attr.elevationOverlayEnabled);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN, so the flag is true only when the attribute
        // resolves, is a boolean, and is non-zero.
        this.enabled = (enabledValue == null || enabledValue.type != 18 || enabledValue.data == 0) ? false : true;
        TypedValue overlayColorValue = w1.b_2.a(context, R.attr.elevationOverlayColor);
        // An unresolved color attribute falls back to 0, and that value then takes part in the
        // comparison and in the call below.
        this.overlayColor = overlayColorValue != null ? overlayColorValue.data : 0;
        TypedValue surfaceColorValue = w1.b_2.a(context, R.attr.colorSurface);
        this.surfaceColor = surfaceColorValue != null ? surfaceColorValue.data : 0;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int compositeElevation(float elevation, int color) {
        if (!this.enabled) {
            return color;
        }
        // A disabled provider, and any color that does not match the surface color in this
        // comparison, skip the elevation math.
        if (c0.a_2.d(color, 255) != this.surfaceColor) {
            return color;
        }
        // Density turns elevation into dp for the fraction. For example, elevation 8 at density 2
        // is 4 dp: log1p(4) ≈ 1.609, times 4.5 plus 2 gives about 9.24, and dividing by 100 gives
        // about 0.092. A zero or negative density or elevation gives a fraction of 0.
        float displayDensity = this.density;
        // overlay fraction grows logarithmically with the elevation in dp, capped at 1
        return c0.a_2.d(
            a1.a_2.H(
                c0.a_2.d(color, 255),
                this.overlayColor,
                (displayDensity <= 0.0f || elevation <= 0.0f) ? 0.0f : Math.min((((float) Math.log1p(elevation / displayDensity)) * 4.5f + 2.0f) / 100.0f, 1.0f)
            ),
            Color.alpha(color)
        );
    }
}
