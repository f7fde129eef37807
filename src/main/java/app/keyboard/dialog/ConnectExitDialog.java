/*
 * Confirmation dialog shown from its own layout: a click on the confirm button finishes the
 * hosting activity, every click still goes to the base class handler first, and the back key is
 * consumed so it cannot close the dialog.
 */
package app.keyboard.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.ralrorel.R;

import ui.base.BaseDialogFragment;

public final class ConnectExitDialog extends BaseDialogFragment {

    public ConnectExitDialog() {
        this.layoutRes = R.layout.dialog_connect_exit;
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.dialog_confirm) {
            // Ends the whole hosting activity, not only the dialog; getActivity() must be non-null
            // here, so the dialog has to be attached when this click arrives.
            getActivity().finish();
        }
        view.getId();
    }

    public final void onCancel() {
        dismissDialog(false, false);
    }

    // Swallows the back key so the dialog can only be left through its buttons.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
