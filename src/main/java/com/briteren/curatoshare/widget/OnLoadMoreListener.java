/*
 * Abstract RecyclerView scroll listener that adds no members of its own.
 */
package com.briteren.curatoshare.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnLoadMoreListener  extends RecyclerView.OnScrollListener {
}
