/*
 * Binds FieldListItemBean rows into the item_field layout and routes three kinds of taps. A row
 * tap reads the item and its bound position from tags and hands field id, rent type and position
 * to the ItemClickListener. The like view calls CurationShareApi and flips the item's isCollection
 * only on success. The book button copies the row's data into the static
 * FieldListTmpItemBean.TmpItemBean, then opens login or, when logged in, asks the API for platform
 * status and opens BookActivity or FieldActivity; resumeBooking replays the stored data.
 * setContext must run before any booking, because login and both intents start from that context.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.discovery.FieldListTmpItemBean;
import com.briteren.curatoshare.ui.common.LikeView;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.RoundImageView;

public class FieldAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * While null, row taps do nothing after the rapid-click check.
     */
    private ItemClickListener itemClickListener;

    /**
     * Set only through setContext; used by login and by both navigation intents.
     */
    private Context context;

    /**
     * When false every book button is gone; when true it shows on all rows except field type 5.
     */
    public boolean showAction = false; // 是否显示操作按钮


    public interface ItemClickListener {
        void itemClick(String fieldID, int rentType, int position);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindItem((BaseViewHolder) holder, (FieldListItemBean) data);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return createItemViewHolder(layoutInflater, parent);
    }


    @NonNull
    protected BaseViewHolder createItemViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(layoutInflater.inflate(R.layout.item_field, parent, false));
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    protected void bindItem(@NonNull BaseViewHolder holder, @NonNull FieldListItemBean item) {

        // Applies the margin_xs_16 dimension as left and right padding, with no vertical padding,
        // on every bind.
        holder.getView(R.id.item_field_layout_root).setPadding(holder.getResources().getDimensionPixelSize(R.dimen.margin_xs_16), 0, holder.getResources().getDimensionPixelSize(R.dimen.margin_xs_16), 0);

        View layout = holder.getItemView();
        layout.setOnClickListener(this);
        // The default tag holds the item and a keyed tag holds the position; onClick reads both
        // back.
        layout.setTag(item);
        // The position is captured at bind time, so onClick reports the value getPosition returned
        // then.
        layout.setTag(R.id.tag_item_click_view_int, getPosition(holder));

        // book button
        ButtonOne bookButton = (ButtonOne) holder.getView(R.id.item_field_btn_book);
        // Both tags are read back from the clicked button in onBookClicked.
        bookButton.setTag(R.id.tag_item_click_view_field_type, item.fieldType);
        bookButton.setTag(R.id.tag_item_click_view_data, item.fieldId);
        if (showAction) {
            bookButton.setVisibility(View.VISIBLE);
        } else {
            bookButton.setVisibility(View.GONE);
        }



        RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.item_field_imageView);
        // Half the screen width, passed as the width for the resized image load.
        int imageWidth = CommonUtils.getScreenWidth() / 2;
        CommonUtils.loadImageResized(item.img, roundImageView, 2131624395, imageWidth);

        LikeView likeView = (LikeView) holder.getView(R.id.item_field_likeView);
        likeView.setTag(R.id.tag_item_click_view_object, item);
        // isCollection equal to 1 shows the liked state; fieldId and rentType given here come back
        // through the click listener to toggleLike.
        likeView.setLikeInfo(item.isCollection == 1, item.fieldId, item.rentType);
        likeView.setOnLikeClickListener((like, fieldId, rentType, view) -> toggleLike(like, fieldId, rentType, view));

        ImageView tagImageView = holder.getImageView(R.id.item_field_tagImageView);
        // isMember equal to 1 shows the member badge; anything else hides it, so a recycled row
        // drops an old badge.
        if (item.isMember == 1) {
            tagImageView.setVisibility(View.VISIBLE);
            tagImageView.setImageResource(R.drawable.ic_member);
        } else {
            tagImageView.setVisibility(View.GONE);
        }

        TextView fieldTypeTextView = (TextView) holder.getView(R.id.item_field_fieldTypeTextView);
        TextView priceCalculatingTextView = (TextView) holder.getView(R.id.item_field_price_calculating_text_view);
        TextView descTextView = (TextView) holder.getView(R.id.item_field_descTextView);
        String district;

        // With a region code set through setCurrentCity, the district name shows only when that
        // code equals CityLocationManager's current code, otherwise the city name. With no code,
        // isSameCity decides the same way. Example: code A with current code A shows districtName;
        // code A with B shows cityName.
        if (!TextUtils.isEmpty(currentCity)) {
            if (currentCity.equals(CityLocationManager.getInstance().getNowCityRegionCode())) {
                district = item.districtName;
            } else {
                district = item.cityName;
            }
        } else {
            if (CityLocationManager.getInstance().isSameCity()) {
                district = item.districtName;
            } else {
                district = item.cityName;
            }
        }

        // Types 5 and 7 use field_desc_template2 and the others use field_desc_template. Type 7
        // with a rentType other than 10 or 20 clears the texts, and the default case clears the
        // type label text, so recycled rows keep none of their old values.
        switch (item.fieldType) {
            case 1:
                fieldTypeTextView.setText(holder.getContext().getString(R.string.field_type_live));
                fieldTypeTextView.setBackgroundResource(R.drawable.shape_rect_blue);
                priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template), district, CommonUtils.formatDistance(item.distance), item.quantity));
                break;
            case 2:
                fieldTypeTextView.setText(holder.getContext().getString(R.string.field_type_recording));
                fieldTypeTextView.setBackgroundResource(R.drawable.shape_rect_cyan);
                priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template), district, CommonUtils.formatDistance(item.distance), item.quantity));
                break;
            case 4:
                fieldTypeTextView.setText(holder.getContext().getString(R.string.field_type_creative_space));
                fieldTypeTextView.setBackgroundResource(R.drawable.shape_rect_gold);
                priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template), district, CommonUtils.formatDistance(item.distance), item.quantity));
                break;
            case 5:
                fieldTypeTextView.setText(holder.getContext().getString(R.string.field_type_leisure));
                fieldTypeTextView.setBackgroundResource(R.drawable.shape_rect_peacock);
                priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template2), district, CommonUtils.formatDistance(item.distance), item.quantity));
                // Runs after the showAction check, so type 5 rows never show the book button.
                bookButton.setVisibility(View.GONE);
                break;
            case 7:
                // rentType 10 and 20 share the same price and description texts and differ only in
                // label and background.
                if (item.rentType == 10) {
                    fieldTypeTextView.setText(R.string.field_type_meeting);
                    fieldTypeTextView.setBackgroundResource(R.drawable.shape_rect_perriwinkle);
                    priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                    descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template2), district, CommonUtils.formatDistance(item.distance), item.quantity));
                } else if (item.rentType == 20) {
                    fieldTypeTextView.setText(R.string.field_type_art_seminar);
                    fieldTypeTextView.setBackgroundResource(2131230957);
                    priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                    descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template2), district, CommonUtils.formatDistance(item.distance), item.quantity));
                } else {
                    fieldTypeTextView.setText("");
                    priceCalculatingTextView.setText("");
                    descTextView.setText("");
                }
                break;
            default:
                fieldTypeTextView.setText("");
                fieldTypeTextView.setBackgroundResource(R.drawable.shape_rect_blue);
                priceCalculatingTextView.setText(String.format(holder.getContext().getString(R.string.price_time_calculating_template), item.calculatingUnit));
                descTextView.setText(String.format(holder.getContext().getString(R.string.field_desc_template), district, CommonUtils.formatDistance(item.distance), item.quantity));
                break;
        }

        TextView storeTextView = holder.getTextView(R.id.item_field_storeTextView);
        View labelSplitView = holder.getView(R.id.item_field_label_split_view);

        if (item.showTag) {
            // The store name limit shrinks by two for each tag label character. Example: a
            // 3-character tagLabel gives 32 - 6 = 26 as the limit passed to truncateText.
            storeTextView.setText(String.format(holder.getContext().getString(R.string.store_template), CommonUtils.truncateText(item.storeName, 32 - item.tagLabel.length() * 2)));
            labelSplitView.setVisibility(View.VISIBLE);

            // The tag text view is written only when showTag is true.
            TextView actionTagTextView = holder.getTextView(R.id.item_field_actionTagTextView);
            actionTagTextView.setTypeface(Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
            actionTagTextView.setText(item.tagLabel);
        } else {
            // Without a tag the full limit of 32 applies and the split view is hidden.
            storeTextView.setText(String.format(holder.getContext().getString(R.string.store_template), CommonUtils.truncateText(item.storeName, 32)));
            labelSplitView.setVisibility(View.GONE);
        }

        TextView priceTextView = (TextView) holder.getView(R.id.item_field_price_text_view);
        Typeface ItalicTypeface = Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        priceTextView.setTypeface(ItalicTypeface);
        // The price goes through formatUpToTwoDecimals into price_uno_symbol_template, with the
        // same typeface as the other medium texts.
        priceTextView.setText(String.format(holder.getContext().getString(R.string.price_uno_symbol_template), CommonUtils.formatUpToTwoDecimals(item.price)));

        TextView titleTextView = (TextView) holder.getView(R.id.item_field_title_text_view);
        titleTextView.setText(item.fieldName);

        // The lambda captures this row's title and price views and its item, so onBookClicked
        // reads the texts as displayed when the click happens.
        bookButton.setOnCpassClickListener((View v) -> onBookClicked(titleTextView, priceTextView, item, v)); // book button

    }

    /**
     * isLike true sends 1 and false sends 0. Both callbacks look the item up again from the object
     * tag set on the like view in bindItem.
     */
    private void toggleLike(boolean isLike, String fieldId, int rentType, LikeView view) {
        CurationShareApi.getInstance().collectFieldWithView(view.getContext(), fieldId, rentType, isLike ? 1 : 0, view, new CurationShareApi.LikeCallback() {
            @Override
            public void onCollectSuccess(LikeView view) {
                FieldListItemBean taskInfo = (FieldListItemBean) view.getTag(R.id.tag_item_click_view_object);
                // Success flips the stored flag, 1 to 0 and anything else to 1, then redraws the
                // like view from it.
                if (taskInfo.isCollection == 1) {
                    taskInfo.isCollection = 0;
                } else {
                    taskInfo.isCollection = 1;
                }

                view.setLike(taskInfo.isCollection == 1);
            }

            @Override
            public void onCollectFailure(LikeView view) {
                FieldListItemBean taskInfo = (FieldListItemBean) view.getTag(R.id.tag_item_click_view_object);
                // Failure leaves isCollection unchanged and redraws the like view from it.
                view.setLike(taskInfo.isCollection == 1);
            }
        });
    }

    private void onBookClicked(TextView titleTextView, TextView priceTextView, FieldListItemBean item, View view) {
        // fieldType and fieldId come from the button's tags, while name and price come from the
        // on-screen texts, so the price is the formatted string.
        int fieldType = (int) view.getTag(R.id.tag_item_click_view_field_type);

        String fieldId = (String) view.getTag(R.id.tag_item_click_view_data);
        String fieldName = titleTextView.getText().toString();
        String fieldPrice = priceTextView.getText().toString();
        // The three parts are joined directly with no separators.
        String address = item.cityName + item.districtName + item.address;
        double latitude = item.latitude;
        double longitude = item.longitude;

        // 记录其中的数据
        FieldListTmpItemBean.TmpItemBean.fieldType = fieldType;
        // The static holder is shared by every adapter instance, so each book tap overwrites what
        // resumeBooking later replays.
        FieldListTmpItemBean.TmpItemBean.fieldId = fieldId;
        FieldListTmpItemBean.TmpItemBean.fieldName = fieldName;
        FieldListTmpItemBean.TmpItemBean.fieldPrice = fieldPrice;
        FieldListTmpItemBean.TmpItemBean.address = address;
        FieldListTmpItemBean.TmpItemBean.latitude = latitude;
        FieldListTmpItemBean.TmpItemBean.longitude = longitude;
        FieldListTmpItemBean.TmpItemBean.rentType = item.rentType;
        Log.i("jdoe", "idddd:" + fieldId);

        // 判断是否登录
        if (!UserPrefs.getInstance().isLoggedIn()) {
            // Only login is opened here, with the transition applied to the top activity; the
            // stored data waits for resumeBooking.
            LoginActivity.startLogin(context);
            ActivityHolder.getTopActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            navigateToDetail(fieldType, fieldId, item.rentType);
        }
    }

    public void resumeBooking() {
        // Uses fieldType, fieldId and rentType from the static holder, i.e. from the last book
        // tap.
        navigateToDetail(FieldListTmpItemBean.TmpItemBean.fieldType, FieldListTmpItemBean.TmpItemBean.fieldId, FieldListTmpItemBean.TmpItemBean.rentType);
    }

    private void navigateToDetail(int fieldType, String fieldId, int rentType) {
        // Any onStatus result opens BookActivity, whatever the status and message; onError opens
        // FieldActivity instead.
        CurationShareApi.getInstance().checkPlatformStatus(fieldType, fieldId, new CurationShareApi.PlatformStatusCallback() {
            @Override
            public void onStatus(int status, String message) {
                Intent intent = new Intent(context, BookActivity.class); // 直接进入booking界面
                Bundle bundle = new Bundle();
                bundle.putInt("fieldType", fieldType);
                bundle.putString("id", fieldId);
                bundle.putInt("rentType", rentType);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onError(String message) {
                // FieldActivity receives id and rentType but no fieldType.
                Intent intent = new Intent(context, FieldActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", fieldId);
                bundle.putInt("rentType", rentType);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        int viewID = view.getId();
        // Position and item come from the tags set on the item view in bindItem.
        int pos = (int) view.getTag(R.id.tag_item_click_view_int);
        FieldListItemBean item = (FieldListItemBean) view.getTag();

        if (itemClickListener != null) {
            itemClickListener.itemClick(item.fieldId, item.rentType, pos);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Empty by default, which makes bindItem use CityLocationManager.isSameCity instead of
     * comparing codes.
     */
    private String currentCity = "";

    public void setCurrentCity(String currentRegionCode) {
        // Read on each bind, so the change applies to rows bound after this call.
        this.currentCity = currentRegionCode;
    }

}
