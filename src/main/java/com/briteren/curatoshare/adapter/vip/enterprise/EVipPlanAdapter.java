/*
 * Shows a fixed set of three membership plan cards. Each card's icon, title, description and
 * subtitle come from parallel resource arrays indexed by adapter position. One typeface is loaded
 * from assets when the adapter is built and applied to every card title.
 */
package com.briteren.curatoshare.adapter.vip.enterprise;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;

/**
 * 企业会员方案列表adapter
 */
public class EVipPlanAdapter extends RecyclerView.Adapter {

    /**
     * The four arrays are parallel: index i of each one describes the card at position i, so all
     * of them must keep the same length and order.
     */
    private int[] icons = {R.mipmap.icon_after_sale_service, R.mipmap.icon_salable_works, R.mipmap.icon_dedicated_service};
    private int[] titles = {R.string.service_and_training, R.string.other_things, R.string.customized_services};
    private int[] descriptions = {R.string.you_can_get, R.string.you_can_also_get, R.string.your_custom_service};
    private int[] subtitles = {R.string.annual_train_service, R.string.unlimited_salable_works, R.string.customized};

    private Context context;
    private Typeface typeface;

    public EVipPlanAdapter(Context context) {
        this.context = context;
        // Loaded once per adapter, not per card, and shared by every PlanViewHolder through the
        // enclosing instance.
        this.typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    /**
     * 绑定条目数据
     */
    public void bindViewHolder(@NonNull final PlanViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // The guard against icons.length keeps positions past the arrays from throwing. Such a
        // card would keep whatever the recycled view last showed.
        if (position < icons.length) {
            holder.icon.setImageResource(icons[position]);
            holder.title.setText(titles[position]);
            holder.description.setText(descriptions[position]);
            holder.subtitle.setText(subtitles[position]);
        }
    }

    /**
     * 创建条目ViewHolder
     */
    public PlanViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_plan_item, parent, false);
        return new PlanViewHolder(v);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPlanViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder always builds a PlanViewHolder.
        bindViewHolder((PlanViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        // Hard-coded to match the length of the resource arrays above.
        return 3;
    }

    /**
     * A non-static inner class, so its constructor can reach the adapter's typeface field.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView description;
        private final TextView subtitle;

        public PlanViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            title.setTypeface(typeface);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }

}
