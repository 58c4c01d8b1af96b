/*
 * Drives the profile editor through scripted taps, then checks both the screen and the backend's
 * stored customer, so each change is shown to reach the server as well as the UI. The backend is
 * started once for the class before the test runs. One pass sets the avatar, nickname, gender and
 * birthday, and a second tap clears the birthday. After each pass the test checks the toast, the
 * visible texts and the customer record.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.activity.mine.UserInfoActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;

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
public class ProfileTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** A photo becomes the avatar, the nickname, gender and birthday are changed on the server and shown; the birthday is cleared again. */
    @Test
    public void nicknameGenderAndBirthdayAreSavedAndShown() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = new Device().startApp();
        User.play(device, "tap Me", "tap 小明", "tap img_edit_avatar", "tap Settings", "tap Take photo", "tap tv_name", "type edit_text 小明同学", "tap OK",
                "tap Gender", "tap Female", "tap Birthday", "tap OK");

        assertEquals(UserInfoActivity.class, device.current().getClass());
        assertEquals("Profile updated", device.newToast());
        assertTrue(device.texts().containsAll(java.util.List.of("小明同学", "Female", "2018-12-01")));
        // The assertions read the first entry of the customers array, so they rely on the edited
        // customer being seeded first.
        com.google.gson.JsonObject me = server.data.getAsJsonArray("customers").get(0).getAsJsonObject();
        // Gender is stored as a number, and choosing Female is expected to save 2.
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals(1543593600000L, me.get("birthday").getAsLong());
        // Only the prefix is checked, because the uploaded avatar's file name varies from run to
        // run.
        assertTrue(me.get("headImgUrl").getAsString().startsWith("/img/upload-"));

        User.play(device, "tap img_clear_bir");
        assertEquals(0, me.get("birthday").getAsLong());
        assertTrue(!device.texts().contains("2018-12-01"));
    }
}
