/*
 * Shows a single-choice list of area labels, marking the row at selectedPosition with a check mark
 * and the selected colour. onBindViewHolder draws each row from selectedPosition. onItemClick
 * changes the selection by repainting the old and new rows' holders directly, then tells the
 * registered OnAreaClickListener. getDistrictCode and getLabel read the area at selectedPosition,
 * so they need a non-empty list and a selection inside it. setAreas replaces the list and resets
 * the selection to the first row.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;

import java.util.List;

public class GroundAreaAdapter extends RecyclerView.Adapter<GroundAreaAdapter.AreaViewHolder> {

    private Context context;
    private List<GroundTypeListItemBean> areas;
    private RecyclerView recyclerView;
    /**
     * Index into areas of the chosen row. It starts at the constructor value and is reset to 0 by
     * setAreas.
     */
    private int selectedPosition;
    private OnAreaClickListener areaClickListener;

    public GroundAreaAdapter(Context context, List<GroundTypeListItemBean> areas, RecyclerView recyclerView, int selectedPosition) {
        this.context = context;
        this.areas = areas;
        this.recyclerView = recyclerView;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_ground_area_list, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        // The check mark and colour come from selectedPosition alone, so any rebind redraws the
        // current selection.
        holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.labelView.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.selected_color : R.color.black));
        holder.labelView.setText(areas.get(position).label);
        // The position is stored as the label's tag and parsed back in onItemClick to know which
        // row was tapped.
        holder.labelView.setTag(position);
        holder.labelView.setOnClickListener(this::onItemClick);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    private void onItemClick(View view) {
        int pos = Integer.parseInt(view.getTag().toString());
        // Tapping the selected row does nothing, and the listener is not called.
        if (pos == selectedPosition) {
            return;
        }
        // An on-screen old row is cleared in place. Off screen, a rebind is requested for
        // positions 0 and above.
        AreaViewHolder lastVh = (AreaViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
        if (lastVh != null) {
            lastVh.checkView.setVisibility(View.GONE);
            lastVh.labelView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
        }

        // For example, with row 2 selected, tapping row 5 clears row 2, sets selectedPosition to
        // 5, checks row 5 and then calls the listener.
        selectedPosition = pos;
        AreaViewHolder vh = (AreaViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
        vh.checkView.setVisibility(View.VISIBLE);
        vh.labelView.setTextColor(context.getResources().getColor(R.color.selected_color));

        if (areaClickListener != null) {
            areaClickListener.onAreaClick();
        }
    }

    public void setAreas(List<GroundTypeListItemBean> areas) {
        this.areas = areas;
        // The selection is reset before notifyDataSetChanged so the rebind marks the first row.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private final ImageView checkView;

        AreaViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.area_label_view);
            checkView = (ImageView) itemView.findViewById(R.id.check_view);
        }
    }

    public String getDistrictCode() {
        return areas.get(selectedPosition).districtCode;
    }

    public String getLabel() {
        return areas.get(selectedPosition).label;
    }

    public void setAreaClickListener(OnAreaClickListener clickListener) {
        areaClickListener = clickListener;
    }

    public interface OnAreaClickListener {

        void onAreaClick();

    }
}
