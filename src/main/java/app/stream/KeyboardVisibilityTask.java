/*
 * Applies a requested keyboard visibility for StreamPresenter. It first logs the request and
 * whether a keyboard plan is loaded. On hide it resets touch tracking and hides the gamepad
 * keyboard. On show it shows that keyboard when PlanIndexHolder holds a plan, or else opens the
 * /stream/storage route through ARouter.
 */
package app.stream;

import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.bean.StreamSettings;
import settings.SettingsCache;
import com.alibaba.android.arouter.launcher.ARouter;
import kotlin.jvm.internal.Intrinsics;
import app.keyboard.layout.PlanIndexHolder;

public final class KeyboardVisibilityTask implements Runnable {
    public final boolean isShow;
    public final StreamPresenter presenter;

    public KeyboardVisibilityTask(StreamPresenter streamPresenter, boolean isShow) {
        this.isShow = isShow;
        this.presenter = streamPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StreamPresenter streamPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(streamPresenter, "this$0");
        StreamSettings streamSettings = SettingsCache.settings;
        StringBuilder sb = new StringBuilder("StreamPresenter.applyKeyboardVisibility isShow=");
        boolean isShow = this.isShow;
        sb.append(isShow);
        sb.append(" currentKeyboardNull=");
        PlanIndexHolder planIndexHolder = PlanIndexHolder.INSTANCE;
        sb.append(planIndexHolder.planIndex == null);
        SettingsCache.SettingsStore.log(sb.toString());
        // The plan is read into a local once, and only this snapshot decides the branch; the log
        // above read the field separately.
        KeyboardPlanIndex keyboardPlanIndex = planIndexHolder.planIndex;
        if (!isShow) {
            // Hiding never depends on whether a plan is loaded.
            streamPresenter.touchTracker.reset();
            ((StreamScreen) streamPresenter.getView()).getKeyboardModel().showOrHideGamepad(false);
            return;
        }
        StreamScreen streamScreen = (StreamScreen) streamPresenter.getView();
        if (keyboardPlanIndex != null) {
            streamScreen.getKeyboardModel().showOrHideGamepad(true);
            return;
        }
        // No keyboard plan loaded: open the storage page instead
        streamScreen.getKeyboardModel();
        ARouter.getInstance().getClass();
        // showOrHideGamepad is not called in this branch, so the keyboard stays as it was while
        // the storage page opens.
        ARouter.getInstance().build("/stream/storage").navigation();
    }
}
