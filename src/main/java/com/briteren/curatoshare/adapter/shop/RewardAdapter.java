/*
 * Lays out a reward list as two fixed header rows followed by one goods row per RewardBean.
 * Position 0 shows the title in the medium font, and position 1 shows a "more" view whose tap
 * reaches onFooterClick. Goods rows map adapter position p to reward index p - 2. Goods taps pass
 * the bean's link to onLinkClick, and both tap paths first drop rapid repeats through ClickGuard.
 */
package com.briteren.curatoshare.adapter.shop;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.shop.RewardBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<RewardBean> rewards;

    /**
     * Loaded once from assets in the constructor and reused for the title and every price.
     */
    private Typeface typeface;

    private OnRewardActionListener listener;

    public RewardAdapter(Context context, ArrayList<RewardBean> rewards) {
        this.context = context;
this.rewards = rewards;
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    class RewardHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final View moreView;

        RewardHeaderViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.shop_reward_header_title_text);
            moreView = itemView.findViewById(R.id.shop_reward_header_more);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final RoundImageView image;
        private final TextView nameText;
        private final TextView priceText;
        private final TextView originalPriceText;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.shop_reward_item_container);

            image = itemView.findViewById(R.id.shop_reward_item_image);
            nameText = itemView.findViewById(R.id.shop_reward_item_name_text);
            priceText = itemView.findViewById(R.id.shop_reward_item_price_text);
            originalPriceText = itemView.findViewById(R.id.shop_reward_item_original_price_text);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RewardAdapter.RewardHeaderViewHolder) {
            RewardAdapter.RewardHeaderViewHolder headerHolder = (RewardAdapter.RewardHeaderViewHolder) holder;
            // The two header positions share one holder type and differ only in which child is
            // visible.
            if (position == 0) {
                headerHolder.titleText.setVisibility(View.VISIBLE);
                headerHolder.titleText.setTypeface(typeface);
                headerHolder.moreView.setVisibility(View.GONE);
            } else {
                headerHolder.titleText.setVisibility(View.GONE);
                headerHolder.moreView.setVisibility(View.VISIBLE);
                // The "footer" callback actually comes from the second header row, at position 1.
                headerHolder.moreView.setOnClickListener(view -> handleFooterClick(view));
            }
        } else if (holder instanceof RewardAdapter.GoodsViewHolder) {
            // Shifts past the two header rows: adapter position 2 becomes reward index 0, and 5
            // becomes 3.
            position = position - 2;
            RewardAdapter.GoodsViewHolder goodsHolder = (RewardAdapter.GoodsViewHolder) holder;
            goodsHolder.container.setTag(R.id.obj_tag, rewards.get(position));
            goodsHolder.container.setOnClickListener(view -> handleItemClick(view));
            // The mini-program image is preferred when it is non-empty; otherwise imageUrl is
            // used. Either is loaded at a third of the screen width with a banner placeholder.
            if (TextUtils.isEmpty(rewards.get(position).miniProgramImg)) {
                CommonUtils.loadImageResized(rewards.get(position).imageUrl,
                        goodsHolder.image,
                        R.drawable.placeholder_banner,
                        CommonUtils.getScreenWidth() / 3
                );
            } else {
                CommonUtils.loadImageResized(rewards.get(position).miniProgramImg,
                        goodsHolder.image,
                        R.drawable.placeholder_banner,
                        CommonUtils.getScreenWidth() / 3
                );
            }

            goodsHolder.nameText.setText(rewards.get(position).goodsName);
            goodsHolder.priceText.setText(rewards.get(position).exchangeCredit);
            goodsHolder.priceText.setTypeface(typeface);
            // With no original credit, the cash original price is shown, formatted to at most two
            // decimals, and all paint flags are cleared so a recycled row loses its
            // strike-through. Otherwise the original credit is shown struck through.
            if (TextUtils.isEmpty(rewards.get(position).originalExchangeCredit)) {
                goodsHolder.originalPriceText.getPaint().setFlags(0);
                goodsHolder.originalPriceText.setText(String.format(context.getString(R.string.shop_item_original_price), CommonUtils.formatUpToTwoDecimals(rewards.get(position).originalPrice)));
            } else {
                goodsHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                goodsHolder.originalPriceText.setText(String.format(context.getString(R.string.shop_add_goods_credit), rewards.get(position).originalExchangeCredit));
            }
        }

        // For goods rows the tag holds the shifted reward index; for headers it holds the adapter
        // position.
        holder.itemView.setTag(position);
    }

    private void handleFooterClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        if (listener != null) {
            listener.onFooterClick();
        }
    }

    private void handleItemClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        RewardBean reward = (RewardBean) view.getTag(R.id.obj_tag);
        if (listener != null) {
            listener.onLinkClick(reward.link);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 0 for the two headers and 1 for goods.
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_shop_reward_header, parent, false);
                return new RewardAdapter.RewardHeaderViewHolder(headerView);
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.item_shop_reward, parent, false);
                return new RewardAdapter.GoodsViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // The two headers are always counted, so an empty reward list still shows both.
        return this.rewards.size() + 2;
    }

    public void setRewards(ArrayList<RewardBean> rewards) {
        this.rewards = rewards;

        notifyDataSetChanged();
    }

    /**
     * Appends to the held list in place, so the list passed to the constructor or setRewards is
     * changed too.
     */
    public void appendRewards(ArrayList<RewardBean> rewards) {
        this.rewards.addAll(rewards);
        notifyDataSetChanged();
    }

    public void setOnClickListener(RewardAdapter.OnRewardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are headers; every later position is a goods row.
        if (position < 2) {
            return 0;
        } else {
            return 1;
        }
    }

    public interface OnRewardActionListener {
        void onFooterClick();

        void onLinkClick(String linkUrl);
    }
}
