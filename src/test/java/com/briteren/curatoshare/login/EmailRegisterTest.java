/*
 * Walks e-mail sign-up. An address that is already taken brings up a dialog, and its Cancel keeps
 * the address in the login field. A new address is checked with the code the stub server issued,
 * registers with a password and a phone, signs in and reaches GetProfessionActivity. The stored
 * customer is then checked for its e-mail, its phone and the profession picked.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.activity.login.GetProfessionActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class EmailRegisterTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** An e-mail checked by its code registers with a password and a phone, then picks a profession. */
    @Test
    public void emailRegistrationWithPasswordAndPhoneThenProfession() throws Exception {
        // start() is called again to get the server whose codes and data the test reads; the test
        // expects it to be the one started for the class.
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap ed_code_login_account", "tap btn_keyboard_email",
                "tap cb_agreement", "tap Sign up", "type email_input xiaoming@example.com", "tap agree_checkbox",
                "tap Next");
        assertTrue(device.texts().contains("email already registered"));
        User.play(device, "tap Cancel");
        assertTrue(device.texts().contains("xiaoming@example.com"));
        User.play(device, "tap Sign up", "type email_input new.user@example.com", "tap agree_checkbox", "tap Next",
                "tap 验证 / Verify");
        // The verification code is read from the server's codes map, keyed here by the e-mail
        // address.
        User.play(device, "type input_sms_code " + server.codes.get("new.user@example.com"),
                "type password_input Newuser2026", "type phone_input 13700001111", "tap OK");
        assertEquals(GetProfessionActivity.class, device.current().getClass());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        User.play(device, "tap Student", "tap OK");

        com.google.gson.JsonArray customers = server.data.getAsJsonArray("customers");
        // The new customer is taken as the last one in the array, so with three customers it is
        // index 2.
        JsonObject customer = customers.get(customers.size() - 1).getAsJsonObject();
        assertEquals("new.user@example.com", customer.get("email").getAsString());
        assertEquals("13700001111", customer.get("telephone").getAsString());
        // The profession is stored as a localised tag name, and only its zh_CN entry is compared.
        assertEquals("学生", customer.getAsJsonObject("tagName").get("zh_CN").getAsString());
    }
}
