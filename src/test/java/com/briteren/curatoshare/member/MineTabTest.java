package com.briteren.curatoshare.member;

import android.Manifest;
import android.widget.PopupWindow;

import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.IdentityManager;
import unnamed.SharedPrefsHelper;
import unnamed.UserPrefs;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MineTabTest {
    private static Device mineTab() throws Exception {
        Device device = new Device().startApp();
        tap(device, "Me");
        return device;
    }

    /** The summary shows the benefits, and each menu entry opens what its label says. */
    @Test
    public void theSummaryShowsTheBenefitsAndEachEntryOpensWhatItSays() throws Exception {
        SignedIn.server();
        Device device = mineTab();
        assertTrue(screen(device), screen(device).contains("小明|设计师"));
        assertTrue(screen(device), screen(device).contains("120|Points"));
        // the Discount tile's title stays in the benefits row under its value "Up to 20% off"
        android.view.ViewGroup row = device.current().findViewById(com.briteren.curatoshare.R.id.mine_rv_icon_list);
        assertTrue(row.getChildAt(1).findViewById(com.briteren.curatoshare.R.id.tv_benefit_item_title).getBottom() <= row.getHeight());
        tap(device, "Points shop");
        assertEquals(PointCenterActivity.class, device.current().getClass());
        device.back();
        tap(device, "Invoices");
        assertEquals(InvoiceManagerActivity.class, device.current().getClass());
        device.back();
        tap(device, "Payment due");
        assertEquals(OrderManagerActivity.class, device.current().getClass());
        device.back();
        // a benefit opens its list, and the server forgets its unread mark
        tap(device, "Reservations");
        assertEquals(BenefitManagerActivity.class, device.current().getClass());
        assertEquals(0, BackendServer.start().data.getAsJsonArray("equities").get(0).getAsJsonObject().get("unRead").getAsInt());
    }

    /** In Chinese, the running campaign takes the share entry's place and opens its page. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h740dp")
    public void theRunningCampaignOpensFromTheMenu() throws Exception {
        SignedIn.server();
        Device device = new Device().startApp();
        tap(device, "我的");
        assertTrue(screen(device), screen(device).contains("热门活动|邀请有礼"));
        tap(device, "热门活动");
        assertEquals(WebViewActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("邀请好友注册，好友得场地券，您得积分。"));
    }

    /** A long press on the avatar lists the identities; an unverified one is refused, a verified one taken. */
    @Test
    public void aLongPressOnTheAvatarSwitchesToAVerifiedEnterprise() throws Exception {
        SignedIn.server();
        Device device = new Device().startApp();
        // the identities as signing in loads them
        IdentityManager.getInstance().loadIdentities(device.current());
        tap(device, "Me");
        device.press("mine_iv_avatar");
        tap(device, "岭南数字传媒有限公司");
        assertEquals("The enterprise is not verified yet", device.newToast());
        device.press("mine_iv_avatar");
        tap(device, "广州花城设计有限公司");
        assertEquals("501", UserPrefs.getInstance().getEnterprise());
        assertTrue(screen(device), screen(device).contains("Company: 广州花城设计有限公司"));
        device.press("mine_iv_avatar");
        tap(device, "Personal");
        assertTrue(UserPrefs.getInstance().isPersonal());
        assertTrue(screen(device), screen(device).contains("Member center"));
    }

    /** The app is shared from the menu, and the service row offers the consult and the hotline. */
    @Test
    public void theAppIsSharedAndTheHotlineCalled() throws Exception {
        SignedIn.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Device device = mineTab();
        tap(device, "Share the app");
        tap(device, "Copy link");
        assertEquals("Link copied", device.newToast());
        tap(device, "Customer service phone");
        tap(device, "Call hotline");
        assertEquals("tel:4008000000", device.outside.get(device.outside.size() - 1).getDataString());
    }

    /** The activity notice for the Mine tab (position 10) pops up its banner. */
    @Test
    public void theMineTabShowsItsActivityBanner() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", 16001);
        notice.addProperty("title", "Members' week");
        notice.addProperty("position", "10");
        notice.addProperty("backgroundImg", "/img/members-week.png");
        SignedIn.server().data.getAsJsonArray("popupNotices").add(notice);
        SharedPrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "show_member2_guide", false);
        mineTab();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(com.briteren.curatoshare.R.id.activity_popup) != null);
    }
}
