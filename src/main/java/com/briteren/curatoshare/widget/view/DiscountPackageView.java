/*
 * Shows a vertical RecyclerView of DiscountPackageBean items and tracks which ones the user has
 * selected. Each item's container view carries an int state tag, where 2 counts as selected, and
 * carries its bean under discount_bean_tag. Container clicks registered through setListener land
 * in onClick, which asks the adapter to flip the state and then reports the selected beans to the
 * listener. setDiscountTimeData must run before getResult or clearSelection, because both read the
 * list or the adapter it creates.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.adapter.DiscountPackageViewAdapter;
import com.briteren.curatoshare.bean.DiscountPackageBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountPackageView extends LinearLayout implements View.OnClickListener {
    private List<DiscountPackageBean> discountBeans;
    private RecyclerView recyclerView;
    private Context context;
    private DiscountPackageViewAdapter adapter;

    public DiscountPackageView(Context context) {
        this(context, null);
    }

    public DiscountPackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        // Disabling nested scrolling lets an enclosing scrolling parent handle the scroll.
        recyclerView.setNestedScrollingEnabled(false);
        UIUtils.SpaceItemDecoration divider = new UIUtils.SpaceItemDecoration();
        divider.setSpacing(0, 0, -22);
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Every call builds a new adapter from the given list, so selections made under the previous
     * adapter are not carried over.
     */
    public void setDiscountTimeData(List<DiscountPackageBean> data) {
        this.discountBeans = data;
        setupRecyclerView();
    }


    private void setupRecyclerView() {
        adapter = new DiscountPackageViewAdapter(this, getmDiscountBean());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setListener(RelativeLayout container) {
        //设置监听
        container.setOnClickListener(this);
    }

    public List<DiscountPackageBean> getmDiscountBean() {
        return discountBeans;
    }

    /**
     * Only positions with a bound view holder are examined, so items that are off screen are not
     * reported. The tag must be an Integer. For example, with visible tags 1, 2 and 2, the second
     * and third beans are returned.
     */
    public List<DiscountPackageBean> getResult() {
        List<DiscountPackageBean> discountPackageBeans = new ArrayList<>();
        for (int i = 0; i < getmDiscountBean().size(); i++) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
                Log.i("dick", "hahaha:" + getmDiscountBean().size() + "," + container.getTag());
                if ((int) container.getTag() == 2) {
                    discountPackageBeans.add((DiscountPackageBean) container.getTag(R.id.discount_bean_tag));
                }
            }
        }
        return discountPackageBeans;
    }

    /**
     * Each item gets its own 100 ms post on the calling thread's looper, which must exist for
     * Handler. Holders are captured now, so items without one are skipped. Items whose bean status
     * is non-zero are set back to state 1 (not selected).
     */
    public void clearSelection() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            final BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            Handler handler = new Handler();
            handler.postDelayed(() -> resetHolder(holder), 100);
        }
    }

    /**
     * A null holder, meaning an item not bound when clearSelection ran, is skipped. Items whose
     * bean status is 0 are left untouched.
     */
    private void resetHolder(BaseViewHolder holder) {
        if (holder != null) {
            RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
            DiscountPackageBean packageBean = (DiscountPackageBean) container.getTag(R.id.discount_bean_tag);
            if (packageBean.getStatus() != 0) {
                deselectItem(container);
            }
        }
    }

    private void deselectItem(RelativeLayout container) {
        adapter.setItemState(container, 1);
    }


    /**
     * After flipping the state, it reports the full current selection from getResult, not only the
     * clicked item.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.container) {
            // toggle between state 1 and state 2
            adapter.setItemState((RelativeLayout) view, (int) view.getTag() == 1 ? 2 : 1);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getResult());
            }
        }
    }

    private OnDiscountItemClickListener itemClickListener;

    public void setOnDiscountItemClickListener(OnDiscountItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnDiscountItemClickListener {
        void onItemClick(List<DiscountPackageBean> results);
    }
}
