/*
 * Walks the WeChat link on the social accounts screen through a declined warning, an unlink and a
 * relink. The customer's isWechatBinded flag is checked after each step. Relinking first fails
 * because no WeChat app answers, and then succeeds once a SendAuth response is fed to the device.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SocialTest {
    /** A linked WeChat is unlinked after the warning; linking again goes through the WeChat app (no app here, then its answer). */
    @Test
    public void weChatIsUnlinkedAndLinkingFailsWithoutWeChat() throws Exception {
        Device device = Session.start("15001");
        User.play(device, "tap Me", "tap 王芳", "tap Social accounts", "tap wechat_button", "tap Not now");
        assertEquals(1, Session.customer("15001").get("isWechatBinded").getAsInt());
        User.play(device, "tap wechat_button", "tap Unlink anyway");

        assertEquals("Unlinked", device.newToast());
        assertEquals(0, Session.customer("15001").get("isWechatBinded").getAsInt());
        // The first four texts pair each network with its state, so the order WeChat then QQ is
        // part of what is checked.
        assertEquals(java.util.List.of("WeChat", "Not linked", "QQ", "Linked"), device.texts().subList(0, 4));
        User.play(device, "tap wechat_button");
        assertEquals("WeChat login failed. Please try again later", device.newToast());
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = "wx-wangfang";
        // A hand-built SendAuth.Resp carrying a code is delivered the way the WeChat SDK would
        // answer, and the account is expected to be linked again.
        device.wechat(resp);
        assertEquals("Linked successfully", device.newToast());
        assertEquals(1, Session.customer("15001").get("isWechatBinded").getAsInt());
    }
}
