/*
 * Keeps two lists: the overlay options a subclass supplies through buildOptions, and the overlays
 * those options produced on the map. show first calls clear to remove what the previous show
 * added, then fetches fresh options, adds each one to the map and records the returned overlay for
 * the next clear. Both lists are created once in the constructor and reused. With a null map, show
 * and clear do nothing.
 */
package unnamed;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述此类作用：封装（百度）地图覆盖物的管理。
 * Class to manage overlay.
 */
public abstract class MapOverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap map = null;

    private List<OverlayOptions> options = null;
    List<Overlay> overlays = null;

    public MapOverlayManager(BaiduMap baiduMap) {

        map = baiduMap;
        if (options == null) {
            options = new ArrayList<>();
        }

        if (overlays == null) {
            overlays = new ArrayList<>();
        }
    }

    /**
     * 添加覆盖物并显示。
     */
    final public void show() {

        if (map == null) {

            return;
        }

        // Clearing first keeps repeated show calls from leaving a second copy of every overlay on
        // the map.
        clear();
        if (buildOptions() != null) {
            options.addAll(buildOptions());
        }

        for (final OverlayOptions ol : options) {

            overlays.add(map.addOverlay(ol));
        }
    }

    /**
     * 清除覆盖物的添加。
     */
    final public void clear() {

        if (map == null) {

            return;
        }

        for (final Overlay ol : overlays) {

            ol.remove();
        }

        options.clear();
        overlays.clear();
    }

    /**
     * 定义覆盖物的数据
     */
    public abstract List<OverlayOptions> buildOptions();
}
