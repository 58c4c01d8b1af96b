/*
 * Covers posting reviews from an order in two cases: a fresh review that earns a credit reward,
 * and a draft that is saved on leaving the form and posted later. Each test opens the review form
 * for one order id and drives it with User.play. It then reads the backend's JSON lists through
 * record to check the order status, the customer's credit and the review's draft flag. The backend
 * is started once per class, and customer 10001 is signed in before every test.
 */
package com.briteren.curatoshare.review;

import com.briteren.curatoshare.activity.action.EvaluateResultActivity;
import com.briteren.curatoshare.activity.action.OrderEvaluateActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Starting here before any test ensures a backend is running before SignedIn.server and
        // record also call BackendServer.start to reach its data.
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        SignedIn.server();
    }

    /**
     * Scans the named top-level JSON array in order and returns the first object whose key, read
     * as a string, equals value. Elements lacking the key are skipped. If nothing matches, the
     * test fails with an AssertionError carrying the value, so a missing record fails loudly
     * instead of returning null. For example, record("orders", "id", "13501") returns the order
     * the first test expects to turn commented.
     */
    static JsonObject record(String list, String key, String value) throws Exception {
        for (JsonElement e : BackendServer.start().data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(value);
    }

    /** A review long enough for a reward is posted; the order is reviewed and the credits paid. */
    @Test
    public void aReviewIsPostedWithItsReward() throws Exception {
        // The balance is captured before submitting, so the reward is checked as a difference and
        // not as an absolute figure.
        double credit = record("customers", "id", "10001").get("credit").getAsDouble();
        Device device = SignedIn.open(OrderEvaluateActivity.class, "id", "13501");
        User.play(device, "type et_evaluate Quiet booth and clean sound", "tap Submit review");
        assertEquals(EvaluateResultActivity.class, device.current().getClass());
        assertTrue(SignedIn.screen(device).contains("Your reward has been added"));
        assertEquals("commented", record("orders", "id", "13501").get("status").getAsString());
        // The reward must be exactly 10 credits, compared with zero tolerance.
        assertEquals(credit + 10, record("customers", "id", "10001").get("credit").getAsDouble(), 0);
    }

    /** Saved and left, a review stays a draft that the form brings back and posts later. */
    @Test
    public void aSavedDraftIsPostedLater() throws Exception {
        Device device = SignedIn.open(OrderEvaluateActivity.class, "id", "13502");
        // Backing out and choosing Save and exit stores the text as a draft instead of posting it,
        // and the form then closes.
        User.play(device, "type et_evaluate Huge hall", "back", "back", "tap Save and exit");
        assertTrue(device.isClosed());
        assertTrue(record("fieldReviews", "orderId", "13502").get("draft").getAsBoolean());

        // Reopening the same order brings the saved text back into the form, and submitting it
        // clears the draft flag.
        device = SignedIn.open(OrderEvaluateActivity.class, "id", "13502");
        assertTrue(SignedIn.screen(device).contains("Huge hall"));
        User.play(device, "tap Submit review");
        assertEquals(false, record("fieldReviews", "orderId", "13502").get("draft").getAsBoolean());
    }
}
