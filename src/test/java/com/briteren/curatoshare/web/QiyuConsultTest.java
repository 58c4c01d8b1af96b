/*
 * Opens MainActivity with the Qiyu notification extra, as a tapped Qiyu notification does, and
 * checks that the app asks before opening chat and answers OK with a toast.
 */
package com.briteren.curatoshare.web;

import android.content.Intent;

import com.briteren.curatoshare.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.PolicyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class QiyuConsultTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    /** The Qiyu notification's entrance (MainActivity) asks first, then opens the chat, which the stand-in says is not available. */
    @Test
    public void qiyuNotificationAsksThenOpensChat() throws Exception {
        // Set before startApp so it is in place at launch; WebPagesTest instead taps Agree after
        // starting.
        PolicyManager.getInstance().markPolicyShown();
        Device device = new Device().startApp();
        device.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.qiyukf.nim.EXTRA.NOTIFY_CONTENT", "new message"));
        assertTrue(device.texts().contains("You are about to chat with our online customer service. Continue?"));
        device.tap("OK");
        // newToast returns only a toast shown since its last call, so this is the toast the OK tap
        // raised.
        assertEquals("Customer service chat is not available", device.newToast());
    }
}
