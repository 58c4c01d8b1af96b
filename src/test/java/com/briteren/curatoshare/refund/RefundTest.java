/*
 * Tests refund screens against the stub backend's orders, each screen opened directly by Intent
 * with the extras its caller would pass. signIn() sets server before every test, and order()
 * searches that server's orders by id, so it only works after signIn() has run. open() builds the
 * Intent from key and value pairs, and User.play runs a scripted list of taps and typed texts. The
 * cases are a paid order's refund request, a refusal once a booking has started, field and event
 * refund progress, and an appeal with a camera photo.
 */
package com.briteren.curatoshare.refund;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.briteren.curatoshare.activity.action.ExhibitionRefundProcessActivity;
import com.briteren.curatoshare.activity.action.RefundActivity;
import com.briteren.curatoshare.activity.action.RefundProcessActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.login.User;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Static, and reassigned before each test, so order() reads the current test's server.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so each one gets a stub seeded as signed in.
        server = SignedIn.server();
    }

    /** A screen opened with the extras its caller (the order detail) puts in. */
    static Device open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key then value, so i steps by 2; e.g. ("id","13500","name","X") puts
        // id=13500 and name=X. An odd count makes i + 1 run past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return new Device().open(intent);
    }

    static JsonObject order(String id) {
        // Linear search of the orders by id.
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        // If no order matches, the AssertionError carries the id, so the test fails naming it.
        throw new AssertionError(id);
    }

    /** The policy of a paid order is shown, and a reason and remark ask for its refund. */
    @Test
    public void aPaidOrderIsRefundedUnderItsPolicy() throws Exception {
        Device device = open(RefundActivity.class, "id", "13500", "name", "Huacheng Live Studio A", "book_date", "2027/06/18 14:00-16:00");
        // For 13500: ¥336 ordered, a 0% fee of -¥0, and ¥336 refunded (336 - 0).
        assertTrue(SignedIn.screen(device).contains("Order amount|¥336|Fee (0%)|-¥0|Refund amount|¥336"));
        // Opens the reason picker, picks a reason, types a remark, submits and confirms.
        User.play(device, "tap reasonLayout", "tap Booked by mistake", "type reasonEdit Wrong studio", "tap Submit", "tap OK");
        assertEquals("Refund request submitted", device.newToast());
        assertTrue(device.isClosed());
        assertEquals("refunding", order("13500").get("status").getAsString());
        // The stub order moves to refunding, with the picked reason stored under its refund
        // object.
        assertEquals("Booked by mistake", order("13500").getAsJsonObject("refund").get("reason").getAsString());
    }

    /** A booking that has started has no refund: the screen says so and closes. */
    @Test
    public void aStartedBookingCannotBeRefunded() throws Exception {
        Device device = open(RefundActivity.class, "id", "13501", "name", "Pazhou Recording Studio", "book_date", "2026/12/01");
        // The refusal comes on opening, with no tap: the toast shows and the screen closes.
        assertEquals("The booking has started and cannot be refunded", device.newToast());
        assertTrue(device.isClosed());
    }

    /** A field order's refund steps, and an event order's refund progress from its extras. */
    @Test
    public void refundProgressShowsTheStepsAndAmounts() throws Exception {
        // 13504 is the two-day order from 2027/02/01 to 2027/02/02, now shown as refunded.
        Device device = open(RefundProcessActivity.class, "id", "13504");
        String screen = SignedIn.screen(device);
        assertTrue(screen, screen.contains("Refund requested|Requested: 2026-12-10 20:00:00|The venue approved the refund"));
        assertTrue(screen, screen.contains("Refunded|Huacheng Hot Desks|2027/02/01 2027/02/02"));
        assertTrue(screen, screen.contains("Contact service|Back to home")); // the button returns to the home tab

        // The event refund screen takes everything from extras; the price goes in as the double
        // 136.0 and shows as ¥136.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionRefundProcessActivity.class)
                .putExtra("name", "City Glow").putExtra("price", 136.0).putExtra("refundTime", "2026-12-16 10:00");
        screen = SignedIn.screen(new Device().open(intent));
        assertTrue(screen, screen.contains("City Glow|¥136") && screen.contains("Applied on:2026-12-16 10:00"));
    }

    /** A refused refund is appealed from its order with a photo the camera takes; its progress then shows the appeal, and so does the order's detail. */
    @Test
    public void aRefusedRefundIsAppealedWithAPhoto() throws Exception {
        Device device = open(OrderActivity.class, "id", "13503");
        // The taps pick an appeal reason, type a remark, and add a photo through the image slot
        // with Take photo.
        User.play(device, "tap Appeal", "tap tv_appealReason", "tap Refund declined", "type et_input Not set up", "tap image",
                "tap Settings", "tap Take photo", "tap Settings");
        User.play(device, "tap Submit appeal", "tap OK");

        assertEquals("Appeal submitted", device.newToast());
        // Exactly one image reaches the appeal object of the stub order.
        assertEquals(1, order("13503").getAsJsonObject("appeal").getAsJsonArray("images").size());
        // After the submit, the device is on the refund progress screen, which lists the appeal
        // reason, the remark and the appeal step.
        assertEquals(RefundProcessActivity.class, device.current().getClass());
        String screen = SignedIn.screen(device);
        assertTrue(screen, screen.contains("Appeal reason: Refund declined|Not set up|Refund progress|Appeal submitted"));
        // the order's detail, opened again, follows the appeal
        device = open(OrderActivity.class, "id", "13503");
        User.play(device, "tap View appeal progress");
        assertEquals(RefundProcessActivity.class, device.current().getClass());
    }
}
