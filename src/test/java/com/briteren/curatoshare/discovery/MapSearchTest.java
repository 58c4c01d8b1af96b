/*
 * Checks map search with a fixed device location. The location button should lead to
 * MapSearchActivity, which shows the nearest store, its space count and one of its spaces, and
 * tapping the store should open SpaceActivity.
 */
package com.briteren.curatoshare.discovery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MapSearchTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void theMapShowsTheNearestStoreWithItsFields() throws Exception {
        // The coordinates are system properties set before startApp. They are JVM-wide and are not
        // cleared here, so they stay set for any later test that runs in the same JVM.
        System.setProperty("curatoshare.location.latitude", "23.125");
        System.setProperty("curatoshare.location.longitude", "113.30");
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("ib_loca");
        device.tap("Settings");
        assertEquals("MapSearchActivity", device.current().getClass().getSimpleName());
        assertTrue(device.texts().containsAll(List.of("Dongshankou Art Warehouse", "2 spaces", "Dongshankou Salon Room")));
        device.tap("Skip");
        device.tap("store_layout");
        assertEquals("SpaceActivity", device.current().getClass().getSimpleName());
    }
}
