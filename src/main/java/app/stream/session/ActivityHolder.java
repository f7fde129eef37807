/*
 * Keeps the activity a stream session runs in, fixed at construction and readable by subclasses.
 */
package app.stream.session;

import android.app.Activity;

/**
 * Base of StreamFragment: the activity the session works in.
 */
public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
