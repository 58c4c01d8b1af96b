package com.briteren.curatoshare.browse;

import com.briteren.curatoshare.activity.mine.BrowseActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /** Job 12: the fields I viewed, newest first; one is picked in edit mode and deleted. */
    @Test
    public void browsedFieldsAreListedAndOneIsDeleted() throws Exception {
        BackendServer server = SignedIn.server();
        Device device = SignedIn.open(BrowseActivity.class, null, null);
        String screen = SignedIn.screen(device);
        assertTrue(screen, screen.indexOf("Dongshankou Salon Room") < screen.indexOf("West Bund Gallery Hall")
                && screen.indexOf("West Bund Gallery Hall") < screen.indexOf("Central Loft Gallery"));

        User.play(device, "tap Edit", "tap Delete", "tap West Bund Gallery Hall", "tap Delete (1)");
        assertEquals("Deleted", device.newToast());
        assertFalse(SignedIn.screen(device).contains("West Bund Gallery Hall"));
        assertEquals(2, server.data.getAsJsonArray("browseLogs").size());
        // the button a swipe reveals deletes its record
        device.swipe("Central Loft Gallery");
        device.tap("Delete");
        assertEquals(1, server.data.getAsJsonArray("browseLogs").size());
    }
}
