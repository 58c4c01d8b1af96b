/*
 * Shows a list of type options in which a row is drawn as selected when its typeIndex equals the
 * adapter's selectedType. Clicking a row with a different type stores that type, redraws every
 * row, then tells the listener the type index and name. setSelectedType changes the selection from
 * outside without calling the listener. getSelectedName maps the current type back to its name.
 */
package com.briteren.curatoshare.adapter.mine.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.benefit.BenefitPopBean;

import java.util.ArrayList;

/**
 * description: 福利权益类型选择列表Adapter
 */
public class BenefitPopAdapter extends RecyclerView.Adapter<BenefitPopAdapter.PopViewHolder> {

    private Context context;
    private ArrayList<BenefitPopBean> benefits;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so an option with typeIndex 0 shows as selected before any click or
     * setSelectedType call.
     */
    private int selectedType = 0;

    public BenefitPopAdapter(Context mContext, ArrayList<BenefitPopBean> benefits) {
        this.context = mContext;
        this.benefits = benefits;
    }

    @Override
    public void onBindViewHolder(PopViewHolder holder, int position) {
        holder.container.setTag(R.id.view_tag, benefits.get(position));
        holder.container.setOnClickListener(this::handleItemClick);
        // Selection matches typeIndex, not position. With selectedType 2, the row whose typeIndex
        // is 2 is highlighted wherever it sits in the list.
        holder.container.setSelected(benefits.get(position).typeIndex == selectedType);
        holder.nameText.setText(benefits.get(position).name);
        holder.itemView.setTag(position);
    }

    private void handleItemClick(View v) {
        BenefitPopBean bean = (BenefitPopBean) v.getTag(R.id.view_tag);
        // Clicking the type that is already selected returns without a redraw or a callback.
        if (selectedType == bean.typeIndex) {
            return;
        }
        selectedType = bean.typeIndex;
        // The full redraw clears the highlight on the previous row. It runs before the callback,
        // so the listener already sees the new selectedType.
        notifyDataSetChanged();
        if(itemClickListener != null){
            itemClickListener.itemClick(bean.typeIndex, bean.name);
        }
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    @Override
    public PopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_benefit_pop, parent, false);
        return new PopViewHolder(view);
    }

    /**
     * 设置Item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 选中某一项
     * @param typeIndex 类型索引
     */
    public void setSelectedType(int typeIndex) {
        // Unlike a click, this does not notify the listener.
        this.selectedType = typeIndex;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中的类型名
     */
    public String getSelectedName(){
        // Returns the first name in list order whose typeIndex matches. It returns an empty string
        // when no option has the selected type.
        for(BenefitPopBean bean : benefits){
            if(bean.typeIndex == selectedType){
                return bean.name;
            }
        }
        return "";
    }

    class PopViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final TextView nameText;

        PopViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.view_benefit_pop_container);
            nameText = v.findViewById(R.id.tv_benefit_pop_name);
        }
    }

    public interface OnItemClickListener{
        /**
         * 某一项被点击事件
         */
        void itemClick(int index, String typeName);
    }
}
