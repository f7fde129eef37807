/*
 * Builds a one-button dialog that cannot be dismissed: setupViews copies the message from the
 * arguments into dialog_content, and confirming finishes the hosting activity.
 */
package app.stream.session;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorel.R;

import ui.base.BaseDialogFragment;

/**
 * Tells why the stream session ended (argument "stream_fatal_message"). It has only the confirm
 * button, and confirming leaves the stream screen.
 */
public final class StreamFatalDialog extends BaseDialogFragment {

    public StreamFatalDialog() {
        this.showCancel = false;
        // setCancelable(false) also stops back presses and outside taps from closing the dialog,
        // so confirm is the only way out.
        setCancelable(false);
    }

    @Override
    public final void setupViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            ((TextView) findView(R.id.dialog_content)).setText(arguments.getString("stream_fatal_message"));
        }
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.dialog_confirm) {
            getActivity().finish();
        }
    }
}
