/*
 * Covers the social sign-ins that need outside apps. One test shows that WeChat login by its icon
 * and by its button fails with a toast and leaves the user signed out. The other feeds WeChat auth
 * responses in through device.wechat. A code whose WeChat is linked signs in customer 15001, while
 * a new one is sent to bind a phone by SMS and ends as customer 10001 with its openid stored.
 */
package com.briteren.curatoshare.login;

import com.briteren.curatoshare.activity.login.LoginActivity;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SocialLoginTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** One-click login falls back to the login screen; WeChat and QQ, not to be had here, say so. */
    @Test
    public void socialSignInsThatCannotBeHadSaySo() throws Exception {
        Device device = new Device().startApp();
        User.play(device, "tap Agree", "tap Me", "tap Log in / Sign up");
        assertEquals(LoginActivity.class, device.current().getClass());

        User.play(device, "tap cb_agreement", "tap btn_login_wechat_icon");
        assertEquals("WeChat login failed. Please try again later", device.newToast());
        User.play(device, "tap btn_login_wechat");
        assertEquals("Authorization failed: empty response", device.newToast());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }

    /** WeChat's answer for a linked WeChat signs its customer in; a new one binds a phone by its code and is linked to it. */
    @Test
    public void weChatSignsInItsCustomerOrBindsAPhone() throws Exception {
        BackendServer server = BackendServer.start();
        Device device = new Device().startApp();
        User.play(device, "tap Agree", "tap Me", "tap Log in / Sign up", "tap cb_agreement", "tap btn_login_wechat_icon");
        device.wechat(auth("wx-wangfang"));
        assertEquals("15001", UserPrefs.getInstance().getId());

        // Signing out first lets the second WeChat flow start again from the Me tab's login entry.
        UserPrefs.getInstance().logout();
        User.play(device, "tap Me", "tap Log in / Sign up", "tap cb_agreement", "tap btn_login_wechat_icon");
        device.wechat(auth("wx-newfriend"));
        User.play(device, "type et_phone 13800138000", "tap Next");
        User.play(device, "type input_sms_code " + server.codes.get("CN:13800138000"));
        assertEquals("10001", UserPrefs.getInstance().getId());
        // The server's first customer must now carry the new code as its wechatOpenid, which is
        // the link made by binding.
        assertTrue(server.data.getAsJsonArray("customers").get(0).toString().contains("\"wechatOpenid\":\"wx-newfriend\""));
    }

    /**
     * Builds a WeChat SDK auth response with only its code set; the two calls pass different codes
     * to reach the linked and the unlinked path.
     */
    private static com.tencent.mm.opensdk.modelmsg.SendAuth.Resp auth(String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        return resp;
    }
}
