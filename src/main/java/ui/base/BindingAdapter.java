/*
 * RecyclerView adapter over one item list whose view holders inflate a data-binding layout.
 * Because getItemViewType returns the position, each position has its own view type, and the
 * subclass's onCreateViewHolder receives that position to choose the holder and layout. Before
 * each bind the holder gets a reference to this adapter, so bind(position) can read items.
 */
package ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingAdapter<T extends BindingAdapter.BindingViewHolder<?>> extends RecyclerView.Adapter {
    public final ArrayList<Object> items = new ArrayList<>();

    public static abstract class BindingViewHolder<DataBinding extends ViewDataBinding> extends RecyclerView.ViewHolder {
        public BindingAdapter adapter;
        public final DataBinding binding;
        public final Context context;

        private BindingViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            DataBinding dataBinding = (DataBinding) viewDataBinding;
            this.binding = dataBinding;
            this.context = dataBinding.getRoot().getContext();
        }

        public BindingViewHolder(RecyclerView recyclerView, int layoutId) {
            // Inflated with attachToParent false because RecyclerView attaches the item view
            // itself.
            this(DataBindingUtil.inflate(LayoutInflater.from(recyclerView.getContext()), layoutId, recyclerView, false));
        }

        public void bind(int position) {
        }
    }

    public abstract T onCreateViewHolder(RecyclerView recyclerView, int position);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // RecyclerView passes itself as the parent, so this cast holds; the view type passed on
        // equals the item position, e.g. item 3 arrives as 3.
        return onCreateViewHolder((RecyclerView) viewGroup, viewType);
    }

    @Override
    public final int getItemCount() {
        ArrayList<Object> arrayList = this.items;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    /**
     * Replaces the whole list and redraws every row; a null list throws from addAll.
     */
    public final void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BindingViewHolder holder = (BindingViewHolder) viewHolder;
        holder.adapter = this;
        holder.bind(position);
    }
}
