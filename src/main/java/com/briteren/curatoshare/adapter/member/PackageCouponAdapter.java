/*
 * Shows a package's coupons as cards and leaves the use action to a subclass through onUseCoupon.
 * Each bind picks a discount text and card type from the coupon's member, platform and duration
 * types. It sets the name, store text and use button from quantity and useStatus, and shows a
 * remote flag from isDelay. At most eight coupons are shown.
 */
package com.briteren.curatoshare.adapter.member;

import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.CouponCardView;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.StringUtil;

public abstract class PackageCouponAdapter extends BaseAdapter<CouponItemBean.CouponListItem> {

    /**
     * Built once per adapter from the size_12 dimension and passed to StringUtil.applySpans with
     * each discount text.
     */
    private AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(UIUtils.getContext().getResources().getDimensionPixelSize(R.dimen.size_12));
    /**
     * When false, every button reads have_used whatever the coupon's status, and its enabled state
     * is not touched.
     */
    private boolean showUseStatus;

    public PackageCouponAdapter(List<CouponItemBean.CouponListItem> list, boolean showUseStatus) {
        super(list);
        this.showUseStatus = showUseStatus;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, CouponItemBean.CouponListItem bean) {
        setAnimation(holder.getItemView(), position);

        final CouponCardView cartImage = holder.getView(R.id.card_image);
        final TextView name = holder.getView(R.id.tv_name);
        final TextView tvShop = holder.getView(R.id.tv_shop);
        final TextView btnUse = holder.getView(R.id.btn_use);
        final TextView remoteFlagText = holder.getView(R.id.remote_flag_text);
        final ImageView denominationImg = holder.getView(R.id.denomination_image);
        final TextView discountText = holder.getView(R.id.discount_text);
        final View bg = holder.getView(R.id.bg);

        int type;
        int icon;
        String text = "";
        String tag = "";
        // Member coupon types 1 and 3 show only the arrow icon instead of a discount text
        if (bean.memberCouponType != 1 && bean.memberCouponType != 3) {
            bg.setVisibility(View.VISIBLE);
            // Type 3 is the default for this branch. Platform type 2 switches it to 7, and any
            // unknown platform type to 0.
            type = 3;
            switch (bean.platformCouponType) {
                case 1:
                    // A duration type other than 1 or 2 leaves text and tag empty.
                    if (bean.durationCouponType == 1) {
                        // The tag is the same template filled with an empty argument, so it holds
                        // only the template's fixed text.
                        tag = holder.getString(R.string.hourePrice, "");
                        text = holder.getString(R.string.hourePrice, CommonUtils.formatUpToTwoDecimals(bean.subtractHour));
                    } else if (bean.durationCouponType == 2) {
                        tag = holder.getString(R.string.dayPrice, "");
                        text = holder.getString(R.string.dayPrice, CommonUtils.formatUpToTwoDecimals(bean.subtractDay));
                    }
                    break;
                case 2:
                    tag = holder.getString(R.string.discountNbr, "");
                    text = holder.getString(R.string.discountNbr, CommonUtils.formatUpToTwoDecimals(bean.amount));
                    type = 7;
                    break;
                default:
                    type = 0;
                    break;
            }
            discountText.setText(StringUtil.applySpans(text, tag, sizeSpan));
            // -1 marks that no denomination image is used.
            icon = -1;
        } else {
            icon = R.mipmap.coupon_arrows_image;
            bg.setVisibility(View.GONE);
            type = 0;
        }

        if (icon == -1) {
            denominationImg.setVisibility(View.GONE);
        } else {
            denominationImg.setVisibility(View.VISIBLE);
        }
        if (icon != -1) {
            denominationImg.setImageResource(icon);
        }
        cartImage.setType(type);

        String couponName = bean.name;
        // For example, a coupon named "Desk" with quantity 3 becomes "Desk*3" followed by the
        // zhuang string. Zero or negative quantities leave the name as is.
        if (bean.quantity > 0) {
            couponName = couponName + "*" + bean.quantity + UIUtils.getString(R.string.zhuang);
        }
        name.setText(couponName);
        tvShop.setText(bean.storeTypeText);

        if (!showUseStatus) {
            btnUse.setText(R.string.have_used);
        } else {
            // Statuses 0 and 4 leave the button enabled, while 1 and 2 disable it. Any other
            // status clears the label and disables it.
            if (bean.useStatus == 0) {
                btnUse.setEnabled(true);
                btnUse.setText(R.string.use_now);
            } else if (bean.useStatus == 1) {
                btnUse.setEnabled(false);
                btnUse.setText(R.string.returners);
            } else if (bean.useStatus == 2) {
                btnUse.setEnabled(false);
                btnUse.setText(R.string.coupon_use);
            } else if (bean.useStatus == 4) {
                btnUse.setEnabled(true);
                btnUse.setText(R.string.coupon_extract);
            } else {
                btnUse.setEnabled(false);
                btnUse.setText("");
            }
        }

        // The click handler is set again on each bind, so a recycled row acts on its current
        // coupon.
        btnUse.setOnClickListener(view -> onCouponClick(bean, view));

        remoteFlagText.setVisibility(bean.isDelay == 10 ? View.VISIBLE : View.GONE);
        // The text is not set here, so its length comes from the layout. One character picks the
        // single background, and any other length picks the multi-character one.
        int length = remoteFlagText.getText().toString().length();
        remoteFlagText.setBackgroundResource(length == 1 ? R.mipmap.coupon_tag_remote_bg_image_single : R.mipmap.coupon_tag_remote_bg_image_mul);
    }

    /**
     * Passes the coupon to the subclass; the clicked view is not used.
     */
    private void onCouponClick(CouponItemBean.CouponListItem item, View view) {
        onUseCoupon(item);
    }

    @Override
    public int getItemCount() {
        // The list is capped at eight rows. For example, 12 coupons show 8, and 5 coupons show all
        // 5.
        return dataList.size() <= 8 ? super.getItemCount() : 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_promotions_package_coupon_recyclerview;
    }

    public abstract void onUseCoupon(CouponItemBean.CouponListItem item);
}
