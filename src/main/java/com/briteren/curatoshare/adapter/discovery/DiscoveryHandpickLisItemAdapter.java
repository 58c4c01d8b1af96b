/*
 * Binds each handpicked discovery item to a row. The item's image is loaded into a rounded image
 * view at a third of the screen width, with a default picture as placeholder, and the row's click
 * is registered through the base adapter with its position.
 */
package com.briteren.curatoshare.adapter.discovery;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.DiscoveryHandpickListItemBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.List;

import unnamed.CommonUtils;

public class DiscoveryHandpickLisItemAdapter extends BaseAdapter<DiscoveryHandpickListItemBean> {
    public DiscoveryHandpickLisItemAdapter(List<DiscoveryHandpickListItemBean> list) {
        super(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_discovery_handpick_list_item;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, DiscoveryHandpickListItemBean data) {
        CommonUtils.loadImageResized(data.getImg(), (RoundImageView) holder.getView(R.id.handpick_image_view), R.mipmap.handpick_default_img, CommonUtils.getScreenWidth() / 3);
        bindItemClick(holder.getItemView(), position);
    }

}
