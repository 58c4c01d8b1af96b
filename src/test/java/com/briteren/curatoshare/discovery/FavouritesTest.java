/*
 * Seeds the signed-in customer's saved fields and bookings into the stub server. It then checks
 * that the Favourites tab shows both groups and that clearing recent bookings removes the booked
 * ones. The records go into the server's shared data arrays before startApp, so they exist when
 * the screen first loads. The record method builds each one.
 */
package com.briteren.curatoshare.discovery;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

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
public class FavouritesTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /**
     * Builds one record keyed by a field id: record("1011", 2) gives id "o1011", customerId
     * "10001", fieldId "1011" and created 2. Every record carries the same customer id, which the
     * test expects to be the signed-in user's.
     */
    private static JsonObject record(String fieldId, long created) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "o" + fieldId);
        o.addProperty("customerId", "10001");
        o.addProperty("fieldId", fieldId);
        o.addProperty("created", created);
        return o;
    }

    @Test
    public void favouritesShowByTypeAndRecentlyOrderedClears() throws Exception {
        BackendServer server = SignedIn.server();
        server.data.getAsJsonArray("collections").add(record("1011", 2));
        server.data.getAsJsonArray("collections").add(record("1021", 1));
        server.data.getAsJsonArray("orders").add(record("1031", 5));
        server.data.getAsJsonArray("orders").add(record("2011", 4));

        Device device = new Device().startApp();
        device.tap("Favourites");
        List<String> texts = device.texts();
        assertTrue(texts.contains("Huacheng Live Studio A"));
        assertTrue(texts.contains("Creative Space"));
        assertTrue(texts.containsAll(List.of("Pazhou Recording Studio", "Bund Riverside Live Studio")));

        // btn_more asks for confirmation first. Only after OK are the two booked fields expected
        // to leave the screen, and the collected ones are not checked again.
        device.tap("btn_more");
        assertTrue(device.texts().contains("Clear recent bookings?"));
        device.tap("OK");
        assertFalse(device.texts().contains("Bund Riverside Live Studio"));
        assertFalse(device.texts().contains("Pazhou Recording Studio"));
    }
}
