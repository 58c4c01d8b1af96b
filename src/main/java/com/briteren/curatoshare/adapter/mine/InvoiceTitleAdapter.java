/*
 * Shows invoice titles as a single-choice list. The chosen row is stored as one index, with -1
 * meaning none. bindItem marks a row selected when its position matches that index, and onClick
 * moves the index by clearing the old row and marking the new one. getSelectedItem hands the bean
 * at that index to the caller, and setItems drops the index when it lies past the end of the new
 * list.
 */
package com.briteren.curatoshare.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

import java.util.ArrayList;

public class InvoiceTitleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<InvoiceTitleListItemBean> items;

    /**
     * Only onClick and setItems change this; -1 means nothing is chosen.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;


    public InvoiceTitleAdapter(Context context, ArrayList<InvoiceTitleListItemBean> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InvoiceTitleViewHolder viewHolder = (InvoiceTitleViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(@NonNull InvoiceTitleViewHolder holder, int position){
        holder.selectView.setOnClickListener(this);
        // Selection is recomputed from the index at every bind, so a recycled row never keeps
        // another row's state.
        holder.selectView.setSelected(position == selectedPosition);
        holder.selectView.setTag(R.id.item_index, position);

        holder.titleText.setText(items.get(position).invoiceTitle);

        holder.itemView.setTag(position);
    }

    public InvoiceTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_invoice_title, parent, false);
        return new InvoiceTitleViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The clicked row's position comes from the tag set in bindItem.
        int index = Integer.parseInt(v.getTag(R.id.item_index).toString());
        switch (v.getId()) {
            case R.id.item_select_view:

                // The previous choice is cleared directly if its row is on screen, or redrawn
                // later otherwise. With the index at -1 there is nothing to clear. Example: moving
                // from 2 to 5 clears row 2 and then marks row 5.
                InvoiceTitleViewHolder viewHolder = (InvoiceTitleViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                if (viewHolder != null) {
                    viewHolder.selectView.setSelected(false);
                } else if (selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = index;

                viewHolder = (InvoiceTitleViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                viewHolder.selectView.setSelected(true);
                break;
        }
    }

    @Nullable
    public InvoiceTitleListItemBean getSelectedItem() {
        // Returns null until a row has been tapped, or after setItems has reset the index.
        if (selectedPosition <= -1) {
            return null;
        }
        return items.get(selectedPosition);
    }

    class InvoiceTitleViewHolder extends RecyclerView.ViewHolder {

        private final View selectView;
        private final TextView titleText;

        public InvoiceTitleViewHolder(View view) {
            super(view);
            selectView = view.findViewById(R.id.item_select_view);
            titleText = view.findViewById(R.id.item_title_text);
        }
    }

    /**
     * Replaces the list and keeps selectedPosition, unless it lies past the end of the new list.
     */
    public void setItems(ArrayList<InvoiceTitleListItemBean> items) {
        this.items = items;
        if (selectedPosition >= items.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Appending leaves the chosen index pointing at the same bean, since earlier positions do not
     * move.
     */
    public void addItems(ArrayList<InvoiceTitleListItemBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
