package com.briteren.curatoshare.member;

import android.Manifest;
import android.widget.PopupWindow;

import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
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

    /** Job 1: the summary shows the benefits, and each menu entry opens what its label says. */
    @Test
    public void theSummaryShowsTheBenefitsAndEachEntryOpensWhatItSays() throws Exception {
        SignedIn.server();
        Device device = mineTab();
        assertTrue(screen(device), screen(device).contains("小明|设计师"));
        assertTrue(screen(device), screen(device).contains("120|Points"));
        tap(device, "Points shop");
        assertEquals(PointCenterActivity.class, device.current().getClass());
        device.back();
        tap(device, "Invoices");
        assertEquals(InvoiceManagerActivity.class, device.current().getClass());
    }

    /** Job 2: a long press on the avatar lists the identities; an unverified one is refused, a verified one taken. */
    @Test
    public void aLongPressOnTheAvatarSwitchesToAVerifiedEnterprise() throws Exception {
        BackendServer.start();
        Device device = new Device().startApp();
        User.play(device, "tap Agree", "tap Me", "tap Log in / Sign up", "tap Use password",
                "type ed_code_login_account 13800138000", "tap cb_agreement", "type ed_password Curato2026",
                "tap Log in", "tap 小明", "tap OK");
        device.pause(Duration.ofSeconds(2));
        device.press("mine_iv_avatar");
        tap(device, "岭南数字传媒有限公司");
        assertEquals("The enterprise is not verified yet", device.newToast());
        device.press("mine_iv_avatar");
        tap(device, "广州花城设计有限公司");
        assertEquals("501", UserPrefs.getInstance().getEnterprise());
        assertTrue(screen(device), screen(device).contains("Company: 广州花城设计有限公司"));
    }

    /** Job 3: the app is shared from the menu, and the service row offers the consult and the hotline. */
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
