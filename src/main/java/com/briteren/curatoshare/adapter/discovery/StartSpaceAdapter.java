/*
 * Binds space cards showing a cover, a round logo, the name, a location line joined from country,
 * province, city and district names, a description and an optional tag drawn in a custom typeface.
 * Each card carries its bean and bound position as tags, and a card click passes both to
 * OnItemClickListener after a rapid-click check. getData and getSpaces both return the adapter's
 * live list.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.bean.discovery.SpaceLayoutItemBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class StartSpaceAdapter extends RecyclerView.Adapter<StartSpaceAdapter.SpaceViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<SpaceLayoutItemBean> spaces;
    private OnItemClickListener itemClickListener;

    /**
     * Loaded once per adapter and applied to each visible tag.
     */
    private Typeface typeface;

    public StartSpaceAdapter(Context context, List<SpaceLayoutItemBean> spaceLayoutItemBeans) {
        this.context = context;
        this.spaces = spaceLayoutItemBeans;

        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    @NonNull
    @Override
    public SpaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(2131493119, parent, false);
        return new SpaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpaceViewHolder holder, int position) {
        // onClick reads the bean and position from these tags instead of asking the RecyclerView.
        holder.contentView.setTag(2131298796, spaces.get(position));
        holder.contentView.setTag(2131298813, position);
        holder.contentView.setOnClickListener(this);
        // The cover is requested at half the screen width and the logo below at one sixth.
        CommonUtils.loadImageResized(spaces.get(position).showImg, holder.coverImage,
                2131623980, CommonUtils.getScreenWidth() / 2);
        holder.nameView.setText(spaces.get(position).getName());
        // Builds one location string from the four region names.
        holder.locationView.setText(CommonUtils.joinParts(spaces.get(position).countryName, spaces.get(position).provinceName,
                spaces.get(position).cityName, spaces.get(position).districtName));
        holder.descView.setText(spaces.get(position).getDes());
        CommonUtils.loadImage(spaces.get(position).spaceLogo, holder.logoImage, CommonUtils.getScreenWidth() / 6);
        // Hidden explicitly when showTag is false because holders are recycled.
        if (spaces.get(position).showTag) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            holder.tagText.setTypeface(typeface);
            holder.tagText.setText(spaces.get(position).tagLabel);
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return spaces.size();
    }

    /**
     * Returns the same list reference as getSpaces.
     */
    public List<SpaceLayoutItemBean> getData() {
        return spaces;
    }

    /**
     * The position passed on is the one stored at bind time. The cast unboxes the Integer tag.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        SpaceLayoutItemBean spaceLayoutItemBean = (SpaceLayoutItemBean) v.getTag(2131298796);
        int position = (int) v.getTag(2131298813);
        // Only the card's content view triggers the item callback.
        if (v.getId() == 2131297537) {
            if (itemClickListener != null) {
                itemClickListener.itemClick(spaceLayoutItemBean, position);
            }
        }
    }

    /**
     * Replaces the list reference and rebinds every card.
     */
    public void updateData(List<SpaceLayoutItemBean> spaces) {
        this.spaces = spaces;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void itemClick(SpaceLayoutItemBean spaceLayoutItemBeans, int position);
    }

    public List<SpaceLayoutItemBean> getSpaces() {
        return spaces;
    }

    /**
     * Looks up the card's child views once per holder.
     */
    class SpaceViewHolder extends RecyclerView.ViewHolder {

        private final View contentView;
        private final RoundImageView coverImage;
        private final CircleImageView logoImage;
        private final TextView nameView;
        private final TextView locationView;
        private final TextView descView;
        private final View tagContainer;
        private final TextView tagText;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(2131297537);
            coverImage = itemView.findViewById(2131297540);
            logoImage = itemView.findViewById(2131297541);
            nameView = itemView.findViewById(2131297542);
            locationView = itemView.findViewById(2131297538);
            descView = itemView.findViewById(2131297539);
            tagContainer = itemView.findViewById(2131297543);
            tagText = itemView.findViewById(2131297544);
        }
    }
}
