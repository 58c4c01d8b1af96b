package com.briteren.curatoshare.start;

import android.widget.PopupWindow;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.activity.welcome.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void agreeingToThePolicyOpensHomeWithTheCitysVenues() throws Exception {
        Device device = new Device().startApp();
        assertEquals(WelcomeActivity.class, device.current().getClass());
        assertTrue(device.texts().contains("Agree"));

        assertTrue(device.tap("Agree"));

        assertEquals(MainActivity.class, device.current().getClass());
        assertFalse(PolicyManager.getInstance().isPolicyReset());
        // the stand-in's venues for Guangzhou, the city the location fallback picks
        assertTrue(device.texts().contains("Huacheng Live Studio A"));
        // the server clock came back through NetworkClient.execute and was stored on the main thread
        assertTrue(Math.abs(UserPrefs.getInstance().getServerTime() - System.currentTimeMillis()) < 86_400_000L);
        // nothing for the start-up pop-ups on the server: none shows
        assertFalse(device.texts().contains("Update now"));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }
}
