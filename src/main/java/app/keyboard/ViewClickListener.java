/*
 * Routes clicks from several screens through one listener: the constructor fixes a kind code and a
 * target object, and onClick casts the target accordingly and runs that screen's handler. Virtual
 * keys go out as paired KeyboardUtils.sendKey calls. The storage dialog's buttons create, import
 * or export keyboard plans through system document and share intents. The stream screen's icons
 * open the floating keyboard menu or a debounced settings dialog, the settings dialog closes
 * itself, and the login screen shows its history. State shared with other code is the static
 * KeyboardUtils.lastEventTime and the storage dialog's pendingPayload.
 */
package app.keyboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrorel.R;
import com.ralrorel.stream.ui.keyboard.VirtualKeyboard;
import com.ralrorel.stream.ui.stream.StreamActivity;

import app.input3.KeyboardUtils;
import app.login.LoginPresenter;
import app.screen.AppContextHolder;
import app.screen.ToastUtil;
import settings.SettingsDialog;
import app.stream.StreamPresenter;
import app.stream.StreamScreen;
import keyboard.storage.KeyboardPlanStorage;
import keyboard.storage.KeyboardStorageDialog;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

// Click listener shared by several screens; kind selects which handler runs on target.
public final class ViewClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch; values other than 0 to 3 all fall to the login handler.
     */
    public final int kind;

    /**
     * Typed as Object and cast on every click, so it must match the kind given at construction.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Each kind fixes the target type: 0 KeyboardPresenter, 1 KeyboardStorageDialog, 2
        // SettingsDialog, 3 StreamActivity, anything else LoginPresenter. A mismatched pair fails
        // with ClassCastException on click.
        switch (kind) {
            case 0: {
                KeyboardPresenter presenter = (KeyboardPresenter) target;
                Intrinsics.checkNotNullParameter(presenter, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                Object tag = view.getTag();
                // Views tagged with a KeyInfo send its keyCode; any other view falls back to its
                // view id as the code.
                VirtualKeyboard.KeyInfo kData = tag instanceof VirtualKeyboard.KeyInfo ? (VirtualKeyboard.KeyInfo) tag : null;
                int keyCode = kData != null ? kData.keyCode : view.getId();
                presenter.inputHelper.getClass();
                // Caps (115) only latches the keyboard's own Shift wrapping; sent as CapsLock too,
                // the host would turn the shifted letters back to lower case.
                if (keyCode == 115) {
                    return;
                }
                // Every non-Caps click sends the same code twice, flag 1 first and flag 0 second,
                // with no delay between them.
                KeyboardUtils.sendKey(keyCode, 1);
                KeyboardUtils.sendKey(keyCode, 0);
                return;
            }
            case 1: {
                KeyboardStorageDialog dialog = (KeyboardStorageDialog) target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                int id = view.getId();
                // openEditDialog gets null here, not a chosen plan.
                if (id == R.id.createPlan) {
                    dialog.openEditDialog(null);
                } else if (id == R.id.importPlan) {
                    // importResult mirrors Kotlin's runCatching: it is Unit on success, or a
                    // Result.Failure when building or launching the open-document intent throws,
                    // such as when no picker app exists.
                    Object importResult;
                    try {
                        KeyboardPlanStorage.INSTANCE.getClass();
                        Intent openIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        openIntent.addCategory("android.intent.category.OPENABLE");
                        openIntent.setType("*/*");
                        openIntent.putExtra("android.intent.extra.MIME_TYPES", KeyboardPlanStorage.MIME_TYPES);
                        // The picked document comes back to the dialog under request code 19217.
                        dialog.startActivityForResult(openIntent, 19217);
                        importResult = Unit.INSTANCE;
                    } catch (Throwable e) {
                        importResult = ResultKt.createFailure(e);
                    }
                    if (importResult instanceof Result.Failure) {
                        // Only a failure shows a toast; on success the flow waits for the dialog's
                        // activity result.
                        ToastUtil.ToastHelper.showToast(dialog.getString(R.string.keyboard_plan_storage_import_failed));
                    }
                } else if (id == R.id.exportPlan) {
                    Context context = dialog.getContext();
                    // buildPayload runs only while the dialog is attached to a context.
                    KeyboardPlanStorage.ExportPayload payload = null;
                    if (context != null) {
                        KeyboardPlanStorage.INSTANCE.getClass();
                        payload = KeyboardPlanStorage.buildPayload(context);
                    }
                    // Covers both a detached dialog with no context and a null payload: nothing is
                    // pending, so the export button is refreshed.
                    if (payload == null) {
                        dialog.pendingPayload = null;
                        ToastUtil.ToastHelper.showToast(dialog.getString(R.string.keyboard_plan_storage_export_unavailable));
                        dialog.updateExportButton();
                    } else {
                        Context context2 = dialog.getContext();
                        Intent shareIntent = null;
                        if (context2 != null) {
                            KeyboardPlanStorage.INSTANCE.getClass();
                            shareIntent = KeyboardPlanStorage.createShareIntent(context2, payload);
                        }
                        // Sharing is tried first and returns without setting pendingPayload; a null
                        // intent or a failed launch falls through to create-document with the same
                        // payload.
                        if (shareIntent != null) {
                            Object shareResult;
                            try {
                                // startActivity throws when no app handles the share intent; that
                                // is caught and sends the flow on to create-document.
                                dialog.startActivity(shareIntent);
                                shareResult = Unit.INSTANCE;
                            } catch (Throwable e) {
                                shareResult = ResultKt.createFailure(e);
                            }
                            if (!(shareResult instanceof Result.Failure)) {
                                return;
                            }
                        }
                        // pendingPayload holds it only while the create-document request is
                        // outstanding.
                        dialog.pendingPayload = payload;
                        try {
                            KeyboardPlanStorage storage = KeyboardPlanStorage.INSTANCE;
                            storage.getClass();

                            String fileName = payload.fileName;
                            Intrinsics.checkNotNullParameter(fileName, "fileName");
                            Intent createIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
                            createIntent.addCategory("android.intent.category.OPENABLE");
                            createIntent.setType("application/json");
                            createIntent.putExtra("android.intent.extra.TITLE", fileName);
                            // The chosen document location returns under request code 19218 while
                            // pendingPayload still holds the data.
                            dialog.startActivityForResult(createIntent, 19218);
                        } catch (ActivityNotFoundException e) {
                            dialog.pendingPayload = null;
                            ToastUtil.ToastHelper.showToast(dialog.getString(R.string.keyboard_plan_storage_export_failed));
                        }
                    }
                } else if (id == R.id.closeStorage) {
                    dialog.dismiss();
                }
                return;
            }
            case 2: {
                final SettingsDialog owner = (SettingsDialog) target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                if (view.getId() == R.id.closeTv) {
                    owner.dismiss();
                }
                return;
            }
            case 3: {
                final StreamActivity activity = (StreamActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clicks are ignored unless the activity's presenter is a StreamPresenter, which
                // both branches below cast to.
                if (!(activity.getPresenter() instanceof StreamPresenter)) {
                    return;
                }
                int id3 = view.getId();
                // The keyboard icon asks the screen's KeyboardPresenter to show the floating input
                // menu, which itself declines in input mode 1003 or when a dialog is already up.
                if (id3 == R.id.keyboardIv) {
                    ((StreamScreen) ((StreamPresenter) activity.getPresenter()).getScreen()).getKeyboardPresenter().setFloatingMenuVisible(true);
                    return;
                } else if (id3 != R.id.settingsIv) {
                    return;
                } else {
                    StreamPresenter presenter = (StreamPresenter) activity.getPresenter();
                    // lastEventTime is shared through KeyboardUtils and updated even on rejected
                    // clicks, so the gap is measured from the last tap, not the last accepted one.
                    // With taps at 0, 600 and 1500 ms, the tap at 600 is rejected (600 < 1000),
                    // and so is the tap at 1500, since 1500 - 600 = 900.
                    long now = System.currentTimeMillis();
                    boolean allowed = (now - KeyboardUtils.lastEventTime) >= 1000;
                    KeyboardUtils.lastEventTime = now;
                    if (!allowed) {
                        Context context = AppContextHolder.application;
                        Intrinsics.checkNotNull(context);
                        String string = context.getString(R.string.toast_click_fast_error);
                        Intrinsics.checkNotNullExpressionValue(string, "mContext!!.getString(resId)");
                        ToastUtil.ToastHelper.showToast(string);
                        return;
                    }
                    // The presenter's settingsListener is assigned to the shared statsPanel dialog
                    // before it is shown.
                    SettingsDialog settingsDialog = presenter.statsPanel;
                    settingsDialog.listener = presenter.settingsListener;
                    settingsDialog.showDialog(presenter.getHostActivity());
                    return;
                }
            }
            // The view is not inspected: every click on a login-kind listener opens the history.
            default: {
                LoginPresenter loginFragment = (LoginPresenter) target;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                loginFragment.showHistory();
                return;
            }
        }
    }

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
