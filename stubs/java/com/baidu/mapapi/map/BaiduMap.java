/*
 * Map state is held as plain fields read by the MapView on each draw, and every change posts one
 * relayout and redraw to the main thread instead of going through a map engine.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (served by no registry here): keeps the overlays, the
 * info window, the user's position and the centre/zoom the code gives it, and its MapView draws
 * them and passes taps and touches to the listeners. Moves take effect at once, without animation.
 */
public class BaiduMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    // 标记点也会在工作线程里增删
    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12;
    Point targetScreen;
    InfoWindow infoWindow;
    MyLocationData myLocation;
    MyLocationConfiguration myLocationConfig;
    boolean myLocationEnabled;
    OnMapClickListener mapClickListener;
    OnMapTouchListener mapTouchListener;
    OnMarkerClickListener markerClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        refresh();
    }

    /** Removes every overlay; the info window stays until another one is shown. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        refresh();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        if (status.target != null) {
            target = status.target;
        }
        if (!Float.isNaN(status.zoom)) {
            zoom = status.zoom;
        }
        if (status.targetScreen != null) {
            targetScreen = status.targetScreen;
        }
        refresh();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> result = new ArrayList<>();
        for (Marker marker : markers()) {
            LatLng p = marker.position;
            if (p != null && p.latitude >= bounds.southwest.latitude && p.latitude <= bounds.northeast.latitude
                    && p.longitude >= bounds.southwest.longitude && p.longitude <= bounds.northeast.longitude) {
                result.add(marker);
            }
        }
        return result;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        myLocationConfig = config;
        refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        refresh();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        view.showInfoWindow(window);
    }

    /** The markers in drawing order: lowest z-index first. */
    List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return markers;
    }

    void refresh() {
        // 可能在工作线程调用，所以投递到主线程
        view.post(() -> {
            view.requestLayout();
            view.invalidate();
        });
    }
}
