/*
 * Shows equipment as toggle tiles whose look follows each bean's status. Status 0 is unselected,
 * with grey text and the shadow and select icon hidden; any other value is selected, with white
 * text and both shown. bindItem stores the holder and the bean as tags on the click target.
 * onItemClick reads them back, flips the status and repaints that holder's views in place, then
 * calls the optional listener, which gets no arguments.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.widget.view.ShadowView;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class GroundDeviceListItemAdapter extends BaseAdapter<EquipmentBean> {
    private OnItemClickListener itemClickListener;

    public GroundDeviceListItemAdapter(ArrayList<EquipmentBean> list) {
        super(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_ground_device_list;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, EquipmentBean data) {
        View view = holder.getView(R.id.check_group_data);
        // Both tags are rewritten on every bind, so a click always acts on the bean and holder
        // currently shown in this row.
        view.setTag(R.id.view_holder_tag, holder);
        view.setTag(R.id.view_tag, data);
        view.setOnClickListener(this::onItemClick);
        TextView nameView = holder.getTextView(R.id.device_name_view);
        ShadowView shadowView = (ShadowView) holder.getView(R.id.icon_shadow_view);
        ImageView iconView = holder.getImageView(R.id.icon_view);
        ImageView selectView = holder.getImageView(R.id.icon_select_view);
        nameView.setText(data.name);
        nameView.setTextColor(holder.getContext().getResources().getColor(data.status == 0 ? R.color.app_content_grey : R.color.app_content_white));
        CommonUtils.loadImagePlaceholder(data.icon, iconView);
        // Both icons are loaded on each bind; status only decides whether the select icon is
        // visible.
        CommonUtils.loadImagePlaceholder(data.selectedIcon, selectView);
        shadowView.setVisibility(data.status == 0 ? View.GONE : View.VISIBLE);
        selectView.setVisibility(data.status == 0 ? View.GONE : View.VISIBLE);
    }

    private void onItemClick(View v) {
        BaseViewHolder holder = (BaseViewHolder) v.getTag(R.id.view_holder_tag);
        ShadowView shadowView = (ShadowView) holder.getView(R.id.icon_shadow_view);
        ImageView selectView = holder.getImageView(R.id.icon_select_view);
        TextView nameView = holder.getTextView(R.id.device_name_view);

        EquipmentBean data = (EquipmentBean) v.getTag(R.id.view_tag);
        // Status 0 becomes 1 and any other value becomes 0, so a bean with status 2 turns
        // unselected on its first tap.
        if (data.status == 0) {
            data.status = 1;
            shadowView.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.VISIBLE);
            nameView.setTextColor(holder.getContext().getResources().getColor(R.color.app_content_white));
        } else {
            data.status = 0;
            shadowView.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
            nameView.setTextColor(holder.getContext().getResources().getColor(R.color.app_content_grey));
        }
        // The listener runs after the bean and views are updated, so it sees the new status.
        if (itemClickListener != null) {
            itemClickListener.onClick();
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface OnItemClickListener {

        void onClick();
    }
}
