/*
 * Runs the streaming screen at route /stream/stream, with StreamPresenter supplying the content.
 * onCreate injects streamParam, hides the navigation bar and wires the keyboard and settings
 * buttons. Key events from a real device go first to the handler InputDispatcher finds. Generic
 * motion events go first to the StreamController's input controller. Only events those handlers
 * leave unhandled reach the default dispatch.
 */
package com.ralrorel.stream.ui.stream

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.input.InputDispatcher
import com.ralrorel.stream.StreamController
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrorel.common.base.BaseActivity
import com.ralrorel.common.bean.StreamParamBean
import app.keyboard.ViewClickListener
import app.stream.StreamPresenter
import app.stream.StreamScreen
import app.web.WebBridge
import com.alibaba.android.arouter.launcher.ARouter
import ui.base.BasePresenter

@Route(path = "/stream/stream")
class StreamActivity : BaseActivity() {
    @Autowired(name = "INFO_KEY")
    @JvmField
    var streamParam: StreamParamBean? = StreamParamBean();
    private val clickListener = ViewClickListener(3, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance()
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
        // presenterHost must be non-null after super.onCreate or the !! throws. The buttons are
        // wired only when the content view is a StreamScreen.
        val screen = presenterHost!!.view
        if (screen is StreamScreen) {
            val binding = screen.binding
            binding.keyboardButton.setOnClickListener(clickListener)
            binding.settingButton.setOnClickListener(clickListener)
            // Visibility comes from WebBridge's streamParam, not from this activity's injected
            // one. A flag of 0 hides a button and any other value shows it. Without a button
            // config, both buttons keep their layout visibility.
            val button = WebBridge.streamParam?.button
            if (button != null) {
                binding.keyboardButton.setVisibility(if (button.keyboard == 0) View.GONE else View.VISIBLE)
                binding.settingButton.setVisibility(if (button.setting == 0) View.GONE else View.VISIBLE)
            }
        }
    }
    // Keys, mice and gamepads go to the stream's input handlers (InputDispatcher) first.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        (event.device != null && InputDispatcher.instance.findHandler(event)?.onKeyEvent(event) == true) ||
            super.dispatchKeyEvent(event)

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean =
        StreamController.getInstance().inputController.handleEvent(ev) || super.dispatchGenericMotionEvent(ev)

    override fun createContent(): BasePresenter {
        return StreamPresenter()
    }
    companion object {
        const val DEFAULT_FLAG = 0x00000000
    }
}
