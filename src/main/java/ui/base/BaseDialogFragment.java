/*
 * Base dialog fragment whose content view and window are built from public fields that a caller or
 * subclass sets before the dialog is shown. onAttach stores the context, and onCreateDialog later
 * uses it to create a themed Dialog with a custom window animation and this fragment as key
 * listener. onCreateView inflates layoutRes, wires the confirm and cancel buttons back to onClick,
 * fills the optional texts and then calls the setupViews hook. onClick dismisses the dialog and
 * forwards the press to the optional DialogCallback, and the back key dismisses through onKey even
 * when the fragment is not cancelable.
 */
package ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrorel.R;

public class BaseDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set by onAttach and needed by onCreateDialog, so the dialog can only be built once the
     * fragment is attached.
     */
    public Context context;
    /**
     * The layout must hold a TextView with id dialog_content whenever contentText is set, and one
     * with id dialog_confirm whenever confirmText is set, because onCreateView casts and writes to
     * them without a null check.
     */
    public int layoutRes = R.layout.dialog_base;
    public int themeRes = R.style.base_dialog;
    /**
     * Read only in onCreateView, so a change after the view exists shows only when the view is
     * built again.
     */
    public boolean showCancel = true;
    public String contentText;
    public DialogCallback listener;
    public String confirmText;
    public View rootView;
    /** The dialog made by onCreateDialog. */
    public Dialog alertDialog;

    /**
     * Hook run at the end of onCreateView, after rootView is set and the standard views are
     * filled, so findView already works here.
     */
    public void setupViews() {
    }

    /**
     * Adds to any existing arguments Bundle instead of replacing it, so other arguments survive;
     * the value is stored under DATA_KEY.
     */
    public final void putData(Parcelable parcelable) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putParcelable("DATA_KEY", parcelable);
        setArguments(arguments);
    }

    /**
     * Unchecked cast to whatever type the caller expects; rootView is only set in onCreateView, so
     * a call before that throws a NullPointerException.
     */
    public final <T extends View> T findView(int id) {
        return (T) this.rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        // Every click dismisses except one on the view with id dialog while the fragment is not
        // cancelable. Dismissal comes before the callback, so the callback runs while the dialog
        // is already closing.
        if (view.getId() != R.id.dialog || isCancelable()) {
            dismiss();
        }
        if (view.getId() == R.id.dialog_cancel) {
            DialogCallback listener = this.listener;
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view.getId() == R.id.dialog_confirm) {
            DialogCallback listener2 = this.listener;
            if (listener2 != null) {
                listener2.onConfirm();
            }
        }
    }

    public final void showFromActivity(ContextThemeWrapper contextThemeWrapper) {
        // Null or any context that is not a FragmentActivity is ignored, because a support
        // FragmentManager is needed to show the fragment.
        if (contextThemeWrapper == null || !(contextThemeWrapper instanceof FragmentActivity)) {
            return;
        }
        showDialog(((FragmentActivity) contextThemeWrapper).getSupportFragmentManager());
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        Activity activity = (Activity) context;
        super.onAttach(context);
    }

    public final void showDialog(FragmentActivity activity) {
        showFromActivity(activity);
    }

    public final void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            Dialog dialog = getDialog();
            // A call while this fragment's dialog is already on screen does nothing; the tag is
            // the runtime class's simple name, so a subclass ConfirmDialog is added as
            // "ConfirmDialog".
            if (dialog == null || !dialog.isShowing()) {
                String simpleName = getClass().getSimpleName();
                show(fragmentManager, simpleName);
            }
        }
    }

    public final void dismissDialog() {
        dismiss();
    }

    public final void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        // allowStateLoss picks dismissAllowingStateLoss, which can still be used after the host
        // activity has saved its state.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consumes the back key and dismisses whatever isCancelable says; any other key returns
        // false so the dialog handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so the root view's own layout_ attributes are not applied.
        View inflate = layoutInflater.inflate(this.layoutRes, (ViewGroup) null);
        this.rootView = inflate;
        // Both buttons are optional; only those present in the layout get this fragment as click
        // listener.
        View findViewById = inflate.findViewById(R.id.dialog_confirm);
        if (findViewById != null) {
            findViewById.setOnClickListener(this);
        }
        View findViewById2 = this.rootView.findViewById(R.id.dialog_cancel);
        if (findViewById2 != null) {
            findViewById2.setOnClickListener(this);
        }
        if (this.contentText != null) {
            ((TextView) findView(R.id.dialog_content)).setText(this.contentText);
        }
        if (this.confirmText != null) {
            ((TextView) findView(R.id.dialog_confirm)).setText(this.confirmText);
        }
        // GONE rather than INVISIBLE, so a hidden cancel button gives up its space in the layout.
        if (findView(R.id.dialog_cancel) != null) {
            findView(R.id.dialog_cancel).setVisibility(this.showCancel ? View.VISIBLE : View.GONE);
        }
        setupViews();
        return this.rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // themeRes is applied here; context comes from onAttach, which runs before onCreateDialog.
        Dialog dialog = new Dialog(this.context, this.themeRes);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        dialog.setOnKeyListener(this);
        this.alertDialog = dialog;
        return dialog;
    }

    /**
     * No-op defaults, so a subclass overrides only the callback it needs; onClick null-checks the
     * listener, so it may stay unset.
     */
    public static class DialogCallback {
        public void onCancel() {
        }

        public void onConfirm() {
        }
    }
}
