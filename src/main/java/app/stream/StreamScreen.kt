/*
 * Builds the streaming screen when an activity attaches and drives a new StreamFragment through
 * setup. It inflates the data-bound layout, sizes the video views and registers surface callbacks.
 * It marks the controller as foreground and pushes resolution and frame rate to StreamController.
 * It then either resumes a reused session or connects and arms a timeout. Touch and keyboard
 * handling are created last.
 */
package app.stream

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import app.keyboard.KeyboardPresenter
import app.screen.AppContextHolder
import app.screen.ScreenMetrics
import settings.SettingsCache
import app.stream.session.StreamFragment
import app.touch.TouchModel
import ui.base.BaseView
import app.ui.binding.StreamLayoutBinding
import app.web.WebBridge
import com.blankj.utilcode.util.ScreenUtils
import com.ralrorel.R
import com.ralrorel.stream.StreamClientImpl
import com.ralrorel.stream.StreamController
import kotlin.math.roundToInt

class StreamScreen : BaseView() {
    /**
     * All four fields are lateinit and set only inside attachActivity, so reading any of them
     * earlier, including through the two getters, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: StreamLayoutBinding
    lateinit var touchModel: TouchModel
    lateinit var keyboardModel: KeyboardPresenter
    lateinit var streamSessionModel: StreamFragment

    // The touch queue and the keyboard presenter under the names their callers use.
    fun getEventQueue(): TouchModel = touchModel
    fun getKeyboardPresenter(): KeyboardPresenter = keyboardModel

    /**
     * The lint suppression covers the raw touch listener installed on streamView further down.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun attachActivity(activity: FragmentActivity) {
        val bind = DataBindingUtil.setContentView<ViewDataBinding>(activity, R.layout.activity_stream)
        this.binding = bind as StreamLayoutBinding

        streamSessionModel = StreamFragment(
            activity, this.binding, this.presenter as StreamViewModel
        )

        val session = streamSessionModel
        SettingsCache.settings.videoDisplayMode
        // Resets the stop, pause and pending error fields so an attached session starts without
        // flags left from a previous run.
        session.isStopped = false
        session.isPaused = false
        session.pendingTitle = null
        session.pendingErrorCode = null
        session.pendingErrorDetail = null
        session.attached = true
        val displayMode = SettingsCache.settings.videoDisplayMode
        // Only display mode 0 or 4002 resizes the views; any other mode leaves their existing
        // layout params.
        if (displayMode == 0 || displayMode == 4002) {
            var width = ScreenMetrics.Helper.getScreenWidth(session.activity as Activity)
            val height = ScreenMetrics.Helper.getScreenHeight(session.activity as Activity)
            // Screens wider than 16:9 get a 16:9 video area
            if (width.toFloat() / height > 16.0 / 9.0) {
                // Example: a 2400x1080 screen has ratio 2.22, above 1.78, so width becomes 1080 /
                // 9 * 16 = 1920 and the centered views leave side margins.
                width = (height.toDouble() / 9.0 * 16.0).toInt()
            }
            // One params object is shared by all four views, so video, overlay surface, overlay
            // view and frame keep the same size and position.
            val params = FrameLayout.LayoutParams(width, height)
            params.gravity = Gravity.CENTER
            session.binding.streamView.layoutParams = params
            session.binding.overlaySurfaceView.layoutParams = params
            session.binding.streamOverlayView.layoutParams = params
            session.binding.streamFrameView.layoutParams = params
        }
        session.binding.streamView.holder.addCallback(session.videoSurfaceCallback)
        session.binding.overlaySurfaceView.holder.addCallback(session.overlaySurfaceCallback)
        // The overlay surface sits above the video surface and is translucent, so the video shows
        // where the overlay draws nothing.
        session.binding.overlaySurfaceView.setZOrderMediaOverlay(true)
        session.binding.overlaySurfaceView.holder.setFormat(PixelFormat.TRANSLUCENT)
        // A reused session keeps the already initialized controller; only a new one calls init
        // with this activity.
        if (!session.presenter.sessionInfo.isReuseSession) {
            StreamFragment.controller.init(session.activity as Activity)
        }
        val sessionController = StreamFragment.controller
        // Under the controller lock the command is sent only while connected and when the recorded
        // state is not already 1, so repeated attaches do not resend it.
        synchronized(sessionController.lock) {
            sessionController.isForeground = true
            if (sessionController.isConnected && sessionController.lastForegroundState != 1) {
                StreamClientImpl.getInstance().sendCommand(4109, 1.toString())
                sessionController.lastForegroundState = 1
            }
        }
        session.initViews()
        // Defaults are the screen size and the display refresh rate rounded to whole numbers, e.g.
        // 59.94 Hz gives 60; WebBridge.streamParam may replace them.
        var width = ScreenUtils.getScreenWidth()
        var height = ScreenUtils.getScreenHeight()
        val context: Context = session.activity as Activity
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var fps = windowManager.defaultDisplay.refreshRate.roundToInt()
        val paramData = WebBridge.streamParam
        if (paramData != null) {
            // A missing resolution falls back to 1920x1080. A width of 0 or 1 keeps the values
            // from ScreenUtils instead.
            val w = paramData.resolution?.w ?: 1920
            val h = paramData.resolution?.h ?: 1080
            if (w != 0 && w != 1) {
                width = w
                height = h
            }
            if (paramData.fps != 0) {
                fps = paramData.fps
            }
        }
        // Width in the high 16 bits, height in the low 16 bits
        val sizeParam = width shl 16 or height
        StreamController.getInstance().setParam(4098, sizeParam)
        StreamController.getInstance().setParam(4097, fps)
        session.stateCode = session.stateIdle
        StreamController.getInstance().callback = session.streamCallback
        val viewModel = session.presenter
        // A reused session skips connect and the timeout and goes straight to the ready state.
        if (viewModel.sessionInfo.isReuseSession) {
            session.stateCode = session.stateReady
            session.handler.removeCallbacks(session.timeoutRunnable)
            session.startMonitoring()
            session.updateMenu()
            session.sendReady()
        } else {
            val controller = StreamController.getInstance()
            val name = viewModel.sessionInfo.name
            val clientID = viewModel.sessionInfo.clientID
            val password = viewModel.sessionInfo.password
            val code = controller.connect(viewModel.sessionInfo.usageType, name, clientID, password)
            // A nonzero result ends the session at once; code 1008 selects the device-offline
            // text, any other code the generic failure text.
            if (code != 0) {
                val resId = if (code == 1008) {
                    R.string.toast_device_offline_1008
                } else {
                    R.string.dialog_connect_fail_tips
                }
                val message = AppContextHolder.application!!.getString(resId)
                session.endSession(message, session.stateStart, code, message)
            } else {
                session.stateCode = session.stateConnecting
                val handler = session.handler
                val timeout = session.timeoutRunnable
                // Removing first keeps at most one timeout pending; a new 15 second one is armed
                // only when the session is neither paused nor stopped.
                handler.removeCallbacks(timeout)
                if (!session.isPaused && !session.isStopped) {
                    handler.postDelayed(timeout, 15000L)
                }
                session.startMonitoring()
                session.updateMenu()
            }
        }

        this.touchModel = TouchModel(this.binding)
        this.keyboardModel =
            KeyboardPresenter(this.presenter as StreamViewModel, this.binding)

        this.binding.streamView.setOnTouchListener((this.presenter as StreamViewModel).touchListener)

        val menuLayout: View = this.binding.menuLayout
        // Left padding becomes the status bar height; other sides keep their values.
        menuLayout.setPadding(
            ScreenMetrics.Helper.getStatusBarHeight(activity),
            menuLayout.paddingTop,
            menuLayout.paddingRight,
            menuLayout.paddingBottom
        )

        val bannerView: View = this.binding.streamBannerContainer
        // Moves the banner below the status bar plus 2 dp.
        bannerView.setPadding(
            bannerView.paddingLeft,
            ScreenMetrics.Helper.getStatusBarHeight(activity) + ScreenMetrics.Helper.dpToPx(
                2f,
                activity
            ),
            bannerView.paddingRight,
            bannerView.paddingBottom
        )
    }

}
