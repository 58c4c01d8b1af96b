/*
 * Delivers a new location result, or notice that none is available.
 */
package unnamed;

import com.baidu.location.BDLocation;

/**
 * 定位结果监听
 */
public interface LocationListener {
    void onLocationChanged(BDLocation location);
    void onLocationUnavailable();
}
