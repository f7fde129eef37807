/*
 * Runs a foreground service with a low-importance notification. Every 5 seconds, on the main
 * thread, it checks whether the app process is in the background, and each check also asks
 * WakeLockHelper to keep the device awake. After 3 continuous minutes in the background, the check
 * sets the shared stopRequested flag and calls stopSelf. Returning to the foreground, or receiving
 * a new start command, resets the idle timer.
 */
package com.ralrorel.stream.ui.stream.service

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.ralrorel.R
import power.WakeLockHelper

/**
 * Keep-alive foreground service: it stops itself once the app has been idle in the background
 * for more than 3 minutes.
 */
class StreamForegroundService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Elapsed-realtime moment when the current background stretch began. It is null while in the
     * foreground or right after a start command.
     */
    private var idleSince: Long? = null

    private inner class KeepAliveChecker : Runnable {
        override fun run() {
            val appInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(appInfo)
            val pm = getSystemService(PowerManager::class.java)
            pm?.let { WakeLockHelper.keepAwake(it) }
            // Any importance above IMPORTANCE_FOREGROUND counts as background, so a visible but
            // unfocused process also starts the idle timer.
            val isBackground = appInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            val now = SystemClock.elapsedRealtime()
            if (!isBackground) {
                idleSince = null
                Process.myPid()
            } else {
                val started = idleSince ?: now.also {
                    idleSince = it
                    Process.myPid()
                }
                val elapsed = now - started
                // Example: background since 100000 ms and now 190000 ms gives elapsed 90000 and
                // remaining 90000. At 280000 ms remaining reaches 0 and the service stops.
                val remaining = (IDLE_TIMEOUT_MS - elapsed).coerceAtLeast(0L)

                if (remaining <= 0L) {
                    stopRequested = true
                    Process.myPid()
                    // Idle in the background for over 3 minutes: the foreground service ends
                    stopSelf()
                } else {
                    Process.myPid()
                }
            }
            // The check reschedules itself on every run, including the run that calls stopSelf.
            // Only removeCallbacks in onDestroy ends the loop.
            handler.postDelayed(this, CHECK_INTERVAL_MS)
        }
    }
    private val idleChecker = KeepAliveChecker()

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NotificationManager::class.java)
            nm?.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "Stream Keepalive",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "Keep stream service alive when app is in background"
                }
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Streaming")
            .setContentText("Keep app process observable in background")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        Process.myPid()
        handler.post(idleChecker)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        handler.removeCallbacks(idleChecker)
        Process.myPid()
        super.onDestroy()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command restarts the idle timer, giving another full 3 minutes. START_STICKY
        // asks the system to recreate the service if it is killed.
        idleSince = null
        intent?.action
        Process.myPid()
        return START_STICKY
    }

    companion object {
        private const val NOTIFICATION_ID = 1201
        private const val CHANNEL_ID = "stream_keepalive_channel"
        private const val IDLE_TIMEOUT_MS = 3 * 60 * 1000L
        private const val CHECK_INTERVAL_MS = 5_000L
        @JvmField
        @Volatile
        var stopRequested: Boolean = false
    }
}
