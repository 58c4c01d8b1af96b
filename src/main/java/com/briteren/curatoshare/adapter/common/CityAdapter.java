/*
 * Shows a list of cities as RecyclerView rows, where each row holds two alternative layouts: one
 * styled for the selected city and one for the rest, and at most one of them is visible. The
 * selection is kept as a city id rather than a position, so it carries over when updateCities
 * swaps in a new list. Binding also filters by searchKeyword: a city that does not match keeps its
 * row, but both layouts are hidden. Clicking a visible layout reads the row position from its tag,
 * moves the selection to that city, rebinds every row and passes the city's fields to the
 * ItemClickListener.
 */
package com.briteren.curatoshare.adapter.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.CityBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class CityAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private int layoutId;
    private ArrayList<CityBean> cities;
    private Context context;
    /**
     * Id of the highlighted city, compared with each CityBean.id in bindCity; the constructor
     * overwrites the -1 default, and an id that matches no city leaves every visible row in normal
     * style.
     */
    private int selectedId = -1;
    private ItemClickListener itemClickListener;

    /**
     * Case-insensitive substring filter on cityAliasName; empty or null shows every city.
     * Assigning the field directly does not rebind rows, while setSearchKeyword and updateCities
     * call notifyDataSetChanged.
     */
    public String searchKeyword = "";

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CityViewHolder instances.
        bindCity((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    public CityAdapter(Context context, int layoutId, ArrayList<CityBean> cities, int selectedId) {
        this.context = context;
        this.layoutId = layoutId;
        this.cities = cities;
        this.selectedId = selectedId;
    }

    /**
     * Chooses the style by comparing the city id with selectedId, then applies the keyword filter
     * within that style, so each row ends in one of three states: selected, normal, or fully
     * hidden.
     */
    public void bindCity(@NonNull CityViewHolder holder, final int position) {

        // Matching by id instead of position keeps the highlight on the same city after the list
        // is replaced or reordered.
        if (selectedId == cities.get(position).id) {
            holder.normalLayout.setVisibility(View.GONE);
            // Both sides are lowercased, so the keyword "TO" matches the alias "Tokyo"; a
            // non-matching city only hides its selected layout, and the normal layout was already
            // hidden just above.
            if (TextUtils.isEmpty(searchKeyword) || cities.get(position).cityAliasName.toLowerCase().contains(searchKeyword.toLowerCase())) {
                holder.selectedLayout.setVisibility(View.VISIBLE);
                // The position is stored again on every bind because recycled holders move between
                // positions; onClick reads it back under R.id.cellPosition.
                holder.selectedLayout.setTag(R.id.cellPosition, position);
                holder.selectedLayout.setOnClickListener(this);

                // The image is requested at half the screen width, with a fixed drawable shown
                // until it loads.
                CommonUtils.loadImageResized(cities.get(position).url,
                        holder.selectedImage,
                        2131623981,
                        CommonUtils.getScreenWidth() / 2);
                holder.selectedName.setText(cities.get(position).cityAliasName);

                // The count texts are filled in even though the holder constructor hides these
                // views, and nothing in this adapter makes them visible again.
                holder.selectedSpaceCount.setText(String.format(context.getString(R.string.mustHaveSpaceCount), cities.get(position).spaceCount));
                holder.selectedStoreCount.setText(String.format(context.getString(R.string.mustHaveStoreCount), cities.get(position).storeCount));

                holder.selectedNearestBadge.setVisibility(cities.get(position).isNearest ? View.VISIBLE : View.GONE);
            } else {
                // A filtered-out selected city leaves its row in place but empty, because the
                // normal layout is also hidden.
                holder.selectedLayout.setVisibility(View.GONE);
            }
        } else {
            holder.selectedLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(searchKeyword) || cities.get(position).cityAliasName.toLowerCase().contains(searchKeyword.toLowerCase())) {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.normalLayout.setTag(R.id.cellPosition, position);
                holder.normalLayout.setOnClickListener(this);

                CommonUtils.loadImageResized(cities.get(position).url,
                        holder.normalImage,
                        2131623980,
                        CommonUtils.getScreenWidth() / 2);
                holder.normalName.setText(cities.get(position).cityAliasName);

                holder.normalSpaceCount.setText(String.format(context.getString(R.string.mustHaveSpaceCount), cities.get(position).spaceCount));
                holder.normalStoreCount.setText(String.format(context.getString(R.string.mustHaveStoreCount), cities.get(position).storeCount));

                holder.normalNearestBadge.setVisibility(cities.get(position).isNearest ? View.VISIBLE : View.GONE);
            } else {
                holder.normalLayout.setVisibility(View.GONE);
            }
        }

        holder.itemView.setTag(position);
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Looks up the views of both layouts once per inflated row, so binding only toggles visibility
     * and content.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
        private final View normalLayout;
        private final RoundImageView normalImage;
        private final TextView normalName;
        private final TextView normalSpaceCount;
        private final TextView normalStoreCount;
        private final ImageView normalNearestBadge;
        private final View selectedLayout;
        private final RoundImageView selectedImage;
        private final TextView selectedName;
        private final TextView selectedSpaceCount;
        private final TextView selectedStoreCount;
        private final ImageView selectedNearestBadge;

        public CityViewHolder(View itemView) {
            super(itemView);

            normalLayout = itemView.findViewById(R.id.normalCityLayout);

            normalImage = (RoundImageView) itemView.findViewById(R.id.normalCityImage);
            normalName = (TextView) itemView.findViewById(R.id.normalCityName);
            normalSpaceCount = (TextView) itemView.findViewById(R.id.normalCitySpaceCount);
            // The space and store count views start hidden for both layouts.
            normalSpaceCount.setVisibility(View.GONE);
            normalStoreCount = (TextView) itemView.findViewById(R.id.normalCityStoreCount);
            normalStoreCount.setVisibility(View.GONE);
            normalNearestBadge = (ImageView) itemView.findViewById(R.id.normalCityNearestBadge);

            selectedLayout = itemView.findViewById(R.id.selectedCityLayout);

            selectedImage = (RoundImageView) itemView.findViewById(R.id.selectedCityImage);
            selectedName = (TextView) itemView.findViewById(R.id.selectedCityName);
            selectedSpaceCount = (TextView) itemView.findViewById(R.id.selectedCitySpaceCount);
            selectedSpaceCount.setVisibility(View.GONE);
            selectedStoreCount = (TextView) itemView.findViewById(R.id.selectedCityStoreCount);
            selectedStoreCount.setVisibility(View.GONE);
            selectedNearestBadge = (ImageView) itemView.findViewById(R.id.selectedCityNearestBadge);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps on the same view in quick succession are dropped here before any state
        // changes.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        // The tag was stored as an Integer by bindCity; it is parsed through its string form.
        int position = Integer.parseInt(view.getTag(R.id.cellPosition).toString());

        switch (view.getId()) {
            case R.id.normalCityLayout:
            case R.id.selectedCityLayout:
                // Both layouts lead here, so tapping the city that is already selected still
                // rebinds every row and notifies the listener again; the full rebind is what turns
                // the previous selection back into a normal row.
                selectedId = cities.get(position).id;
                notifyDataSetChanged();

                // The listener is optional; it receives the id that was just selected along with
                // the rest of that city's fields.
                if (itemClickListener != null) {
                    itemClickListener.itemClick(selectedId,
                            cities.get(position).code,
                            cities.get(position).cityAliasName,
                            cities.get(position).localeCityAliasName,
                            cities.get(position).localeName,
                            cities.get(position).name,
                            cities.get(position).url,
                            cities.get(position).regionList,
                            cities.get(position).timeZone);
                }

                break;
        }
    }

    public interface ItemClickListener {
        void itemClick(int id,
                       String code,
                       String cityAliasName,
                       String localeCityAliasName,
                       String localeName,
                       String name,
                       String url,
                       ArrayList<RegionBean> regionList,
                       String timeZone);
    }

    /**
     * Replaces the list and the keyword together, then rebinds everything; selectedId is kept, so
     * the same city stays highlighted if it appears in the new list.
     */
    public void updateCities(ArrayList<CityBean> cities,
                             String searchKeyword) {
        this.cities = cities;
        this.searchKeyword = searchKeyword;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Changes only the filter and rebinds every row to show or hide cities.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        notifyDataSetChanged();
    }
}
