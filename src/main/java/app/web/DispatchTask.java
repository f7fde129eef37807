/*
 * Runs one of several unrelated deferred UI actions chosen by kind, casting target and argument to
 * the types that kind expects, so a wrong pairing throws ClassCastException. Kind 0 applies a
 * Function1 to its argument (WebBridge posts parsed page requests this way), 1 logs to a
 * DataChannelActivity, 2 opens the soft keyboard for a dialog's EditText, 3 and 4 place a new view
 * on a flowing grid whose next slot is kept in the dialog or fragment, 5 loads a keyboard plan
 * from JSON into the stream screen, and every other kind parses stream info for a StreamFragment.
 */
package app.web;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.StreamLayoutBinding;

import com.google.gson.JsonSyntaxException;

import com.ralrorel.R;
import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.common.bean.event.StreamInfo;
import com.ralrorel.stream.ui.datachannel.DataChannelActivity;

import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.editdialog.KeyboardEditFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.input3.KeyboardUtils;
import app.keyboard.KeyboardPresenter;
import app.keyboard.layout.PlanIndexHolder;
import app.keyboard.plan.ActivePlanStore;
import app.keyboard.plan.KeyboardPlanRepository;
import app.screen.AppContextHolder;
import app.screen.ScreenMetrics;
import app.screen.ToastUtil;
import app.stream.session.StreamFragment;
import settings.SettingsCache;
import app.stream.StreamPresenter;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; 0 to 5 are handled explicitly and any other value falls through
     * to the stream-info branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object systemService;
        int screenWidth;
        int x;
        int y;
        // Defaults matter: screenHeight stays 0 when case 3 has no activity, and
        // inputMethodManager stays null unless case 2 finds a real InputMethodManager.
        int screenHeight = 0;
        InputMethodManager inputMethodManager = null;
        switch (this.kind) {
            case 0:
                final Function1 block = (Function1) target;
                // The not-null checks throw before the block runs if either value is null.
                Intrinsics.checkNotNullParameter(block, "$block");
                Intrinsics.checkNotNullParameter(argument, "$it");
                block.invoke(argument);
                return;
            case 1:
                final DataChannelActivity channelActivity = (DataChannelActivity) target;
                final String message = (String) argument;
                Intrinsics.checkNotNullParameter(channelActivity, "this$0");
                // Each message is logged with an "[INFO] " prefix, so "connected" becomes "[INFO]
                // connected".
                final StringBuilder sb = new StringBuilder("[INFO] ");
                sb.append(message);
                channelActivity.appendLog(sb.toString());
                return;
            case 2:
                final EditKeyboardDialog editKeyboardDialog = (EditKeyboardDialog) target;
                final EditText editText = (EditText) argument;
                Intrinsics.checkNotNullParameter(editKeyboardDialog, "this$0");
                Intrinsics.checkNotNullParameter(editText, "$input");
                // A detached dialog has no context; then no service is looked up and the keyboard
                // is not requested.
                final Context context = editKeyboardDialog.getContext();
                if (context != null) {
                    systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                } else {
                    systemService = null;
                }
                if (systemService instanceof InputMethodManager) {
                    inputMethodManager = (InputMethodManager) systemService;
                }
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                return;
            case 3:
                // Places the view at the next free slot, wrapping rows and centring it when the screen is full
                final EditKeyboardDialog editKeyboardDialog2 = (EditKeyboardDialog) target;
                final View view = (View) argument;
                Intrinsics.checkNotNullParameter(editKeyboardDialog2, "this$0");
                Intrinsics.checkNotNullParameter(view, "$v");
                // Gap between placed views, also used as the left margin after a row wraps; 20dp
                // converted to pixels.
                final int dpToPx = ScreenMetrics.Helper.INSTANCE.dpToPx(20.0f);
                final FragmentActivity activity = editKeyboardDialog2.getActivity();
                if (activity != null) {
                    screenWidth = ScreenMetrics.Helper.INSTANCE.getScreenWidth(activity);
                } else {
                    screenWidth = 0;
                }
                final FragmentActivity activity2 = editKeyboardDialog2.getActivity();
                if (activity2 != null) {
                    screenHeight = ScreenMetrics.Helper.INSTANCE.getScreenHeight(activity2);
                }
                // The slot is shared across calls through the dialog's touchPoint and starts at a
                // fifth of the free width and a quarter of the free height: on a 1080x1920 screen
                // with a 200x100 view it starts at (176, 455).
                if (editKeyboardDialog2.touchPoint == null) {
                    editKeyboardDialog2.touchPoint = new Point((screenWidth - view.getMeasuredWidth()) / 5, (screenHeight - view.getMeasuredHeight()) / 4);
                }
                final Point touchPoint = editKeyboardDialog2.touchPoint;
                Intrinsics.checkNotNull(touchPoint);
                x = touchPoint.x;
                // Row wrap: if the view would pass the right edge, move down one view height plus
                // the gap and restart at the gap; with a 60px gap, x = 916 and width 200 give 1116
                // > 1080, so y goes from 455 to 615 and x to 60.
                if (view.getMeasuredWidth() + x > screenWidth) {
                    final Point touchPoint2 = editKeyboardDialog2.touchPoint;
                    Intrinsics.checkNotNull(touchPoint2);
                    y = touchPoint2.y;
                    touchPoint2.y = view.getMeasuredHeight() + dpToPx + y;
                    final Point touchPoint3 = editKeyboardDialog2.touchPoint;
                    Intrinsics.checkNotNull(touchPoint3);
                    touchPoint3.x = dpToPx;
                }
                final Point touchPoint4 = editKeyboardDialog2.touchPoint;
                Intrinsics.checkNotNull(touchPoint4);
                y = touchPoint4.y;
                // The view is moved only while its bottom stays above the screen bottom; y = 1815
                // with height 100 reaches 1915 < 1920 and is placed.
                if (view.getMeasuredHeight() + y < screenHeight) {
                    final Point touchPoint5 = editKeyboardDialog2.touchPoint;
                    Intrinsics.checkNotNull(touchPoint5);
                    view.setTranslationX(touchPoint5.x);
                    final Point touchPoint6 = editKeyboardDialog2.touchPoint;
                    Intrinsics.checkNotNull(touchPoint6);
                    view.setTranslationY(touchPoint6.y);
                } else {
                    // When the screen is full the view keeps its current translation, the slot
                    // jumps to the screen centre, (440, 910) for the example sizes, and an error
                    // toast is shown; later views continue from the centre.
                    final Point touchPoint7 = editKeyboardDialog2.touchPoint;
                    Intrinsics.checkNotNull(touchPoint7);
                    touchPoint7.x = (screenWidth - view.getMeasuredWidth()) / 2;
                    final Point touchPoint8 = editKeyboardDialog2.touchPoint;
                    Intrinsics.checkNotNull(touchPoint8);
                    touchPoint8.y = (screenHeight - view.getMeasuredHeight()) / 2;
                    // The toast text comes from the application context in AppContextHolder, which
                    // the not-null check requires to be set.
                    final Context context2 = AppContextHolder.mContext;
                    Intrinsics.checkNotNull(context2);
                    final String string = context2.getString(R.string.toast_add_site_error);
                    Intrinsics.checkNotNullExpressionValue(string, "mContext!!.getString(resId)");
                    ToastUtil.ToastHelper.showToast(string);
                }
                // Advance past the view for the next call using its laid-out width rather than its
                // measured one: from x = 176, a 200px-wide view and a 60px gap leave the slot at x
                // = 436. This also runs after the full-screen branch.
                final Point point = editKeyboardDialog2.touchPoint;
                Intrinsics.checkNotNull(point);
                x = point.x;
                point.x = view.getWidth() + dpToPx + x;
                return;
            case 4:
                // Same placement as the dialog branch, but the slot lives in the fragment's
                // pendingPoint and the fragment's activity goes to ScreenMetrics as it is.
                final KeyboardEditFragment keyboardEditFragment = (KeyboardEditFragment) target;
                final View view2 = (View) argument;
                Intrinsics.checkNotNullParameter(keyboardEditFragment, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$v");
                final int dpToPx2 = ScreenMetrics.Helper.INSTANCE.dpToPx(20.0f);
                final int screenWidth2 = ScreenMetrics.Helper.INSTANCE.getScreenWidth(keyboardEditFragment.getActivity());
                final int screenHeight2 = ScreenMetrics.Helper.INSTANCE.getScreenHeight(keyboardEditFragment.getActivity());
                if (keyboardEditFragment.pendingPoint == null) {
                    keyboardEditFragment.pendingPoint = new Point((screenWidth2 - view2.getMeasuredWidth()) / 5, (screenHeight2 - view2.getMeasuredHeight()) / 4);
                }
                final Point pendingPoint = keyboardEditFragment.pendingPoint;
                Intrinsics.checkNotNull(pendingPoint);
                x = pendingPoint.x;
                if (view2.getMeasuredWidth() + x > screenWidth2) {
                    final Point pendingPoint2 = keyboardEditFragment.pendingPoint;
                    Intrinsics.checkNotNull(pendingPoint2);
                    y = pendingPoint2.y;
                    pendingPoint2.y = view2.getMeasuredHeight() + dpToPx2 + y;
                    final Point pendingPoint3 = keyboardEditFragment.pendingPoint;
                    Intrinsics.checkNotNull(pendingPoint3);
                    pendingPoint3.x = dpToPx2;
                }
                final Point pendingPoint4 = keyboardEditFragment.pendingPoint;
                Intrinsics.checkNotNull(pendingPoint4);
                y = pendingPoint4.y;
                if (view2.getMeasuredHeight() + y < screenHeight2) {
                    final Point pendingPoint5 = keyboardEditFragment.pendingPoint;
                    Intrinsics.checkNotNull(pendingPoint5);
                    view2.setTranslationX(pendingPoint5.x);
                    final Point pendingPoint6 = keyboardEditFragment.pendingPoint;
                    Intrinsics.checkNotNull(pendingPoint6);
                    view2.setTranslationY(pendingPoint6.y);
                } else {
                    final Point pendingPoint7 = keyboardEditFragment.pendingPoint;
                    Intrinsics.checkNotNull(pendingPoint7);
                    pendingPoint7.x = (screenWidth2 - view2.getMeasuredWidth()) / 2;
                    final Point pendingPoint8 = keyboardEditFragment.pendingPoint;
                    Intrinsics.checkNotNull(pendingPoint8);
                    pendingPoint8.y = (screenHeight2 - view2.getMeasuredHeight()) / 2;
                    final Context context3 = AppContextHolder.mContext;
                    Intrinsics.checkNotNull(context3);
                    final String string2 = context3.getString(R.string.toast_add_site_error);
                    Intrinsics.checkNotNullExpressionValue(string2, "mContext!!.getString(resId)");
                    ToastUtil.ToastHelper.showToast(string2);
                }
                final Point pendingPoint9 = keyboardEditFragment.pendingPoint;
                Intrinsics.checkNotNull(pendingPoint9);
                x = pendingPoint9.x;
                pendingPoint9.x = view2.getWidth() + dpToPx2 + x;
                return;
            case 5:
                // Roles are swapped compared to the other kinds: target is the JSON string and
                // argument the presenter.
                final String json = (String) target;
                final StreamPresenter presenter = (StreamPresenter) argument;
                Intrinsics.checkNotNullParameter(json, "$json");
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                final StreamSettings settings = SettingsCache.settings;
                // Only the JSON length is logged, not its content.
                SettingsCache.SettingsStore.log("StreamPresenter.onSetGamepadFromJson requestShow jsonLength=" + json.length());
                final KeyboardPresenter keyboardPresenter = presenter.getStreamView().getKeyboardPresenter();
                final StreamLayoutBinding binding = keyboardPresenter.binding;
                SettingsCache.SettingsStore.log("KeyboardModel.setGamepadFromJson start jsonLength=" + json.length());
                try {
                    // A non-null plan index is recorded in PlanIndexHolder and as the active id in
                    // ActivePlanStore before the keyboard is built from it.
                    final KeyboardPlanIndex planIndex = KeyboardPlanRepository.importCloudPlans(json);
                    if (planIndex != null) {
                        PlanIndexHolder.INSTANCE.planIndex = planIndex;
                        ActivePlanStore.setActiveId(planIndex.getPlanId());
                        keyboardPresenter.showKeyboard(KeyboardUtils.buildKeyboardBean(planIndex));
                    } else {
                        // A null index or any exception leaves no old plan on screen: the config
                        // layout loses its child views and its tag.
                        binding.configLayout.removeAllViews();
                        binding.configLayout.setTag(null);
                    }
                } catch (Exception ex) {
                    binding.configLayout.removeAllViews();
                    binding.configLayout.setTag(null);
                }
                // The gamepad is shown whether or not the import succeeded.
                presenter.getStreamView().getKeyboardPresenter().showOrHideGamepad(true);
                return;
            default:
                // Any kind other than 0 to 5 lands here; the stream-info JSON is parsed with the
                // fragment's Gson and handed to its presenter's listener.
                final StreamFragment fragment = (StreamFragment) target;
                final String infoJson = (String) argument;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    final StreamInfo streamInfo = fragment.gson.fromJson(infoJson, StreamInfo.class);
                    final var infoListener = fragment.presenter.streamInfoListener;
                    // A null parse result fails this check and throws, since only
                    // JsonSyntaxException is caught below.
                    Intrinsics.checkNotNullExpressionValue(streamInfo, "streamInfo");
                    infoListener.onStreamInfo(streamInfo);
                    return;
                } catch (JsonSyntaxException ignored) {
                    return;
                }
        }
    }
}
