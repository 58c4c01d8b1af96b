/*
 * Starts the app with a saved city of Shanghai while the device location reports a different city.
 * It expects the app to ask whether to switch and, once the user switches, to show that city's
 * feed.
 */
package com.briteren.curatoshare.discovery;

import android.Manifest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import host.Device;
import stubserver.BackendServer;
import unnamed.CityLocationManager;
import unnamed.PolicyManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CityPromptTest {
    /**
     * The stub backend is started once before any test in the class runs.
     */
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void locatedInAnotherCityTheUserIsAskedAndSwitches() throws Exception {
        // These system properties supply the coordinates and city name that the app reads as the
        // device location.
        System.setProperty("curatoshare.location.latitude", "23.125");
        System.setProperty("curatoshare.location.longitude", "113.30");
        System.setProperty("curatoshare.location.city", "广州市");
        // Fine location is granted beforehand, so no permission prompt stands in the way of the
        // location read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Recording the policy as already shown skips the Agree step that the other home tests tap
        // through.
        PolicyManager.getInstance().markPolicyShown();
        // Shanghai, code 310100, is saved as the current city, so the located city differs from
        // it.
        CityLocationManager.getInstance().saveCityInfo(2, "310100", "{\"zh_CN\":\"上海\",\"en_US\":\"Shanghai\"}",
                "{\"zh_CN\":\"上海市\",\"en_US\":\"Shanghai City\"}", "Shanghai City", "", new ArrayList<>(), "Asia/Shanghai");

        Device device = new Device().startApp();
        assertTrue(device.texts().contains("Switch to this city?"));
        device.tap("Switch");
        // After switching, the feed shows Huacheng Live Studio A, a field that the city test finds
        // absent from Shanghai's feed.
        assertTrue(device.texts().contains("Huacheng Live Studio A"));
    }
}
