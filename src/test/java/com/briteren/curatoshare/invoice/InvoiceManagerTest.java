/*
 * Signs in, opens the invoice records and checks the two seeded records. A record still being
 * issued by hand should only show a toast. An issued record should open its image, which saves to
 * the album once storage permissions are granted.
 */
package com.briteren.curatoshare.invoice;

import com.briteren.curatoshare.shop.SignedIn;
import android.Manifest;

import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.screen;
import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class InvoiceManagerTest {
    @Test
    public void theRecordsOpenAnIssuedInvoicesImageAndSaveIt() throws Exception {
        // Called to prepare the signed-in server; the returned server is not used.
        SignedIn.server();
        Device device = SignedIn.open(InvoiceManagerActivity.class, null, null);
        // The first record's invoice number is empty, and tapping it leaves the records screen in
        // place.
        assertTrue(screen(device), screen(device).contains("王小明|¥6800|Invoice no.: |Issued on: 2026/12/01|"
                + "广州花城设计有限公司|¥336|Invoice no.: 10000001|Issued on: 2026/11/01"));

        tap(device, "王小明");
        assertEquals("This invoice is being issued by hand, please check back later", device.newToast());
        assertEquals(InvoiceManagerActivity.class, device.current().getClass());

        tap(device, "广州花城设计有限公司");
        assertEquals(InvoiceDetailActivity.class, device.current().getClass());
        // Storage permissions are granted only after the detail screen opens and before Save
        // image, which then reports success with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(device, "Save image");
        assertEquals("Saved to album", device.newToast());
    }
}
