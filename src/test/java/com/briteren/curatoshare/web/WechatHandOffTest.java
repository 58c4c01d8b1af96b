/*
 * Books a venue, then hands the app two cancelled WeChat results through Device.wechat and checks
 * the screen each one returns to. Device.wechat bundles each response and opens WXPayEntryActivity
 * for a payment, or WXEntryActivity otherwise.
 */
package com.briteren.curatoshare.web;

import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WechatHandOffTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A cancelled WeChat payment comes back and closes the booking; a cancelled WeChat login says so. */
    @Test
    public void cancelledPaymentAndLoginComeBack() throws Exception {
        SignedIn.server();
        Device device = new Device().startApp();
        device.tap("Huacheng Live Studio A");
        device.tap("Book now");
        PayResp pay = new PayResp();
        // extData travels in the response bundle to the pay entry screen, together with errCode.
        pay.extData = "field_pay_type";
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        device.wechat(pay);
        // The pay entry screen has closed, and the booking's FieldActivity is back on top.
        assertEquals(FieldActivity.class, device.current().getClass());
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        device.wechat(login);
        assertEquals("WeChat authorization cancelled", device.newToast());
        // A cancelled login also leaves the user on the venue screen.
        assertEquals(FieldActivity.class, device.current().getClass());
    }
}
