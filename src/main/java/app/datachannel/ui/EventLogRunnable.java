/*
 * Applies one stream event to the activity. Each event is first logged raw, and then a few codes
 * update the connection flags and add a state line.
 */
package app.datachannel.ui;

import com.ralrorel.stream.ui.datachannel.DataChannelActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class EventLogRunnable implements Runnable {
    public final int eventCode;

    public final int arg1;

    public final int arg2;

    public final DataChannelActivity activity;

    public EventLogRunnable(DataChannelActivity activity, int eventCode, int arg1, int arg2) {
        super();
        this.activity = activity;
        this.eventCode = eventCode;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        DataChannelActivity activity = this.activity;
        int eventCode = this.eventCode;
        int arg1 = this.arg1;
        int arg2 = this.arg2;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Example: code 4100 with args 1 and 0 logs "[EVENT] 4100 1 0", sets connected to true and
        // logs "[STATE] P2P/auth ready".
        String str = "[EVENT] " + eventCode + ' ' + arg1 + ' ' + arg2;
        ArrayList<String> list = DataChannelActivity.recvLog;
        activity.appendLog(str);
        String msg;
        if (eventCode == 4097) {
            msg = "[STATE] OSS connected";
        } else if (eventCode == 4100) {
            // connected becomes true only here, and only when arg1 is 1; any other arg1 counts as
            // failure.
            activity.connecting = false;
            activity.connected = arg1 == 1;
            activity.updateButtons();
            if (activity.connected) {
                msg = "[STATE] P2P/auth ready";
            } else {
                msg = "[STATE] auth failed";
            }
        } else {
            if (eventCode != 4099) {
                // These two codes reset the flags without a state line. Any code not listed stops
                // after the raw log line.
                if (eventCode == 8193 || eventCode == 8196) {
                    activity.connecting = false;
                    activity.connected = false;
                    activity.updateButtons();
                }
                return;
            }

            // 4099 marks the session closed only when arg1 is 0; other values change nothing.
            if (arg1 != 0) {
                return;
            }

            activity.connecting = false;
            activity.connected = false;
            activity.updateButtons();
            msg = "[STATE] P2P closed";
        }
        activity.appendLog(msg);
    }
}
