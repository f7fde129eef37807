/*
 * Every screen subclasses this and supplies only a presenter. onCreate links the presenter, the
 * view and the activity to each other in a fixed order, and it keeps the activity on a shared
 * stack until onDestroy. Later lifecycle callbacks, activity results, and key and touch events are
 * passed on to the presenter. Each override shows whether the presenter runs before or after the
 * framework's own handling.
 */
package com.ralrorel.common.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import ui.base.BasePresenter
import java.util.Stack

/**
 * Screen base: the presenter from createContent() makes the view, both are linked to this
 * activity, and the lifecycle and input hooks are handed on to the presenter.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Null until onCreate has called createContent; the forwarding methods use ?. so they do
     * nothing while it is null.
     */
    var presenterHost: BasePresenter? = null

    /** The presenter that createContent() made (presenterHost). */
    fun getPresenter(): BasePresenter? = presenterHost

    abstract fun createContent(): BasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushed before the presenter is made, so the stack already holds this screen while the
        // presenter sets itself up; onDestroy removes it.
        activityStack.push(this)
        val presenter = createContent()
        presenterHost = presenter
        presenter.activity = this
        // Window features are requested here, so this runs before any content is set.
        presenter.onCreate()
        // createView runs only after presenter.onCreate. The two-way links are set before
        // attachActivity, so the view can reach its presenter and activity while it attaches.
        val view = presenter.createView()
        presenter.view = view
        view.presenter = presenter
        view.activity = this
        view.attachActivity(this)
        // Called last, once the view and all the links exist.
        presenter.onViewAttached()
    }

    override fun onStart() {
        super.onStart()
        presenterHost?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenterHost?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenterHost?.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenterHost?.onStop()
    }

    override fun onDestroy() {
        // The presenter is told first, then the screen leaves the stack, then the framework tears
        // the activity down, the reverse of the order in onCreate.
        presenterHost?.onDestroy()
        activityStack.remove(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenterHost?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The presenter sees each key event first and consumes it by returning true; false, or no
     * presenter, passes the event to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        presenterHost?.dispatchKeyEvent(event) == true || super.dispatchKeyEvent(event)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        presenterHost?.dispatchTouchEvent(ev) == true || super.dispatchTouchEvent(ev)

    /**
     * Unlike the other input hooks, this one ignores the presenter's result and always returns the
     * framework's result.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        presenterHost?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        presenterHost?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        presenterHost?.onKeyUp(keyCode, event) == true || super.onKeyUp(keyCode, event)

    companion object {
        /** The open screens, newest on top. */
        @JvmField
        val activityStack = Stack<FragmentActivity>()
    }
}
