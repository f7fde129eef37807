/*
 * Each callback runs on the caller's thread, except the keyboard toggle, which is posted to the UI
 * thread. Stream-side changes go to the StreamController singleton under a numeric option, and
 * screen changes go to the presenter's StreamScreen binding. The touch-mouse toggle goes to the
 * session in ObserverRegistry, and only when one exists.
 */
package app.stream;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrorel.common.bean.h5.StreamParamData;
import com.ralrorel.stream.StreamController;

import app.touch.StreamSession;
import app.ui.binding.StreamLayoutBinding;
import app.web.WebBridge;
import display.DisplayTask;
import display.ObserverRegistry;
import settings.SettingsCache;

/**
 * The stream presenter's answer to the settings panel, and to the saved settings re-applied on the
 * first frame: each changed value goes on to the stream (StreamController.sendOption) or to the
 * screen. Mode codes: quality 3001 auto, 3002/3003/3004 = 2/8/20 Mbps, 3005 custom; frame rate
 * 5000 auto, 5001 = 30, 5002 = 60, 5005 = 120; display 4001 fill, 4002 real size.
 */
public final class StreamSettingsListener implements SettingsCache.SettingsStore.Listener {
    public final StreamPresenter presenter;

    public StreamSettingsListener(StreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTouchMouseToggled(boolean enabled) {
        StreamSession session = ObserverRegistry.instance.session;
        if (session != null) {
            session.setEnabled(enabled);
        }
    }

    @Override
    public void onKeyboardToggled(boolean shown) {
        presenter.getActivity().runOnUiThread(new KeyboardVisibilityTask(presenter, shown));
    }

    @Override
    public void onInputModeChanged(int mode) {
        presenter.getStreamScreen().getKeyboardPresenter().refreshInputMode();
    }

    @Override
    public void onQualityModeChanged(int mode) {
        int mbps;
        if (mode == 3002) {
            mbps = 2;
        } else if (mode == 3003) {
            mbps = 8;
        } else if (mode == 3004) {
            mbps = 20;
        } else if (mode == 3005) {
            // Custom reads the Mbps value kept in SettingsCache, in the same unit as the fixed
            // modes.
            mbps = SettingsCache.customVideoBitrateMbps;
        } else {
            // Auto keeps the page's bitrate, when it gave one.
            StreamParamData param = WebBridge.streamParam;
            if (param == null || param.getBitrate() == 0) {
                // With no page bitrate nothing is sent, so the stream keeps whatever bitrate it
                // last received.
                return;
            }
            mbps = param.getBitrate();
        }
        // Sent as the first frame sends the page's bitrate: Mbps * 1024 * 1024.
        StreamController.getInstance().sendOption(4099, mbps * 1024 * 1024);
    }

    @Override
    public void onFrameRateChanged(int mode) {
        int fps;
        if (mode == 5001) {
            fps = 30;
        } else if (mode == 5002) {
            fps = 60;
        } else if (mode == 5005) {
            fps = 120;
        } else {
            // Auto follows the display, as on attach.
            fps = Math.round(presenter.getActivity().getWindowManager().getDefaultDisplay().getRefreshRate());
        }
        StreamController.getInstance().sendOption(4097, fps);
    }

    @Override
    public void onDisplayModeChanged(int mode) {
        ObserverRegistry registry = ObserverRegistry.instance;
        if (mode == 4002) {
            // Real size keeps the host's aspect ratio (16:9 until the host tells its size).
            new DisplayTask(registry.hostSizeKnown ? registry.hostWidth : 16, registry.hostSizeKnown ? registry.hostHeight : 9).run();
            return;
        }
        StreamLayoutBinding binding = presenter.getStreamScreen().getBinding();
        // Every mode except 4002 comes here. All four layered views get one shared, centred,
        // match-parent params object, so they cover the same area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        binding.streamView.setLayoutParams(params);
        binding.overlaySurfaceView.setLayoutParams(params);
        binding.streamOverlayView.setLayoutParams(params);
        binding.streamFrameView.setLayoutParams(params);
    }

    @Override
    public void onHapticToggled() {
        // Copied from the stored settings rather than flipped, so repeated calls all agree with
        // the store.
        SettingsCache.hapticFeedbackEnabled = SettingsCache.SettingsStore.current().isHapticFeedbackEnabled();
    }

    @Override
    public void onExitRequested() {
        presenter.exit();
    }

    @Override
    public void onKeyboardOpacityChanged(float opacity) {
        // The value goes straight to setAlpha, where 0 is fully clear and 1 is fully opaque.
        presenter.getStreamScreen().getBinding().configLayout.setAlpha(opacity);
    }

    @Override
    public void onResolutionModeChanged(int mode) {
        // The panel offers no resolution modes: the size sent on attach (setting 4098) stands.
    }
}
