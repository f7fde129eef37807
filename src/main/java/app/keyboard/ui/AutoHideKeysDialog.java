/*
 * Full-screen dialog that lists keys, each with a checkbox for following auto-hide. setupViews
 * builds one row per entry in keys, so the rows show what the list holds when it runs. An empty
 * list shows the empty-state text instead. Each checkbox reports changes through a SwitchListener
 * bound to its own key. Close and save both only dismiss the dialog, so changes are carried by
 * those listeners, not by saving.
 */
package app.keyboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.keyboard.editdialog.SwitchListener;

import com.ralrorel.R;

import java.util.ArrayList;

import ui.base.BaseDialogFragment;

public final class AutoHideKeysDialog extends BaseDialogFragment {
    public final ArrayList<AutoHideKey> keys;

    @Override
    public final void setupViews() {
        // Close and save are looked up without requiring them, so a layout without one just skips
        // its listener.
        View close = this.rootView.findViewById(R.id.dialog_close);
        if (close != null) {
            close.setOnClickListener(this);
        }
        View save = this.rootView.findViewById(R.id.save);
        if (save != null) {
            save.setOnClickListener(this);
        }
        LinearLayout container = (LinearLayout) findView(R.id.key_container);
        TextView empty = (TextView) findView(R.id.empty_view);
        // Exactly one of the empty text and the key container is visible.
        empty.setVisibility(this.keys.isEmpty() ? View.VISIBLE : View.GONE);
        container.setVisibility(this.keys.isEmpty() ? View.GONE : View.VISIBLE);
        for (AutoHideKey autoHideKey : this.keys) {
            Context context = requireContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBackgroundResource(R.drawable.bg_1fff_6);
            // Sizes are given in dp and converted by toPixels, e.g. 16 at density 2.0 gives 32
            // pixels.
            row.setPadding(toPixels(16), toPixels(14), toPixels(16), toPixels(14));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = toPixels(12);
            row.setLayoutParams(lp);
            TextView labelView = new TextView(context);
            labelView.setText(autoHideKey.label);
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(14.0f);
            // Width 0 with weight 1 lets the label take the space left beside the checkbox.
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            row.addView(labelView, labelLp);
            CheckBox switchView = new CheckBox(context);
            switchView.setText(context.getString(R.string.auto_hide_follow));
            switchView.setTextColor(Color.WHITE);
            switchView.setChecked(autoHideKey.autoHide);
            switchView.setOnCheckedChangeListener(new SwitchListener(3, autoHideKey));
            row.addView(switchView);
            container.addView(row);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_close || id == R.id.save) {
            dismissDialog(false, false);
        } else {
            super.onClick(v);
        }
    }

    public AutoHideKeysDialog() {
        this.layoutRes = R.layout.dialog_keyboard_auto_hide_keys;
        this.themeRes = R.style.dialog_fullscreen;
        this.keys = new ArrayList<>();
    }

    /**
     * Multiplies by display density and truncates, e.g. 14 at 1.5 gives 21; requireContext needs
     * the dialog attached.
     */
    public final int toPixels(int value) {
        float dpi = requireContext().getResources().getDisplayMetrics().density;
        return (int) (value * dpi);
    }
}
