/*
 * Checks the system permissions and notification pages: the granted state shown for each
 * permission, and the jumps to this app's page in the system settings.
 */
package com.briteren.curatoshare.account;

import android.Manifest;
import android.provider.Settings;

import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PermissionsTest {
    /** Each permission shows whether it is granted, and a row opens the app's page of the system settings; so do the notification status and its description's link. */
    @Test
    public void permissionsShowTheirStateAndOpenTheSystemSettings() throws Exception {
        // Only the camera is granted before launch, so its row reads On.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Device device = Session.start("10001");
        User.play(device, "tap Me", "tap Settings", "tap System permissions");
        List<String> texts = device.texts();
        assertEquals(List.of("Camera", "Used to take photos and scan codes. See Privacy Policy", "On", "Phone"),
                texts.subList(texts.indexOf("Camera"), texts.indexOf("Camera") + 4));
        User.play(device, "tap Turn on");
        // device.outside is indexed in send order; the first intent must open this app's details
        // page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.outside.get(0).getAction());
        assertEquals("package:com.briteren.curatoshare", device.outside.get(0).getDataString());

        User.play(device, "back", "tap Notifications", "tap notify_setting_status");
        // The second text on the notification page is the status, expected On.
        assertEquals("On", device.texts().get(1));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.outside.get(1).getAction());
        // The link inside the description becomes the third outside intent, to the same settings
        // page.
        User.play(device, "tap settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.outside.get(2).getAction());
    }
}
