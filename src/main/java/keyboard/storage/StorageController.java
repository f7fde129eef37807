/*
 * Drives the plan storage screen: it creates StorageView, handles its buttons, and runs import and
 * export through KeyboardPlanStorage. Import opens the document picker; on a result it reads the
 * chosen Uri and reloads the list. Export first tries a share chooser. If that can't be built or
 * started, it keeps the payload in pendingPayload and asks for a save location, and
 * onActivityResult writes it there and clears it. The plan list is reloaded from
 * KeyboardPlanRepository after import, on editor confirm, on stop and when a plan event with an id
 * arrives on the EventBus.
 */
package keyboard.storage;

import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.plan.KeyboardPlanRepository;
import app.screen.ToastUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;
import com.ralrorel.common.bean.KeyboardPlanIndex;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.base.BaseDialogFragment;
import ui.base.BasePresenter;
import ui.base.BaseView;

public final class StorageController extends BasePresenter {

    /**
     * Request codes route onActivityResult, so the two must differ.
     */
    private static final int REQUEST_IMPORT_PLAN = 19217;

    private static final int REQUEST_EXPORT_PLAN = 19218;

    public StorageView storageView;

    /**
     * Holds the export between launching ACTION_CREATE_DOCUMENT and its result; null otherwise.
     */
    public KeyboardPlanStorage.ExportPayload pendingPayload;

    @Override
    public final BaseView createView() {
        return new StorageView();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled save drops the waiting payload, so a later result can't write it.
        if (requestCode == REQUEST_EXPORT_PLAN && resultCode != Activity.RESULT_OK) {
            pendingPayload = null;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_IMPORT_PLAN) {
            // A missing Uri makes readPayload return false, which shows the failure toast.
            Uri uri = data != null ? data.getData() : null;
            boolean importSuccess = KeyboardPlanStorage.readPayload(getActivity(), uri);
            ToastUtil.Companion.showToast(importSuccess
                    ? getActivity().getString(R.string.keyboard_plan_storage_import_success)
                    : getActivity().getString(R.string.keyboard_plan_storage_import_failed));
            if (importSuccess) {
                reloadPlans();
            }
        } else if (requestCode == REQUEST_EXPORT_PLAN) {
            Uri uri = data != null ? data.getData() : null;
            boolean exportSuccess = KeyboardPlanStorage.writePayload(getActivity(), uri,
                    pendingPayload);
            // Cleared after every write attempt, so a payload is used once.
            pendingPayload = null;
            ToastUtil.Companion.showToast(exportSuccess
                    ? getActivity().getString(R.string.keyboard_plan_storage_export_success)
                    : getActivity().getString(R.string.keyboard_plan_storage_export_failed));
        }
    }

    @Override
    public final void onCreate() {
        // requestWindowFeature only takes effect before the window's content is set.
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Paired with unregister in onDestroy; onSelectKeyboard receives events only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onViewAttached() {
        // reloadPlans and openPlanEditor dereference this, so they must not run before the view is
        // attached.
        storageView = (StorageView) getView();
    }

    @Override
    public final void onStop() {
        // Refreshes the list and export button each time the screen stops.
        reloadPlans();
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.createPlan) {
            // A null target opens the editor for a new plan.
            openPlanEditor(null);
        } else if (id == R.id.importPlan) {
            try {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, KeyboardPlanStorage.MIME_TYPES);
                activity.startActivityForResult(intent, REQUEST_IMPORT_PLAN);
            } catch (Throwable ex) {
                ToastUtil.Companion.showToast(getActivity().getString(R.string.keyboard_plan_storage_import_failed));
            }
        } else if (id == R.id.exportPlan) {
            // Null here means there is no current plan or its content didn't load.
            KeyboardPlanStorage.ExportPayload payload = KeyboardPlanStorage.buildPayload(getActivity());
            if (payload == null) {
                pendingPayload = null;
                ToastUtil.Companion.showToast(getActivity().getString(R.string.keyboard_plan_storage_export_unavailable));
                // Reloading makes the list and export button reflect that nothing is exportable.
                reloadPlans();
                return;
            }
            Intent shareIntent = KeyboardPlanStorage.createShareIntent(getActivity(), payload);
            if (shareIntent != null) {
                try {
                    getActivity().startActivity(shareIntent);
                    return;
                } catch (Throwable ignored) {
                    // Sharing could not start, so the user picks where to save instead.
                }
            }
            // Stored before launching, so onActivityResult can find it.
            pendingPayload = payload;
            try {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/json");
                intent.putExtra(Intent.EXTRA_TITLE, payload.fileName);
                activity.startActivityForResult(intent, REQUEST_EXPORT_PLAN);
            } catch (ActivityNotFoundException ignored) {
                pendingPayload = null;
                ToastUtil.Companion.showToast(getActivity().getString(R.string.keyboard_plan_storage_export_failed));
            }
        } else if (id == R.id.closeStorage) {
            finishActivity();
        }
    }

    public final void openPlanEditor(KeyboardPlanIndex target) {
        // The storage screen is hidden while the editor shows and made visible again on dismiss.
        storageView.getBinding().getRoot().setVisibility(View.INVISIBLE);
        EditKeyboardDialog dialog = new EditKeyboardDialog();
        dialog.listener = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm reloads the list, so a created or changed plan shows up.
                reloadPlans();
            }
        };
        dialog.onDismiss = () -> {
            storageView.getBinding().getRoot().setVisibility(View.VISIBLE);
        };
        if (target != null) {
            dialog.putData(target);
        }
        dialog.showFromActivity(getActivity());
    }

    public final void reloadPlans() {
        // Reads every index fresh and refreshes the export state, since the current plan may have
        // changed.
        storageView.adapter.setItems(KeyboardPlanRepository.listAllIndexes());
        storageView.updateExportButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSelectKeyboard(KeyboardPlanIndex keyboardPreset) {
        // Events with a null or blank plan id are ignored.
        String planId = keyboardPreset.getPlanId();
        if (planId != null && !StringsKt.isBlank(planId)) {
            reloadPlans();
        }
    }
}
