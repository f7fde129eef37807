/*
 * Shows a data channel log screen. The log is held in a shared companion list capped at 300 lines,
 * saved to SharedPreferences after every append, and reloaded on create only while the list is
 * empty. Button taps go to DataChannelClickListener, which is told which button was tapped. Stream
 * callbacks hand events and received bytes to runnables on the UI thread. The connecting,
 * connected and streamActive flags decide which buttons updateButtons enables, and the listener is
 * installed on StreamController in onResume only while streamActive.
 */
package com.ralrorel.stream.ui.datachannel

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import ui.base.BasePresenter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrorel.R
import com.ralrorel.common.base.BaseActivity
import com.ralrorel.common.bean.StreamParamBean
import com.ralrorel.stream.StreamController
import app.datachannel.ui.DataChannelClickListener
import app.datachannel.ui.DataChannelPresenter
import app.datachannel.ui.EventLogRunnable
import app.datachannel.ui.RecvLogRunnable
import app.datachannel.ui.ScrollToBottomRunnable

/**
 * The data channel panel.
 *
 * Tapping "创建连接" (create connection) starts P2P and authentication.
 */
@Route(path = "/stream/datachannel")
class DataChannelActivity : BaseActivity() {

  /**
   * The companion holds the log, so a recreated instance of the screen sees the same lines without
   * reading preferences. Every access to recvLog in this file locks it.
   */
  companion object Module {
    @JvmField val recvLog = arrayListOf<String>()
    @JvmField var latestRecv = "Latest recv: --"
    private const val MAX_LOG_LINES = 300
    private const val PREF_NAME = "data_channel_log"
    private const val KEY_LOG_LINES = "log_lines"
    private const val KEY_LATEST_RECV = "latest_recv"
  }

  @JvmField
  @Autowired(name = "INFO_KEY")
  var streamParam: StreamParamBean? = StreamParamBean()

  lateinit var inputEdit: EditText
  @JvmField var logText: TextView? = null
  var recvSummaryText: TextView? = null
  lateinit var connectButton: Button
  lateinit var streamButton: Button
  lateinit var sendButton: Button
  lateinit var closeButton: Button

  @JvmField var streamActive = false
  @JvmField var connecting = false
  @JvmField var connected = false

  @JvmField var listener: StreamController.StreamCallback? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs first, so streamParam holds the intent value before super.onCreate and the
    // rest of setup.
    ARouter.getInstance().inject(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_datachannel)

    connectButton = findViewById(R.id.dc_connect_btn)
    streamButton = findViewById(R.id.dc_stream_btn)
    sendButton = findViewById(R.id.dc_send_btn)
    closeButton = findViewById(R.id.dc_close_stream_btn)
    inputEdit = findViewById(R.id.dc_input)
    logText = findViewById(R.id.dc_log)
    recvSummaryText = findViewById(R.id.dc_recv_summary)

    val prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    // A stored value wins. If nothing is stored, the current in-memory text is kept.
    latestRecv = prefs.getString(KEY_LATEST_RECV, latestRecv) ?: latestRecv
    // Skipping the reload when lines already exist keeps a newer in-memory log from being
    // overwritten. Example: the saved text "a\n\nb" splits to ["a","","b"], is filtered to
    // ["a","b"], and then the last 300 lines are kept.
    if (recvLog.isEmpty()) {
      prefs.getString(KEY_LOG_LINES, null)?.let { saved ->
        synchronized(recvLog) {
          recvLog.clear()
          saved.lines().filter { it.isNotEmpty() }.takeLast(MAX_LOG_LINES).forEach { line ->
            recvLog.add(line)
          }
        }
      }
    }
    refreshRecvSummary()
    refreshLogView()

    // The second argument tells the shared listener class which button was tapped: 0 connect, 1
    // send, 2 clear, 3 stream, 4 close.
    connectButton.setOnClickListener(DataChannelClickListener(this, 0))
    sendButton.setOnClickListener(DataChannelClickListener(this, 1))
    findViewById<Button>(R.id.dc_clear_btn).setOnClickListener(DataChannelClickListener(this, 2))
    streamButton.setOnClickListener(DataChannelClickListener(this, 3))
    closeButton.setOnClickListener(DataChannelClickListener(this, 4))

