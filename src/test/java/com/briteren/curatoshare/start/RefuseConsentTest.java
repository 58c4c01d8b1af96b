/*
 * Starts the app and refuses the privacy policy. It checks that the app still reaches home with
 * venues listed, records the refusal as a policy reset, and leaves InitApp.tencent unset.
 */
package com.briteren.curatoshare.start;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefuseConsentTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void refusingGoesOnInBasicModeWithoutTheSdks() throws Exception {
        Device device = new Device().startApp();

        assertTrue(device.tap("Disagree"));

        assertEquals(MainActivity.class, device.current().getClass());
        assertTrue(PolicyManager.getInstance().isPolicyReset());
        // A null tencent field shows that this SDK was not set up after the refusal.
        assertNull(InitApp.tencent);
        assertTrue(device.texts().contains("Huacheng Live Studio A"));
    }
}
