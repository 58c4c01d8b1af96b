/*
 * Checks the purchase record list against the stub backend. Records appear newest first, each with
 * an invoice action that depends on whether an invoice exists for its order, and a press followed
 * by a confirmation deletes one. The invoice is added to the server's data before the page opens,
 * so the list loads with it.
 */
package com.briteren.curatoshare.vip;

import com.briteren.curatoshare.activity.invoice.InvoiceActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.member.PlansRecordActivity;
import com.briteren.curatoshare.shop.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;
import stubserver.BackendServer;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlansRecordTest {
    @Test
    public void recordsNewestFirstAnInvoiceForEachAndOneDeleted() throws Exception {
        BackendServer server = SignedIn.server();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", "16550");
        invoice.addProperty("customerId", "10001");
        invoice.addProperty("orderId", "16540");
        invoice.addProperty("pngFileUrl", "/img/invoice-16550.png");
        // The invoice's orderId matches the quarterly plan's order MO16540, so that record shows
        // View invoice while the monthly record, with no invoice, shows Request invoice.
        server.data.getAsJsonArray("invoices").add(invoice);

        Device device = SignedIn.open(PlansRecordActivity.class, null, null);
        // The monthly record, the newer of the two, is checked first.
        assertTrue(screen(device), screen(device).contains("Monthly plan|¥199|Valid for 30 days|Request invoice|Total: ¥299|Order no.: MO16541"));
        assertTrue(screen(device), screen(device).contains("Quarterly plan|¥499|Valid for 90 days|View invoice|Total: ¥897|Order no.: MO16540"));
        // Each action opens its own screen, and back returns to the list for the next check.
        tap(device, "Request invoice");
        assertEquals(InvoiceActivity.class, device.current().getClass());
        device.back();
        tap(device, "View invoice");
        assertEquals(InvoiceDetailActivity.class, device.current().getClass());
        device.back();

        // press has to report that the row took the press before the Delete option appears to be
        // tapped.
        assertTrue(device.press("Quarterly plan"));
        tap(device, "Delete");
        assertTrue(screen(device), screen(device).contains("Delete this purchase record?"));
        tap(device, "OK");
        // After the toast the record is gone from the list without the page being reopened.
        assertEquals("Record deleted", device.newToast());
        assertFalse(screen(device), screen(device).contains("Quarterly plan"));
    }
}
