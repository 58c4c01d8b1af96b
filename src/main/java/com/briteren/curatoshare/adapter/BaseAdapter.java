/*
 * Supplies the plumbing for RecyclerView adapters with a single row layout. onCreateViewHolder
 * inflates the subclass's getLayoutId into a BaseViewHolder. onBindViewHolder goes through
 * bindItem(holder, position) to the abstract bindItem with the element at that position, and
 * getItemCount reads the same list. Subclasses opt rows into clicks by calling bindItemClick,
 * which reports to the listener set with setOnMyItemClickListener.
 */
package com.briteren.curatoshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一条目布局的列表适配器基类：子类给出 getLayoutId，在 bindItem 里绑定一条数据；
 * 调 bindItemClick 的条目，点击时回调 OnMyItemClickListener
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    protected Context context;
    protected List<T> dataList;
    private OnMyItemClickListener<T> itemClickListener;

    public BaseAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    protected abstract int getLayoutId();

    protected abstract void bindItem(BaseViewHolder holder, int position, T item);

    public void bindItem(BaseViewHolder holder, int position) {
        // Assumes the position is within dataList; a null list here would throw, although
        // getItemCount reports zero rows for it.
        bindItem(holder, position, dataList.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with null shows nothing instead of
        // failing.
        return dataList == null ? 0 : dataList.size();
    }

    public List<T> getData() {
        return dataList;
    }

    /**
     * 换成新的数据并刷新整个列表
     */
    public void updateData(List<T> data) {
        this.dataList = data;
        // The list reference is swapped and the whole list is redrawn; no change is reported for
        // single items.
        notifyDataSetChanged();
    }

    /**
     * 点击 view 时回调这一行的数据和位置（位置取绑定时的 position）
     */
    protected void bindItemClick(View view, int position) {
        // The position is fixed when the row is bound, and the listener is looked up at click
        // time, so a listener set after binding still receives clicks.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, dataList.get(position), position);
            }
        });
    }

    public void setOnMyItemClickListener(OnMyItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 条目绑定时的淡入动画
     */
    protected void setAnimation(View view, int position) {
        // Fades the row from fully transparent to opaque over 300 ms each time it is called.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public interface OnMyItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
}
