/*
 * Sends a feedback with two camera photos and checks what the stub backend received.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FeedbackTest {
    /** A feedback with two photos taken with the camera is sent, pictures included. */
    @Test
    public void feedbackWithTwoPhotosIsSent() throws Exception {
        Device device = Session.start("10001");
        // The first photo takes the extra Next and Settings taps; the second, through image#2,
        // goes straight to Take photo.
        User.play(device, "tap Me", "tap Feedback", "tap image", "tap Next", "tap Take photo", "tap Settings");
        User.play(device, "tap image#2", "tap Take photo", "type et_desc The calendar is hard to read", "tap icon_right");

        assertEquals("Feedback sent. Thank you!", device.newToast());
        com.google.gson.JsonObject sent = BackendServer.start().data.getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("The calendar is hard to read", sent.get("content").getAsString());
        // Both photos must arrive as entries of imgs, next to the typed description.
        assertEquals(2, sent.getAsJsonArray("imgs").size());
    }
}
