/*
 * Shows a list of enterprise membership benefit cards. Each card's background, icon, title and
 * description come from one bean. The card's background and icon are looked up by resource name at
 * bind time. An optional info button on each card reports clicks to one of two listeners. The
 * filter key set from outside decides which rule controls that button.
 */
package com.briteren.curatoshare.adapter.vip.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.vip.enterprise.EVipBenefitsBean;

import java.util.List;

import unnamed.StringUtil;

/**
 * 企业会员权益列表adapter
 */
public class EVipBenefitsAdapter extends BaseAdapter<EVipBenefitsBean> {

    private OnOtherBenefitsDescClickListener otherBenefitsDescListener;
    private OnBenefitsDescClickListener benefitsDescListener;
    /**
     * Set through setFilterKey; when non-blank it overrides the per-item showDesBtn rule in
     * bindItem.
     */
    private String filterKey;

    public EVipBenefitsAdapter(List<EVipBenefitsBean> dataList) {
        super(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_evip_benefit;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position, final EVipBenefitsBean item) {
        View layout = holder.getView(R.id.layout_item);
        ImageView imvDesc = holder.getImageView(R.id.imvDesc);

        //填充数据
        // 按type匹配layout_item的背景色
        int bgId = holder.getContext().getResources().getIdentifier("shape_bg_evip_0" + (item.type + 1), "drawable", holder.getContext().getPackageName());
        // The drawable name is built from type + 1, so type 0 resolves "shape_bg_evip_01" and type
        // 2 resolves "shape_bg_evip_03".
        layout.setBackground(holder.getContext().getResources().getDrawable(bgId));

        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        int iconId = holder.getContext().getResources().getIdentifier("icon_evip_" + item.icon, "mipmap", holder.getContext().getPackageName());
        imageView.setImageResource(iconId);

        TextView mTvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView mTvDesc = (TextView) holder.getView(R.id.tv_desc);
        // The title acts as a format pattern when item is non-blank; for example title "Up to %s"
        // with item "5" shows "Up to 5".
        if (!StringUtil.isBlankString(item.item)) {
            mTvTitle.setText(String.format(item.title, item.item));
        } else {
            mTvTitle.setText(item.title);
        }

        // Two arguments are filled only when both descItem and descItem1 are non-blank, and one
        // only when descItem alone is set. When only descItem1 is set, desc is shown unformatted.
        if (!StringUtil.isBlankString(item.descItem) && !StringUtil.isBlankString(item.descItem1)) {
            mTvDesc.setText(String.format(item.desc, item.descItem, item.descItem1));
        } else if (!StringUtil.isBlankString(item.descItem) && StringUtil.isBlankString(item.descItem1)) {
            mTvDesc.setText(String.format(item.desc, item.descItem));
        } else {
            mTvDesc.setText(item.desc);
        }

        // A value of 1 shows the button, whose click passes this item's descItem1 to the
        // other-benefits listener; any other value hides it.
        if (item.showDesBtn == 1) {
            imvDesc.setVisibility(View.VISIBLE);
            imvDesc.setOnClickListener(view -> {
                notifyOtherBenefitsDescClick(item, view);
            });
        } else {
            imvDesc.setVisibility(View.GONE);
        }
        // 设置了filterKey时，只有第一个type为0的条目显示说明按钮
        if (!StringUtil.isBlankString(filterKey)) {
            if (item.type == 0 && position == 0) {
                imvDesc.setVisibility(View.VISIBLE);
                imvDesc.setOnClickListener(view -> {
                    notifyBenefitsDescClick(view);
                });
            } else {
                imvDesc.setVisibility(View.GONE);
            }
        }
    }

    private void notifyOtherBenefitsDescClick(EVipBenefitsBean item, View view) {
        // Clicks are silently dropped until a listener is registered.
        if (otherBenefitsDescListener != null)
            otherBenefitsDescListener.benefitsDescClick(view, item.descItem1);
    }

    private void notifyBenefitsDescClick(View view) {
        if (benefitsDescListener != null)
            benefitsDescListener.benefitsDescClick(view);
    }

    public void setFilterKey(String key) {
        this.filterKey = key;
    }

    public void setOnOtherBenefitsDescClickListener(OnOtherBenefitsDescClickListener listener) {
        this.otherBenefitsDescListener = listener;
    }

    public interface OnOtherBenefitsDescClickListener {
        void benefitsDescClick(View view, String descItem);
    }

    public void setOnBenefitsDescClickListener(OnBenefitsDescClickListener listener) {
        this.benefitsDescListener = listener;
    }

    public interface OnBenefitsDescClickListener {
        void benefitsDescClick(View view);
    }
}
