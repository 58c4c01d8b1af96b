/*
 * Lists membership packages as PlansCardView cards. A card tap reports the package id through
 * OnPlanListener.onPlanClick, and the card's package button reports it through onPlanDetailClick.
 * While collapsed, only `limit` cards show; setExpanded and setData refresh the whole list. Each
 * tap handler reads the PackageBean back from the clicked view's tag_obj tag.
 */
package com.briteren.curatoshare.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.widget.view.PlansCardView;

import java.util.ArrayList;

import unnamed.ClickGuard;

public class PlansListAdapter extends RecyclerView.Adapter<PlansListAdapter.PlanViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<PackageBean> packages;
    /**
     * Greatest number of cards shown while collapsed. For example, 6 packages with limit 2 show 2.
     */
    private int limit;
    private boolean expanded = false;
    private OnPlanListener listener;

    public interface OnPlanListener {
        void onPlanClick(String id);
        void onPlanDetailClick(String id);
    }

    public PlansListAdapter(Context context, ArrayList<PackageBean> packages, int limit) {
        this.context = context;
        this.packages = packages;
        this.limit = limit;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_plans_card, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        // The bean stored on the card lets onClick find the package without a position lookup.
        holder.planCard.setTag(R.id.tag_obj, packages.get(position));
        holder.planCard.setOnClickListener(this);

        holder.planCard.setBg(packages.get(position).image);
        holder.planCard.setName(packages.get(position).packageName);
        holder.planCard.setDesc(packages.get(position).packageDesc);
        holder.planCard.setPrice(packages.get(position).price, packages.get(position).originalPrice);
        holder.planCard.setEquityList(packages.get(position).packageEquities);
        // The handler reads the bean from the clicked view's tag_obj, so the view passed in must
        // carry that tag.
        holder.planCard.setPackageButton(packages.get(position), view -> {
            PackageBean bean = (PackageBean) view.getTag(R.id.tag_obj);
            if (listener != null) {
                // The guard runs only after a listener is found, and it uses the global
                // rapid-click check rather than the per-view one in onClick.
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                listener.onPlanDetailClick(bean.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (expanded) {
            return packages.size();
        }
        // Returns the smaller of the list size and limit.
        return packages.size() > limit ? limit : packages.size();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        // Only the card view's id responds. Other views routed here are ignored.
        if (v.getId() == R.id.card) {
            PackageBean item = (PackageBean) v.getTag(R.id.tag_obj);
            if (listener != null) {
                listener.onPlanClick(item.id);
            }
        }
    }

    class PlanViewHolder extends RecyclerView.ViewHolder {

        private final PlansCardView planCard;

        public PlanViewHolder(View itemView) {
            super(itemView);
            planCard = itemView.findViewById(R.id.card);
        }
    }

    public void setOnClickListener(OnPlanListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every card.
     */
    public void setData(ArrayList<PackageBean> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Expanding or collapsing changes getItemCount, so all rows are refreshed.
        this.expanded = expanded;
        notifyDataSetChanged();
    }
}
