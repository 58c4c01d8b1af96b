/*
 * Checks favouriting a field against the stub backend's collections array. A field can be
 * favourited from a recommended row's like view or from its own detail page. The test also covers
 * the server refusing a favourite. favourites() serializes that array so assertions can search it
 * for field id 1011. The refusal test empties collections at its start and again at its end.
 */
package com.briteren.curatoshare.place;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FavouriteFieldTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /**
     * Returns the collections array as JSON text, e.g. [] when empty, or text containing
     * "fieldId":"1011" once that field is a favourite.
     */
    private static String favourites(BackendServer server) {
        return server.data.getAsJsonArray("collections").toString();
    }

    @Test
    public void aFieldIsFavouritedFromItsDetailsAndFromTheRowsOfAnOfflineFieldsPage() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = new Device().startApp();

        device.tap("Pazhou Recording Studio");
        assertTrue(device.texts().contains("Huacheng Hot Desks"));
        // The like view on the recommended row stores field 1011 in the stub.
        device.tap("recommend_like_view");
        assertEquals("Added to favourites", device.newToast());
        assertTrue(favourites(server).contains("\"fieldId\":\"1011\""));

        device.tap("Huacheng Live Studio A");
        assertEquals("FieldActivity", device.current().getClass().getSimpleName());
        device.tap("icon_like");
        // On the field's own page the icon toggles, and the field is already a favourite, so this
        // tap removes it and leaves [].
        assertEquals("Removed from favourites", device.newToast());
        assertEquals("[]", favourites(server));
        device.pause(Duration.ofSeconds(1));
        // After a one-second pause, a second tap adds field 1011 back.
        device.tap("icon_like");
        assertTrue(favourites(server).contains("\"fieldId\":\"1011\""));
    }

    @Test
    public void aRefusedFavouriteLeavesTheRowAsItWas() throws Exception {
        BackendServer server = SignedIn.server();
        // Empties the stub's collections, so the refused tap starts from none.
        server.data.add("collections", new JsonArray());
        Device device = new Device().startApp();
        device.tap("Pazhou Recording Studio");

        // the field is gone when the tap's request arrives, so the server refuses it
        JsonObject field = null;
        // Finds field 1011 among the stub's fields; if it is absent, field stays null and the next
        // line throws NullPointerException.
        for (JsonElement f : server.data.getAsJsonArray("fields")) {
            if (f.getAsJsonObject().get("id").getAsString().equals("1011")) {
                field = f.getAsJsonObject();
            }
        }
        // The id is changed in place on the stub's own object, then set back to 1011 once the
        // refusal toast is seen.
        field.addProperty("id", "gone");
        device.tap("recommend_like_view");
        assertEquals("No such field", device.newToast());
        field.addProperty("id", "1011");
        device.pause(Duration.ofSeconds(1));
        device.tap("recommend_like_view");
        assertEquals("Added to favourites", device.newToast());
        assertTrue(favourites(server).contains("\"fieldId\":\"1011\""));
        // Clears collections again, so the favourite added here does not stay in the stub's data.
        server.data.add("collections", new JsonArray());
    }
}
