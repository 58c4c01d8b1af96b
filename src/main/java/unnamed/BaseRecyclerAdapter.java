/*
 * Adapts MultiType's ItemViewBinder to two overridable hooks: holder creation and binding are
 * forwarded to createViewHolder and bindViewHolder. A subclass must override createViewHolder or
 * onCreateViewHolder, since the default throws. Binding does nothing unless overridden.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * MultiTypeAdapter 的条目绑定器基类：子类实现 createViewHolder / bindViewHolder，
 * 或者直接覆写 onCreateViewHolder / onBindViewHolder
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        bindViewHolder(holder, item);
    }

    @NonNull
    protected VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Fails at the first item of that type and names the binder class that supplies no holder.
        throw new IllegalStateException(getClass().getName() + " creates no view holder");
    }

    protected void bindViewHolder(@NonNull VH holder, @NonNull T item) {
    }
}
