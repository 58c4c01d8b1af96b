/*
 * Shows one button per GroundTypeListItemBean and tracks which ones are selected, in either
 * single-select mode (one index, selectedPosition) or multi-select mode (each bean's own status
 * flag, 1 meaning selected). The three-argument constructor switches to multi-select, and the
 * four-argument one keeps single-select with a starting index. A click updates visible buttons
 * directly through holders looked up in the RecyclerView passed in, falls back to
 * notifyItemChanged for rows that are off screen, then fires the listeners. As soon as any label
 * wraps past one line, every row is rebound at one fixed height.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;

import java.util.ArrayList;

public class GroundMoreSortAdapter extends RecyclerView.Adapter<GroundMoreSortAdapter.SortViewHolder> {

    private Context context;
    private ArrayList<GroundTypeListItemBean> items;
    private OnTypeClickListener typeClickListener;

    private int mode = 0; //  0 单选 1 多选
    /**
     * Used only in single-select mode. The multi-select constructor leaves it at the default 0,
     * and no multi-select path changes it.
     */
    private int selectedPosition;
    /**
     * Set to true only by markMultiLine, and nothing here sets it back to false.
     */
    private boolean multiLine = false;

    /**
     * Lets click handling update the button of an on-screen row without a full rebind.
     */
    private RecyclerView recyclerView;

    /**
     * Multi-select mode, where each bean's status field holds its selected state.
     */
    public GroundMoreSortAdapter(Context context, ArrayList<GroundTypeListItemBean> sortTypeStatusList, RecyclerView parent) {
        this.mode = 1;
        this.context = context;
        this.items = sortTypeStatusList;
        this.recyclerView = parent;
    }

    /**
     * Single-select mode, starting with initialPosition selected.
     */
    public GroundMoreSortAdapter(Context context, ArrayList<GroundTypeListItemBean> sortTypeList, RecyclerView parent, int initialPosition) {
        this.context = context;
        this.items = sortTypeList;
        this.recyclerView = parent;
        this.selectedPosition = initialPosition;
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(2131493128, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
        // Once one label has wrapped, every row gets the fixed height. Until then the check is
        // posted, because getLineCount only reports real lines after the button has been laid out.
        if (multiLine) {
            ViewGroup.LayoutParams params = holder.button.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(2131165604);
            holder.button.setLayoutParams(params);
        } else {
            holder.button.post(() -> markMultiLine(holder));
        }
        holder.button.setText(items.get(position).label);
        // Both branches set selection on every bind, so a recycled holder never keeps the selected
        // look of its previous row.
        if (mode == 0) {
            holder.button.setSelected(position == selectedPosition);
        } else if (mode == 1) {
            holder.button.setSelected(items.get(position).status == 1);
        }
        // onItemClick reads the row's position back from this tag. It is rewritten on each bind
        // because holders are recycled.
        holder.button.setTag(position);
        holder.button.setOnClickListener(v -> onItemClick(v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs after layout. For example, a label that breaks into 2 lines sets the flag and rebinds
     * all rows, and that rebind takes the fixed-height branch for every button.
     */
    private void markMultiLine(SortViewHolder holder) {
        if (holder.button.getLineCount() > 1) {
            multiLine = true;
            notifyDataSetChanged();
        }
    }

    private void onItemClick(View v) {
        // The tag is an Integer set in onBindViewHolder, parsed back from its string form.
        int position = Integer.parseInt(v.getTag().toString());
        if (mode == 0) {
            // Clicking the row that is already selected does nothing and fires no listener.
            if (position == selectedPosition) {
                return;
            }
            // Clears the old row directly if it is on screen. Otherwise notifyItemChanged queues a
            // rebind, which runs after selectedPosition is updated below and so draws the row as
            // unselected.
            SortViewHolder oldHolder =
                    (SortViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
            if (oldHolder != null) {
                oldHolder.button.setSelected(false);
            } else if (selectedPosition >= 0)
                notifyItemChanged(selectedPosition);
            selectedPosition = position;
            SortViewHolder newHolder =
                    (SortViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
            newHolder.button.setSelected(true);
        } else if (mode == 1) {
            // Toggles the flag. Status 0 becomes 1, and any other value becomes 0. Both directions
            // notify typeClickListener.
            if (items.get(position).status == 0) {
                items.get(position).status = 1;
                SortViewHolder curHolder =
                        (SortViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
                if (curHolder != null) {
                    curHolder.button.setSelected(true);
                } else {
                    notifyItemChanged(position);
                }
                if (typeClickListener != null) {
                    typeClickListener.onTypeClick();
                }
            } else {
                items.get(position).status = 0;
                SortViewHolder curHolder =
                        (SortViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
                if (curHolder != null) {
                    curHolder.button.setSelected(false);
                } else {
                    notifyItemChanged(position);
                }
                if (typeClickListener != null) {
                    typeClickListener.onTypeClick();
                }
            }
        }

        // Fires after every click that gets past the early return in single-select mode.
        if (onItemSelectListener != null) {
            onItemSelectListener.onClick();
        }
    }

    /**
     * Makes the first row the selected one and redraws all rows.
     */
    public void resetSelection() {
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This getter and the three below read the bean at selectedPosition. In multi-select mode that
     * is always the first bean.
     */
    public int getSortId() {
        return items.get(selectedPosition).sortId;
    }

    public int getMinArea() {
        return items.get(selectedPosition).minArea;
    }

    public int getMaxArea() {
        return items.get(selectedPosition).maxArea;
    }

    public int getIsMember() {
        return items.get(selectedPosition).isMember;
    }

    /**
     * Sets every status back to 0 and updates rows the same way a click does, but without calling
     * either listener.
     */
    public void clearStatus() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).status = 0;
            SortViewHolder curHolder =
                    (SortViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (curHolder != null) {
                curHolder.button.setSelected(false);
            } else {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns the adapter's own list, so callers read the live status values.
     */
    public ArrayList<GroundTypeListItemBean> getItems() {
        return items;
    }

    public void setOnTypeClickListener(OnTypeClickListener typeClickListener) {
        this.typeClickListener = typeClickListener;
    }

    public interface OnTypeClickListener {
        void onTypeClick();
    }

    public void setOnClickListener(GroundMoreSortAdapter.OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    private GroundMoreSortAdapter.OnItemSelectListener onItemSelectListener;

    public interface OnItemSelectListener {
        void onClick();
    }

    class SortViewHolder extends RecyclerView.ViewHolder {

        private final Button button;

        SortViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(2131297556);
        }
    }
}
