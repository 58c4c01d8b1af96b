/*
 * Wraps one list row and finds its child views by id through getView, which caches each lookup per
 * holder. The text, visibility, context and resource helpers are all built on getView or itemView.
 */
package com.briteren.curatoshare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder：按 id 查找条目里的子 View（查过的缓存起来），另有取 Context、资源、字符串的便捷方法
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id and filled lazily, the first time each id is looked up.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id stores null, and null reads as a cache miss, so an absent view is searched
        // for again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result, not inside this method.
        return (T) view;
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public View getItemView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public void setText(int id, CharSequence text) {
        // Requires the id to name a TextView in this row; an absent id yields null here and a
        // NullPointerException.
        getTextView(id).setText(text);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }
}
