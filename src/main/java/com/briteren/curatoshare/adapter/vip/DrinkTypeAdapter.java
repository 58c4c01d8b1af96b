/*
 * Shows drink categories as a single-choice list in which exactly one row's name view is marked
 * selected, starting with position 0. Each bind tags the name view with its bean and its position.
 * A tap on a different row notifies the listener with that row's store id and category id, moves
 * selectedPosition to that row and redraws all rows. The redraw clears the old highlight and sets
 * the new one. Tapping the row that is already selected does nothing.
 */
package com.briteren.curatoshare.adapter.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.vip.DrinkTypeBean;

import java.util.ArrayList;

public class DrinkTypeAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<DrinkTypeBean> items;

    /**
     * Index of the highlighted row, compared with each bind position. Only onItemClicked changes
     * it.
     */
    private int selectedPosition = 0;

    private OnDrinkTypeClickListener clickListener;

    public DrinkTypeAdapter(Context context, ArrayList<DrinkTypeBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DrinkTypeViewHolder) viewHolder, position);
    }

    public void bindItem(@NonNull final DrinkTypeViewHolder viewHolder, int position) {
        viewHolder.nameView.setTag(R.id.item_data, items.get(position));
        viewHolder.nameView.setTag(R.id.item_position, position);
        viewHolder.nameView.setOnClickListener(view -> onItemClicked(view));
        viewHolder.nameView.setText(items.get(position).name);
        // Selected state is set to true or false on every bind, so a recycled row never keeps an
        // old highlight.
        viewHolder.nameView.setSelected(selectedPosition == position);
        viewHolder.itemView.setTag(position);
    }

    /**
     * The listener is called first, and then the selection moves. For example, with row 0
     * selected, tapping row 2 calls itemClick with row 2's ids, sets selectedPosition to 2 and
     * rebinds, leaving only row 2 selected. Tapping row 2 again then returns at once.
     */
    private void onItemClicked(View view) {
        int curPosition = (Integer) view.getTag(R.id.item_position);
        if (curPosition == selectedPosition) return;

        DrinkTypeBean bean = (DrinkTypeBean) view.getTag(R.id.item_data);
        if (clickListener != null) clickListener.itemClick(bean.merchantStoreId, bean.id);

        selectedPosition = curPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    public DrinkTypeViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_drink_type,
                parent, false);
        return new DrinkTypeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnDrinkTypeClickListener(OnDrinkTypeClickListener listener) {
        this.clickListener = listener;
    }

    class DrinkTypeViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public DrinkTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.type_name);
        }
    }

    public interface OnDrinkTypeClickListener {
        void itemClick(String storeId, String typeId);
    }

}
