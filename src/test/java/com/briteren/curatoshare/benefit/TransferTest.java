/*
 * Runs the redeem box, coupon transfer and send history under the zh-rCN qualifier. Each transfer
 * is checked in the server's couponTransfers list. No WeChat app is present, so every share ends
 * in the not-installed toast, but only after the transfer has already been recorded.
 */
package com.briteren.curatoshare.benefit;

import android.content.Intent;

import com.briteren.curatoshare.activity.action.CouponDetailActivity;
import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.SendHistoryActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The redeem box, sending and the send history show in Chinese only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h740dp")
public class TransferTest {
    @Test
    public void aRedeemCodeAddsItsCouponToTheCountsAndAWrongOneIsRefused() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 2);
        // An unknown code is refused. curato50 is then accepted, and CURATO50 is reported as
        // already used, so codes match regardless of case.
        device.type("et_search_coupon", "NOPE");
        tap(device, "兑换");
        assertEquals("兑换码无效", device.newToast());
        device.type("et_search_coupon", "curato50");
        tap(device, "兑换");
        // The redeemed voucher shows its type, amount, 200-yuan threshold and title as consecutive
        // texts.
        assertTrue(screen(device), screen(device).contains("现金券|¥|50|满200元可用|满200减50现金券"));
        tap(device, "coupon_use_icon");
        // After closing with coupon_use_icon, the cash tab count reads 5 including the new
        // voucher.
        assertTrue(screen(device), screen(device).contains("|现金券(5)|"));
        device.type("et_search_coupon", "CURATO50");
        tap(device, "兑换");
        assertEquals("兑换码已被使用", device.newToast());
    }

    @Test
    public void chosenCouponsAreHeldForTheFriendUnderOneTransfer() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 2);
        tap(device, "转赠优惠券");
        // With nothing picked the button reads 赠送(0) and sending is refused. After two picks the
        // label becomes 赠送(2).
        tap(device, "赠送(0)");
        assertEquals("请至少选择1张优惠券", device.newToast());
        tap(device, "骑行月卡兑换码");
        tap(device, "前台咖啡礼券");
        tap(device, "赠送(2)");
        tap(device, "确定");
        // The share goes to WeChat, which this device has not.
        assertEquals("您还未安装微信", device.newToast());
        // The ids are recorded in the order the coupons were picked, bike-share first, even though
        // the sharing step itself failed.
        assertEquals("[\"14003\",\"14002\"]", lastTransfer(server).get("couponIds").toString());
        device.back();
        // Both the gift and third-party tabs now count 0, so the sent coupons no longer show as
        // available.
        assertTrue(screen(device), screen(device).contains("礼品券(0)|第三方券(0)"));
        tap(device, "转赠记录");
        // A resend from the history also goes through WeChat and hits the same toast.
        tap(device, "再次赠送");
        assertEquals("您还未安装微信", device.newToast());
    }

    /**
     * Returns the newest transfer. With an empty array, get(-1) throws, which fails the calling
     * test.
     */
    private static JsonObject lastTransfer(BackendServer server) {
        JsonArray transfers = server.data.getAsJsonArray("couponTransfers");
        return transfers.get(transfers.size() - 1).getAsJsonObject();
    }

    @Test
    public void aCouponIsGivenToAFriendFromItsDetail() throws Exception {
        BackendServer server = SignedIn.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("id", "14000").putExtra("type", 1);
        Device device = new Device().open(intent);
        assertTrue(screen(device), screen(device).contains("直播录音2小时券|2|小时|无门槛使用|有效期：2026/12/01 - 2030/12/31|*未使用"));
        tap(device, "分享优惠券");
        tap(device, "分享");
        assertEquals("您还未安装微信", device.newToast());
        // A single shared coupon is recorded as a one-element couponIds array.
        assertEquals("[\"14000\"]", lastTransfer(server).get("couponIds").toString());
    }

    @Test
    public void theHistoryShowsWhatFriendsReceivedAndSharesItAgainAsALink() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(SendHistoryActivity.class, null, null);
        // The received tab shows a count of 1. Tapping its row opens the transfer link in a
        // WebView with the gift page's heading.
        tap(device, "已领取(1)");
        assertTrue(screen(device), screen(device).contains("赠送给Li Hua 2张券|2025/12/02 00:00"));
        tap(device, "赠送给Li Hua 2张券");
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("好友送你优惠券"));
    }
}
