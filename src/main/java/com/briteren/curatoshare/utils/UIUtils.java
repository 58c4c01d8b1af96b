/*
 * Static UI helpers that resolve resources through the application context in InitApp.appContext,
 * so they work without an Activity but need that field set before first use. Density conversions
 * scale by densityDpi against the 160 dpi baseline and round half up. The camera helpers probe the
 * camera by opening and releasing it, and show a dialog when that fails. startScanning launches a
 * barcode scan that reports back to a fragment. SpaceItemDecoration sets RecyclerView item margins
 * from a mode and four margins, set together by its setter methods.
 */
package com.briteren.curatoshare.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.ScanningActivity;

import com.google.zxing.integration.android.IntentIntegrator;

public class UIUtils {

    public static Context getContext() {
        return InitApp.appContext;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getContext().getResources().getString(id, formatArgs);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static int pxToDp(int px) {
        //得到屏幕的像素密度
        float density = getResources().getDisplayMetrics().densityDpi;
        // At 480 dpi, 30 px gives 30 * 160 / 480 = 10.0, and adding 0.5 before the int cast rounds
        // positive values to the nearest whole number, here 10.
        return (int) (px * 160f / density + 0.5f);
    }

    public static int dpToPx(int dp) {
//得到屏幕的像素密度
        float density = getResources().getDisplayMetrics().densityDpi;
        // At 480 dpi, 10 dp gives 10 * 3.0 + 0.5 = 30.5, which is truncated to 30 px.
        return (int) (dp * (density / 160) + 0.5f);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 判断相机是否可以使用
     * @return true 正常   false 可能没有相机权限
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraAvailable() {
        // The flag starts true and is cleared only if opening or configuring the camera throws.
        boolean isCouldUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() throws when the camera is busy or access is refused, and returns null
            // when there is no back-facing camera; a null here makes the next call throw, so that
            // case also ends in the catch.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            // Writing the parameters back means a camera that opens but rejects its settings also
            // counts as unusable.
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCouldUse = false;
        }

        // The camera is released so later code, such as the scanner, can open it again; a failed
        // release is only logged and leaves the result unchanged.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCouldUse;
            }
        }
        return isCouldUse;
    }

    /**
     * Returns true when the probe succeeds; otherwise it shows a dialog whose confirm button runs
     * the given listener, and returns false.
     */
    public static boolean ensureCameraAvailable(Context context, DialogInterface.OnClickListener listener) {
        if (!UIUtils.isCameraAvailable()) {
            // No dialog is shown for an Activity that is finishing, but the result is still false.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.is_please_check_open_camera));
            builder.setTitle(getString(R.string.is_operation_tips));
            builder.setPositiveButton(getString(R.string.is_confirm), listener);
            builder.create().show();
            return false;
        } else {
            return true;
        }
    }

    public static void startScanning(Fragment fragment) {
        // forSupportFragment sends the scan result back through the fragment's onActivityResult.
        IntentIntegrator request = IntentIntegrator.forSupportFragment(fragment);
        request.setOrientationLocked(true);
        // Id 0 selects the first camera the device lists.
        request.setCameraId(0);
        request.setCaptureActivity(ScanningActivity.class);   // 自定义扫码界面
        // Accepts every barcode format the library supports, not only QR codes.
        request.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        request.initiateScan();
    }

    /**
     * A new instance has mode DEFAULT and all margins 0, so it adds no space until a setter runs,
     * and each setter replaces the whole previous setup.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * GRID, GRID_FIRST_END and GRID_EDGE use spanCount as a divisor, so they need it set to a
         * positive value.
         */
        private final static int

                DEFAULT = 0,        //默认样式 四周使用指定间距
        FIRST_END = 1,      //首个item不留空

        LEFT_RIGHT_FIRST_END = 2,//首个item左侧不留空
        TOP_FIRST_EDGE = 3, //首个item左侧偏移量
        TOP_NO_EDGE = 4,      //首个item顶部不留空
        TOP_EDGE = 5, //首个item顶部偏移量
        GRID = 6, //网格，首列左侧不留空
        GRID_FIRST_END = 7, //网格，首个item不留空
        GRID_EDGE = 8, //网格，首行顶部与首列左侧不留空
        GRID_TOP = 9; //网格，首行顶部偏移量

        /**
         * Margins in pixels, one per side of outRect.
         */
        int left, top, right, bottom;
        int mode = DEFAULT; //样式

        /**
         * Only the grid modes read this; the non-grid setters store -1.
         */
        int spanCount = -1; //列数
        /**
         * TOP_FIRST_EDGE uses this as the first item's left margin, TOP_EDGE as its top margin and
         * GRID_TOP as the top margin of the whole first row.
         */
        int firstOffset;//首个item偏移量


        public SpaceItemDecoration() {
            super();
        }



        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            switch (mode) {

                case DEFAULT:
                    outRect.left = left;
                    outRect.top = top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;
                case FIRST_END:
                    // Item 0 gets no space on any side; every other item gets all four margins.
                    outRect.left = position == 0 ?  0 : left;
                    outRect.top = position == 0 ?  0 : top;
                    outRect.right = position == 0 ?  0 : right;
                    outRect.bottom = position == 0 ? 0 : bottom;
                    break;

                case LEFT_RIGHT_FIRST_END:
                    outRect.left = position == 0 ? 0 : left;
                    outRect.top = top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;

                case TOP_FIRST_EDGE:
                    outRect.left = position == 0 ? firstOffset : left;
                    outRect.top = top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;

                case TOP_NO_EDGE:
                    outRect.left = left;
                    outRect.top = position == 0 ? 0 : top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;

                case TOP_EDGE:
                    outRect.left = left;
                    outRect.top = position  == 0 ? firstOffset  : top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;

                case GRID:
                    // With one span per item, the first column gets no left space; for spanCount
                    // 3, positions 0, 3 and 6 get left 0.
                    outRect.left = position % spanCount == 0 ? 0 : left;
                    outRect.top = top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;

                case GRID_FIRST_END:
                    // Item 0 gets no margins and the grid is counted from position 1, so for
                    // spanCount 3, positions 1, 4 and 7 lose the left space.
                    outRect.left =position == 0 || (position-1) % spanCount == 0 ? 0 : left;
                    outRect.top = position == 0 ?  0 : top;
                    outRect.right = position == 0 ?  0 : right;
                    outRect.bottom = position == 0 ? 0 : bottom;
                    break;

                case GRID_EDGE:
                    outRect.left = position % spanCount == 0 ? 0 : left;
                    // Integer division gives the row index, so for spanCount 3, positions 0 to 2
                    // get no top space.
                    outRect.top = position / spanCount == 0 ? 0 : top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;

                case GRID_TOP:
                    outRect.left = left;
                    // Positions 0 to spanCount - 1 form the first row and take firstOffset as
                    // their top margin.
                    outRect.top = position < spanCount ? firstOffset : top;
                    outRect.right = right;
                    outRect.bottom = bottom;
                    break;
            }
        }


        /**
         * 左右间距相同，上下间距分别指定
         *
         * @param space 左右间距
         */
        public void setSpacing(int space, int top, int bottom) {
            applyValues(DEFAULT, -1, space, top, space, bottom);
        }

        /**
         * 网格间距（首列左侧不留空）
         */
        public void setGridSpacing(int spanCount, int left, int top, int right, int bottom) {
            applyValues(GRID, spanCount, left, top, right, bottom);
        }

        public void setGridEdgeSpacing(int spanCount, int left, int top) {
            // With right and bottom at 0, spanCount 3, left 8 and top 8, items in the second and
            // third columns get 8 px on the left, and rows after the first get 8 px on top.
            applyValues(GRID_EDGE, spanCount, left, top, 0, 0);
        }

        /**
         * 设置首行上边距偏移量，其余行使用指定上边距
         *
         * @param top   首行item 上边距偏移量
         * @param space 其余行上边距
         */
        public void setFirstRowTopOffset(int spanCount, int top, int space) {
            // applyValues never writes firstOffset, so it is set here and keeps this value through
            // later mode changes.
            firstOffset = top;
            applyValues(GRID_TOP, spanCount, 0, space, 0, 0);
        }

        /**
         * 首个Item侧边距
         */
        public void setFirstColumnOffset(int space, int offset) {
            firstOffset = offset;
            // The first item takes offset as its left margin, every other item takes space, and
            // top, right and bottom are 0.
            applyValues(TOP_FIRST_EDGE, -1, space, 0, 0, 0);
        }

        /**
         * 首个Item顶部偏移量
         */
        public void setFirstRowOffset(int space, int offset) {
            firstOffset = offset;
            // The first item takes offset as its top margin, the others take space, and the
            // remaining sides are 0.
            applyValues(TOP_EDGE, -1, 0, space, 0, 0);
        }


        /**
         * Overwrites the mode, span count and all four margins in one go; offsets are read during
         * layout, so a change shows on the next layout pass.
         */
        private void applyValues(int mode, int spanCount, int left, int top, int right, int bottom) {
            this.mode = mode;
            this.spanCount = spanCount;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

}
