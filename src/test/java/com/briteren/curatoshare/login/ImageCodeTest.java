/*
 * Drives two wrong password logins and a third with the right one. It then checks that an image
 * code popup blocks the login until the code BackendServer issued for the phone is typed. The
 * server's codes map, keyed as image:<phone>, is read directly, so the test knows the right answer
 * without reading the picture.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.activity.login.IdentitySelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ImageCodeTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** After two wrong passwords the image code is asked for; a wrong one is refused, the shown one lets the login through. */
    @Test
    public void repeatedFailuresAskForTheImageCode() throws Exception {
        // start() is called again here to get the BackendServer whose codes map the test reads.
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap Use password",
                "type ed_code_login_account 13800138000", "tap cb_agreement", "type ed_password x1", "tap Log in",
                "type ed_password x2", "tap Log in", "type ed_password Curato2026", "tap Log in",
                "type popup_image_input 0000");
        assertTrue(device.texts().contains("Please enter the image code"));
        String code = server.codes.get("image:13800138000");
        // Types a code sure to be wrong: 1111 when the issued code is 0000, otherwise 0000, so an
        // issued 4821 gets 0000 typed.
        User.play(device, "type popup_image_input " + (code.equals("0000") ? "1111" : "0000"), "tap popup_btn_confirm");
        assertEquals("Wrong image code", device.newToast());

        User.play(device, "type popup_image_input " + server.codes.get("image:13800138000"), "tap popup_btn_confirm",
                "tap Log in");
        assertEquals(IdentitySelectActivity.class, device.current().getClass());
    }
}
