/*
 * Records one received message: formats it, stores it as the static latest-receive text, refreshes
 * the summary, and appends the same line to the log.
 */
package app.datachannel.ui;

import com.ralrorel.stream.ui.datachannel.DataChannelActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RecvLogRunnable implements Runnable {
    public final int code;
    public final int length;
    public final DataChannelActivity activity;
    public final String text;

    public RecvLogRunnable(DataChannelActivity recvActivity, int code, int length, String text) {
        super();
        this.activity = recvActivity;
        this.code = code;
        this.length = length;
        this.text = text;
    }

    @Override
    public final void run() {
        DataChannelActivity activity = this.activity;
        String text = this.text;
        
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(text, "$text");
        // Example: code 0, length 5 and text "hello" give "[RECV code=0 len=5] hello". A null text
        // fails the check above before any state changes.
        DataChannelActivity.latestRecv = "[RECV code=" + code + " len=" + length + "] " + text;
        activity.refreshRecvSummary();
        activity.appendLog(DataChannelActivity.latestRecv);
    }
}
