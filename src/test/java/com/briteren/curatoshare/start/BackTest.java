/*
 * Checks the exit guard on home after consent: the first back only shows a warning toast and keeps
 * the app open, and the second back, sent right after, closes it.
 */
package com.briteren.curatoshare.start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");

        device.back();
        assertEquals("Press back again to exit", device.newToast());
        assertFalse(device.isClosed());
        // This back follows the first one at once, well inside the two-second window.
        device.back();
        assertTrue(device.isClosed());
    }
}
