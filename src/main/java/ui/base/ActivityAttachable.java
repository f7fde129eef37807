/*
 * Declares the callback through which an object receives its hosting FragmentActivity.
 */
package ui.base;

import androidx.fragment.app.FragmentActivity;

public interface ActivityAttachable {
    void attachActivity(FragmentActivity fragmentActivity);
}
