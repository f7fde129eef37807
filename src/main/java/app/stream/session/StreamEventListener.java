/*
 * Turns native stream callbacks into app state changes for one StreamFragment. onData decodes a
 * text payload and routes it to the presenter or to a UI dispatch. onEvent branches on an option
 * code: it updates fragment flags, static settings, input flags and the display registry, and ends
 * the session through StreamFragment.endSession for codes 8193, 8196 and 8198, and for 4100 when
 * v1 is 0. Work that touches views is handed to the UI thread; plain flag and cache updates happen
 * on the calling thread.
 */
package app.stream.session;

import android.app.Activity;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import app.action.DispatchRunnable;
import app.screen.AppContextHolder;
import app.touch.VirtualMouseController;
import app.touch.ZoomPanController;
import app.web.DispatchTask;
import app.web.WebBridge;
import com.ralrorel.R;
import com.ralrorel.common.bean.event.MouseInputModeStateEvent;
import com.ralrorel.common.bean.event.PrivacyScreenStateEvent;
import com.ralrorel.common.bean.h5.StreamParamData;
import com.ralrorel.stream.StreamController;
import display.DisplayTask;
import display.ObserverRegistry;
import settings.SettingsCache;

import java.util.ArrayList;

/**
 * Receives stream callbacks and applies them to a {@link StreamFragment}.
 */
public final class StreamEventListener extends StreamController.StreamCallback {

    public final Activity activity;
    public final StreamFragment fragment;

