/*
 * Lists POI search results, each row showing an icon chosen by bean.sort, the name with the search
 * keyword highlighted, and a city-alias line. The last row also shows a "no result" footer built
 * from the keyword, whose clicks go to OnNoResultClickListener. updateData replaces the list and
 * keyword together, so the highlighting always matches the current search.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.common.SearchPoiResultBean;

import java.util.List;

import unnamed.CityLocationManager;
import unnamed.ClickGuard;
import unnamed.StringUtil;

public class MapSearchPoiResultListAdapter extends BaseAdapter<SearchPoiResultBean> {

    private OnNoResultClickListener listener;

    private int padding;
    private String keyword;
    /**
     * Values 30 and 31 make the address line show the bean's type. Any other value picks one of
     * two fixed texts by sort.
     */
    private int searchMode;

    public MapSearchPoiResultListAdapter(List<SearchPoiResultBean> datas, String searchValue, int mode) {
        super(datas);

        keyword = searchValue;
        searchMode = mode;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindItem(BaseViewHolder holder, int position, SearchPoiResultBean bean) {
        ImageView poiLogo = holder.getImageView(2131297514);
        TextView poiName = holder.getTextView(2131297534);
        TextView poiAddress = holder.getTextView(2131297427);
        // Sort 1 uses one icon with no padding, and sorts 2 to 4 use another icon with padding on
        // all sides. Any other sort value leaves the icon as the recycled holder had it.
        switch (bean.sort) {
            case 1: {
                poiLogo.setImageResource(2131624084);
                poiLogo.setPadding(0, 0, 0, 0);
            } break;
            case 2:
            case 3:
            case 4: {
                poiLogo.setImageResource(2131231189);
                padding = holder.getContext().getResources().getDimensionPixelSize(2131165644);
                poiLogo.setPadding(padding, padding, padding, padding);
            } break;
        }
        String poiNameValue = bean.searchName;
        // Example: in mode 30 a bean of type "Park" reads as the city alias, " | ", then "Park".
        // Outside modes 30 and 31, the suffix depends only on whether sort is 1.
        if (searchMode == 30 || searchMode == 31) {
            poiAddress.setText(CityLocationManager.getInstance().getCityAliasName() + " | " + bean.type);
        } else {
            if (bean.sort == 1) {
                poiAddress.setText(CityLocationManager.getInstance().getCityAliasName() + " | " + context.getString(2131821479));
            } else {
                poiAddress.setText(CityLocationManager.getInstance().getCityAliasName() + " | " + context.getString(2131821480));
            }
        }
        // Marks occurrences of keyword inside the result name in the given color.
        poiName.setText(StringUtil.highlightText(context.getResources().getColor(2131099872), poiNameValue, keyword));
        bindItemClick(holder.getItemView(), position);
        View noResult = holder.getView(2131298587);
        // The footer is shown only on the final row and hidden everywhere else, since a recycled
        // holder may have shown it before. The footer text formats the current keyword into a
        // string resource.
        if (position == getItemCount() - 1) {
            noResult.setVisibility(View.VISIBLE);
            noResult.setOnClickListener(v -> onNoResultClick(v));
            poiName = holder.getTextView(2131298588);
            poiName.setText(String.format(holder.getContext().getString(2131821465), keyword));
        } else {
            noResult.setVisibility(View.GONE);
        }
    }

    /**
     * Drops rapid repeat taps on the footer before notifying the listener.
     */
    private void onNoResultClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        if (listener != null) {
            listener.noResultClick();
        }
    }

    /**
     * Assigns BaseAdapter's dataList directly and redraws everything, including the footer text
     * that uses the keyword.
     */
    public void updateData(List<SearchPoiResultBean> searchResult, String key) {
        this.dataList = searchResult;
        this.keyword = key;
        notifyDataSetChanged();
    }

    public void setOnNoResultClickListener(OnNoResultClickListener l) {
        this.listener = l;
    }

    @Override
    public int getLayoutId() {
        return 2131493306;
    }

    public interface OnNoResultClickListener {
        void noResultClick();
    }
}
