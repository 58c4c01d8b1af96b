/*
 * Animates a Baidu map's camera, either to a coordinate with an optional zoom or to a point on the
 * screen. moveToLocation picks the zoom from the search filter state and hands off to
 * animateToLocation.
 */
package unnamed;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public class MapCameraUtils {

    /**
     * 视角移到中心点
     */
    public static void moveToLocation(BaiduMap mBaiduMap, LatLng latLng, boolean needScale) {
        // With scaling, zoom is 13 when the search is empty and 15 otherwise. Without scaling, 0
        // is passed, which makes animateToLocation leave zoom out of the new status.
        if (needScale) {
            if (SearchFilter.getInstance().isSearchEmpty()) {
                animateToLocation(mBaiduMap, latLng, 13);
            } else {
                animateToLocation(mBaiduMap, latLng, 15);
            }
        } else {
            animateToLocation(mBaiduMap, latLng, 0);
        }
    }

    /**
     * 视角移到中心点，
     */
    public static void animateToLocation(BaiduMap mBaiduMap, LatLng latLng, int zoom) {
        MapStatus mMapStatus = zoom > 0 ? new MapStatus.Builder()
            .target(latLng)
            .zoom(zoom)
            .build() : new MapStatus.Builder()
            .target(latLng)
            .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }
    
    /**
     * 视角移到当前屏幕的某个点上
     */
    public static void animateToScreenPoint(BaiduMap mBaiduMap, int x, int y) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // targetScreen takes screen pixel coordinates rather than a LatLng.
        builder.targetScreen(new Point(x, y));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

}
