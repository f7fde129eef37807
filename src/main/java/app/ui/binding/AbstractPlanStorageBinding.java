package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

// Lớp cơ sở
public abstract class AbstractPlanStorageBinding extends ViewDataBinding {

    /**
     * Stored by setClickListener and read by the subclass when bindings execute.
     */
    public View.OnClickListener clickListener;

    public abstract void setClickListener(View.OnClickListener clickListener);
    
    // View binding khác (để truy cập các view con)
    public final TextView usedStorageText;
    public final TextView totalStorageText;
    public final TextView freeStorageText;
    public final TextView planStatusText;
    public final RecyclerView recyclerView;

    public AbstractPlanStorageBinding(
        Object _bindingComponent, 
        View _root, 
        TextView usedStorageText, 
        TextView totalStorageText, 
        TextView freeStorageText, 
        TextView planStatusText, 
        RecyclerView recyclerView
    ) {
        // Every view field is final; the subclass chooses which mapped slot feeds each one.
        super(_bindingComponent, _root, 0);

        this.usedStorageText = usedStorageText;
        this.totalStorageText = totalStorageText;
        this.freeStorageText = freeStorageText;
        this.planStatusText = planStatusText;
        this.recyclerView = recyclerView;
        this.iconView = freeStorageText;
    }

    /** The export button (slot 2), under the name the storage dialog uses. */
    public final TextView iconView;
}
