/*
 * A Runnable with two modes, chosen by the constructor: built with a listener it handles one
 * stream event, built with a size it resizes the video views. run tests the listener first, so the
 * resize path is reached only through the size constructor, which leaves the listener null. The
 * resize reads the binding from ObserverRegistry.instance and fits the host size into the screen.
 * It then gives all four stacked views one shared, centred params object.
 */
package display;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.screen.ScreenMetrics;
import app.stream.session.StreamEventListener;
import app.ui.binding.StreamLayoutBinding;
import com.ralrorel.R;

/**
 * Display changes the stream events ask for, run on the UI thread. Built with an event (4099, the
 * peer-to-peer link's state) it shows the banner when the link closed; built with the host's screen
 * size (4101, display mode 4002) it fits the video views to the host's aspect ratio, centred.
 */
public final class DisplayTask implements Runnable {
    public final int option;
    public final StreamEventListener listener;
    public final int value;
    public final int width;
    public final int height;

    public DisplayTask(int option, StreamEventListener listener, int value) {
        this.option = option;
        this.listener = listener;
        this.value = value;
        this.width = 0;
        this.height = 0;
    }

    public DisplayTask(int width, int height) {
        this.option = 4101;
        this.listener = null;
        this.value = 0;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (listener != null) {
            // Only the link-closed value 0 of event 4099 shows the banner; any other option or
            // value returns without changing anything.
            if (option == 4099 && value == 0) {
                listener.fragment.presenter.hintBar.show(listener.activity.getString(R.string.stream_p2p_closed));
            }
            return;
        }
        StreamLayoutBinding binding = ObserverRegistry.instance.binding;
        // Nothing happens until the stream screen has registered its binding, or when either host
        // dimension is not positive; that check also keeps the divisions below from dividing by
        // zero.
        if (binding == null || width <= 0 || height <= 0) {
            return;
        }
        View root = binding.getRoot();
        int maxWidth = ScreenMetrics.Helper.getScreenWidth(root.getContext());
        int maxHeight = ScreenMetrics.Helper.getScreenHeight(root.getContext());
        int w = maxWidth;
        // Fits the width first. For example, a 1920x1080 host on a 2400x1080 screen gives h =
        // 2400*1080/1920 = 1350, which is over 1080, so h becomes 1080 and w = 1080*1920/1080 =
        // 1920. The long cast keeps the product from overflowing int.
        int h = (int) ((long) maxWidth * height / width);
        if (h > maxHeight) {
            h = maxHeight;
            w = (int) ((long) maxHeight * width / height);
        }
        // As on attach, the video, its overlay surface and the layers above share one params object.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        binding.streamView.setLayoutParams(params);
        binding.overlaySurfaceView.setLayoutParams(params);
        binding.streamOverlayView.setLayoutParams(params);
        binding.streamFrameView.setLayoutParams(params);
    }
}
