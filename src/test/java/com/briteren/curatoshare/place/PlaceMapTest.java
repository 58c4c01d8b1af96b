package com.briteren.curatoshare.place;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlaceMapTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aFieldsAddressOpensItsMapAndAMissingMapAppSendsTheUserToItsStore() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Huacheng Live Studio A");
        device.tap("85 Huacheng Avenue, Tianhe");
        device.pause(Duration.ofSeconds(1));
        assertEquals("FieldMapActivity", device.current().getClass().getSimpleName());
        device.tap("Cancel");
        assertTrue(device.texts().containsAll(List.of("Huacheng Live Studio A", "¥168", "/hour")));

        device.tap("navButton");
        device.tap("Navigate with Amap");
        assertEquals("Amap is not installed", device.newToast());
        assertTrue(device.outside.get(0).getDataString().contains("com.autonavi.minimap"));
    }
}
