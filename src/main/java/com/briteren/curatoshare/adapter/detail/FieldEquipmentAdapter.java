/*
 * Binds a plain list of equipment entries, one cell per entry, each showing an image and a name.
 * The display mode passed to the constructor chooses which image field is loaded, and the whole
 * list is counted.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.EquipmentBean;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class FieldEquipmentAdapter extends RecyclerView.Adapter<FieldEquipmentAdapter.FieldEquipmentViewHolder> {

    private Context context;
    private int displayMode = -1;
    private ArrayList<EquipmentBean> equipments;

    public FieldEquipmentAdapter(int displayMode, Context context, ArrayList<EquipmentBean> equipments) {
        this.displayMode = displayMode;
        this.context = context;
        this.equipments = equipments;
    }

    @Override
    public void onBindViewHolder(@NonNull FieldEquipmentViewHolder holder, int position) {
        // Mode 0 loads imgUrl and mode 1 loads fieldIcon. Any other mode loads no image, so a
        // reused holder keeps the icon it last showed while the name still updates.
        if (displayMode == 0)
            CommonUtils.loadImagePlaceholder(equipments.get(position).imgUrl, holder.icon);
        else if (displayMode == 1)
            CommonUtils.loadImagePlaceholder(equipments.get(position).fieldIcon, holder.icon);
        holder.nameText.setText(equipments.get(position).name);
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public FieldEquipmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_field_equipment, parent, false);
        return new FieldEquipmentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // There is no cap or offset here: every entry gets a cell, unlike the skipping and tile
        // logic of FacilitiesAdapter.
        return equipments.size();
    }

    class FieldEquipmentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView nameText;

        public FieldEquipmentViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.field_equipment_icon);
            nameText = itemView.findViewById(R.id.field_equipment_name);
        }
    }

}
