/*
 * Covers two account deletion flows on a signed-in session. A fresh request goes through the
 * notice, the agreement box and the reason list. A refused request is applied for again past a
 * cash warning. Both end on the success screen and check the request the stub backend recorded.
 */
package com.briteren.curatoshare.account;

import com.briteren.curatoshare.activity.mine.LogoutSuccessActivity;
import com.briteren.curatoshare.login.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DeleteAccountTest {
    /** The deletion is applied for with a reason; the session ends on the server and in the app. */
    @Test
    public void deletionIsAppliedForAndSignsOut() throws Exception {
        Device device = Session.start("10002");
        User.play(device, "tap Me", "tap Settings", "tap Delete account", "tap btn_bottom");
        assertEquals("com.briteren.curatoshare.activity.mine.LogoutAccountActivity", device.current().getClass().getName());
        User.play(device, "tap check_box", "tap btn_bottom", "tap Next", "tap reason_btn1", "tap reason_confirm_btn");

        assertEquals(LogoutSuccessActivity.class, device.current().getClass());
        // BackendServer.start() is used here to reach the server's recorded data; the request must
        // carry the customer id, the English text of the chosen reason and status 0.
        assertTrue(BackendServer.start().data.getAsJsonArray("revokes").toString()
                .contains("{\"customerId\":\"10002\",\"reason\":\"The account has a security problem\",\"status\":0}"));
        // Deletion must end the session on both sides: the server drops the test token and local
        // prefs report logged out.
        assertFalse(BackendServer.start().sessions.containsKey("test-token"));
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }

    /** A refused deletion shows the reason and is applied for again, past the warning about cash left to withdraw. */
    @Test
    public void aRefusedDeletionIsAppliedForAgain() throws Exception {
        Device device = Session.start("15001");
        User.play(device, "tap Me", "tap Settings", "tap Delete account");
        // Customer 15001 has a refused earlier request, so the page opens on the refusal reason
        // instead of the notice.
        assertTrue(device.texts().contains("Reason: 您还有未完成的订单，请完成后再申请"));
        User.play(device, "tap Apply again", "tap check_box", "tap btn_bottom");
        assertTrue(device.texts().contains("Not now")); // the ambassador's cash is not withdrawn yet
        // Delete anyway continues past the warning; reason_btn0 picks the first reason, which is
        // stored as its English text.
        User.play(device, "tap Delete anyway", "tap Next", "tap reason_btn0", "tap reason_confirm_btn");

        assertEquals(LogoutSuccessActivity.class, device.current().getClass());
        assertTrue(BackendServer.start().data.getAsJsonArray("revokes").toString()
                .contains("{\"customerId\":\"15001\",\"reason\":\"I no longer use this app\",\"status\":0}"));
    }
}
