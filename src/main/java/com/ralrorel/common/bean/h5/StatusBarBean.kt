/*
 * Measures the system bars of an activity in pixels and returns the sizes in a StatusBarBean. get
 * first reads the status bar height from the framework dimen. It then decides by API level whether
 * a navigation bar exists, and reads that bar's height only in that case, storing 0 otherwise. get
 * always sets isDebug to false, and the fields stay mutable after it returns.
 */
package com.ralrorel.common.bean.h5

import android.app.Activity
import android.os.Build
import android.view.WindowInsets

data class StatusBarBean(
    var statusBarHeight: Int? = null,
    var navigationBarHeight: Int? = null,
    var isDebug: Boolean? = null
) {
    companion object {
        fun get(activity: Activity): StatusBarBean {
            val statusNavigationBarBean = StatusBarBean()

            // Status bar height
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            // The framework dimen is returned in pixels for the current display density.
            val statusHeight = activity.resources.getDimensionPixelSize(resourceId)
            statusNavigationBarBean.statusBarHeight = statusHeight

            // Whether there is a navigation bar (on-screen keys), and its height
            val hasNavigationBar = when {
                // API 30 (Android 11) and later
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    val insets = activity.window.decorView.rootWindowInsets
                    // rootWindowInsets is null until the decor view is attached, and in that case
                    // the ?. call makes the result false.
                    insets?.isVisible(WindowInsets.Type.navigationBars()) == true
                }

                // Android 6 (Marshmallow) to Android 10 (Q)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    // The bar exists when the window has insets and the bar-height resource is above 0
                    val insets = activity.window.decorView.rootWindowInsets
                    val identifier = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                    // On this branch the bar's existence is inferred from the dimen, not from its
                    // visibility. Any attached window whose navigation_bar_height is positive
                    // counts as having a bar.
                    insets != null && (if (identifier > 0) {
                        activity.resources.getDimensionPixelSize(identifier)
                    } else {
                        0
                    }) > 0
                }

                // Below Android 6.0
                else -> {
                    // The old way: the system resource config_showNavigationBar
                    val hasSoftwareNavigationBar = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
                    if (hasSoftwareNavigationBar != 0) {
                        // This branch runs only below API 23, where the framework flag
                        // config_showNavigationBar reports whether software keys are shown.
                        activity.resources.getBoolean(hasSoftwareNavigationBar)
                    } else {
                        true // without that resource, assume there is a navigation bar
                    }
                }
            }

            // Navigation bar height
            val navigationBarHeight = if (hasNavigationBar) {
                // The identifier is looked up again here because the earlier lookup exists only
                // inside the M branch.
                val identifier = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                activity.resources.getDimensionPixelSize(identifier)
            } else {
                0 // 0 without a navigation bar
            }

            // Set the navigation bar height
            statusNavigationBarBean.navigationBarHeight = navigationBarHeight

            // Set the debug flag
            statusNavigationBarBean.isDebug = false

            return statusNavigationBarBean
        }
    }
}
