/*
 * Empty marker interface typed by a View subclass that declares no methods.
 */
package app.animation;

import android.view.View;

public interface ViewTarget<T extends View> {
}
