/*
 * Holds the views of a list screen with four text buttons and a RecyclerView, stored once by the
 * constructor for a data-binding subclass to fill. setClickListener is left to the subclass, which
 * keeps the listener in clickListener and attaches it during its binding pass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemListBinding extends ViewDataBinding {

    public ItemListBinding(Object localFieldObject, View root, TextView closeStorage, TextView createPlan, TextView itemDescription, TextView importPlan, RecyclerView itemRecyclerView) {
        // The 0 local field count means the base class tracks no observable fields for this
        // binding.
        super(localFieldObject, root, 0);
        this.closeStorage = closeStorage;
        this.createPlan = createPlan;
        this.itemDescription = itemDescription;
        this.importPlan = importPlan;
        this.itemRecyclerView = itemRecyclerView;
        this.exportPlan = itemDescription;
        this.planList = itemRecyclerView;
    }

    public abstract void setClickListener(View.OnClickListener ClickListener);

    public View.OnClickListener clickListener;
    public final TextView itemDescription;
    public final TextView importPlan;
    public final TextView createPlan;
    public final TextView closeStorage;
    public final RecyclerView itemRecyclerView;
    /** The export button (slot 2) and the plan list, under the names the storage screen uses. */
    public final TextView exportPlan;
    public final RecyclerView planList;
}
