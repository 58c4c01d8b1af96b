/*
 * Checks rules on field pages against the stub backend. A guest who taps the like icon is sent to
 * LoginActivity. A field removed after the list loaded shows the server's error instead of its
 * page. Browsing a field for ten seconds adds 10 credit to the customer once. The credit test
 * reads the first customer's credit from the stub before and after two visits.
 */
package com.briteren.curatoshare.place;

import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FieldRulesTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aGuestIsSentToLogInToFavouriteAndAFieldGoneSinceTheListShowsTheServersWord() throws Exception {
        // Marks the user logged out before launch, so the app runs as a guest.
        UserPrefs.getInstance().setLoggedIn(false);
        Device device = new Device().startApp();
        device.tap("Agree");
        // Removes the third entry of the stub's fields after the home list has loaded, so the
        // tapped row's field is gone by the time its page asks for it.
        BackendServer.start().data.getAsJsonArray("fields").remove(2);
        device.tap("Dongshankou Gallery Hall");
        assertEquals("This venue does not exist", device.newToast());
        // No Recommended spaces section shows once the page is refused.
        assertFalse(device.texts().contains("Recommended spaces"));
        device.back();

        device.tap("Huacheng Live Studio A");
        device.tap("icon_like");
        assertEquals("LoginActivity", device.current().getClass().getSimpleName());
    }

    @Test
    public void browsingAFieldForTenSecondsEarnsItsPointsOnceADay() throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject customer = server.data.getAsJsonArray("customers").get(0).getAsJsonObject();
        // Credit is read as a double and later compared with delta 0, so it must match exactly.
        double credit = customer.get("credit").getAsDouble();
        Device device = new Device().startApp();

        device.tap("Huacheng Live Studio A");
        device.pause(Duration.ofSeconds(11));
        // An 11-second pause passes the ten-second mark, e.g. a credit of 100 becomes 110.
        assertEquals(credit + 10, customer.get("credit").getAsDouble(), 0);
        device.back();
        device.tap("Huacheng Live Studio A");
        device.pause(Duration.ofSeconds(11));
        // A second 11-second visit adds nothing: credit stays at the original plus 10.
        assertEquals(credit + 10, customer.get("credit").getAsDouble(), 0);
    }
}
