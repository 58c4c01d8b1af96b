/*
 * Starts the app, picks Shanghai as the city and checks that home reloads with Shanghai's feed and
 * without a field from the previous city.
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CityTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void choosingAnotherCityReloadsHomeWithItsFeed() throws Exception {
        Device device = new Device().startApp();
        // Agree dismisses the policy prompt shown on first start.
        device.tap("Agree");
        device.tap("Guangzhou");
        device.tap("Shanghai");
        // The pause leaves time for the feed to reload for the new city.
        device.pause(Duration.ofSeconds(1));
        List<String> texts = device.texts();
        assertTrue(texts.containsAll(List.of("Shanghai", "Bund Riverside Live Studio", "West Bund Art Center")));
        assertFalse(texts.contains("Huacheng Live Studio A"));
    }
}
