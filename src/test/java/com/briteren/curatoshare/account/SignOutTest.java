package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SignOutTest {
    /** Signing out in the settings ends the server's session and the app's, and Me asks to log in. */
    @Test
    public void signingOutEndsBothSessions() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = new Device().startApp();
        User.play(device, "tap Me", "tap Settings", "tap Log out");

        assertEquals("Logged out", device.newToast());
        assertEquals(com.briteren.curatoshare.activity.login.LoginActivity.class, device.current().getClass());
        assertFalse(server.sessions.containsKey("test-token"));
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }

    /** A signed-out ambassador's 提现, still on the Me tab, ends in the server's "please log in" instead of a crash. */
    @Test
    public void aSignedOutAmbassadorsWithdrawalAsksToLogIn() throws Exception {
        unnamed.LanguageManager.getInstance().applyLanguage(org.robolectric.RuntimeEnvironment.getApplication(), unnamed.LanguageManager.chineseTag, true);
        Device device = Session.start("15001");
        User.play(device, "tap 我的", "tap 设置", "tap 退出登录", "back", "tap 我的", "tap mine_btn_withdraw");
        assertEquals("请先登录", device.newToast());
    }
}
