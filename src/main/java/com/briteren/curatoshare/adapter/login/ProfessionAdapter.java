/*
 * Shows profession tags as buttons in a single-choice list and reports the chosen profession's id.
 * selectedPosition is the shared state: bindItem marks the button at that position as selected.
 * onClick moves the selection by changing visible holders in place through the RecyclerView given
 * to the constructor, and falls back to notifyItemChanged when the old row has no holder. setItems
 * replaces the list and the selection together.
 */
package com.briteren.curatoshare.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.welcome.ProfessionBean;
import com.briteren.curatoshare.widget.view.ShadowView;

import java.util.ArrayList;

public class ProfessionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    private ArrayList<ProfessionBean> items;
    /**
     * This is used in onClick to look up live holders by layout position. It must be the
     * RecyclerView this adapter is attached to.
     */
    private RecyclerView recyclerView;
    /**
     * The index of the selected item, where -1 means none is selected.
     */
    private int selectedPosition = -1;

    public ProfessionAdapter(Context context, ArrayList<ProfessionBean> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProfessionViewHolder) holder, position);
    }

    public void bindItem(final ProfessionViewHolder holder, int position) {
        // The shadow is turned off on every bind, and only onClick turns it on.
        holder.shadow.setShadowVisible(false);
        holder.button.setSelected(position == selectedPosition);
        // The position is stored as an Integer tag, and onClick turns it back into an int through
        // toString and parseInt.
        holder.button.setTag(position);
        holder.button.setOnClickListener(this);
        holder.button.setText(items.get(position).tagName);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ProfessionAdapter.ProfessionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_profession, parent, false);
        return new ProfessionAdapter.ProfessionViewHolder(v);
    }

    @Override
    public void onClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        if (view.getId() == R.id.profession_button) {
            // If the old row has a holder, it is cleared in place. If not, notifyItemChanged asks
            // for a later rebind, and bindItem then draws it unselected because selectedPosition
            // has moved by then. For example, with 2 selected and row 2 off screen, tapping 5
            // calls notifyItemChanged(2) and then sets selectedPosition to 5.
            ProfessionViewHolder old_holder = (ProfessionViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
            if (old_holder != null) {
                old_holder.shadow.setShadowVisible(false);
                old_holder.button.setSelected(false);
            } else {
                // The -1 check skips the notify call when nothing was selected before.
                if (selectedPosition >= 0) { notifyItemChanged(selectedPosition); }
            }
            selectedPosition = position;
            ProfessionViewHolder new_holder = (ProfessionViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
            new_holder.shadow.setShadowVisible(true);
            new_holder.button.setSelected(true);
            if (null != this.listener) {
                // The listener receives the profession's id, not its position in the list.
                this.listener.itemClick(items.get(position).id);
            }
        }
    }

    /**
     * The caller passes a selection index that refers to the new list, or -1 for no selection.
     */
    public void setItems(ArrayList<ProfessionBean> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class ProfessionViewHolder extends RecyclerView.ViewHolder {

        private final ShadowView shadow;
        private final Button button;

        ProfessionViewHolder(View v) {
            super(v);
            shadow = (ShadowView) v.findViewById(R.id.profession_sv);
            button = (Button) v.findViewById(R.id.profession_button);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(int professionId);
    }

}