    // Creating the callback does not register it. onResume hands it to StreamController only when
    // streamActive is set.
    listener = object : StreamController.StreamCallback() {
      override fun onEvent(code: Int, w: Int, h: Int) =
        runOnUiThread(
          EventLogRunnable(
            this@DataChannelActivity,
            code,
            w,
            h,
          ),
        )
      override fun onData(type: Int, bytes: ByteArray?) {
        // Example: bytes 68 69 00 01 give "hi | hex=68 69 00 01". A leading 00 gives an empty
        // string, so only "hex=..." is shown. Null or empty input gives "<empty>" with size 0.
        val text = if (bytes == null || bytes.isEmpty()) {
          "<empty>"
        } else {
          // The text is what comes before the first 0 byte
          val str = String(bytes.takeWhile { it != 0.toByte() }.toByteArray(), Charsets.UTF_8)
          val hex = bytes.joinToString(" ") { "%02x".format(it) }
          if (str.isBlank()) {
            "hex=$hex"
          } else {
            "$str | hex=$hex"
          }
        }
        // View updates are posted to the UI thread because the callback may arrive on another
        // thread.
        runOnUiThread(
          RecvLogRunnable(
            this@DataChannelActivity,
            type,
            bytes?.size ?: 0,
            text,
          ),
        )
      }
      override fun onFeedbackBegin() {}
      override fun onInfo(info: String?) = runOnUiThread { Toast.makeText(this@DataChannelActivity, info.orEmpty(), Toast.LENGTH_LONG).show() }
    }

    updateButtons()
    appendLog("[INFO] tap 创建连接 to start P2P/auth")
  }

  override fun onResume() {
    super.onResume()
    refreshRecvSummary()
    refreshLogView()
    if (streamActive) {
      StreamController.getInstance().callback = listener
      appendLog("[INFO] data channel listener restored")
    }
  }

  fun appendLog(line: String) {
    synchronized(recvLog) {
      recvLog.add(line)
      // When a 301st line is added, the oldest line is dropped.
      while (recvLog.size > MAX_LOG_LINES) recvLog.removeAt(0)
    }
    // The whole log is rewritten on every append, so the preferences match memory after each line.
    saveLog()
    logText?.apply {
      append("$line\n")
      // Appends to the existing text instead of rebuilding it, so the header written by
      // refreshLogView stays in place.
      this@DataChannelActivity.findViewById<ScrollView>(R.id.dc_scroll)?.let { it.post(ScrollToBottomRunnable(it, 1)) }
    }
  }

  fun refreshLogView() {
    val tv = logText ?: return
    // The list is copied under the lock, so the text is built without holding it.
    val snapshot = synchronized(recvLog) { recvLog.toList() }
    tv.text = buildString {
      append("--- recv log ---\n")
      snapshot.forEach { append(it).append('\n') }
    }
    findViewById<ScrollView>(R.id.dc_scroll)?.let { it.post(ScrollToBottomRunnable(it, 0)) }
  }

  fun updateButtons() {
    // Example: while connecting=true, connect is disabled and reads "连接中...". Once connected=true,
    // connect stays disabled while send and stream are enabled.
    connectButton.isEnabled = !connected && !connecting
    sendButton.isEnabled = connected
    streamButton.isEnabled = connected
    closeButton.isEnabled = streamActive
    connectButton.text = if (connecting) "连接中..." else "创建连接"
  }

  override fun onDestroy() {
    // The controller outlives this screen, so it keeps no callback into it.
    if (StreamController.getInstance().callback === listener) StreamController.getInstance().callback = null
    super.onDestroy()
  }

  /**
   * Summary line: shows the content of the last data received.
   */
  fun refreshRecvSummary() {
    recvSummaryText?.text = latestRecv
  }

  /**
   * Saves the log to SharedPreferences.
   */
  fun saveLog() {
    // Lines are joined with "\n" to match the lines() split used when loading.
    val snapshot = synchronized(recvLog) { recvLog.joinToString("\n") }
    // apply() writes in the background, so saving does not block the UI thread.
    getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
      .edit()
      .putString(KEY_LOG_LINES, snapshot)
      .putString(KEY_LATEST_RECV, latestRecv)
      .apply()
  }

  override fun createContent(): BasePresenter = DataChannelPresenter()

  // Every view this screen looks up is in its layout.
  override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
