/*
 * Binds each experience row from an ExperienceItemBean: cover image, exhibition name, start date,
 * city, status badge, category and price. Each row is made clickable through BaseAdapter's
 * bindItemClick with its position. The status, category and price texts use the Typeface given to
 * the constructor.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.ExperienceItemBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.LanguageManager;

public class DiscoveryExperienceListAdapter extends BaseAdapter<ExperienceItemBean> {

    private Typeface typeface;

    public DiscoveryExperienceListAdapter(List<ExperienceItemBean> data, Typeface typeface) {
        super(data);
        this.typeface = typeface;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_experience;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, ExperienceItemBean bean) {
        bindItemClick(holder.getItemView(), position);
        RoundImageView resultIv = (RoundImageView) holder.getView(R.id.item_experience_cover_image);
        // The cover is loaded to fill the view, with ic_image as the placeholder and 288 by 318
        // passed as the load size.
        CommonUtils.loadImageFill(bean.coverImageUrl,resultIv ,R.mipmap.ic_image, 288, 318);
        TextView titleTv = (TextView) holder.getView(R.id.item_experience_title);
        titleTv.setText(bean.exhibitionName);
        TextView dateTv = (TextView) holder.getView(R.id.item_experience_date);
        StringBuilder stringBuilder = new StringBuilder();
        // startTime is always formatted in the Asia/Shanghai zone. Chinese uses numeric month/day
        // plus weekday ("MM/dd EEE"); other languages use weekday, short month name and day ("EEE,
        // MMM d").
        if (LanguageManager.getInstance().isChinese()){
            stringBuilder.append(DateUtils.formatTimestamp(bean.startTime, "MM/dd EEE","Asia/Shanghai"));
        }else {
            stringBuilder.append(DateUtils.formatTimestamp(bean.startTime, "EEE, MMM d","Asia/Shanghai"));
        }
        dateTv.setText(stringBuilder.toString());
        TextView cityTv = (TextView) holder.getView(R.id.item_experience_address);
        // When isSameCity is 1, the district is appended after " | "; any other value shows only
        // the city.
        if(bean.isSameCity == 1) {
            cityTv.setText(bean.cityName + " | " + bean.districtName);
        } else {
            cityTv.setText(bean.cityName);
        }
        TextView statusTv = holder.getTextView(R.id.item_experience_status);
        statusTv.setTypeface(typeface);
        statusTv.setText(bean.statusName);
        // Statuses 10, 20 and 30 each set a text colour and a badge background. Other values leave
        // both as the row last had them.
        switch (bean.status) {
            case 10:
                statusTv.setTextColor(0xFFE6A117);
                statusTv.setBackgroundResource(R.drawable.bg_status_yellow);
                break;
            case 20:
                statusTv.setTextColor(0xFF00A84F);
                statusTv.setBackgroundResource(R.drawable.bg_status_blue);
                break;
            case 30:
                statusTv.setTextColor(0xFFA5A8B8);
                statusTv.setBackgroundResource(R.drawable.bg_status_gray);
                break;
        }
        TextView categoryTv = (TextView) holder.getView(R.id.item_experience_category);
        categoryTv.setTypeface(typeface);
        categoryTv.setText(bean.categoryName);
        TextView priceTv = holder.getTextView(R.id.item_experience_price);
        priceTv.setTypeface(typeface);
        TextView priceMaxTv = holder.getTextView(R.id.item_experience_price_upper);
        // Free items show free_mode and hide the upper-price view. Otherwise price_mode is filled
        // with minPrice. The upper view is made visible only when minPrice and maxPrice differ;
        // for example, 80 and 120 show the formatted 80 and reveal it. Its text is not set in this
        // method.
        if(bean.isFree == 1) {
            priceTv.setText(holder.getContext().getString(R.string.free_mode));
            priceMaxTv.setVisibility(View.GONE);
        } else {
            if(bean.minPrice == bean.maxPrice) {
                priceTv.setText(String.format(holder.getContext().getString(R.string.price_mode),
                        CommonUtils.formatUpToTwoDecimals(bean.minPrice)));
                priceMaxTv.setVisibility(View.GONE);
            } else {
                priceTv.setText(String.format(holder.getContext().getString(R.string.price_mode),
                        CommonUtils.formatUpToTwoDecimals(bean.minPrice)));

                priceMaxTv.setVisibility(View.VISIBLE);
            }
        }
    }

}
