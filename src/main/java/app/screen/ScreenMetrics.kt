/*
 * Converts dp to pixels and reads the display size and status bar height. Helper forwards to the
 * same functions and sets the Application that its one-argument dpToPx uses.
 */
package app.screen

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenMetrics {
    /**
     * Helper.setApplication must run before Helper.dpToPx(dp), or reading this lateinit property
     * throws.
     */
    lateinit var context: Application

    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Int {
        // Rounds by adding 0.5 and truncating: 10dp at density 2.75 gives 27.5 + 0.5, which is 28.
        // A null context uses density 0, so the result is 0.
        return (dp * (if (context != null) context.resources.displayMetrics.density else 0f) + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        // Reads the default display's metrics through the application context's WindowManager. The
        // values are in pixels.
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics().also { wm.defaultDisplay.getMetrics(it) }
        return dm.heightPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics().also { wm.defaultDisplay.getMetrics(it) }
        return dm.widthPixels
    }

    object Helper {
        @JvmStatic
        fun setApplication(context: Application) {
            ScreenMetrics.context = context
        }

        @JvmStatic
        fun dpToPx(dp: Float): Int = ScreenMetrics.dpToPx(dp, ScreenMetrics.context)

        @JvmStatic
        fun dpToPx(dp: Float, context: Context?): Int = ScreenMetrics.dpToPx(dp, context)

        @JvmStatic
        fun getScreenHeight(context: Context): Int = ScreenMetrics.getScreenHeight(context)

        @JvmStatic
        fun getScreenWidth(context: Context): Int = ScreenMetrics.getScreenWidth(context)

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val res: Resources = context.resources
            // The status bar height is looked up as a system dimen by name. If the name is not
            // found the id is 0, and getDimensionPixelSize throws Resources.NotFoundException.
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return res.getDimensionPixelSize(id)
        }
    }
}
