/*
 * Contact change scenarios against one stub backend shared by the class. Changing a phone or
 * e-mail needs a code sent to the old contact, then one sent to the new. Binding a phone on an
 * account without one first runs into a number already in use. Every code that is meant to be
 * accepted is read from the server's sent-code map, and each test ends by checking both the screen
 * and the stored record found by customer().
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.activity.mine.UserInfoActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneEmailTest {
    /**
     * Started once for the class; the tests read its codes map and its customer data.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = BackendServer.start();
    }

    private static Device signedIn(String customerId) throws Exception {
        SignedIn.server(customerId);
        return new Device().startApp();
    }

    /** A code to the old phone, a wrong code refused, then a code to the new phone binds it. */
    @Test
    public void thePhoneIsChangedAfterCodesToTheOldAndTheNewNumber() throws Exception {
        Device device = signedIn("10001");
        User.play(device, "tap Me", "tap 小明", "tap Phone number", "tap Change");
        String code = server.codes.get("CN:13800138000");
        // The wrong code is whichever of 0000 and 1111 differs from the real one, so the refusal
        // is certain.
        User.play(device, "type input_sms_code " + (code.equals("0000") ? "1111" : "0000"));
        assertEquals("Wrong verification code", device.newToast());
        User.play(device, "type input_sms_code " + code, "type et_phone 13700137000", "tap Next");
        // Typing the new number's code completes the change with no further tap and returns to the
        // profile screen.
        User.play(device, "type input_sms_code " + server.codes.get("CN:13700137000"));

        assertEquals(UserInfoActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("13700137000"));
        assertEquals("13700137000", customer("10001").get("telephone").getAsString());
    }

    /** The e-mail is changed the same way, with codes to the old and the new address. */
    @Test
    public void theEmailIsChangedAfterCodesToTheOldAndTheNewAddress() throws Exception {
        Device device = signedIn("10001");
        User.play(device, "tap Me", "tap 小明", "tap Email", "tap Change");
        // E-mail codes are keyed by the bare address, while phone codes carry a region prefix.
        User.play(device, "type input_sms_code " + server.codes.get("xiaoming@example.com"),
                "type et_email ming@example.com", "tap Next");
        User.play(device, "type input_sms_code " + server.codes.get("ming@example.com"));

        assertTrue(device.texts().contains("ming@example.com"));
        assertEquals("ming@example.com", customer("10001").get("email").getAsString());
    }

    /** Binding a phone to an account that has none: a number in use is refused (OK offers the service, Cancel only closes), a free one is bound. */
    @Test
    public void anAccountWithoutPhoneBindsAFreeNumber() throws Exception {
        Device device = signedIn("10002");
        User.play(device, "tap Me", "tap Li Hua", "tap Phone number",
                "type et_phone " + customer("10001").get("telephone").getAsString(), "tap Next");
        assertTrue(device.texts().contains("This Phone number is already in use"));
        User.play(device, "tap OK");
        // The screen's text list is the failure message, so a failure shows what was on screen
        // instead.
        assertTrue(device.texts().toString(), device.texts().contains("Call hotline"));
        // Cancel closes the hotline offer; Next brings the in-use notice back, and Cancel there
        // only closes it, leaving no hotline offer.
        User.play(device, "tap Cancel", "tap Next", "tap Cancel");
        assertFalse(device.texts().toString(), device.texts().contains("Call hotline"));
        User.play(device, "type et_phone 13600136000", "tap Next");
        User.play(device, "type input_sms_code " + server.codes.get("CN:13600136000"));

        assertTrue(device.texts().contains("13600136000"));
        assertEquals("13600136000", customer("10002").get("telephone").getAsString());
    }

    /**
     * A linear search by id that returns null when no record has that id.
     */
    private static JsonObject customer(String id) {
        for (com.google.gson.JsonElement c : server.data.getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }
}
