/*
 * Turns an animator resource into per-property animation data and later builds animators from that
 * data. Each ObjectAnimator found is stored under its property name twice: its value holders go
 * into one map, and its delay, duration, interpolator and repeat settings go into another.
 * createAnimator reads both maps for a key, clones the holders and applies the timing, so the key
 * must first have been loaded from a resource or an animator list. Equality and hashing use the
 * timings only.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import collection.CompactMap;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

/** Represents a group of animations defined for an ExtendedFloatingActionButton. */
public final class MotionSpec  {
/**
 * Keyed by property name, and the only map that equals and hashCode compare.
 */
public final CompactMap<String, AnimationTiming> timings =  new CompactMap<>();
  public final CompactMap<String, PropertyValuesHolder[]> propertyValuesHolders =
          new CompactMap<>();

  @Nullable
  public static MotionSpec fromTypedArray(Context context, @NonNull TypedArray attributes, int index) {
    // Returns null when the attribute is absent or its resource id is 0.
    if (!attributes.hasValue(index)) {
      return null;
    }
    int resId = attributes.getResourceId(index, 0);
    if (resId != 0) {
      return fromResource(context, resId);
    }
    return null;
  }

  @Nullable
  public static MotionSpec fromResource(Context context, int id) {

    try {
      // Any exception during inflation or conversion is caught below and gives null.
      Animator animator = AnimatorInflater.loadAnimator(context, id);

      if (animator instanceof AnimatorSet) {
          // Only the set's direct children are read; a nested set among them is not an
          // ObjectAnimator, so fromAnimators throws and this method returns null.
          return fromAnimators(((AnimatorSet) animator).getChildAnimations());
      } else if (animator != null) {
          ArrayList<Animator> animatorList =  new ArrayList<>();
        animatorList.add(animator);
        return fromAnimators(animatorList);
      }
    } catch (Exception e) {
      Integer.toHexString(id);
    }
    return null;
  }

  public static MotionSpec fromAnimators(ArrayList<Animator> animatorList) {
      MotionSpec motionSpec =  new MotionSpec();
    int size = animatorList.size();
    for (int i = 0; i < size; i++) {
        Animator animator = animatorList.get(i);
      // Any animator that is not an ObjectAnimator aborts the whole conversion with
      // IllegalArgumentException.
      if (!(animator instanceof ObjectAnimator)) { {
          String valueOf = String.valueOf(animator);
        throw new IllegalArgumentException(((new StringBuilder(28)).append("Animator must be an ObjectAnimator: ").append(valueOf).toString()));
      } }

      ObjectAnimator objectAnimator = (ObjectAnimator) animator;
      String name = objectAnimator.getPropertyName();
        PropertyValuesHolder[] holder = objectAnimator.getValues();
      motionSpec.propertyValuesHolders.put(name, holder);
      String timingName = objectAnimator.getPropertyName();
      long startDelay = objectAnimator.getStartDelay();
      long duration = objectAnimator.getDuration();
      TimeInterpolator interpolator = objectAnimator.getInterpolator();
      // Platform interpolators are replaced by the matching shared curves.
      if (!(interpolator instanceof AccelerateDecelerateInterpolator) && interpolator != null) {
        // Interpolators other than the accelerate and decelerate platform classes are kept
        // unchanged.
        if (interpolator instanceof AccelerateInterpolator) {
          interpolator = Interpolators.accelerateInterpolator;
        } else if (interpolator instanceof DecelerateInterpolator) {
          interpolator = Interpolators.decelerateInterpolator;
        }
      } else {
        // A null interpolator and an AccelerateDecelerateInterpolator both become the shared
        // ease-in-out curve.
        interpolator = Interpolators.accelerateDecelerateInterpolator;
      }
      AnimationTiming timing = new AnimationTiming(startDelay, duration, interpolator);
      // Repeat count and mode are kept with the timing so that rebuilt animators repeat like the
      // source animator.
      timing.repeatCount = objectAnimator.getRepeatCount();
      timing.repeatMode = objectAnimator.getRepeatMode();
      motionSpec.timings.put(timingName, timing);
    }
    return motionSpec;
  }
    public PropertyValuesHolder[] getHolders(final String key) {

    if (!hasHolders(key)) {
      throw new IllegalArgumentException();
    }
    PropertyValuesHolder[] pvh1 = propertyValuesHolders.getOrDefault(key, null);
      PropertyValuesHolder[] shallowCopy = new PropertyValuesHolder[pvh1.length];
    for (int i = 0; i < pvh1.length; i++) {
      // Each holder is cloned so the new animator can change its values without altering the
      // stored spec.
      shallowCopy[i] = pvh1[i].clone();
    }

    return shallowCopy;
  }

    public AnimationTiming getTiming(final String key) {
    // An unknown key throws IllegalArgumentException instead of returning null.
    if (timings.getOrDefault(key, null) == null) {
      throw new IllegalArgumentException();
    }
    return timings.getOrDefault(key, null);
  }

  public boolean hasHolders(String key) {
    return propertyValuesHolders.getOrDefault(key, null) != null;
  }

    public ObjectAnimator createAnimator(String key, ExtendedFloatingActionButton fab, Property property) {
      // Both holders and timing must exist for the key; otherwise IllegalArgumentException is
      // thrown before any animator is returned.
      ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fab, getHolders(key));
    // The given property replaces the property-name lookup on the target button.
    animator.setProperty(property);
      AnimationTiming timing = getTiming(key);
    timing.apply(animator);
    return animator;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MotionSpec)) {
      return false;
    }
      MotionSpec that = (MotionSpec) o;
    // Specs with matching timings are equal even when their value holders differ, and hashCode
    // follows the same rule.
    return timings.equals(that.timings);
  }

  @Override
  public int hashCode() {
    return timings.hashCode();
  }

  @NonNull
  @Override
  public String toString() {
    return "\n"
            + MotionSpec.class.getName()
            + '{'
        + Integer.toHexString(System.identityHashCode(this))
        + " timings: "
        + timings
        + "}\n";
  }
}
