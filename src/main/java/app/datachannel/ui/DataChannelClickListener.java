/*
 * Handles clicks for the data channel screen: 0 starts a connection, 1 sends the typed text, 2
 * clears the received log, 3 opens the stream screen, and any other value closes the session. It
 * reads and changes the activity's connected, connecting and streamActive flags and the shared
 * static log, and it drives StreamController. connecting is raised here, but only EventLogRunnable
 * sets connected to true, so changes to the flags in both classes must stay consistent.
 */
package app.datachannel.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import util.RouteUtils;

import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.datachannel.DataChannelActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.util.ArrayList;

public final class DataChannelClickListener implements View.OnClickListener {

    public final int index;

    public final DataChannelActivity activity;

    public DataChannelClickListener(DataChannelActivity activity, int index) {
        super();
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // index tells which button of the activity this listener serves
        int index = this.index;
        if (index == 0) {
            ArrayList<String> list = DataChannelActivity.recvLog;
            DataChannelActivity activity = this.activity;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // Blocks a second start while a connection is up or pending.
            if (!activity.connected && !activity.connecting) {
                StreamParamBean streamParam = activity.streamParam;
                if (streamParam == null) {
                    // Without a bean, a freshly constructed one supplies the name, client ID and
                    // password.
                    streamParam = new StreamParamBean();
                }

                // attach runs once per session. streamActive records it and only the close branch
                // clears it, so the first connect after a close attaches again.
                if (!activity.streamActive) {
                    StreamController.getInstance().attach(activity);
                    activity.streamActive = true;
                }

                StreamController.getInstance().callback = activity.listener;
                // connecting is raised and the buttons refreshed before startStream, so the
                // pending state shows during the call.
                activity.connecting = true;
                activity.updateButtons();
                activity.appendLog("[INFO] connecting usageType=2");
                int result = StreamController.getInstance()
                        .startStream(2, streamParam.getName(), streamParam.getClientID(), streamParam.getPassword());
                activity.appendLog("[INFO] qdesk_connect result=" + result);
                // A non-zero result ends the attempt at once. On 0, connecting stays true until a
                // state event in EventLogRunnable clears it.
                if (result != 0) {
                    activity.connecting = false;
                    activity.updateButtons();
                }
            } else {
                activity.appendLog("[INFO] connect ignored. connected=" + activity.connected + " connecting=" + activity.connecting);
            }
        } else if (index == 1) {
            ArrayList<String> list = DataChannelActivity.recvLog;
            DataChannelActivity activity = this.activity;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            EditText inputField = activity.inputEdit;
            // A null inputEdit makes the Kotlin helper throw UninitializedPropertyAccessException,
            // so the throw after it is never reached.
            if (inputField == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputEdit");
                throw null;
            }

            String inputText = inputField.getText().toString();
            // Empty input logs and clears nothing. Non-empty input is cleared afterwards whether
            // it was sent or not.
            if (inputText.length() > 0) {
                String message;
                if (!activity.connected) {
                    message = "[WARN] send ignored. tap \u521b\u5efa\u8fde\u63a5 first.";
                } else {
                    activity.appendLog("[SEND] ".concat(inputText));
                    StreamController controller = StreamController.getInstance();
                    Charset charset = Charsets.UTF_8;
                    boolean result = controller.sendData(inputText.getBytes(charset));
                    inputText.getBytes(charset);
                    message = "[INFO] qdesk_send_data result=" + result;
                }

                activity.appendLog(message);
                inputField = activity.inputEdit;
                if (inputField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inputEdit");
                    throw null;
                }

                inputField.getText().clear();
            }
        } else if (index == 2) {
            DataChannelActivity activity = this.activity;
            ArrayList<String> list = DataChannelActivity.recvLog;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // Locks the shared list itself, so any other thread touching recvLog must lock the
            // same object.
            synchronized (DataChannelActivity.recvLog) {
                DataChannelActivity.recvLog.clear();
            }
            DataChannelActivity.latestRecv = "Latest recv: --";
            activity.refreshRecvSummary();
            activity.saveLog();
            TextView logText = activity.logText;
            // The view may be null; the list and the latest-receive text are reset either way.
            if (logText != null) {
                logText.setText("--- recv log ---\n");
            }
        } else if (index == 3) {
            ArrayList<String> list = DataChannelActivity.recvLog;
            DataChannelActivity activity = this.activity;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            if (!activity.connected) {
                activity.appendLog("[WARN] stream ignored. tap \u521b\u5efa\u8fde\u63a5 first.");
            } else {
                StreamParamBean param = activity.streamParam;
                if (param == null) {
                    param = new StreamParamBean();
                }

                // These settings are written into the activity's own bean when it has one, so they
                // stay on streamParam for later connects.
                param.setUsageType(2);
                param.setTestMode(0);
                param.setReuseSession(true);
                RouteUtils.navigate("/stream/stream", param);
            }
        } else {
            ArrayList<String> list = DataChannelActivity.recvLog;
            DataChannelActivity activity = this.activity;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // Keyed on streamActive rather than connected, so a session that is attached but still
            // connecting, or that failed, can be released too.
            if (!activity.streamActive) {
                activity.appendLog("[INFO] close ignored. no active session.");
            } else {
                activity.appendLog("[INFO] closing connection and P2P");
                // Clearing all three flags after release lets the connect branch attach again.
                StreamController.getInstance().release();
                activity.connecting = false;
                activity.connected = false;
                activity.streamActive = false;
                activity.updateButtons();
            }
        }
    }
}
