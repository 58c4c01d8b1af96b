/*
 * Reports RecyclerView items as exposed once enough of their length along the scroll axis is on
 * screen. handleCurrentVisibleItems clamps the fraction, checks that the list is shown, gets the
 * visible position range from the layout manager, and passes each position to
 * setCallbackForLogicVisibleView. That method skips items whose ExposureBean is already marked,
 * checks the view's visible rectangle, then marks the bean and calls the listener. With a
 * BaseAdapter, each ExposureBean is reported once while its flag stays set.
 */
package com.briteren.curatoshare.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.bean.ExposureBean;

import unnamed.ExposureListener;

@SuppressLint("WrongConstant")
public class ViewUtil {

    public static void handleCurrentVisibleItems(RecyclerView mRecyclerView, ExposureListener exposureListener) {
        // Uses 90% visibility as the threshold.
        handleCurrentVisibleItems(mRecyclerView, 0.9f, exposureListener);
    }

    public static void handleCurrentVisibleItems(RecyclerView mRecyclerView, float percent, ExposureListener exposureListener) {
        // Needs the list in sight by default.
        handleCurrentVisibleItems(mRecyclerView, percent, true, exposureListener);
    }

    public static void handleCurrentVisibleItems(RecyclerView mRecyclerView, float percent, boolean isNeedInSight, ExposureListener exposureListener) {
        // The fraction is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        if (percent > 1f) {
            percent = 1f;
        } else if (percent < 0f) {
            percent = 0f;
        }
        // isShown also checks every ancestor, so a list inside a hidden parent reports nothing.
        if (null == mRecyclerView ||
                mRecyclerView.getVisibility() != View.VISIBLE ||
                !mRecyclerView.isShown()) {
            return;
        }
        Rect mRecyclerViewRect = new Rect();
        // This returns false when the list is entirely clipped off screen.
        boolean isRecyclerOnScreen = mRecyclerView.getGlobalVisibleRect(mRecyclerViewRect);
        // With isNeedInSight false, nothing is ever reported.
        if (isRecyclerOnScreen && isNeedInSight) {
            try {
                int[] range = new int[2];
                int orientation = -1;
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (null == layoutManager) {
                    return;
                }
                // GridLayoutManager is a subclass of LinearLayoutManager, so it is matched here
                // before the linear branch.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    range = findRangeGrid(gridLayoutManager);
                    orientation = gridLayoutManager.getOrientation();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    range = findRangeStaggeredGrid(staggeredGridLayoutManager);
                    orientation = staggeredGridLayoutManager.getOrientation();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    range = findRangeLinear(linearLayoutManager);
                    orientation = linearLayoutManager.getOrientation();
                }
                // Any other layout manager leaves range at {0, 0} and orientation at -1, so
                // position 0 is checked but fails both axis tests.
                if (null == range || range.length < 2) {
                    return;
                }
                // Any exception from a position, such as one outside the adapter's data list, is
                // logged by the catch below and ends the whole pass.
                for (int i = range[0]; i <= range[1]; i++) {
                    View child = layoutManager.findViewByPosition(i);
                    setCallbackForLogicVisibleView(mRecyclerView, child, i, orientation, percent, exposureListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void setCallbackForLogicVisibleView(RecyclerView container, View view, int position, int orientation, float percent, ExposureListener callback) {
        Object dataObject = null;
        if (container.getAdapter() instanceof BaseAdapter) {
            // An item already marked exposed returns before any view check.
            dataObject = ((BaseAdapter) container.getAdapter()).getData().get(position);
            if (dataObject instanceof ExposureBean && ((ExposureBean) dataObject).exposure) {
                return;
            }
        }

        if (null == view || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        Rect viewRect = new Rect();
        if (!view.getGlobalVisibleRect(viewRect)) {
            return;
        }
        // Without an explicit listener, one stored as a tag on the RecyclerView under
        // R.id.tag_exposure_listener is used.
        if (null == callback && null != container.getTag(R.id.tag_exposure_listener) && container.getTag(R.id.tag_exposure_listener) instanceof ExposureListener) {
            callback = (ExposureListener) container.getTag(R.id.tag_exposure_listener);
        }
        Rect rect = new Rect();
        boolean localVisibleRect = view.getGlobalVisibleRect(rect);
        // For a vertical item measured 200 px tall at 0.9, more than 180 px must be visible: 190
        // passes, but exactly 180 fails because the test is strict.
        boolean assertVHeight = orientation == RecyclerView.VERTICAL && rect.height() > view.getMeasuredHeight() * percent;
        boolean assertHWidth = orientation == RecyclerView.HORIZONTAL && rect.width() > view.getMeasuredWidth() * percent;
        boolean isRecyclerVisibility = assertHWidth || assertVHeight;
        // Orientation -1 fails both axis tests, so such an item is never reported.
        boolean isVisibility = localVisibleRect && isRecyclerVisibility;
        if (isVisibility) {
            if (container.getAdapter() instanceof BaseAdapter) {
                // The flag is set before the callback, so later passes skip this item even if the
                // listener throws.
                dataObject = ((BaseAdapter) container.getAdapter()).getData().get(position);
                if (dataObject instanceof ExposureBean) {
                    ((ExposureBean) dataObject).exposure = true;
                }
            }
            // If neither the argument nor the tag supplies a listener, only the flag is set.
            if (null != callback) {
                callback.onItemViewExposure(position);
            }
        }
    }

    private static int[] findRangeLinear(LinearLayoutManager layoutManager) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItemPosition, lastVisibleItemPosition};
    }

    private static int[] findRangeGrid(GridLayoutManager layoutManager) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItemPosition, lastVisibleItemPosition};
    }

    private static int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // There is one slot per span, and the library fills each with that span's first or last
        // visible position.
        int[] positions = new int[layoutManager.getSpanCount()];
        int[] endPositions = new int[layoutManager.getSpanCount()];
        positions = layoutManager.findFirstVisibleItemPositions(positions);
        endPositions = layoutManager.findLastVisibleItemPositions(endPositions);
        return findRange(positions, endPositions);
    }

    /**
     * The range covers every span: it takes the smallest valid first position and the largest last
     * position; firsts {4, 3} and lasts {9, 10} give {3, 10}.
     */
    private static int[] findRange(int[] positions, int[] endPositions) {
        int firstVisibleItemPosition = positions[0];
        int lastVisibleItemPosition = endPositions[0];
        for (int i = 1; i < positions.length; i++) {
            if (positions[i] != RecyclerView.NO_POSITION
                    && (firstVisibleItemPosition == RecyclerView.NO_POSITION || firstVisibleItemPosition > positions[i])) {
                firstVisibleItemPosition = positions[i];
            }
        }
        for (int i = 1; i < endPositions.length; i++) {
            // NO_POSITION is -1, so it never replaces a valid last position.
            if (lastVisibleItemPosition < endPositions[i]) {
                lastVisibleItemPosition = endPositions[i];
            }
        }
        return new int[]{firstVisibleItemPosition, lastVisibleItemPosition};
    }
}
