/*
 * Binds map search result cells for FieldListItemBean: image, member tag, a type label with unit
 * and quantity texts picked by fieldType (and by rentType for type 7), a formatted price and the
 * field name. The like button takes its state from isCollection and sends taps to
 * toggleCollection, which calls CurationShareApi. On success the callback flips the bean's
 * isCollection and redraws the button from it; on failure it resets the button to the bean's
 * unchanged value. Both callbacks find the bean through the LikeView's R.id.data tag, which is
 * reset on every bind.
 */
package com.briteren.curatoshare.adapter.common;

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

import unnamed.CommonUtils;
import unnamed.CurationShareApi;

public class MapSearchFieldListAdpater extends BaseAdapter<FieldListItemBean> {

    public MapSearchFieldListAdpater(List<FieldListItemBean> list) {
        super(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_search_list_item_container;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, int i, FieldListItemBean itemBean) {
        RoundImageView fieldImage = (RoundImageView) baseViewHolder.getView(R.id.mapSearchListItemImage);
        LikeView likeButton = (LikeView) baseViewHolder.getView(R.id.mapSearchListItemLike);
        likeButton.setIconSizeAndPadding(2131165800, 2131165603);
        // The bean is tagged here so the collect callbacks can read and update it from the
        // LikeView alone.
        likeButton.setTag(R.id.data, itemBean);
        // An isCollection of 1 means the field is already collected; the id and rentType are
        // passed back through the click listener.
        likeButton.setLikeInfo(itemBean.isCollection == 1,
                itemBean.fieldId,
                itemBean.rentType);
        // The listener is replaced on every bind; it takes the id and rent type from the LikeView
        // arguments rather than from the bean.
        likeButton.setOnLikeClickListener((isSelected, id, rentType, likeView) -> {
            toggleCollection(isSelected, id, rentType, likeView);
        });

        CommonUtils.loadImageResized(itemBean.img,
                fieldImage,
                2131624395,
                CommonUtils.getScreenWidth() / 3);

        ImageView memberTag = baseViewHolder.getImageView(R.id.mapSearchListItemMemberTag);
        // Only isMember equal to 1 shows the member tag; any other value hides it.
        if(itemBean.isMember == 1){
            memberTag.setVisibility(View.VISIBLE);
            memberTag.setImageResource(2131624440);
        }
        else
            memberTag.setVisibility(View.GONE);

        TextView fieldTypeText = (TextView) baseViewHolder.getView(R.id.mapSearchListItemType);
        // The type label is made visible and all three texts are cleared first, so a recycled cell
        // shows empty texts whenever a case below sets none of them.
        fieldTypeText.setVisibility(View.VISIBLE);
        TextView fieldRentTypeText = (TextView) baseViewHolder.getView(R.id.mapSearchListItemRentType);
        TextView fieldQuantityText = (TextView) baseViewHolder.getView(R.id.mapSearchListItemFieldQuantity);
        fieldTypeText.setText("");
        fieldRentTypeText.setText("");
        fieldQuantityText.setText("");


        // Types 1, 2 and 4 count quantity by station, and types 5 and 7 count by people; every
        // case that sets text uses the per-hour unit string with calculatingUnit.
        switch (itemBean.fieldType){
            case 1:
                fieldTypeText.setText(baseViewHolder.getContext().getString(R.string.fieldTypeWorking));
                fieldTypeText.setBackgroundResource(R.drawable.live_halfstation_label_shape);
                fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByStation),itemBean.quantity));
                break;
            case 2:
                fieldTypeText.setText(baseViewHolder.getContext().getString(R.string.fieldTypeDormitory));
                fieldTypeText.setBackgroundResource(R.drawable.live_bed_label_shape);
                fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByStation),itemBean.quantity));
                break;
            case 4:
                fieldTypeText.setText(baseViewHolder.getContext().getString(R.string.fieldTypeVilla));
                fieldTypeText.setBackgroundResource(R.drawable.live_villa_label_shape);
                fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByStation),itemBean.quantity));
                break;
            case 5:
                fieldTypeText.setText(baseViewHolder.getContext().getString(R.string.fieldTypeConferenceRoom));
                fieldTypeText.setBackgroundResource(R.drawable.meet_conference_room_label_shape);
                fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByPeople),itemBean.quantity));
                break;
            case 7:
                // For type 7 only rentType 10 and 20 fill the texts; any other rentType leaves all
                // three empty from the clearing above.
                if(itemBean.rentType == 10){
                    fieldTypeText.setText(baseViewHolder.getContext().getString(R.string.fieldTypeMeetingRoom));
                    fieldTypeText.setBackgroundResource(R.drawable.meet_meeting_room_label_shape);
                    fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                    fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByPeople),itemBean.quantity));
                }
                else if (itemBean.rentType == 20){
                    fieldTypeText.setText(baseViewHolder.getContext().getString(2131821190));
                    fieldTypeText.setBackgroundResource(2131230957);
                    fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                    fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByPeople),itemBean.quantity));
                }
                break;
            // Unknown types get a background and the station-based texts but no type name, so the
            // label shows an empty background.
            default:
                fieldTypeText.setBackgroundResource(R.drawable.live_halfstation_label_shape);
                fieldRentTypeText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityUnitByHour),itemBean.calculatingUnit));
                fieldQuantityText.setText(String.format(baseViewHolder.getContext().getString(R.string.fieldQuantityByStation),itemBean.quantity));
                break;
        }

        TextView fieldPriceText = (TextView) baseViewHolder.getView(R.id.mapSearchListItemFieldPriceText);
        // The price is formatted to at most two decimals before it goes into the price tag string.
        fieldPriceText.setText(String.format(baseViewHolder.getContext().getString(R.string.mapSearchCellPriceTag),
                CommonUtils.formatUpToTwoDecimals(itemBean.price)));

        TextView fieldNameText = (TextView) baseViewHolder.getView(R.id.mapSearchListItemFieldNameText);
        fieldNameText.setText(itemBean.fieldName);

        bindItemClick(baseViewHolder.getItemView(),i);
    }

    // Collection handles
    private void toggleCollection(boolean isSelected,
                                  String id,
                                  int rentType,
                                  LikeView likeView) {
        // The call sends 1 when the button reports itself selected and 0 otherwise; the outcome
        // comes back through the callbacks with the same LikeView.
        CurationShareApi.getInstance().collectFieldWithView(likeView.getContext(),
                id,
                rentType,
                isSelected == true ? 1 : 0,
                likeView,
                new CurationShareApi.LikeCallback() {
                    @Override
                    public void onCollectSuccess(LikeView likeView) {
                        // The bean is flipped only after the server call succeeds, and the view is
                        // then redrawn from the bean so the two stay in step.
                        FieldListItemBean itemBean = (FieldListItemBean) likeView.getTag(R.id.data);
                        if(itemBean.isCollection == 1)
                            itemBean.isCollection = 0;
                        else
                            itemBean.isCollection = 1;
                        likeView.setLike(itemBean.isCollection == 1 ? true : false);
                    }

                    @Override
                    public void onCollectFailure(LikeView likeView) {
                        // On failure the bean is left unchanged and the view is reset to its
                        // stored state, undoing any change made on tap.
                        FieldListItemBean itemBean = (FieldListItemBean) likeView.getTag(R.id.data);
                        likeView.setLike(itemBean.isCollection == 1 ? true : false);
                    }
                });
    }
}
