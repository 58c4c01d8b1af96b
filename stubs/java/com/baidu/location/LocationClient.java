package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (served by no registry here; there is no
 * positioning device). Each start() reports one result to the listeners on the main thread: the
 * position set by the system properties curatoshare.location.latitude / .longitude (and
 * curatoshare.location.city for the city name) as a GPS fix, or, when they are not set, the
 * failure a device with location off gives (type 62). The position does not change, so the scan
 * span is not repeated.
 */
public class LocationClient {
    private static final int TYPE_LOCATION_OFF = 62;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String lat = System.getProperty("curatoshare.location.latitude");
        String lng = System.getProperty("curatoshare.location.longitude");
        if (lat == null || lng == null) {
            return new BDLocation(TYPE_LOCATION_OFF, 0, 0, null, option.coorType);
        }
        return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat), Double.parseDouble(lng),
                System.getProperty("curatoshare.location.city", ""), option.coorType);
    }
}
