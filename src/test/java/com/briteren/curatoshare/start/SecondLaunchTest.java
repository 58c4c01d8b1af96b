/*
 * Agrees to the policy, backs out twice to close the app, then launches again. The second launch
 * must land on home with no Agree button, so consent persists across launches.
 */
package com.briteren.curatoshare.start;

import com.briteren.curatoshare.MainActivity;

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
public class SecondLaunchTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aSecondLaunchAfterConsentDoesNotAskAgain() throws Exception {
        Device first = new Device().startApp();
        first.tap("Agree");
        // The first back only warns, and the second one exits.
        first.back();
        first.back();
        assertTrue(first.isClosed());

        Device second = new Device().startApp();

        assertEquals(MainActivity.class, second.current().getClass());
        assertFalse(second.texts().contains("Agree"));
    }
}
