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

            // 获取状态栏高度
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusHeight = activity.resources.getDimensionPixelSize(resourceId)
            statusNavigationBarBean.statusBarHeight = statusHeight

            // 判断是否有导航栏并获取导航栏高度（虚拟按键）
            val hasNavigationBar = when {
                // API 30 (Android 11) 及以上版本
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    val insets = activity.window.decorView.rootWindowInsets
                    insets?.isVisible(WindowInsets.Type.navigationBars()) == true
                }

                // Android 6 (Marshmallow) 到 Android 10 (Q)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    // 根据窗口 insets 和导航栏高度资源判断导航栏是否存在
                    val insets = activity.window.decorView.rootWindowInsets
                    val identifier = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                    insets != null && (if (identifier > 0) {
                        activity.resources.getDimensionPixelSize(identifier)
                    } else {
                        0
                    }) > 0
                }

                // Android 6.0 以下
                else -> {
                    // 旧版本判断方法，依赖系统资源 config_showNavigationBar
                    val hasSoftwareNavigationBar = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
                    if (hasSoftwareNavigationBar != 0) {
                        activity.resources.getBoolean(hasSoftwareNavigationBar)
                    } else {
                        true // 如果找不到该资源，则假设存在导航栏
                    }
                }
            }

            // 获取导航栏高度
            val navigationBarHeight = if (hasNavigationBar) {
                val identifier = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                activity.resources.getDimensionPixelSize(identifier)
            } else {
                0 // 没有导航栏时高度为 0
            }

            // 设置导航栏高度
            statusNavigationBarBean.navigationBarHeight = navigationBarHeight

            // 设置调试标志
            statusNavigationBarBean.isDebug = false

            return statusNavigationBarBean.apply {
                statusBarHeight
                navigationBarHeight
                isDebug
            }
        }
    }
}
