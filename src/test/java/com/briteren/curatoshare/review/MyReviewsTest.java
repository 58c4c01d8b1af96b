/*
 * Drives the signed-in customer's review list through the app's screens and checks both the screen
 * text and the backend's stored review. A first tap sequence makes the review anonymous, and a
 * second one edits its text and resubmits it. The anonymity check reads the backend record through
 * ReviewTest.record, which scans the same backend data the app writes to.
 */
package com.briteren.curatoshare.review;

import com.briteren.curatoshare.activity.mine.MineEvaluateActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyReviewsTest {
    /** My reviews with their booking; one is made anonymous, then edited. */
    @Test
    public void myReviewIsMadeAnonymousAndEdited() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(MineEvaluateActivity.class, null, null);
        assertTrue(SignedIn.screen(device).contains("West Bund Gallery Hall|小明|2026/10|Bright hall with a river view"));
        User.play(device, "tap Edit review", "tap Make anonymous");
        // The backend keeps anonymity as an integer flag, and it holds 1 once the toggle has been
        // applied.
        assertEquals(1, ReviewTest.record("fieldReviews", "id", "13500").get("anon").getAsInt());

        User.play(device, "tap Edit review", "tap Edit review", "type et_evaluate Projector fixed on the spot", "tap btn_submit");
        assertEquals("Review updated", device.newToast());
        // Once the review is anonymous, the author's name shows only its first character followed
        // by asterisks.
        assertTrue(SignedIn.screen(device).contains("小**|2026/10|Projector fixed on the spot"));
    }
}
