/*
 * A dialog fragment set up only in its constructor, with its layout and no cancel button; open
 * just calls showDialog with the given manager.
 */
package mouse;

import androidx.fragment.app.FragmentManager;

import com.ralrorel.R;

import ui.base.BaseDialogFragment;

/**
 * Lists the touch gestures of the pointer mode. The confirm button closes it.
 */
public final class MouseHelpDialog extends BaseDialogFragment {

    public MouseHelpDialog() {
        this.layoutRes = R.layout.dialog_mouse_help;
        this.showCancel = false;
    }

    public final void open(FragmentManager fragmentManager) {
        showDialog(fragmentManager);
    }
}