    public StreamEventListener(Activity activity, StreamFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onFeedbackBegin() {
    }

    @Override
    public void onData(int type, byte[] data) {
        // Bytes are copied up to the first zero and decoded as UTF-8. For example, {0x41, 0x42, 0,
        // 0x43} gives "AB", and a null array gives "".
        byte[] safeData;
        if (data != null) {
            // text ends at the first zero byte
            ArrayList<Byte> bytes = new ArrayList<>();
            for (byte value : data) {
                if (value == 0) {
                    break;
                }
                bytes.add(value);
            }
            safeData = new byte[bytes.size()];
            for (int index = 0; index < safeData.length; index++) {
                safeData[index] = bytes.get(index);
            }
        } else {
            safeData = new byte[0];
        }
        String text = new String(safeData, kotlin.text.Charsets.UTF_8);
        // Only type 18 uses the decoded text, and the presenter call runs on the calling thread.
        // Every other type passes the original, untruncated array to a DispatchRunnable with code
        // 7 on the UI thread.
        if (type == 18) {
            fragment.presenter.onSetGamepadFromJson(text);
        }else {
            activity.runOnUiThread(new DispatchRunnable(7, data));
        }
    }

    @Override
    public void onEvent(int option, int v1, int v2) {
        StreamFragment f = fragment;
        // Once the session has ended through endSession(), every later event is ignored.
        if (f.ended) {
            return;
        }
        // Option 4102 is checked outside the else-if chain below. The initialized and firstLaunch
        // flags make its setup run once per fragment: that setup cancels timeoutTask and sets
        // stateCode to STATE_STREAMING (6).
        if (option == 4102) {
            if (!f.initialized) {
                f.initialized = true;
                f.mainHandler.removeCallbacks(f.timeoutTask);
                f.stateCode = f.STATE_STREAMING;
            }
            if (f.firstLaunch ) {
                f.firstLaunch = false;

                StreamParamData streamParam = WebBridge.streamParam;
                if (streamParam!=null && streamParam.getBitrate() != 0) {
                    // Example: a bitrate of 8 is sent with option 4099 as 8 * 1024 * 1024 =
                    // 8388608. Missing parameters or a bitrate of zero send nothing.
                    int bitrateKbps = streamParam.getBitrate() * 1024 * 1024;
                    StreamController.getInstance().sendOption(4099, bitrateKbps);
                }

                f.mainHandler.post(new StreamTaskRunnable(f, 3));
            }
        }

        int STATUS_ERROR = f.STATE_ERROR;

        if (option == 4097) {
            activity.runOnUiThread(new StreamTaskRunnable(f, 4));
        } else if (option == 4099) {
            activity.runOnUiThread(new DisplayTask(option, this, v1));
        } else if (option == 8193) {
            // Passes code 1008 and a message, so endSession stores an H5 message that
            // sendPendingRequest can later dispatch.
            f.endSession(AppContextHolder.context.getString(R.string.toast_device_offline_1008),
                    f.STATE_CONNECTED, 1008,
                    AppContextHolder.context.getString(R.string.toast_device_offline_1008));
        } else if (option == 4101) {
            // The host size is stored before the refresh, so notified observers read the new width
            // and height. The DisplayTask post happens only in display mode 4002 and only when the
            // binding has a root view.
            ObserverRegistry registry = ObserverRegistry.instance;
            registry.hostWidth = v1;
            registry.hostHeight = v2;
            registry.hostSizeKnown = true;
            SettingsCache.settings.getVideoDisplayMode();
            {
                registry.refresh();
                registry.observers.notifyChanged();
                if (SettingsCache.settings.getVideoDisplayMode() == 4002) {
                    ViewDataBinding viewBinding = registry.binding;
                    if (viewBinding != null && viewBinding.getRoot() != null) {
                        View container = viewBinding.getRoot();
                        container.post(new DisplayTask(v1, v2));
                    }
                }
            }
        } else if (option == 8196) {
            // 8196 and 8198 take the same path. With a null code and message, endSession stores no
            // H5 message, so sendPendingRequest later sends nothing.
            f.endSession(AppContextHolder.context.getString(R.string.the_remote_is_shut_down_by_the_host),
                    STATUS_ERROR, null, null);
        } else if (option == 8198) {
            f.endSession(AppContextHolder.context.getString(R.string.the_remote_is_shut_down_by_the_host),
                    STATUS_ERROR, null, null);
        } else if (option == 8194) {
            // A v1 of zero turns both smooth panning and relative touch off, and any non-zero v1
            // turns both on, so the two flags always change together.
            if (v1 == 0) {
                ZoomPanController.smoothPan = false;
                VirtualMouseController.relativeTouch = false;
            } else {
                ZoomPanController.smoothPan = true;
                VirtualMouseController.relativeTouch = true;
            }
        } else if (option == 8195) {
            // Only the toast is queued to the UI thread. The cached flag and the EventBus event
            // are set on the calling thread, so off the UI thread subscribers may see the change
            // before the toast appears.
            if (v1 == 0) {
                activity.runOnUiThread(new PrivacyScreenRunnable(0));
                SettingsCache.privacyScreenEnabled = false;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PrivacyScreenStateEvent(false));
            } else {
                activity.runOnUiThread(new PrivacyScreenRunnable(1));
                SettingsCache.privacyScreenEnabled = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PrivacyScreenStateEvent(true));
            }
        } else if (option == 8197 || option == 8197) {
            SettingsCache.defaultInputMode = v1;
            org.greenrobot.eventbus.EventBus.getDefault().post(new MouseInputModeStateEvent(v1));
        } else if (option == 8199) {
            // Only v1 == 2 is kept; any other value, such as 0 or 5, becomes 3, which is also the
            // default the StreamFragment constructor writes.
            int resolvedWinOS = v1 == 2 ? 2 : 3;
            SettingsCache.hostOs = resolvedWinOS;
            // Finding the dialog fragment needs a FragmentActivity. With a plain Activity, only
            // SettingsCache.hostOs changes.
            FragmentActivity fa = activity instanceof FragmentActivity
                    ? (FragmentActivity) activity
                    : null;
            if (fa != null) {
                activity.runOnUiThread(new KeyboardHostOsRunnable(fa, resolvedWinOS));
            }
        }

        // This check runs separately from the chain above. For 4100, a non-zero v1 does nothing,
        // while 0 ends the session with code 2001.
        if (option == 4100) {
            if (v1 == 0) {
                f.endSession(AppContextHolder.context.getString(R.string.toast_auth_code_error_2001),
                        f.STATE_CONNECTED, 2001,
                        AppContextHolder.context.getString(R.string.toast_auth_code_error_2001));
            }
        }
    }

    @Override
    public void onInfo(String info) {
        // Null strings are dropped; any other string goes to a DispatchTask with code 6 on the UI
        // thread.
        if (info != null)
            activity.runOnUiThread(new DispatchTask(6, fragment, info));
    }
}
