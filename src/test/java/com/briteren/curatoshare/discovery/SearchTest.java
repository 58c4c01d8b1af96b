package com.briteren.curatoshare.discovery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SearchTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aSuggestedDistrictListsItsFieldsAndStaysInTheHistory() throws Exception {
        Device device = new Device().startApp();
        FiltersTest.tap(device, "Agree");
        FiltersTest.tap(device, "Keywords");
        assertTrue(device.texts().containsAll(List.of("Live Studio", "Huacheng")));

        device.type("search_text", "Hai");
        FiltersTest.tap(device, "Haizhu");
        List<String> texts = device.texts();
        assertTrue(texts.contains("Pazhou Recording Studio"));
        assertFalse(texts.contains("Huacheng Live Studio A"));

        device.back();
        device.back();
        FiltersTest.tap(device, "Keywords");
        assertTrue(device.texts().containsAll(List.of("Search history", "Haizhu")));
        FiltersTest.tap(device, "searchLabel_clear_historyBtn");
        assertFalse(device.texts().contains("Search history"));
    }
}
