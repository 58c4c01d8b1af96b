/*
 * Switches the app language to Chinese from settings and checks the restart and the server record.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class LanguageTest {
    /** Choosing Chinese restarts the app in Chinese and tells the server; the language in use is not applied again. */
    @Test
    public void chineseRestartsTheAppInChinese() throws Exception {
        Device device = Session.start("10002");
        User.play(device, "tap Me", "tap Settings", "tap Language", "tap set_secondary_language");
        // Picking the secondary option, the language already in use, shows no toast because
        // nothing is applied.
        assertEquals(null, device.newToast());
        User.play(device, "tap set_primary_language");

        assertEquals("语言设置成功", device.newToast());
        assertEquals(MainActivity.class, device.current().getClass());
        // The main screen's four tab labels must now appear in Chinese.
        assertTrue(device.texts().containsAll(java.util.List.of("首页", "行程", "收藏", "我的")));
        // The customer record on the stub backend must hold the zh_CN code.
        assertEquals("zh_CN", Session.customer("10002").get("lang").getAsString());
    }
}
