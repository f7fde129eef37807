/*
 * Holds the plan storage panel's four action buttons and its plan list for a subclass that
 * implements setClickListener to attach one click listener. The constructor stores the views and
 * exposes the export button a second time as iconView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractPlanStorageBinding extends ViewDataBinding {

    /**
     * Listener last passed to setClickListener; it stays null until a subclass stores one.
     */
    public View.OnClickListener clickListener;

    public abstract void setClickListener(View.OnClickListener clickListener);
    
    // The four buttons of the action row and the plan list
    public final TextView closeStorage;
    public final TextView createPlan;
    public final TextView exportPlan;
    public final TextView importPlan;
    public final RecyclerView recyclerView;

    public AbstractPlanStorageBinding(
        Object _bindingComponent, 
        View _root, 
        TextView closeStorage, 
        TextView createPlan, 
        TextView exportPlan, 
        TextView importPlan, 
        RecyclerView recyclerView
    ) {
        // No local observable-field slots are reserved, because nothing in this layout is
        // observed.
        super(_bindingComponent, _root, 0);

        this.closeStorage = closeStorage;
        this.createPlan = createPlan;
        this.exportPlan = exportPlan;
        this.importPlan = importPlan;
        this.recyclerView = recyclerView;
        // iconView and exportPlan refer to the same TextView, so a listener or text set through
        // one shows on the other.
        this.iconView = exportPlan;
    }

    /** The export button (slot 2), under the name the storage dialog uses. */
    public final TextView iconView;
}
