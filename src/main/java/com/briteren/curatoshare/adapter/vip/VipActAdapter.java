/*
 * Renders a list of activity banners in one of two styles chosen at construction: member
 * activities or general activities. Both styles use the same item layout and bean type, but they
 * read different fields for the image, the title and the link, and they show different text views.
 * The adapter itself is the click handler for every row container. A click is debounced, the bound
 * bean is read back from the view's tag, and the listener receives the link field that matches the
 * adapter's type. refreshData and setItems both replace the list and redraw.
 */
package com.briteren.curatoshare.adapter.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.vip.VipInfoBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class VipActAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * These are the values accepted for type. Any other value makes bindItem and onClick take the
     * general-activity fields, because both test only for TYPE_MEMBER_ACTIVITY.
     */
    public static int TYPE_MEMBER_ACTIVITY = 1;
    public static int TYPE_ACTIVITY = 2;

    private Context context;

    private ArrayList<VipInfoBean.MemberActivitie> items;

    private OnVipActClickListener clickListener;

    /**
     * Set only in the constructor, so one instance always draws every row in the same style.
     */
    private int type;

    public VipActAdapter(Context context, ArrayList<VipInfoBean.MemberActivitie> items,
                         int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((VipActViewHolder) viewHolder, position);
    }

    public void bindItem(@NonNull final VipActViewHolder viewHolder, int position) {
        viewHolder.container.setTag(R.id.item_data, items.get(position));
        viewHolder.container.setOnClickListener(this);

        // Member activities use banner and memberActivityName; any other type uses
        // activityBannerUrl and activityName.
        String image = type == TYPE_MEMBER_ACTIVITY ? items.get(position).banner :
                items.get(position).activityBannerUrl;
        String name = type == TYPE_MEMBER_ACTIVITY ? items.get(position).memberActivityName
                : items.get(position).activityName;

        // Passes half the screen width as the size argument, for example 540 on a screen 1080
        // pixels wide.
        CommonUtils.loadImageResized(image, viewHolder.bannerView, R.mipmap.act_image_placeholder,
                CommonUtils.getScreenWidth() / 2);
        // Each branch sets the visibility of all three text views explicitly. Member rows show
        // only act_name; other rows show act_title plus the join-now action text.
        if (type == TYPE_MEMBER_ACTIVITY) {
            viewHolder.primaryTextView.setText(name);
            viewHolder.actionTextView.setVisibility(View.GONE);
            viewHolder.secondaryTextView.setVisibility(View.GONE);
            viewHolder.primaryTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.secondaryTextView.setText(name);
            viewHolder.actionTextView.setText(R.string.join_right_now);
            viewHolder.actionTextView.setVisibility(View.VISIBLE);
            viewHolder.secondaryTextView.setVisibility(View.VISIBLE);
            viewHolder.primaryTextView.setVisibility(View.GONE);
        }
        viewHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    public VipActViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_vip_activity,
                parent, false);
        return new VipActViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refreshData(ArrayList<VipInfoBean.MemberActivitie> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // ClickGuard drops rapid repeat taps on the same view before any other work is done.
        if (ClickGuard.isRapidClickOnView(view)) return;

        VipInfoBean.MemberActivitie bean =
                (VipInfoBean.MemberActivitie) view.getTag(R.id.item_data);

        // Only act_container clicks are handled. The listener gets activityLink for member
        // activities and activityUrl otherwise, and nothing happens when no listener is set.
        switch (view.getId()) {
            case R.id.act_container: {
                if (clickListener != null) {
                    clickListener.itemClick(type == TYPE_MEMBER_ACTIVITY ?
                            bean.activityLink : bean.activityUrl);
                }
            }
            break;
        }
    }

    /**
     * Has the same effect as refreshData: it replaces the list reference and redraws every row.
     */
    public void setItems(ArrayList<VipInfoBean.MemberActivitie> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnVipActClickListener listener) {
        this.clickListener = listener;
    }

    class VipActViewHolder extends RecyclerView.ViewHolder {

        private final View container;
        private final RoundImageView bannerView;
        private final TextView primaryTextView;
        private final TextView secondaryTextView;
        private final TextView actionTextView;

        public VipActViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.act_container);
            bannerView = (RoundImageView) itemView.findViewById(R.id.banner);
            primaryTextView = (TextView) itemView.findViewById(R.id.act_name);
            secondaryTextView = (TextView) itemView.findViewById(R.id.act_title);
            actionTextView = (TextView) itemView.findViewById(R.id.right_now);
        }

    }

    public interface OnVipActClickListener {
        void itemClick(String actUrl);
    }

}
