/*
 * Signs in with phone and password through the app's own screens, then checks the identity choice.
 * The list shows a badge on the enterprise under review, and picking it gives a toast. Picking the
 * approved enterprise reaches MainActivity with enterprise 501 stored.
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

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class IdentityTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** After sign-in an enterprise under review is refused and an approved one is taken. */
    @Test
    public void anApprovedEnterpriseIdentityIsChosenAfterSignIn() throws Exception {
        Device device = new Device().startApp();
        User.play(device,
                "tap Agree", "tap Me", "tap Log in / Sign up", "tap Use password",
                "type ed_code_login_account 13800138000", "tap cb_agreement", "type ed_password Curato2026",
                "tap Log in");
        // the enterprise under review wears its badge, the approved one none
        assertTrue(screen(device), screen(device).contains("小明（花城设计）|岭南数字传媒有限公司|小明（岭南传媒）|Under review|"));
        // OK on the enterprise under review must be refused with the toast below rather than
        // leaving the screen, so the next pick is made on the same list.
        User.play(device, "tap 岭南数字传媒有限公司", "tap OK");
        assertEquals("The enterprise is not verified yet", device.newToast());

        User.play(device, "tap 广州花城设计有限公司", "tap OK");
        assertEquals(MainActivity.class, device.current().getClass());
        // 501 is the id stored for 广州花城设计有限公司, the same value IdentityPushTest expects after its
        // switch.
        assertEquals("501", UserPrefs.getInstance().getEnterprise());
    }
}
