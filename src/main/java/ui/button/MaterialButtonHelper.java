/*
 * Builds and maintains the layered background of a MaterialButton from its styled attributes.
 * loadFromAttributes reads insets, corner size, stroke, tints, ripple color and elevation, puts a
 * stroke-only surface shape, a tinted background shape and a ripple mask into one drawable, and
 * installs it on the button. On API 21 and above the two shapes sit in an InsetDrawable that is
 * the content of a RippleDrawable; below that, a three-layer LayerDrawable is wrapped in an
 * InsetDrawable. backgroundLayer keeps the RippleDrawable or that three-layer drawable, and the
 * getters unwrap it to reach each shape when the shape or stroke changes later.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import color.ColorBlendUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.ViewUtils;
import com.ralrorel.R;

import drawable.DrawableUtils;

import views.ViewAttachUtils;

import resources.MaterialResources;

import ripple.MaskDrawable;
import ripple.RippleUtils;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceDrawable;
import shape.ShapeAppearanceModel;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    public static final boolean LOLLIPOP_OR_LATER;
    public int cornerSize;
    public ColorStateList rippleColor;
    public ShapeAppearanceModel shapeAppearance;
    public Drawable maskDrawable;
    public final MaterialButton button;
    public ColorStateList strokeColor;
    public PorterDuff.Mode backgroundTintMode;
    /**
     * Chooses the surface shape's stroke color: colorSurface when true, transparent (0) when
     * false.
     */
    public boolean isCornerRounded;
    public boolean isBackgroundReplaced;
    public boolean isShapeSet;
    /**
     * Null until loadFromAttributes runs; until then every getter returns null and
     * setShapeAppearance only stores the model.
     */
    public LayerDrawable backgroundLayer;
    public int strokeWidth;
    public ColorStateList backgroundTint;
    public boolean isCheckable;
    public int insetBottom;
    public int insetTop;
    public int insetStart;
    public int insetEnd;

    static {
        // Selects the RippleDrawable structure or the LayerDrawable fallback; the getters test the
        // same flag to find each layer.
        LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= 21;
    }

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        isCornerRounded = false;
        isBackgroundReplaced = false;
        isShapeSet = false;
        this.button = materialButton;
        shapeAppearance = shapeAppearanceModel;
    }

    public final void loadFromAttributes(TypedArray typedArray) {
        Drawable materialShapeDrawable2;
        // Insets are read first because they are added to the padding and fed to the
        // InsetDrawable; each defaults to 0.
        insetStart = typedArray.getDimensionPixelOffset(0, 0);
        insetEnd = typedArray.getDimensionPixelOffset(1, 0);
        insetTop = typedArray.getDimensionPixelOffset(2, 0);
        insetBottom = typedArray.getDimensionPixelOffset(3, 0);
        // On the first call no background exists yet, so setShapeAppearance only replaces the
        // stored model, and every drawable built below uses the new corner size.
        if (typedArray.hasValue(7)) {
            int i = typedArray.getDimensionPixelSize(7, -1);
            cornerSize = i;
            setShapeAppearance(shapeAppearance.withCornerSize(i));
            isShapeSet = true;
        }
        strokeWidth = typedArray.getDimensionPixelSize(19, 0);
        // When no mode is given, SRC_IN is used.
        backgroundTintMode = ViewUtils.parseTintMode(typedArray.getInt(6, -1), PorterDuff.Mode.SRC_IN);
        backgroundTint = MaterialResources.getColorStateList(button.getContext(), typedArray, 5);
        strokeColor = MaterialResources.getColorStateList(button.getContext(), typedArray, 18);
        rippleColor = MaterialResources.getColorStateList(button.getContext(), typedArray, 15);
        isCheckable = typedArray.getBoolean(4, false);
        int i = typedArray.getDimensionPixelSize(8, 0);
        WeakHashMap<View, String> weakHashMap = ViewAttachUtils.tags;
        // Padding is read before setInternalBackground replaces the background, then applied again
        // at the end with the insets added.
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearance);
        materialShapeDrawable.initializeElevationOverlay(button.getContext());
        DrawableUtils.setTintList(materialShapeDrawable, backgroundTint);
        PorterDuff.Mode mode = backgroundTintMode;
        if (mode != null) {
            DrawableUtils.setTintMode(materialShapeDrawable, mode);
        }
        // The stroke is written straight into drawableState, so invalidateSelf is needed to
        // redraw; a new stroke color also goes through onStateChange so the color for the current
        // state is resolved.
        float f = strokeWidth;
        ColorStateList colorStateList = strokeColor;
        materialShapeDrawable.drawableState.strokeWidth = f;
        materialShapeDrawable.invalidateSelf();
        if (materialShapeDrawable.drawableState.strokeColor != colorStateList) {
            materialShapeDrawable.drawableState.strokeColor = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        // This shape draws no fill (tint 0), only a stroke, and lies under the background shape.
        MaterialShapeDrawable materialShapeDrawable2_2 = new MaterialShapeDrawable(shapeAppearance);
        materialShapeDrawable2_2.setTint(0);
        float f2 = strokeWidth;
        int resolveColor = isCornerRounded ? ColorBlendUtils.resolveColor(R.attr.colorSurface, button) : 0;
        materialShapeDrawable2_2.drawableState.strokeWidth = f2;
        materialShapeDrawable2_2.invalidateSelf();
        ColorStateList valueOf = ColorStateList.valueOf(resolveColor);
        if (materialShapeDrawable2_2.drawableState.strokeColor != valueOf) {
            materialShapeDrawable2_2.drawableState.strokeColor = valueOf;
            materialShapeDrawable2_2.onStateChange(materialShapeDrawable2_2.getState());
        }
        // Here the mask limits the ripple to the button shape; RippleDrawable is a LayerDrawable,
        // so backgroundLayer holds the content at layer 0 and the mask at layer 1.
        if (LOLLIPOP_OR_LATER) {
            DrawableUtils.setTint(this.maskDrawable = new MaterialShapeDrawable(shapeAppearance), -1);
            materialShapeDrawable2 = new RippleDrawable(RippleUtils.sanitizeRippleColor(rippleColor),
                    new InsetDrawable(new LayerDrawable(new Drawable[]{materialShapeDrawable2_2, materialShapeDrawable}),
                            insetStart, insetTop, insetEnd, insetBottom),
                    this.maskDrawable);
            backgroundLayer = (LayerDrawable) materialShapeDrawable2;
        } else {
            // Without RippleDrawable, the ripple color tints a MaskDrawable placed as a third
            // layer over the two shapes; the inset wraps the whole stack, so backgroundLayer is
            // the inner three-layer drawable.
            this.maskDrawable = new MaskDrawable(shapeAppearance);
            DrawableUtils.setTintList(this.maskDrawable, RippleUtils.sanitizeRippleColor(rippleColor));
            Drawable[] drawables = new Drawable[3];
            drawables[0] = materialShapeDrawable2_2;
            drawables[1] = materialShapeDrawable;
            drawables[2] = this.maskDrawable;
            backgroundLayer = new LayerDrawable(drawables);
            materialShapeDrawable2 = new InsetDrawable(backgroundLayer, insetStart, insetTop, insetEnd, insetBottom);
        }
        button.setInternalBackground(materialShapeDrawable2);
        // Elevation is set only now because getMaterialShapeDrawable needs backgroundLayer, which
        // was just assigned.
        MaterialShapeDrawable shapeDrawable = getMaterialShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(i);
        }
        // Example: paddingStart 16 px and insetStart 4 px give 20 px, keeping content inside the
        // inset background.
        button.setPaddingRelative(paddingStart + insetStart, paddingTop + insetTop, paddingEnd + insetEnd, paddingBottom + insetBottom);
    }

    /**
     * Sends the model to both shapes and the ripple mask where they exist, so all three keep the
     * same outline.
     */
    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable(false);
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        }
        MaterialShapeDrawable materialShapeDrawable2_2 = getMaterialShapeDrawable(true);
        if (materialShapeDrawable2_2 != null) {
            materialShapeDrawable2_2.setShapeAppearanceModel(shapeAppearanceModel);
        }
        ShapeAppearanceDrawable shapeAppearanceDrawable = getRippleShapeDrawable();
        if (shapeAppearanceDrawable != null) {
            shapeAppearanceDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final ShapeAppearanceDrawable getRippleShapeDrawable() {
        LayerDrawable backgroundLayer = this.backgroundLayer;
        // Three layers is the pre-21 stack with the mask at index 2; two is the RippleDrawable
        // with its mask at index 1; anything fewer returns null.
        if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 1) {
            if (backgroundLayer.getNumberOfLayers() > 2) {
                return (ShapeAppearanceDrawable) backgroundLayer.getDrawable(2);
            }
            return (ShapeAppearanceDrawable) backgroundLayer.getDrawable(1);
        }
        return null;
    }

    // Layer 0 holds the surface stroke drawable, layer 1 the background drawable.
    public final MaterialShapeDrawable getMaterialShapeDrawable(boolean z) {
        LayerDrawable backgroundLayer = this.backgroundLayer;
        if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 0) {
            // On API 21 and above, layer 0 of the RippleDrawable is the InsetDrawable, so its
            // inner LayerDrawable is searched; below 21 backgroundLayer already is that stack.
            if (LOLLIPOP_OR_LATER) {
                backgroundLayer = (LayerDrawable) ((InsetDrawable) backgroundLayer.getDrawable(0)).getDrawable();
            }
            return (MaterialShapeDrawable) backgroundLayer.getDrawable(z ? 0 : 1);
        }
        return null;
    }

    /**
     * Applies strokeWidth and strokeColor again after they change; does nothing until
     * loadFromAttributes has built the background.
     */
    public final void updateStrokeColor() {
        MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable(false);
        MaterialShapeDrawable materialShapeDrawable2_2 = getMaterialShapeDrawable(true);
        if (materialShapeDrawable != null) {
            float f = strokeWidth;
            ColorStateList colorStateList = strokeColor;
            materialShapeDrawable.drawableState.strokeWidth = f;
            materialShapeDrawable.invalidateSelf();
            if (materialShapeDrawable.drawableState.strokeColor != colorStateList) {
                materialShapeDrawable.drawableState.strokeColor = colorStateList;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }
            // The surface stroke is only updated along with the background shape, and its color is
            // worked out from isCornerRounded each time.
            if (materialShapeDrawable2_2 != null) {
                float f2 = strokeWidth;
                int resolveColor = isCornerRounded ? ColorBlendUtils.resolveColor(R.attr.colorSurface, button) : 0;
                materialShapeDrawable2_2.drawableState.strokeWidth = f2;
                materialShapeDrawable2_2.invalidateSelf();
                ColorStateList valueOf = ColorStateList.valueOf(resolveColor);
                if (materialShapeDrawable2_2.drawableState.strokeColor != valueOf) {
                    materialShapeDrawable2_2.drawableState.strokeColor = valueOf;
                    materialShapeDrawable2_2.onStateChange(materialShapeDrawable2_2.getState());
                }
            }
        }
    }
}
