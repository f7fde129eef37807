/*
 * Runs one of several small UI or web-bridge actions, chosen by an integer type, against a payload
 * object given at construction. Each branch casts the payload to the class its action needs, so
 * the caller must pair type and payload; a mismatched pair fails with a ClassCastException when
 * run. Branches cover leaving the main activity for a web page, pushing JSON into a held WebView,
 * rebuilding keyboard-editing and storage views, pointer capture, a virtual mouse and a login
 * drop-down. run keeps no state between calls, so the same instance repeats the same action each
 * time it is posted.
 */
package app.action;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.editdialog.KeyboardEditFragment;
import app.keyboard.layout.KeyboardLayoutHelper;
import app.keyboard.layout.KeyboardPlanSerializer;
import app.keyboard.view.KeyViewContract;
import app.login.LoginPresenter;
import app.stream.StreamPresenter;
import app.touch.VirtualMouseController;
import app.ui.binding.AbstractEditKeyBinding;
import app.web.ScriptResultCallback;
import app.web.WebBridge;

import kotlin.jvm.internal.Intrinsics;

import com.ralrorel.MainActivity;
import com.ralrorel.common.bean.h5.H5Request;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;

import java.lang.ref.SoftReference;

import com.google.gson.Gson;

import keyboard.storage.StorageController;
import keyboard.storage.StorageView;

import com.alibaba.android.arouter.launcher.ARouter;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; the values 0 to 8 each have their own branch and any other value
     * takes the default branch.
     */
    public final int type;
    /**
     * Cast inside run to the class the chosen branch expects; only case 7 accepts null, which it
     * turns into an empty string.
     */
    public final Object payload;

    @Override
    public final void run() {
        Object obj = this.payload;
        switch (this.type) {
            case 0: {
                MainActivity activity = (MainActivity)obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Removing the pending callback first keeps it from firing after the activity
                // finishes below.
                activity.handler.removeCallbacks(activity.pendingRunnable);
                // Opens the /common/web route with a bundled asset page and the title bar hidden.
                ARouter.getInstance().build("/common/web").withString("INFO_KEY", "file:///android_asset/h5/test.html")
                        .withBoolean("SHOW_TITLE_KEY", false).navigation();
                activity.finish();
                return;
            }
            case 1: {
                H5Request<String> h5Action = (H5Request)obj;
                Intrinsics.checkNotNullParameter(h5Action, "$h5Action");
                try {
                    // The WebView is held softly and may already be gone; a null reference or a
                    // cleared view skips the send without error.
                    SoftReference<WebView> softReference = WebBridge.webViewRef;
                    if (softReference != null) {
                        WebView webView = softReference.get();
                        if (webView != null) {
                            String json = ((Gson) WebBridge.gsonHolder.getValue()).toJson(h5Action);
                            // The serialised request is escaped by quoteForScript so that it can
                            // sit inside the single-quoted argument of the page's toH5 function.
                            webView.evaluateJavascript("javascript:toH5('" + quoteForScript(json) + "')",
                                    new ScriptResultCallback());
                        }
                    }
                } catch (Throwable error) {
                    // Any exception from serialising or evaluating is caught here and does not
                    // leave run.
                    kotlin.ResultKt.createFailure(error);
                }
                return;
            }
            case 2: {
                EditKeyboardDialog dialog = (EditKeyboardDialog)obj;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                try {
                    // A lookup that throws is turned into a failure value and then into null, so
                    // normalizeBean receives either the stored plan or null.
                    obj = KeyboardBean.get(dialog.planIndex);
                } catch (Throwable error) {
                    obj = kotlin.ResultKt.createFailure(error);
                }
                if (obj instanceof kotlin.Result.Failure) {
                    obj = null;
                }
                KeyboardBean bean = KeyboardLayoutHelper.normalizeBean((KeyboardBean) obj);
                AbstractEditKeyBinding abstractEditKeyBinding = dialog.binding;
                android.widget.RelativeLayout keyboardConfigLayout = abstractEditKeyBinding != null ? abstractEditKeyBinding.keyboardConfigLayout : null;
                // Fills the configuration layout with key views built from the normalized plan.
                KeyboardPlanSerializer.populateKeys(keyboardConfigLayout, bean);
                AbstractEditKeyBinding abstractEditKeyBinding2 = dialog.binding;
                ViewGroup keyboardConfigLayout2 = abstractEditKeyBinding2 != null ? abstractEditKeyBinding2.keyboardConfigLayout : null;
                int childCount = keyboardConfigLayout2.getChildCount();
                int childIndex = 0;
                while (true) {
                    if (childIndex >= childCount) {
                        break;
                    }
                    // Every child must implement KeyViewContract; each one gets the dialog's touch
                    // listener so the newly built keys respond to editing.
                    View childAt = keyboardConfigLayout2.getChildAt(childIndex);
                    ((KeyViewContract) childAt).setTouchListener(dialog.touchListener);
                    childIndex++;
                }
                // After the rebuild no key stays selected, and the rocker add button is shown
                // again when the binding exists.
                dialog.deselectKey();
                AbstractEditKeyBinding abstractEditKeyBinding3 = dialog.binding;
                View rockerAddButton = abstractEditKeyBinding3 != null ? abstractEditKeyBinding3.rockerAddButton : null;
                if (rockerAddButton != null) {
                    rockerAddButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 3: {
                KeyboardEditFragment presenter = (KeyboardEditFragment)obj;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                presenter.bindSettings();
                return;
            }
            case 4: {
                StorageController controller = (StorageController)obj;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                StorageView storageView = controller.storageView;
                if (storageView != null) {
                    // The plan list is shown before the reload starts.
                    storageView.getBinding().itemRecyclerView.setVisibility(View.VISIBLE);
                    // The reload is started only when the storage view has been set.
                    controller.reloadPlans();
                    return;
                }
                // Throws for an unset storageView, so execution never continues past this call.
                Intrinsics.throwUninitializedPropertyAccessException("v");
                throw null;
            }
            case 5: {
                StorageView storageView = (StorageView) obj;
                Intrinsics.checkNotNullParameter(storageView, "this$0");
                storageView.updateExportButton();
                return;
            }
            case 6: {
                StreamPresenter streamPresenter = (StreamPresenter)obj;
                Intrinsics.checkNotNullParameter(streamPresenter, "this$0");
                // Requests pointer capture for the stream view so that mouse movement is delivered
                // to it as relative motion.
                streamPresenter.getView3().getBinding().streamView.requestPointerCapture();
                return;
            }
            case 7: {
                byte[] content = (byte[])obj;
                String data = "";
                if (content != null) {
                    // Bytes are decoded as UTF-8, while null content is sent as an empty string.
                    data = new String(content, kotlin.text.Charsets.UTF_8);
                }
                // Forwards the text to the web side as a request with code 3004.
                WebBridge.WebDispatcher.dispatch(new H5Request<>(3004, data));
                return;
            }
            case 8: {
                ((VirtualMouseController) obj).placeDefault();
                return;
            }
            // Any type outside 0..8 falls through to the login presenter's action.
            default: {
                LoginPresenter presenter = (LoginPresenter)obj;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                // Shows the drop-down list of the login host's name field.
                presenter.getHost().getBinding().name.showDropDown();
            }
        }
    }

    private static String quoteForScript(String text) {
        // The 16 extra slots leave room for a few escapes before the builder has to grow.
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '<': out.append("\\u003c"); break;
                case '>': out.append("\\u003e"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public DispatchRunnable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
