/*
 * Drives the space filters from the home screen: a district pick, then a size range, then a space
 * type. After each step it checks that the list keeps the matching hall and drops the others. It
 * also holds tap, which waits one second before each tap, and other test classes in this package
 * reuse it for their steps.
 */
package com.briteren.curatoshare.discovery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FiltersTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A user's tap, a second after the last step. */
    static void tap(Device device, String target) throws Exception {
        device.pause(Duration.ofSeconds(1));
        device.tap(target);
    }

    @Test
    public void districtTypeAndCapacityFiltersReachTheList() throws Exception {
        Device device = new Device().startApp();
        tap(device, "Agree");
        tap(device, "field_more");
        // The label is matched exactly as it is shown on screen, truncation included.
        tap(device, "Guangz...");
        tap(device, "Yuexiu");
        tap(device, "View spaces");
        List<String> texts = device.texts();
        assertTrue(texts.contains("Dongshankou Gallery Hall"));
        assertFalse(texts.contains("Huacheng Live Studio A"));

        // 51 to 100 guests: the 60-seat hall, not the 40-seat salon
        tap(device, "Filter");
        tap(device, "51-100㎡");
        tap(device, "Show results");
        tap(device, "Settings");
        texts = device.texts();
        assertTrue(texts.contains("Dongshankou Gallery Hall"));
        assertFalse(texts.contains("Dongshankou Salon Room"));

        tap(device, "Space type");
        tap(device, "Creative space");
        tap(device, "View spaces");
        // The type step ends on FieldListActivity, so the combined filters lead to the plain field
        // list screen.
        assertEquals("FieldListActivity", device.current().getClass().getSimpleName());
        assertTrue(device.texts().contains("Dongshankou Gallery Hall"));
    }
}
