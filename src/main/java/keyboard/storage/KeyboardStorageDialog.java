/*
 * Full-screen dialog that lists keyboard plans in a two-column grid and handles plan import and
 * export. The lifecycle order matters: onCreate registers on EventBus, onCreateView inflates the
 * binding, onViewCreated builds and wires the adapter, and onStart calls reloadPlans, which needs
 * that adapter. The adapter's onRefresh and the edit dialog's dismiss come back through
 * DialogActionRunnable. Plan selection events from EventBus also trigger a reload. Export is
 * enabled only while KeyboardPlanStorage can build a payload. Picker results are written or read
 * through KeyboardPlanStorage and reported with a toast.
 */
package keyboard.storage;

import app.keyboard.ViewClickListener;
import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.plan.KeyboardPlanRepository;
import app.screen.ScreenMetrics;
import app.screen.ToastUtil;
import app.ui.binding.AbstractPlanStorageBinding;
import app.ui.decoration.DividerDecoration;
import ui.base.BaseDialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ralrorel.R;
import com.ralrorel.common.bean.KeyboardPlanIndex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class KeyboardStorageDialog extends BaseDialogFragment {
    public static final int NONE = 0;

    /** Request codes of the import and export pickers, told apart in onActivityResult. */
    private static final int REQUEST_IMPORT_PLAN = 19217;
    private static final int REQUEST_EXPORT_PLAN = 19218;

    /**
     * The export payload waiting for the export picker's result. Any export result clears it.
     */
    public KeyboardPlanStorage.ExportPayload pendingPayload;
    public AbstractPlanStorageBinding binding;
    public KeyboardPlanAdapter adapter;
    /**
     * Set as the binding's click listener in onViewCreated.
     */
    public final ViewClickListener backHandler;

    public KeyboardStorageDialog() {
        // These are read later by onCreate for the style and by onCreateView for inflation.
        this.layoutRes = R.layout.dialog_storage;
        this.themeRes = R.style.dialog_fullscreen;
        this.backHandler = new ViewClickListener(1, this);
    }

    /**
     * Hides this dialog while an EditKeyboardDialog is open. Confirm reloads the list, and
     * dismiss, through DialogActionRunnable with ordinal 1, shows the root again and reloads. A
     * null plan opens the edit dialog without data.
     */
    public final void openEditDialog(final KeyboardPlanIndex plan) {
        View rootView = binding != null ? binding.getRoot() : null;
        if (rootView != null) {
            // INVISIBLE hides the root but keeps its layout space.
            rootView.setVisibility(View.INVISIBLE);
        }
        final EditKeyboardDialog editKeyboardDialog = new EditKeyboardDialog();
        editKeyboardDialog.listener = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                KeyboardStorageDialog.this.reloadPlans();
            }
        };
        editKeyboardDialog.onDismiss = new DialogActionRunnable(this, 1);
        if (plan != null) {
            editKeyboardDialog.putData(plan);
        }
        editKeyboardDialog.showDialog(this.getChildFragmentManager());
    }

    public final void reloadPlans() {
        // Requires adapter, which is set in onViewCreated. The export button is refreshed with the
        // list because the plans decide whether a payload exists.
        adapter.setItems(KeyboardPlanRepository.listAllIndexes());
        this.updateExportButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = this.getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            // The window fills the screen over a transparent background.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The reload runs on every start, so changes made while the dialog was stopped appear in
        // the list.
        this.reloadPlans();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
        AbstractPlanStorageBinding abstractPlanStorageBinding = this.binding;
        if (abstractPlanStorageBinding != null) {
            abstractPlanStorageBinding.setClickListener(this.backHandler);
        }
        final FragmentActivity activity = this.getActivity();
        // getActivity may give a null or non-FragmentActivity context. Since fragment is set next,
        // the adapter's dialogs still use this dialog's child fragment manager.
        final KeyboardPlanAdapter adapter = new KeyboardPlanAdapter(activity);
        adapter.fragment = this;
        KeyboardPlanAdapter.PlanEditListener planEditListener = new KeyboardPlanAdapter.PlanEditListener() {
            @Override
            public void onEdit(final KeyboardPlanIndex plan) {
                KeyboardStorageDialog.this.openEditDialog(plan);
            }
        };
        adapter.editListener = planEditListener;
        // Ordinal 0 only updates the export button, because the adapter has already reloaded its
        // own items before running onRefresh.
        adapter.onRefresh = new DialogActionRunnable(this, 0);
        this.adapter = adapter;
        abstractPlanStorageBinding = this.binding;
        RecyclerView recyclerView = null;
        if (abstractPlanStorageBinding != null) {
            recyclerView = abstractPlanStorageBinding.recyclerView;
        }
        if (recyclerView != null) {
            final int spanCount = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), spanCount));
        }
        if (recyclerView != null) {
            // Two spacings, 10dp and 16dp, are converted to pixels for the two divider
            // decorations.
            recyclerView.addItemDecoration(new DividerDecoration(this.getActivity(), 1, ScreenMetrics.Helper.dpToPx(10.0f)));
        }
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new DividerDecoration(this.getActivity(), 0, ScreenMetrics.Helper.dpToPx(16.0f)));
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }
        abstractPlanStorageBinding = this.binding;
        if (abstractPlanStorageBinding != null) {
            final View root = abstractPlanStorageBinding.getRoot();
            if (root != null) {
                // The left padding leaves room for the system status bar.
                final Context requireContext = this.requireContext();
                final Resources resources = requireContext.getResources();
                final int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
                final int dimensionPixelSize = resources.getDimensionPixelSize(identifier);
                root.setPadding(dimensionPixelSize, root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
            }
        }
        // Sets the initial enabled state of the export button before the first reload.
        this.updateExportButton();
    }

    /**
     * Enabled only when a context is attached and buildPayload returns non-null, so a payload is
     * built on each call just to test this. A disabled button is drawn at 45% opacity.
     */
    public final void updateExportButton() {
        final Context context = this.getContext();
        final boolean enabled = context != null && KeyboardPlanStorage.buildPayload(context) != null;
        TextView exportButton = binding != null ? binding.iconView : null;
        if (exportButton != null) {
            exportButton.setEnabled(enabled);
            exportButton.setAlpha(enabled ? 1.0f : 0.45f);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        // A cancelled or failed export still clears the pending payload before the early return
        // below.
        if (requestCode == REQUEST_EXPORT_PLAN && resultCode != Activity.RESULT_OK) {
            this.pendingPayload = null;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the two request codes are handled. Other successful results are ignored.
        if (requestCode != REQUEST_IMPORT_PLAN) {
            if (requestCode != REQUEST_EXPORT_PLAN) {
                return;
            }
            final Context requireContext = this.requireContext();
            if (intent != null) {
                uri = intent.getData();
            }
            // The Uri may be null when the result has no intent or data.
            final boolean writePayload = KeyboardPlanStorage.writePayload(requireContext, uri, this.pendingPayload);
            // Cleared whatever the outcome, so the next export needs a newly set payload.
            this.pendingPayload = null;
            int messageRes;
            if (writePayload) {
                messageRes = R.string.keyboard_plan_storage_export_success;
            }
            else {
                messageRes = R.string.keyboard_plan_storage_export_failed;
            }
            ToastUtil.ToastHelper.showToast(this.getString(messageRes));
            return;
        }
        final Context requireContext2 = this.requireContext();
        Uri data = null;
        if (intent != null) {
            data = intent.getData();
        }
        // Only a successful import reloads the list. A failure shows a toast and leaves the list
        // as it was.
        if (KeyboardPlanStorage.readPayload(requireContext2, data)) {
            ToastUtil.ToastHelper.showToast(this.getString(R.string.keyboard_plan_storage_import_success));
            this.reloadPlans();
        }
        else {
            ToastUtil.ToastHelper.showToast(this.getString(R.string.keyboard_plan_storage_import_failed));
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, this.themeRes);
        // Registered here and unregistered in onDestroy, so events reach this dialog for its whole
        // lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // If inflation gives no binding, no view is returned, and the null checks on binding
        // elsewhere skip their work.
        this.binding = DataBindingUtil.inflate(layoutInflater, this.layoutRes, viewGroup, false);
        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSelectKeyboard(final KeyboardPlanIndex keyboardPreset) {
        final String planId = keyboardPreset.getPlanId();
        if (planId != null && !kotlin.text.StringsKt.isBlank(planId)) {
            this.reloadPlans();
        }
    }
}
