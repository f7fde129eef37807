/*
 * Shows the stored keyboard plan indexes as cards and handles their apply, delete and edit
 * actions. Cards are marked selected by comparing plan ids with the shared PlanIndexHolder
 * selection, or with the repository's current plan when nothing is held yet. Apply activates the
 * plan through KeyboardPlanRepository, stores it in the holder and broadcasts it on EventBus.
 * Delete and edit open dialogs whose confirm callbacks change the repository. Every path that
 * changes plans reloads the items from the repository and then runs onRefresh.
 */
package keyboard.storage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.layout.PlanIndexHolder;
import app.keyboard.plan.ActivePlanStore;
import app.keyboard.plan.KeyboardPlanRepository;
import app.screen.SpUtil;
import settings.SettingsCache;
import app.ui.binding.ContentBinding;
import ui.base.BaseDialogFragment;
import ui.base.BindingAdapter;

import com.ralrorel.R;
import com.ralrorel.common.base.BaseApplication;
import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.keyboard.KeyboardPlanDocument;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Adapter of the keyboard plan list.
 * <p>
 * Each card is filled by the {@link ContentBinding} of {@code item_storage_keyboard.xml}.
 * Card taps and the edit/delete buttons all go, by view id, to the
 * {@code OnClickListener} bound through {@link ContentBinding#setClickHandler}.
 */
public final class KeyboardPlanAdapter extends BindingAdapter {
    /**
     * When set, its child fragment manager hosts the delete and edit dialogs. Otherwise the
     * activity's support fragment manager is used.
     */
    public Fragment fragment;
    /**
     * Null when the constructor context is not a FragmentActivity. The dialogs then open only if
     * fragment is set, and clicks are dropped otherwise.
     */
    public final FragmentActivity activity;
    /**
     * A single process-wide holder. Apply and delete write the selected plan into it, and bind
     * reads it back to mark the selected card.
     */
    public final PlanIndexHolder selection = PlanIndexHolder.INSTANCE;
    /**
     * Runs after each reload triggered by apply, delete or edit confirm, so the host can refresh
     * its own state.
     */
    public Runnable onRefresh;
    /**
     * When set, edit clicks go here instead of opening an EditKeyboardDialog from the adapter.
     */
    public PlanEditListener editListener;

    public KeyboardPlanAdapter(final Context context) {
        this.activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        // The items are loaded from the repository at construction, so the list is filled before
        // any host refresh.
        setItems(KeyboardPlanRepository.listAllIndexes());
    }

    @Override
    public final KeyboardPlanViewHolder onCreateViewHolder(final RecyclerView parent,
                                                            final int viewType) {
        return new KeyboardPlanViewHolder(parent);
    }

    /**
     * ViewHolder of one card. {@link #bind(int)} fills in the plan name and, by whether the plan
     * is the selected one, sets the selected state and which views show.
     */
    public final class KeyboardPlanViewHolder extends BindingViewHolder<ContentBinding> {
        public KeyboardPlanIndex plan;

        public KeyboardPlanViewHolder(final RecyclerView parent) {
            super(parent, R.layout.item_storage_keyboard);
            binding.setClickHandler(new PlanClickListener(this));
            // The tint is set once per holder, because bind never changes it.
            binding.iconView.setColorFilter(Color.parseColor("#03FF91"));
        }

        @Override
        public final void bind(int position) {
            ArrayList items = adapter.items;
            // A missing list or an out-of-range position yields a null plan rather than an index
            // exception.
            plan = (KeyboardPlanIndex) (items != null && position >= 0 && position < items.size()
                    ? items.get(position) : null);
            binding.footerView.setText(plan.getPlanName());
            binding.iconView.setVisibility(View.VISIBLE);
            KeyboardPlanIndex selectedPlan = selection.planIndex;
            if (selectedPlan == null) {
                // If the holder has no selection yet, the repository's current plan decides. For
                // example, with an empty holder and a current plan with id "p1", only the card
                // whose plan id is "p1" is selected.
                selectedPlan = KeyboardPlanRepository.getCurrentPlanIndex();
            }
            // A null selected plan or a null id never matches, so in that case no card is
            // selected.
            boolean isSelected = selectedPlan != null
                    && selectedPlan.getPlanId() != null
                    && selectedPlan.getPlanId().equals(plan.getPlanId());
            binding.contentLayout.setSelected(isSelected);
            // A selected card shows subtitleView in place of titleView and disables titleView. An
            // unselected card shows the reverse.
            binding.subtitleView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            binding.titleView.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            binding.titleView.setEnabled(!isSelected);
        }

        /**
         * Dispatches card clicks by view id: apply (same as a tap on the card), delete, edit.
         */
        public final class PlanClickListener implements View.OnClickListener {
            public final KeyboardPlanViewHolder holder;

            public PlanClickListener(final KeyboardPlanViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public final void onClick(final View v) {
                int id = v.getId();
                if (id == R.id.applySelectedPlan || id == R.id.planCard) {
                    // activatePlan returns the plan to select. A null return ends the click with
                    // no change to the selection, the settings or the list.
                    KeyboardPlanIndex nextPlan = KeyboardPlanRepository.activatePlan(holder.plan);
                    if (nextPlan == null) {
                        return;
                    }
                    // The holder is updated before setItems so that the rebind marks the new plan
                    // as selected. The posted plan reaches EventBus subscribers such as the
                    // storage dialog's onSelectKeyboard.
                    selection.planIndex = nextPlan;
                    SettingsCache.SettingsStore.setShowKeyboard(true);
                    EventBus.getDefault().post(nextPlan);
                    setItems(KeyboardPlanRepository.listAllIndexes());
                    if (onRefresh != null) {
                        onRefresh.run();
                    }
                    return;
                }
                final FragmentManager manager;
                final BaseDialogFragment dialog;
                if (id == R.id.delete) {
                    // The fragment's child manager takes precedence over the activity's manager.
                    // Without either, the dialog cannot be shown.
                    manager = fragment != null
                            ? fragment.getChildFragmentManager()
                            : (activity != null ? activity.getSupportFragmentManager() : null);
                    if (manager == null) {
                        return;
                    }
                    dialog = new BaseDialogFragment();
                    dialog.listener = new DeletePlanCallback(this);
                    // Plans flagged as built-in get the restore wording. Others get the delete
                    // wording.
                    final int tips = holder.plan.isBuiltIn()
                            ? R.string.confirm_restore_builtin_keyboard_tips
                            : R.string.confirm_delete_key_tips;
                    dialog.contentText = holder.context.getString(tips);
                } else {
                    // Clicks from any other view id are ignored.
                    if (id != R.id.edit) {
                        return;
                    }
                    // A host listener takes precedence, so the adapter's own EditKeyboardDialog is
                    // used only when no listener is set.
                    if (editListener != null) {
                        editListener.onEdit(holder.plan);
                        return;
                    }
                    manager = fragment != null
                            ? fragment.getChildFragmentManager()
                            : (activity != null ? activity.getSupportFragmentManager() : null);
                    if (manager == null) {
                        return;
                    }
                    dialog = new EditKeyboardDialog();
                    dialog.listener = new EditPlanCallback(this);
                    // The clicked plan is handed to the dialog before it is shown.
                    dialog.putData(holder.plan);
                }
                // Both the delete and the edit branches end here with a dialog and a non-null
                // manager.
                dialog.showDialog(manager);
            }

            /**
             * On confirmed delete: a built-in (asset) plan loses its override file and its index is
             * rewritten; others lose file and index row. A deleted stored current plan yields to
             * the fallback; a deleted selected plan yields to the new current one, then broadcast.
             */
            public final class DeletePlanCallback extends BaseDialogFragment.DialogCallback {
                public final PlanClickListener listener;

                public DeletePlanCallback(final PlanClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public final void onConfirm() {
                    // Both ids are read before any repository change, so the later check compares
                    // them as they were at the time of the delete.
                    String deletedPlanId = listener.holder.plan.getPlanId();
                    KeyboardPlanIndex selectedPlan = selection.planIndex;
                    String selectedPlanId = selectedPlan != null ? selectedPlan.getPlanId() : null;
                    KeyboardPlanIndex plan = listener.holder.plan;
                    if (plan != null) {
                        // The stored row is looked up again by id, so the update or delete acts on
                        // the repository's record rather than on the copy bound to the card.
                        KeyboardPlanIndex storedPlan = KeyboardPlanRepository.findIndexByPlanId(plan.getPlanId());
                        if (storedPlan != null) {
                            if (Objects.equals(storedPlan.getSourceType(), "asset")) {
                                String planId = storedPlan.getPlanId();
                                // A null or blank id skips deleting the override file, but the
                                // index row is still rewritten.
                                if (planId != null && !kotlin.text.StringsKt.isBlank(planId)) {
                                    File filesDir = BaseApplication.Companion.getInstance().getFilesDir();
                                    new File(filesDir, KeyboardPlanRepository.overridePath(planId)).delete();
                                }
                                KeyboardPlanDocument document =
                                        KeyboardPlanRepository.loadBuiltinDocument(storedPlan.getPayloadPath());
                                if (document != null) {
                                    storedPlan.setPlanName(document.getPlanInfo().getPlanName());
                                    storedPlan.setPlanCategory(document.getPlanInfo().getPlanCategory());
                                }
                                storedPlan.setUpdatedAt(System.currentTimeMillis());
                                KeyboardPlanRepository.planIndexDao().update(storedPlan);
                            } else {
                                String payloadPath = storedPlan.getPayloadPath();
                                // A null or blank payload path skips deleting the file, but the
                                // index row is still deleted.
                                if (payloadPath != null && !kotlin.text.StringsKt.isBlank(payloadPath)) {
                                    File filesDir = BaseApplication.Companion.getInstance().getFilesDir();
                                    new File(filesDir, payloadPath).delete();
                                }
                                KeyboardPlanRepository.planIndexDao().delete(storedPlan);
                            }
                        }
                        // This check uses the card's copy of the plan. If the deleted plan is the
                        // stored current plan and not an asset plan, the active id moves to the
                        // fallback index, or to null when there is none.
                        if (Objects.equals(SpUtil.Helper.getString("CURRENT_KEYBOARD_PLAN_ID_KEY", null),
                                plan.getPlanId())
                                && !Objects.equals(plan.getSourceType(), "asset")) {
                            KeyboardPlanIndex fallbackPlan = KeyboardPlanRepository.findFallbackIndex();
                            ActivePlanStore.setActiveId(fallbackPlan != null ? fallbackPlan.getPlanId() : null);
                        }
                    }
                    // Read after the deletion, so it reflects any switch to the fallback.
                    KeyboardPlanIndex activePlan = KeyboardPlanRepository.getCurrentPlanIndex();
                    // The selection moves only when the deleted plan was the selected one. For
                    // example, with "p2" selected and "p2" deleted, the holder takes whatever
                    // getCurrentPlanIndex now returns, and a non-null result is broadcast.
                    if (selectedPlanId != null && selectedPlanId.equals(deletedPlanId)) {
                        selection.planIndex = activePlan;
                        if (activePlan != null) {
                            EventBus.getDefault().post(activePlan);
                        }
                    }
                    // The list is reloaded even if no stored row was found, so the cards always
                    // match the repository.
                    setItems(KeyboardPlanRepository.listAllIndexes());
                    if (onRefresh != null) {
                        onRefresh.run();
                    }
                }
            }

            /**
             * After the edit dialog is confirmed, reloads the list and runs onRefresh.
             */
            public final class EditPlanCallback extends BaseDialogFragment.DialogCallback {
                public final PlanClickListener listener;

                public EditPlanCallback(final PlanClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public final void onConfirm() {
                    // Nothing about the edited plan is read here. The list is simply reloaded from
                    // the repository.
                    setItems(KeyboardPlanRepository.listAllIndexes());
                    if (onRefresh != null) {
                        onRefresh.run();
                    }
                }
            }
        }
    }

    /**
     * Plan edit callback, set by the host to open its plan edit dialog.
     */
    public interface PlanEditListener {
        /**
         * Receives the plan bound to the clicked card.
         */
        void onEdit(KeyboardPlanIndex plan);
    }
}
