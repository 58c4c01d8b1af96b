/*
 * Exercises the delivery-address screens on a fixed 360x740 dp screen. The first test adds an
 * address from settings, checking validation, the region picker and the default toggle, then
 * discards an unsaved edit and finally deletes the address. The second test picks a non-default
 * address for the exchange form. Assertions match fragments of SignedIn.screen, the visible texts
 * joined with "|", so each expected string is an ordered run of neighbouring texts.
 */
package com.briteren.curatoshare.shop;

import com.briteren.curatoshare.activity.shop.AddressListActivity;
import com.briteren.curatoshare.activity.shop.ExchangeActivity;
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
public class AddressTest {
    @Test
    public void anAddressIsAddedAsDefaultThenEditedAwayAndDeleted() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(com.briteren.curatoshare.activity.mine.SettingActivity.class, null, null);
        tap(device, "Addresses");
        assertEquals(AddressListActivity.class, device.current().getClass());
        tap(device, "Add delivery address");
        device.type("address_add_show_name_edit", "李雷");
        tap(device, "Save");
        // Saving with only a name filled in must fail on the missing contact number.
        assertEquals("Please enter a contact number", device.newToast());
        device.type("address_add_show_phone_edit", "13912345678");
        // Walks the region picker level by level: the region row opens it, then the province,
        // city, district and sub-district are tapped in that order.
        for (String step : new String[] {"address_add_show_region_layout", "Guangdong", "Guangzhou", "Yuexiu", "Dongshan"}) {
            tap(device, step);
        }
        device.type("address_add_show_address_edit", "东山口 12 号");
        tap(device, "address_add_show_default_toggle");
        tap(device, "Save");
        // The list row shows the phone with only its first three and last four digits, then the
        // Default tag, then the street followed by the region from smallest to largest.
        assertTrue(screen(device), screen(device).contains("李雷|139****5678|Default|东山口 12 号, Dongshan, Yuexiu, Guangzhou, Guangdong|王小明"));

        tap(device, "李雷");
        device.type("address_add_show_address_edit", "东山口 13 号");
        // The form is left with the street changed, and confirming with OK discards the change, so
        // the list still shows the saved street.
        device.back();
        device.back();
        tap(device, "OK");
        assertTrue(screen(device), screen(device).contains("东山口 12 号"));

        tap(device, "李雷");
        // On the edit form, icon_right is the delete action, and OK confirms it.
        tap(device, "icon_right");
        tap(device, "OK");
        assertEquals("Address deleted", device.newToast());
        assertFalse(screen(device), screen(device).contains("李雷"));
    }

    @Test
    public void theExchangeTakesTheAddressPickedFromTheList() throws Exception {
        BackendServer server = SignedIn.server();
        // A copy of the first address gets a new id, another contact and defaultAddress 0, so the
        // list offers a non-default choice. It is removed at the end so that later tests see the
        // original list.
        JsonObject other = server.data.getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
        other.addProperty("id", "1900");
        other.addProperty("contactName", "韩梅梅");
        other.addProperty("defaultAddress", 0);
        server.data.getAsJsonArray("addresses").add(other);
        Device device = SignedIn.open(ExchangeActivity.class, "id", "2");
        tap(device, "exchange_address_click_container");
        tap(device, "韩梅梅");
        // Picking a row returns to the exchange form with that address filled in.
        assertEquals(ExchangeActivity.class, device.current().getClass());
        assertTrue(screen(device), screen(device).contains("韩梅梅|138****8000|广东省 广州市 天河区 珠江新城街道"));
        server.data.getAsJsonArray("addresses").remove(other);
    }
}
