/*
 * Turns a list of points of interest into map markers and routes marker taps to a per-index hook.
 * setData must be called before buildOptions, which makes one marker per POI with a location and
 * tags it with its name, its list index and whether it is the center. onMarkerClick reads the
 * index back and passes it to onPoiClick, which subclasses override.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends MapOverlayManager {
    private LatLng center;
    //id初始化标记点图标id
    private int iconResId;

    private List<PoiInfo> poiList;

    public PoiOverlay(BaiduMap mBaiduMap) {
        super(mBaiduMap);
    }

    public void setData(List<PoiInfo> poiList, LatLng center, int iconResId) {
        this.poiList = poiList;
        this.center = center;
        this.iconResId = iconResId;
    }

    /**
     * 生成 poi 标记点的覆盖物选项
     *
     * @return 覆盖物选项列表
     */
    @Override
    public final List<OverlayOptions> buildOptions() {
        List<OverlayOptions> overlayOptionsList = new ArrayList<>();
        for (int i = 0; i < poiList.size(); i++) {
            // POIs without a location get no marker, but the others keep their original list
            // index, so index still points back into poiList.
            if (poiList.get(i).location == null) continue;
            //判断是否是当前中心位置，将此marker的type置为1
            Bundle bundle = new Bundle();
            bundle.putString("name", poiList.get(i).name);
            bundle.putInt("index", i);
            // A reference comparison: only a center that is the same LatLng object as the POI's
            // location gets type 1 and the location icon.
            bundle.putInt("type", center == poiList.get(i).location ? 1 : 0);
            MarkerOptions markerOptions = new MarkerOptions()
                    .extraInfo(bundle)
                    .position(poiList.get(i).location);
            //如果是当前位置
            if (center == poiList.get(i).location) {
                // The center marker gets its own icon and zIndex 10, drawing it above the others.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location))
                        .zIndex(10).period(10);
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResId));
            }
            overlayOptionsList.add(markerOptions);
        }
        return overlayOptionsList;

    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // overlays comes from the base class; markers this overlay did not add are left to other
        // handlers.
        if (!overlays.contains(marker)) {
            return false;
        }

        if (marker.getExtraInfo() != null) {
            int index = marker.getExtraInfo().getInt("index");
            return onPoiClick(index);
        }
        return false;
    }

    /**
     * 覆写此方法以改变默认点击行为
     *
     * @param index 被点击的 poi 在列表中的索引
     * @return 是否处理了该点击事件
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
