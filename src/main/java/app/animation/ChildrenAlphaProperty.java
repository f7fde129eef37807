/*
 * Animatable property that fades all direct children of a view group together while leaving the
 * group's own alpha untouched. The last value set is kept in a view tag, so later reads return it.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralrorel.R;

public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

  public ChildrenAlphaProperty() {
    super(Float.class, "childrenAlpha");
  }

  @NonNull
  @Override
  public Float get(@NonNull ViewGroup object) {
    Float value = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    // A group that was never set through this property reads as fully opaque, that is 1.
    return value != null ? value : 1f;
  }

  @Override
  public void set(@NonNull ViewGroup object, @NonNull Float value) {
    object.setTag(R.id.mtrl_internal_children_alpha_tag, value);
    int childCount = object.getChildCount();
    // Only direct children change; setting 0.5 gives each child alpha 0.5, but the alpha values of
    // grandchildren are left as they are.
    for (int i = 0; i < childCount; i++) {
      object.getChildAt(i).setAlpha(value);
    }
  }
}
