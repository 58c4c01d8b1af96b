/*
 * Points are placed on a web-mercator world 256 dp wide at zoom 0 that doubles with each zoom
 * level, shifted so the map's target lands on targetScreen or, without one, the view centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView (served by no registry here; no map tiles can be had):
 * a plain view holding a BaiduMap. It draws the markers and the user's position on a blank
 * ground in web-mercator around the map's centre and zoom, shows the info window as a live child
 * view, and turns taps into marker or map clicks. A click without a touch point taps the centre.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
        paint.setColor(0xFF3385FF);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, while Baidu's MapView uses them to pause and
     * resume its own map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * No scale or zoom control is drawn here whatever the flag, unlike Baidu's MapView, which
     * shows or hides them.
     */
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * Custom style settings are ignored here, so the ground always stays the plain background
     * colour instead of a styled base map.
     */
    public void setMapCustomStyleEnable(boolean enable) {
    }

    public void setMapCustomStylePath(String path) {
    }

    void showInfoWindow(InfoWindow window) {
        if (map.infoWindow != null) {
            map.infoWindow.shownOn = null;
            removeView(map.infoWindow.view);
        }
        map.infoWindow = window;
        window.shownOn = this;
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private float anchorX() {
        return map.targetScreen != null ? map.targetScreen.x : getWidth() / 2f;
    }

    private float anchorY() {
        return map.targetScreen != null ? map.targetScreen.y : getHeight() / 2f;
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
    }

    private static double mercX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng p) {
        double w = worldSize();
        return new PointF((float) (anchorX() + (mercX(p.longitude) - mercX(map.target.longitude)) * w),
                (float) (anchorY() + (mercY(p.latitude) - mercY(map.target.latitude)) * w));
    }

    private LatLng fromScreen(float x, float y) {
        double w = worldSize();
        double mx = mercX(map.target.longitude) + (x - anchorX()) / w;
        double my = mercY(map.target.latitude) + (y - anchorY()) / w;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers()) {
            Bitmap icon = marker.icon != null ? marker.icon.bitmap(getResources()) : null;
            if (icon != null && marker.position != null) {
                PointF p = toScreen(marker.position);
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            PointF p = toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            BitmapDescriptor custom = map.myLocationConfig != null ? map.myLocationConfig.customMarker : null;
            Bitmap icon = custom != null ? custom.bitmap(getResources()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            } else {
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.view.getParent() == this && window.position != null) {
            // 信息窗底边对准坐标点，再按 yOffset 上下偏移
            PointF p = toScreen(window.position);
            int l = (int) (p.x - window.view.getMeasuredWidth() / 2f);
            int b = (int) p.y + window.yOffset;
            window.view.layout(l, b - window.view.getMeasuredHeight(), l + window.view.getMeasuredWidth(), b);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                tap(event.getX(), event.getY());
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        tap(anchorX(), anchorY());
        return true;
    }

    /** The topmost marker under the point gets the tap; if nobody takes it, the map does. */
    private void tap(float x, float y) {
        if (map.markerClickListener != null) {
            List<Marker> markers = map.markers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                Bitmap icon = marker.icon != null ? marker.icon.bitmap(getResources()) : null;
                if (icon == null || marker.position == null) {
                    continue;
                }
                PointF p = toScreen(marker.position);
                if (Math.abs(x - p.x) <= icon.getWidth() / 2f && y <= p.y && y >= p.y - icon.getHeight()) {
                    if (map.markerClickListener.onMarkerClick(marker)) {
                        return;
                    }
                    break;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
