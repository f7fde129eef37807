/*
 * Runs one deferred step for a StreamFragment, chosen by taskType. Type 0 ends the session with a
 * timeout message, and 1 shows the pending fatal message dialog. Type 2 hides the loading layout,
 * 3 also reapplies stored settings, and any other value marks the session ready. The dialog step
 * clears pendingTitle only when a dialog is shown or already present, so a run that returns early
 * leaves it for a later run.
 */
package app.stream.session

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.screen.AppContextHolder
import settings.SettingsCache
import com.ralrorel.R
import java.util.Objects

class StreamTaskRunnable(
    val owner: StreamFragment,
    val taskType: Int,
) : Runnable {

    override fun run() {
        when (taskType) {
            // Connection timed out
            0 -> {
                owner.endSession(
                    AppContextHolder.application!!.getString(R.string.dialog_connect_timeout_tips),
                    owner.stateStart,
                    null,
                    null
                )
            }

            // Show the pending fatal message dialog
            1 -> {
                val message = owner.pendingTitle ?: return
                val currentActivity = owner.activity as Activity
                // A finishing or destroyed activity cannot host the dialog, so the presenter exits
                // instead.
                if (currentActivity.isFinishing || currentActivity.isDestroyed) {
                    owner.presenter.exit()
                    return
                }

                val activity = owner.activity as FragmentActivity
                val fragmentManager = activity.supportFragmentManager
                val existing = fragmentManager.findFragmentByTag("stream_fatal_dialog")
                // A dialog already present under the same tag counts as shown, so a second one is
                // never added.
                if (existing != null) {
                    Objects.toString(existing.lifecycle.currentState)
                    owner.pendingTitle = null
                    owner.sendPendingRequest()
                    return
                }

                // Showing a dialog after state is saved throws, so this returns with pendingTitle
                // still set.
                if (fragmentManager.isStateSaved) {
                    return
                }

                val dialog = StreamFatalDialog()
                dialog.arguments =
                    Bundle().also { bundle ->
                        bundle.putString("stream_fatal_message", message)
                    }

                // If show still throws IllegalStateException, pendingTitle and the pending request
                // are left untouched.
                try {
                    dialog.show(fragmentManager, "stream_fatal_dialog")
                    owner.pendingTitle = null
                    owner.sendPendingRequest()
                } catch (_: IllegalStateException) {
                }
            }

            // Hide the loading layout
            2 -> {
                owner.binding.loadingLayout.setVisibility(View.GONE)
            }

            // Hide the loading layout and apply the stored settings
            3 -> {
                owner.binding.loadingLayout.setVisibility(View.GONE)

                val listener = owner.presenter.settingsListener

                // Each stored setting is applied only when nonzero, so 0 keeps the current value.
                if (SettingsCache.settings.inputMode != 0) {
                    listener.onInputModeChanged(SettingsCache.settings.inputMode)
                }
                SettingsCache.settings.isHapticFeedbackEnabled
                if (SettingsCache.settings.pointerSpeedLevel != 0) {
                    // Level to scale, e.g. level 8 gives 0.8.
                    SettingsCache.uiScale = SettingsCache.settings.pointerSpeedLevel * 0.1f
                }
                if (SettingsCache.settings.keyboardOpacityPercent != 0) {
                    // Percent to fraction, e.g. 70 gives 0.7.
                    listener.onKeyboardOpacityChanged(SettingsCache.settings.keyboardOpacityPercent * 0.01f)
                }
                if (SettingsCache.settings.videoResolutionMode != 0) {
                    listener.onResolutionModeChanged(SettingsCache.settings.videoResolutionMode)
                }
                if (SettingsCache.settings.videoQualityMode != 0) {
                    listener.onQualityModeChanged(SettingsCache.settings.videoQualityMode)
                }
                if (SettingsCache.settings.videoFrameRateMode != 0) {
                    // Modes 5003 and 5004 are passed on as 5002 and 5005; other nonzero modes pass
                    // unchanged.
                    val frameRate = when (val mode = SettingsCache.settings.videoFrameRateMode) {
                        0 -> 5000
                        5003 -> 5002
                        5004 -> 5005
                        else -> mode
                    }
                    listener.onFrameRateChanged(frameRate)
                }
                if (SettingsCache.settings.videoDisplayMode != 0) {
                    listener.onDisplayModeChanged(SettingsCache.settings.videoDisplayMode)
                }
            }

            else -> {
                // The ready state is set before sendReady runs.
                owner.stateCode = owner.stateReady
                owner.sendReady()
            }
        }
    }
}
