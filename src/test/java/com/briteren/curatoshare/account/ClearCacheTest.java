/*
 * Checks cache measuring and clearing from the settings screen, using a file planted in the app's
 * cache directory.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ClearCacheTest {
    /** The settings show the cache's size; cancelling keeps it, confirming empties it. */
    @Test
    public void theCacheIsMeasuredAndCleared() throws Exception {
        Device device = Session.start("10001");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/big.bin");
        cached.getParentFile().mkdirs();
        // Two million zero bytes; the pattern below fixes only the leading 2 and the MB unit, not
        // the decimals.
        Files.write(cached.toPath(), new byte[2_000_000]);
        User.play(device, "tap Me", "tap Settings", "tap Clear cache", "tap Cancel");
        // Cancel must leave the file in place and the size still shown.
        assertTrue(cached.exists());
        assertTrue(device.texts().stream().anyMatch(t -> t.matches("2\\.\\d+ MB")));
        User.play(device, "tap Clear cache", "tap OK");

        assertEquals("Cache cleared", device.newToast());
        assertFalse(cached.exists());
        // After OK the file is gone and the size line reads 0 B.
        assertTrue(device.texts().contains("0 B"));
    }
}
