/*
 * Builds the storage screen's layout, plan grid and export button state for StorageController.
 * attachActivity inflates the layout, sends clicks to the presenter, and wires the adapter's edit
 * callback to the controller's editor and its refresh callback to updateExportButton.
 */
package keyboard.storage;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ralrorel.R;

import app.screen.ScreenMetrics;
import app.ui.binding.ItemListBinding;
import app.ui.decoration.DividerDecoration;

import ui.base.BaseView;

public final class StorageView extends BaseView {
    public ItemListBinding binding;
    public KeyboardPlanAdapter adapter;

    public final ItemListBinding getBinding() {
        return binding;
    }

    @Override
    public final void attachActivity(FragmentActivity activity) {
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_storage);
        binding.setClickListener(getPresenter());
        adapter = new KeyboardPlanAdapter(activity);
        adapter.editListener = data -> ((StorageController) getPresenter()).openPlanEditor(data);
        adapter.onRefresh = this::updateExportButton;

        // Two-column grid, with two divider decorations of 10dp and 16dp.
        binding.planList.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.planList.addItemDecoration(new DividerDecoration(activity, 1,
                ScreenMetrics.Helper.dpToPx(10f)));
        binding.planList.addItemDecoration(new DividerDecoration(activity, 0,
                ScreenMetrics.Helper.dpToPx(16f)));
        binding.planList.setAdapter(adapter);
        View root = binding.getRoot();
        root.setPadding(ScreenMetrics.Helper.getStatusBarHeight(activity), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
        updateExportButton();
    }

    public final void updateExportButton() {
        // Enabled only when buildPayload succeeds, which loads and serializes the current plan on
        // every call; a disabled button is drawn at 45% opacity.
        boolean enabled = KeyboardPlanStorage.buildPayload(activity) != null;
        binding.exportPlan.setEnabled(enabled);
        binding.exportPlan.setAlpha(enabled ? 1.0f : 0.45f);
    }
}
