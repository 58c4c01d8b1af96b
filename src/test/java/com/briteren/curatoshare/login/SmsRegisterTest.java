/*
 * Registers an unknown phone over SMS, letting the first code lapse and asking for a second. It
 * then checks that the server's customers list gained the number and that UserPrefs holds it.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.MainActivity;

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
public class SmsRegisterTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A new phone number is registered by its code (sent again after a minute) and signed in as a new customer. */
    @Test
    public void newPhoneRegistersWithItsCode() throws Exception {
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "type ed_code_login_account 13912345678",
                "tap cb_agreement", "tap Get code", "tap 验证 / Verify");
        // Dropping the first code means the lookup below can only find the code sent by Resend.
        server.codes.remove("CN:13912345678");
        // 61 seconds is one more than the minute before Resend is offered, and User.play adds its
        // own second before each step.
        device.pause(java.time.Duration.ofSeconds(61));
        User.play(device, "tap Resend", "tap 验证 / Verify");
        User.play(device, "type input_sms_code " + server.codes.get("CN:13912345678"));

        assertEquals(MainActivity.class, device.current().getClass());
        assertEquals("Logged in", device.newToast());
        assertTrue(server.data.getAsJsonArray("customers").toString().contains("13912345678"));
        assertEquals("13912345678", UserPrefs.getInstance().getPhone());
    }
}
