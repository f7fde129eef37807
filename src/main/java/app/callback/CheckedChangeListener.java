/*
 * Adapts CompoundButton's checked-change callback to one Listener that can serve many views, where
 * the id fixed at construction tells the listener which view fired. Both fields are final, so one
 * instance always reports the same id.
 */
package app.callback;

import android.widget.CompoundButton;

/**
 * Checked-change callback of a binding: forwards the change to the binding with the id of the view
 * it was set on.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Listener listener;
    public final int sourceId;

    public CheckedChangeListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener._internalCallbackOnCheckedChanged(sourceId, buttonView, isChecked);
    }

    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId, CompoundButton buttonView, boolean isChecked);
    }
}
