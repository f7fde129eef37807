/*
 * Runs one of two follow-up actions for a KeyboardStorageDialog, picked by the ordinal given at
 * construction. The storage dialog passes 0 as the adapter's onRefresh and 1 as the edit dialog's
 * onDismiss.
 */
package keyboard.storage;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public final class DialogActionRunnable implements Runnable {
    public final int ordinal;

    @Override
    public final void run() {
        // Ordinal 0 only refreshes the export button. Any other value shows the dialog root again
        // and then reloads the plan list.
        switch (ordinal) {
            case 0: {
                owner.updateExportButton();
                break;
            }
            default: {
                ViewDataBinding binding = owner.binding;
                View rootView = binding != null ? binding.getRoot() : null;
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
                owner.reloadPlans();
                break;
            }
        }
    }

    public final KeyboardStorageDialog owner;

    public DialogActionRunnable(KeyboardStorageDialog owner, final int ordinal) {
        this.ordinal = ordinal;
        this.owner = owner;
    }

}
