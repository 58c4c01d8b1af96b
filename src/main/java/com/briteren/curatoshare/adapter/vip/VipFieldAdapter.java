/*
 * Binds one venue card per FieldListItemBean by extending BaseAdapter and overriding bindItem and
 * getLayoutId. Each card shows a cover image, an optional member badge, a coloured tag naming the
 * venue type, a title, an optional label, and one detail line combining area, distance and
 * quantity. The area depends on CityLocationManager: the district name when the user is in the
 * same city, otherwise the city name. fieldType chooses the tag text, its background, and which of
 * two format strings builds the detail line.
 */
package com.briteren.curatoshare.adapter.vip;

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

public class VipFieldAdapter extends BaseAdapter<FieldListItemBean> {

    public VipFieldAdapter(List<FieldListItemBean> list) {
        super(list);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, FieldListItemBean bean) {
        // Attaches the base class's item click handling to item_mark, using this row's position.
        bindItemClick(holder.getView(R.id.item_mark), position);

        RoundImageView cover = (RoundImageView) holder.getView(R.id.cover);
        // The cover is loaded with half the screen width as the size argument, as the activity
        // banners are.
        CommonUtils.loadImageResized(bean.img, cover, R.mipmap.square_image_placeholder,
                CommonUtils.getScreenWidth() / 2);

        // 会员标（isMember 为 1 时显示）
        ImageView memberIconView = holder.getImageView(R.id.member_icon);
        // The badge is shown only when isMember equals 1. Any other value hides it, which also
        // clears a badge left on a recycled card.
        if (bean.isMember == 1) {
            memberIconView.setVisibility(View.VISIBLE);
            memberIconView.setImageResource(R.mipmap.image_member_free);
        } else {
            memberIconView.setVisibility(View.GONE);
        }

        // 场地类型标签
        TextView typeTextView = (TextView) holder.getView(R.id.venue_tag);
        // Made visible on every bind before the switch sets its text and background.
        typeTextView.setVisibility(View.VISIBLE);

        // 显示区域、距离和数量
        TextView location = (TextView) holder.getView(R.id.location);

        // 同城显示区县，否则显示城市
        String address;
        // Nearby venues show their district and others show their city. Either value becomes the
        // first argument of the detail line below.
        if (CityLocationManager.getInstance().isSameCity()) address = bean.districtName;
        else address = bean.cityName;
        // Types 1, 2 and 4 use field_list_detail, and types 5 and 7 use field_venue_detail. Each
        // format is filled with the area name, the formatted distance and bean.quantity, in that
        // order. For example, fieldType 2 gives the badminton text on the green background. Any
        // other type gets the main background and field_list_detail.
        switch (bean.fieldType) {
            case 1:
                typeTextView.setText(holder.getContext().getString(R.string.basketball));
                typeTextView.setBackgroundResource(R.drawable.shape_main_ridus);
                location.setText(String.format(holder.getContext().getString(R.string.field_list_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));
                break;
            case 2:
                typeTextView.setText(holder.getContext().getString(R.string.badminton));
                typeTextView.setBackgroundResource(R.drawable.shape_green_ridus);
                location.setText(String.format(holder.getContext().getString(R.string.field_list_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));
                break;
            case 4:
                typeTextView.setText(holder.getContext().getString(R.string.pingpong));
                typeTextView.setBackgroundResource(R.drawable.shape_warm_ridus);
                location.setText(String.format(holder.getContext().getString(R.string.field_list_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));
                break;
            case 5:
                typeTextView.setText(holder.getContext().getString(R.string.tennis));
                typeTextView.setBackgroundResource(R.drawable.shape_light_orange_ridus);
                location.setText(String.format(holder.getContext().getString(R.string.field_venue_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));
                break;
            case 7:
                typeTextView.setText(holder.getContext().getString(R.string.swim));
                typeTextView.setBackgroundResource(R.drawable.shape_red_ridus);
                location.setText(String.format(holder.getContext().getString(R.string.field_venue_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));

                typeTextView.setText(holder.getContext().getString(R.string.union_venue));
                typeTextView.setBackgroundResource(R.drawable.shape_main_union);
                location.setText(String.format(holder.getContext().getString(R.string.field_venue_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));
                break;
            default:
                typeTextView.setBackgroundResource(R.drawable.shape_main_ridus);
                location.setText(String.format(holder.getContext().getString(R.string.field_list_detail), address,
                        CommonUtils.formatDistance(bean.distance), bean.quantity));
                break;
        }

        // 标题
        ((TextView) holder.getView(R.id.venue_title)).setText(bean.fieldName);

        // 标签
        if (bean.showTag) {
            // When showTag is true, the label group is shown, and the left label gets the
            // medium-weight font loaded from the app's assets plus the bean's tagLabel.
            holder.getView(R.id.tag_group).setVisibility(View.VISIBLE);
            Typeface typeface = Typeface.createFromAsset(holder.getContext().getResources().getAssets(),
                    "fonts/source_han_sans_cn_medium.otf");
            holder.getTextView(R.id.tag_left).setTypeface(typeface);
            holder.getTextView(R.id.tag_left).setText(bean.tagLabel);
        } else {
            // Hidden explicitly so a recycled card does not keep a previous card's label.
            holder.getView(R.id.tag_group).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        // Item layout that BaseAdapter uses for this list's cards.
        return R.layout.item_field_list_vip;
    }
}
