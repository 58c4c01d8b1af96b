/*
 * Opens InvoiceActivity directly for a seeded paid order and walks two ways of issuing an invoice.
 * One test invoices a booking to the default company title, and the other invoices a member order
 * to a personal title after an e-mail check. issueFor seeds the order and builds the intent the
 * order screens would send, and the two tests use different lists and type codes. Assertions read
 * the screen text as pipe-joined runs, so they also check the order of adjacent items.
 */
package com.briteren.curatoshare.invoice;

import com.briteren.curatoshare.shop.SignedIn;
import android.content.Intent;

import com.briteren.curatoshare.activity.invoice.InvoiceActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class InvoiceIssueTest {
    /** The invoice form for a paid order, opened with the extras the order screens give it. */
    private static Device issueFor(String list, String id, String type) throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("customerId", "10001");
        order.addProperty("orderNum", "PO" + id);
        order.addProperty("payAmount", 504);
        // Creates the list when the server data lacks it, so any list name can be used.
        if (!server.data.has(list)) {
            server.data.add(list, new com.google.gson.JsonArray());
        }
        server.data.getAsJsonArray(list).add(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class);
        intent.putExtra("orderNum", "PO" + id);
        intent.putExtra("payAmount", 504.0);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        Device device = new Device().open(intent);
        device.pause(Duration.ofSeconds(1));
        return device;
    }

    @Test
    public void aBookingsInvoiceIsIssuedToTheDefaultCompanyTitleAndShown() throws Exception {
        Device device = issueFor("orders", "6101", "1");
        assertTrue(screen(device), screen(device).contains("¥504.00|"));
        assertTrue(screen(device).contains("Invoice header*|广州花城设计有限公司|Tax number*|91440101MA5CXXXX1K"));
        // The first Submit shows a confirmation with the chosen header and tax number, and the
        // second Submit sends the request.
        tap(device, "Submit");
        assertTrue(screen(device), screen(device).contains("Header: 广州花城设计有限公司|Tax number: 91440101MA5CXXXX1K"));
        tap(device, "Submit");
        tap(device, "OK");
        device.pause(Duration.ofSeconds(2));
        assertEquals(InvoiceDetailActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("Save image|Invoice"));
        // The server's invoices array must now hold an entry tied to order 6101.
        assertTrue(BackendServer.start().data.getAsJsonArray("invoices").toString().contains("\"orderId\":\"6101\""));
    }

    @Test
    public void aPersonalTitleNeedsAValidEmailAndAnOrderIsInvoicedOnce() throws Exception {
        Device device = issueFor("memberOrders", "6201", "2");
        tap(device, "Personal");
        device.type("title_et", "王小明");
        device.type("backup_email", "bad");
        tap(device, "Submit");
        // The malformed address is refused with a toast, and the form stays open for a corrected
        // one.
        assertEquals("Invalid email address", device.newToast());
        device.type("backup_email", "xiaoming@example.com");
        tap(device, "Submit");
        tap(device, "Submit");
        assertTrue(screen(device), screen(device).contains("Invoice requested"));
        tap(device, "View invoice");

        // A second form for the same order adds another identical record to memberOrders. Two
        // Submits then reach the dialog for an already-invoiced order, so the order gets only one
        // invoice.
        device = issueFor("memberOrders", "6201", "2");
        tap(device, "Submit");
        tap(device, "Submit");
        assertTrue(screen(device), screen(device).contains("This order already has an invoice|Cancel|OK"));
    }
}
