/*
 * Extends ScrollView only to report each scroll change to one optional ScrollListener.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ScrollListener;

public class ObservableScrollView extends ScrollView
{
    private ScrollListener scrollListener = null;

    public ObservableScrollView(Context context)
    {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollListener scrollViewListener)
    {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        // The listener is called after ScrollView has handled the change, and it gets this view
        // together with the new and previous positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null)
        {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
