/*
 * Manages invoice headers from the invoice records screen. It adds a company header after an
 * e-mail check, makes the personal header the default, deletes it, and picks the new header as the
 * replacement default. Each step checks the header list through its pipe-joined text, where the
 * default comes first and carries the Default label.
 */
package com.briteren.curatoshare.invoice;

import com.briteren.curatoshare.shop.SignedIn;
import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class InvoiceTitleTest {
    @Test
    public void titlesAreAddedMadeDefaultAndADeletedDefaultIsReplaced() throws Exception {
        // Called only to prepare the signed-in server; its result is not kept.
        SignedIn.server();
        Device device = SignedIn.open(InvoiceManagerActivity.class, null, null);
        tap(device, "Invoice headers");
        tap(device, "Add invoice header");
        device.type("personal_title_input", "岭南数字传媒有限公司");
        device.type("tax_number_input", "91440101MA5CYYYY2L");
        device.type("personal_email_input", "bad-mail");
        tap(device, "Save");
        assertEquals("Invalid email address", device.newToast());
        device.type("personal_email_input", "tax@lingnan.example.com");
        tap(device, "Save");
        assertEquals("Saved", device.newToast());
        // After saving, the new header sits between the default company header and the personal
        // one.
        assertTrue(screen(device), screen(device).contains("广州花城设计有限公司|Default|91440101MA5CXXXX1K|岭南数字传媒有限公司|91440101MA5CYYYY2L|王小明"));

        // Swiping the row by its text reveals its actions; after Set as default, the personal
        // header leads the list.
        device.swipe("王小明");
        tap(device, "Set as default");
        assertTrue(screen(device), screen(device).contains("王小明|Default|"));

        device.swipe("王小明");
        // Deleting the default takes two Delete taps and an OK. A header is then picked, and
        // btn_submit returns to InvoiceManagerActivity with that header as the new default.
        tap(device, "Delete");
        tap(device, "Delete");
        tap(device, "OK");
        tap(device, "岭南数字传媒有限公司");
        tap(device, "btn_submit");
        assertEquals(InvoiceManagerActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("岭南数字传媒有限公司|Default|91440101MA5CYYYY2L|广州花城设计有限公司"));
    }
}
