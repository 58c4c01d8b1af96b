/*
 * Fills each member-activity row. The row animates in and loads the banner with a placeholder
 * image. It shows the activity name and passes taps to the base adapter's item-click handling,
 * using the row's position.
 */
package com.briteren.curatoshare.adapter.member;

import android.widget.ImageView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.member.MemberActivitiesBean;

import java.util.List;

import unnamed.CommonUtils;

public class MemberActivitiesAdapter extends BaseAdapter<MemberActivitiesBean> {

    public MemberActivitiesAdapter(List<MemberActivitiesBean> list) {
        super(list);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, MemberActivitiesBean bean) {
        setAnimation(holder.getItemView(), position);
        ImageView banner = holder.getView(R.id.banner);
        // Half the screen width is the size hint handed to the image loader. user_place_photo is
        // the placeholder.
        CommonUtils.loadImageResized(bean.getBanner(), banner, R.mipmap.user_place_photo, CommonUtils.getScreenWidth() / 2);
        holder.setText(R.id.tv_activities_name, bean.getMemberActivityName());
        bindItemClick(holder.getItemView(), position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_member_activities_recyclerview;
    }
}
