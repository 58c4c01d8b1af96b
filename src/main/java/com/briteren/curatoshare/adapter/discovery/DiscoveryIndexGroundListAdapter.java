/*
 * Binds field list items to discovery rows, filling the image, like button, member flag, type tag,
 * unit label, detail line, shop row, price and name from one bean. bindItem writes every view it
 * touches in each branch, so a row's look depends only on the current bean and the noPadding flag.
 * The like button keeps the bean as a view tag. toggleCollection sends the change to
 * CurationShareApi, and its callback flips the bean's isCollection and redraws the button from it.
 * CityLocationManager's same-city check decides whether the place shown is a district or a city.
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
import com.briteren.curatoshare.ui.common.LikeView;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.List;

import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;

public class DiscoveryIndexGroundListAdapter extends BaseAdapter<FieldListItemBean> {
    /**
     * Set once in the constructor. True clears the container's padding; false puts margin_dp15 on
     * the left and right.
     */
    private boolean noPadding;

    public DiscoveryIndexGroundListAdapter(List<FieldListItemBean> list, boolean noPadding) {
        super(list);
        this.noPadding = noPadding;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_discovery_index_ground_list;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, FieldListItemBean data) {
        // Both branches write all four paddings, so a view bound before with the other setting is
        // put right. Top and bottom are always 0.
        if (noPadding) {
            holder.getView(R.id.container).setPadding(0, 0, 0, 0);
        } else {
            holder.getView(R.id.container).setPadding(
                    holder.getResources().getDimensionPixelSize(R.dimen.margin_dp15),
                    0,
                    holder.getResources().getDimensionPixelSize(R.dimen.margin_dp15),
                    0);
        }
        // The footer is hidden on every row bound here.
        holder.getView(R.id.list_item_footer).setVisibility(View.GONE);
        bindItemClick(holder.getItemView(), position);
        // 图片
        RoundImageView imageView = (RoundImageView) holder.getView(R.id.image_view);
        // The image is requested at half the screen width, with default_img passed as the fallback
        // picture.
        CommonUtils.loadImageResized(data.img, imageView, R.mipmap.default_img, CommonUtils.getScreenWidth() / 2);
        // 喜欢
        LikeView likeView = (LikeView) holder.getView(R.id.like_view);
        // The bean is kept on the LikeView under view_tag so the callbacks in toggleCollection can
        // read it back and change its isCollection.
        likeView.setTag(R.id.view_tag, data);
        // Only isCollection == 1 shows as liked; 0 or any other value shows as not liked.
        likeView.setLikeInfo(data.isCollection == 1, data.fieldId, data.rentType);
        // Clicks go to toggleCollection, whose parameters match the listener: the like state,
        // field id, rent type and the LikeView.
        likeView.setOnLikeClickListener(this::toggleCollection);
        // 会员标示
        ImageView imageFlag = holder.getImageView(R.id.image_flag);
        // Only isMember == 1 shows the member image; otherwise the flag is hidden.
        if (data.isMember == 1) {
            imageFlag.setVisibility(View.VISIBLE);
            imageFlag.setImageResource(R.mipmap.member_image);
        } else {
            imageFlag.setVisibility(View.GONE);
        }

        TextView tagView = (TextView) holder.getView(R.id.tag_view);
        // The tag is made visible first because case 7 with a rent type other than 10 or 20 hides
        // it, and that state must not carry into the next bean.
        tagView.setVisibility(View.VISIBLE);
        TextView labelView = (TextView) holder.getView(R.id.label_view);
        TextView detailView = (TextView) holder.getView(R.id.detail_view);
        String placeInfo;
        // Same city shows the district name, otherwise the city name. This string is the first
        // argument of the detail text.
        if (CityLocationManager.getInstance().isSameCity()) {
            placeInfo = data.districtName;
        } else {
            placeInfo = data.cityName;
        }
        // fieldType picks the tag text and background. Every branch fills the label with
        // calculatingUnit. Types 1, 2 and 4 use detail_ground and types 5 and 7 use detail_room,
        // each with place, formatted distance and quantity. For example, fieldType 7 with rentType
        // 20 gets the charging text on tag_energy with detail_room, while rentType 15 hides the
        // tag.
        switch (data.fieldType) {
            case 1:
                tagView.setText(holder.getContext().getString(R.string.text_tag_conference_hall));
                tagView.setBackgroundResource(R.drawable.tag_conference_room);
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
            // The default branch sets the background and the two texts; it shows no tag text.
            default:
                tagView.setText("");
                tagView.setBackgroundResource(R.drawable.tag_conference_room);
                labelView.setText(String.format(holder.getContext().getString(R.string.label_out_good_unit), data.calculatingUnit));
                detailView.setText(String.format(holder.getContext().getString(R.string.detail_ground), placeInfo, CommonUtils.formatDistance(data.distance), data.quantity));
                break;
        }

        TextView tvShop = holder.getTextView(R.id.tv_shop);
        View shopView = holder.getView(R.id.shop_ll);
        // With showTag, the shop row and tag label are shown, and the store name limit shrinks by
        // two per tag character: a 3-character tagLabel gives 32 - 6 = 26. tagLabel must then be
        // non-null, since its length is read.
        if (data.showTag) {
            tvShop.setText(String.format(holder.getContext().getString(R.string.content_shop_recommend_discovery), CommonUtils.truncateText(data.storeName, 32 - data.tagLabel.length() * 2)));
            shopView.setVisibility(View.VISIBLE);
            TextView tvTag = holder.getTextView(R.id.tag_city_tv);
            // The tag label and the price use the same font, loaded from the app's assets.
            tvTag.setTypeface(Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
            tvTag.setText(data.tagLabel);
        } else {
            // Without showTag the text is still set with limit 32, but the shop row is hidden.
            tvShop.setText(String.format(holder.getContext().getString(R.string.content_shop_recommend_discovery), CommonUtils.truncateText(data.storeName, 32)));
            shopView.setVisibility(View.GONE);
        }

        TextView priceView = (TextView) holder.getView(R.id.price_view);
        priceView.setTypeface(Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
        // The price goes through formatUpToTwoDecimals before being placed in price_view_text.
        priceView.setText(String.format(holder.getContext().getString(R.string.price_view_text), CommonUtils.formatUpToTwoDecimals(data.price)));
        TextView nameView = (TextView) holder.getView(R.id.name_view);
        nameView.setText(data.fieldName);
    }

    /**
     * Sends the new like state to the server as 1 or 0. On success the bean's isCollection is
     * flipped; both callbacks redraw the view from the bean, so the view always matches the bean
     * afterwards.
     */
    private void toggleCollection(boolean isCollection, String fieldId, int rentType, LikeView view) {
        // The view is passed along with the request. Each callback takes a LikeView and reads the
        // bean from its view_tag.
        CurationShareApi.getInstance().collectFieldWithView(view.getContext(), fieldId, rentType, isCollection ? 1 : 0, view,
                new CurationShareApi.LikeCallback() {
                    @Override
                    public void onCollectSuccess(LikeView view) {
                        FieldListItemBean tag = (FieldListItemBean) view.getTag(R.id.view_tag);
                        // The bean is flipped from its own value, not set from the requested
                        // state, so it changes by one step per successful call.
                        if (tag.isCollection == 1) {
                            tag.isCollection = 0;
                        } else {
                            tag.isCollection = 1;
                        }
                        view.setLike(tag.isCollection == 1);
                    }

                    @Override
                    public void onCollectFailure(LikeView view) {
                        // The bean is left as it was; the view is set back from it.
                        FieldListItemBean tag = (FieldListItemBean) view.getTag(R.id.view_tag);
                        view.setLike(tag.isCollection == 1);
                    }
                });
    }
}
