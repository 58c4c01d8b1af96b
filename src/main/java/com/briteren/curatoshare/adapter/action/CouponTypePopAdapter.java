/*
 * Shows BenefitPopBean types as a single-choice list keyed by typeIndex rather than list position.
 * Binding marks rows whose typeIndex equals selectedType. Tapping a different entry updates
 * selectedType, redraws every row and then notifies the listener, while tapping the current entry
 * does nothing. setSelectedType changes the choice without notifying, and getSelectedName maps the
 * current choice back to its name.
 */
package com.briteren.curatoshare.adapter.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.benefit.BenefitPopBean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CouponTypePopAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BenefitPopBean> typeList;
    private OnTypeSelectedListener listener;
    /**
     * Holds a typeIndex, not an adapter position; it starts at 0.
     */
    private int selectedType = 0;

    public CouponTypePopAdapter(Context ctx, ArrayList<BenefitPopBean> typeList) {
        this.context = ctx;
        this.typeList = typeList;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return onCreateTypeViewHolder(parent, viewType);
    }

    @NotNull
    public TypeViewHolder onCreateTypeViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493097, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindTypeViewHolder((CouponTypePopAdapter.TypeViewHolder) holder, position);
    }

    public void onBindTypeViewHolder(@NonNull CouponTypePopAdapter.TypeViewHolder vh, int position) {
        vh.itemRoot.setTag(R.id.data_param, typeList.get(position));
        vh.itemRoot.setOnClickListener(this::onItemClick);
        // Every row whose typeIndex equals selectedType is drawn as selected.
        vh.itemRoot.setSelected(typeList.get(position).typeIndex == selectedType);
        vh.nameLabel.setText(typeList.get(position).name);
        vh.itemView.setTag(position);
    }

    private void onItemClick(View v) {
        BenefitPopBean bean = (BenefitPopBean) v.getTag(R.id.data_param);
        // Tapping the already selected type neither redraws nor notifies.
        if (selectedType == bean.typeIndex) {
            return;
        } else {
            selectedType = bean.typeIndex;
            // The redraw happens before the callback so the previous row is unselected by the time
            // the listener runs.
            notifyDataSetChanged();
            if (listener != null) listener.itemClick(bean.typeIndex, bean.name);
        }
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private final View itemRoot;
        private final TextView nameLabel;

        TypeViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(2131297665);
            nameLabel = itemView.findViewById(R.id.type_name);
        }
    }

    public interface OnTypeSelectedListener {
        void itemClick(int type, String name);
    }

    public void setOnItemClickListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike a tap, this sets the choice without calling the listener.
     */
    public void setSelectedType(int type) {
        this.selectedType = type;
        notifyDataSetChanged();
    }

    public String getSelectedName() {
        // Returns the name of the first bean matching selectedType, or an empty string when none
        // matches.
        for (BenefitPopBean item : typeList) {
            if (item.typeIndex == selectedType) {
                return item.name;
            }
        }
        return "";
    }
}
