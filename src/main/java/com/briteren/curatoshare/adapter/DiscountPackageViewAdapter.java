/*
 * Binds discount packages into rows: the time window, the total hours and a price with its unit.
 * Available rows get their click listener from DiscountPackageView, which can call setItemState
 * later to mark a row as selected. Unavailable rows have their listener removed.
 */
package com.briteren.curatoshare.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.DiscountPackageBean;
import com.briteren.curatoshare.widget.view.DiscountPackageView;

import java.util.List;

import unnamed.CommonUtils;

/**
 * 优惠套餐列表。每行的 container 用 Integer tag 记状态：0 不可选（status 为 0），1 可选，2 已选；
 * bean 挂在 R.id.discount_bean_tag 下，点击交给 DiscountPackageView 处理
 */
public class DiscountPackageViewAdapter extends BaseAdapter<DiscountPackageBean> {
    private DiscountPackageView packageView;

    public DiscountPackageViewAdapter(DiscountPackageView packageView, List<DiscountPackageBean> data) {
        super(data);
        this.packageView = packageView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_discount_package;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, DiscountPackageBean bean) {
        RelativeLayout container = holder.getView(R.id.container);
        holder.setText(R.id.discount_time_text, bean.getTimeInterval());
        // The everyhour string is filled in with the package's total time.
        holder.setText(R.id.discount_duration_text, holder.getString(R.string.everyhour, bean.getTotalTime()));
        // The price text joins the currency prefix resource, the price formatted by
        // formatUpToTwoDecimals, a "/" and the unit.
        holder.setText(R.id.discount_price_text, holder.getString(R.string.hong_kong_dollar)
                + CommonUtils.formatUpToTwoDecimals(bean.getPrice()) + "/" + bean.getUnit());
        // The bean goes under a keyed tag, so it does not clash with the plain tag that holds the
        // row state.
        container.setTag(R.id.discount_bean_tag, bean);
        if (bean.getStatus() == 0) {
            // Rows are recycled, so without this a row last bound to an available package would
            // stay clickable.
            container.setOnClickListener(null);
            setItemState(container, 0);
        } else {
            // Every bind resets an available row to state 1, so a selected look (state 2) does not
            // survive a rebind.
            packageView.setListener(container);
            setItemState(container, 1);
        }
    }

    /**
     * 按状态换行的底色和文字颜色，并把状态记到 container 的 tag 上
     */
    public void setItemState(RelativeLayout container, int state) {
        // Stored as the view's plain tag, which is separate from the bean tag.
        container.setTag(state);
        int background = state == 2 ? R.color.themeColor : R.color.white;
        // Only state 2 gets the theme background with white text; state 0 keeps a white background
        // with grey text, and state 1 keeps white with gray_3 text.
        int textColorRes = state == 0 ? R.color.app_content_grey : state == 2 ? R.color.white : R.color.gray_3;
        container.setBackgroundColor(container.getResources().getColor(background));
        int textColor = container.getResources().getColor(textColorRes);
        ((TextView) container.findViewById(R.id.discount_time_text)).setTextColor(textColor);
        ((TextView) container.findViewById(R.id.discount_duration_text)).setTextColor(textColor);
        ((TextView) container.findViewById(R.id.discount_price_text)).setTextColor(textColor);
    }
}
