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

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
    public KeyboardPlanStorage.ExportPayload pendingFile;
    public AbstractPlanStorageBinding binding;
    public KeyboardPlanAdapter adapter;
    public final ViewClickListener backHandler;

    public KeyboardStorageDialog() {
        this.layoutRes = R.layout.dialog_storage;
        this.themeRes = R.style.dialog_fullscreen;
        this.backHandler = new ViewClickListener(1, this);
    }

    /**
     * The storage root is made invisible while the edit dialog is open. Its dismiss runnable,
     * ordinal 1, restores visibility and reloads the list.
     */
    public final void openEditDialog(final KeyboardPlanIndex plan) {
        View rootView;
        final AbstractPlanStorageBinding abstractPlanStorageBinding = this.binding;
        rootView = null;
        if (abstractPlanStorageBinding != null) {
            rootView = abstractPlanStorageBinding.getRoot();
        }
        if (rootView != null) {
            // 4 is View.INVISIBLE, which hides the root but keeps its layout space.
            rootView.setVisibility(4);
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

    /**
     * This requires the adapter created in onViewCreated. It also refreshes the export button,
     * because the plan set may have changed.
     */
    public final void reloadPlans() {
        final KeyboardPlanAdapter adapter = this.adapter;
        adapter.setItems(KeyboardPlanRepository.listAllIndexes());
        this.updateApplyButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog h = this.getDialog();
        Window window;
        if (h != null) {
            window = h.getWindow();
        } else {
            window = null;
        }
        if (h != null && window != null) {
            // -1 is MATCH_PARENT, so the window fills the screen over a transparent background.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Reloading on every start picks up plans changed while the dialog was stopped.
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
        final KeyboardPlanAdapter adapter = new KeyboardPlanAdapter(activity);
        adapter.fragment = this;
        KeyboardPlanAdapter.PlanEditListener planEditListener = new KeyboardPlanAdapter.PlanEditListener() {
            @Override
            public void onEdit(final KeyboardPlanIndex plan) {
                KeyboardStorageDialog.this.openEditDialog(plan);
            }
        };
        adapter.editListener = planEditListener;
        // Ordinal 0 re-evaluates the export button after apply, delete or edit confirm.
        adapter.onRefresh = new DialogActionRunnable(this, 0);
        this.adapter = adapter;
        abstractPlanStorageBinding = this.binding;
        RecyclerView recyclerView = null;
        if (abstractPlanStorageBinding != null) {
            recyclerView = abstractPlanStorageBinding.recyclerView;
        }
        if (recyclerView != null) {
            final int spanCount = 2;
            // Plan cards are laid out in two columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), spanCount));
        }
        if (recyclerView != null) {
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
            final View x1 = abstractPlanStorageBinding.getRoot();
            if (x1 != null) {
                // 左侧内边距留出系统状态栏高度
                final Context requireContext = this.requireContext();
                final Resources resources = requireContext.getResources();
                final int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
                final int dimensionPixelSize = resources.getDimensionPixelSize(identifier);
                final int paddingTop = x1.getPaddingTop();
                final int paddingRight = x1.getPaddingRight();
                final int paddingBottom = x1.getPaddingBottom();
                x1.setPadding(dimensionPixelSize, paddingTop, paddingRight, paddingBottom);
            }
        }
        this.updateApplyButton();
    }

    /**
     * The export button is enabled only when a payload can be built. It shows at 45% alpha when
     * disabled, and also when the fragment has no context.
     */
    public final void updateApplyButton() {
        final Context context = this.getContext();
        KeyboardPlanStorage.ExportPayload buildPayload;
        if (context != null) {
            buildPayload = KeyboardPlanStorage.buildPayload(context);
        }
        else {
            buildPayload = null;
        }
        View rootView;
        final boolean b = buildPayload != null;
        final AbstractPlanStorageBinding binding = this.binding;
        rootView = null;
        TextView textView;
        if (binding != null) {
            textView = binding.iconView;
        }
        else {
            textView = null;
        }
        if (textView != null) {
            textView.setEnabled(b);
        }
        final AbstractPlanStorageBinding binding2 = this.binding;
        if (binding2 != null) {
            rootView = binding2.iconView;
        }
        if (rootView != null) {
            float alpha;
            if (b) {
                alpha = 1.0f;
            }
            else {
                alpha = 0.45f;
            }
            rootView.setAlpha(alpha);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        // 19217：导入方案；19218：导出方案
        if (requestCode == 19218 && resultCode != -1) {
            this.pendingFile = null;
        }
        if (resultCode != -1) {
            return;
        }
        if (requestCode != 19217) {
            if (requestCode != 19218) {
                return;
            }
            final Context requireContext = this.requireContext();
            if (intent != null) {
                uri = intent.getData();
            }
            // The uri is null when no intent came back. The pending payload is cleared whatever
            // the write result.
            final boolean writePayload = KeyboardPlanStorage.writePayload(requireContext, uri, this.pendingFile);
            this.pendingFile = null;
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
        // The list reloads only after a successful import.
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
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.binding = (AbstractPlanStorageBinding) DataBindingUtil.inflate(layoutInflater, this.layoutRes, viewGroup, false);
        final AbstractPlanStorageBinding binding = this.binding;
        View x1;
        if (binding != null) {
            x1 = binding.getRoot();
        }
        else {
            x1 = null;
        }
        // The binding root becomes the fragment view. It is null when no binding was created.
        return x1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread whenever a plan is applied or the selection moves after a
     * delete. Events whose id is null or blank are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSelectKeyboard(final KeyboardPlanIndex keyboardPreset) {
        final String planId = keyboardPreset.getPlanId();
        if (planId != null && !kotlin.text.StringsKt.isBlank(planId)) {
            this.reloadPlans();
        }
    }
}
