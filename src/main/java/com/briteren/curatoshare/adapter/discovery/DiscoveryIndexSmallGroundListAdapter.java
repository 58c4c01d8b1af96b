/*
 * Binds field list items to compact discovery rows, filling the image, member flag, type tag, unit
 * label, detail line, shop row, price and name from one bean. It fills these views the same way as
 * DiscoveryIndexGroundListAdapter, with three differences: there is no like button, the shop row
 * is shown when showTag is false, and the store name limits differ. Every view is written in each
 * branch, so a row's look depends only on the current bean and the noPadding flag. The place shown
 * is the district when CityLocationManager reports the same city, and the city otherwise.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.List;

import unnamed.CityLocationManager;
import unnamed.CommonUtils;

public class DiscoveryIndexSmallGroundListAdapter extends BaseAdapter<FieldListItemBean> {
    /**
     * Set once in the constructor. True clears the container's padding; false puts margin_dp15 on
     * the left and right.
     */
    private boolean noPadding;

    public DiscoveryIndexSmallGroundListAdapter(List<FieldListItemBean> list, boolean noPadding) {
        super(list);
        this.noPadding = noPadding;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_discovery_index_small_ground_list;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, FieldListItemBean data) {
        // Both branches write all four paddings, so padding from an earlier bind never stays. Top
        // and bottom are always 0.
        if (noPadding) {
            holder.getView(R.id.container).setPadding(0, 0, 0, 0);
        } else {
            holder.getView(R.id.container).setPadding(
                    holder.getResources().getDimensionPixelSize(R.dimen.margin_dp15),
                    0,
                    holder.getResources().getDimensionPixelSize(R.dimen.margin_dp15),
                    0);
        }
        // The footer is hidden on every row of this list.
        holder.getView(R.id.list_item_footer).setVisibility(View.GONE);
        // Row clicks are registered through the base adapter with the row's position.
        bindItemClick(holder.getItemView(), position);
        // 图片
        RoundImageView imageView = (RoundImageView) holder.getView(R.id.image_view);
        // The image is requested at half the screen width, with default_img as fallback.
        CommonUtils.loadImageResized(data.img, imageView, R.mipmap.default_img, CommonUtils.getScreenWidth() / 2);
        // 会员标示
        ImageView imageFlag = holder.getImageView(R.id.image_flag);
        // Only isMember == 1 shows the member image; any other value hides the flag.
        if (data.isMember == 1) {
            imageFlag.setVisibility(View.VISIBLE);
            imageFlag.setImageResource(R.mipmap.member_image);
        } else {
            imageFlag.setVisibility(View.GONE);
        }

        TextView tagView = (TextView) holder.getView(R.id.tag_view);
        // The tag is shown again first because fieldType 7 with a rentType other than 10 or 20
        // hides it, and a reused row must not keep that.
        tagView.setVisibility(View.VISIBLE);
        TextView labelView = (TextView) holder.getView(R.id.label_view);
        TextView detailView = (TextView) holder.getView(R.id.detail_view);
        String placeInfo;
        // The place string is the first argument of detail_ground or detail_room in every switch
        // branch.
        if (CityLocationManager.getInstance().isSameCity()) {
            placeInfo = data.districtName;
        } else {
            placeInfo = data.cityName;
        }
        // fieldType picks the tag text and colour. Types 1, 2, 4 and the default use
        // detail_ground; types 5 and 7 use detail_room. Type 7 is split by rentType 10 or 20, and
        // the default branch shows no tag text.
        switch (data.fieldType) {
            case 1:
                tagView.setText(holder.getContext().getString(R.string.text_tag_conference_hall));
                tagView.setBackgroundResource(R.drawable.tag_conference_room);
                // Every branch fills the label with calculatingUnit and the detail with place,
                // formatted distance and quantity.
                labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                detailView.setText(String.format(holder.getContext().getString(R.string.detail_ground), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                break;
            case 2:
                tagView.setText(holder.getContext().getString(R.string.text_tag_class_room));
                tagView.setBackgroundResource(R.drawable.tag_classroom);
                labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                detailView.setText(String.format(holder.getContext().getString(R.string.detail_ground), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                break;
            case 4:
                tagView.setText(holder.getContext().getString(R.string.text_tag_workstation));
                tagView.setBackgroundResource(R.drawable.tag_workplace);
                labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                detailView.setText(String.format(holder.getContext().getString(R.string.detail_ground), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                break;
            case 5:
                tagView.setText(holder.getContext().getString(R.string.text_tag_chess));
                tagView.setBackgroundResource(R.drawable.tag_chess);
                labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                detailView.setText(String.format(holder.getContext().getString(R.string.detail_room), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                break;
            case 7:
                // For example, rentType 10 gives the drink text on tag_drink and 20 the charging
                // text on tag_energy. Any other value, such as 30, hides the tag but still fills
                // the label and detail.
                if (data.rentType == 10) {
                    tagView.setText(holder.getContext().getString(R.string.text_tag_drink));
                    tagView.setBackgroundResource(R.drawable.tag_drink);
                    labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                    detailView.setText(String.format(holder.getContext().getString(R.string.detail_room), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                } else if (data.rentType == 20) {
                    tagView.setText(holder.getContext().getString(R.string.text_tag_charging));
                    tagView.setBackgroundResource(R.drawable.tag_energy);
                    labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                    detailView.setText(String.format(holder.getContext().getString(R.string.detail_room), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                } else {
                    tagView.setVisibility(View.GONE);
                    labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                    detailView.setText(String.format(holder.getContext().getString(R.string.detail_room), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                }
                break;
            default:
                tagView.setText("");
                tagView.setBackgroundResource(R.drawable.tag_conference_room);
                labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                detailView.setText(String.format(holder.getContext().getString(R.string.detail_ground), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                break;
        }

        TextView tvShop = holder.getTextView(R.id.tv_shop);
        View shopView = holder.getView(R.id.shop_ll);
        // Here the shop row is shown when showTag is false, with the store name limited to 12 and
        // the tag label set in the asset font. When showTag is true the text is set with limit 20,
        // but the row is hidden.
        if (!data.showTag) {
            tvShop.setText(String.format(holder.getContext().getString(R.string.content_shop_recommend), CommonUtils.truncateText(data.storeName, 12)));
            shopView.setVisibility(View.VISIBLE);
            TextView tvTag = holder.getTextView(R.id.tag_city_tv);
            // Typeface.createFromAsset loads the font from the app's assets on each bind.
            tvTag.setTypeface(Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
            tvTag.setText(data.tagLabel);
        } else {
            tvShop.setText(String.format(holder.getContext().getString(R.string.content_shop_recommend), CommonUtils.truncateText(data.storeName, 20)));
            shopView.setVisibility(View.GONE);
        }

        TextView priceView = (TextView) holder.getView(R.id.price_view);
        // The price uses the same asset font as the tag label.
        priceView.setTypeface(Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
        // The price is formatted by formatUpToTwoDecimals and put into price_view_text; the name
        // is shown unchanged.
        priceView.setText(String.format(holder.getContext().getString(R.string.price_view_text), CommonUtils.formatUpToTwoDecimals(data.price)));
        TextView nameView = (TextView) holder.getView(R.id.name_view);
        nameView.setText(data.fieldName);
    }
}
