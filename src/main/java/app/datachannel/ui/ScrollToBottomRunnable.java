/*
 * Scrolls the given ScrollView all the way down when run; it holds only the view and a mode.
 */
package app.datachannel.ui;

import android.widget.ScrollView;

import com.ralrorel.stream.ui.datachannel.DataChannelActivity;

import java.util.ArrayList;

public final class ScrollToBottomRunnable implements Runnable {

    public final int mode;

    public final ScrollView scrollView;

    public ScrollToBottomRunnable(ScrollView scrollView, int mode) {
        super();
        this.mode = mode;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ScrollView scrollView = this.scrollView;
        // Both mode values take the same path, and either way fullScroll with FOCUS_DOWN moves to
        // the end of the content.
        if (mode == 0) {
            ArrayList<String> list = DataChannelActivity.recvLog;
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            ArrayList<String> list = DataChannelActivity.recvLog;
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
