/*
 * Covers two map screens. The first test goes from a field's address to FieldMapActivity. There,
 * navigating with a map app that is not installed shows a toast and sends out an Intent naming
 * that app's package. The second test builds CpassMapActivity directly from an Intent with
 * coordinates and names, as an order would, and reads its two labels.
 */
package com.briteren.curatoshare.place;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CpassMapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import host.Device;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlaceMapTest {
    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aFieldsAddressOpensItsMapAndAMissingMapAppSendsTheUserToItsStore() throws Exception {
        Device device = new Device().startApp();
        device.tap("Agree");
        device.tap("Huacheng Live Studio A");
        device.tap("85 Huacheng Avenue, Tianhe");
        device.pause(Duration.ofSeconds(1));
        assertEquals("FieldMapActivity", device.current().getClass().getSimpleName());
        device.tap("Cancel");
        // After Cancel, the map screen shows the field's name, the price ¥168 and the /hour unit.
        assertTrue(device.texts().containsAll(List.of("Huacheng Live Studio A", "¥168", "/hour")));

        device.tap("navButton");
        device.tap("Navigate with Amap");
        assertEquals("Amap is not installed", device.newToast());
        // The first Intent in device.outside carries the missing app's package id in its data.
        assertTrue(device.outside.get(0).getDataString().contains("com.autonavi.minimap"));
    }

    @Test
    public void aPlaceGivenByAnOrdersCoordinatesShowsItsRegionAndAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpassMapActivity.class);
        // lat and lon are put as double extras.
        intent.putExtra("lat", 23.12);
        intent.putExtra("lon", 113.3245);
        intent.putExtra("areaName", "Huacheng Live Studio A");
        intent.putExtra("district", "Tianhe, Guangzhou");
        intent.putExtra("address", "85 Huacheng Avenue");
        // setup() takes the activity through create, start and resume; idle() then runs the main
        // looper's queued tasks before the labels are read.
        Activity map = Robolectric.buildActivity(CpassMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // txt_map_name shows the district extra, not the areaName extra.
        assertEquals("Tianhe, Guangzhou", ((TextView) map.findViewById(R.id.txt_map_name)).getText().toString());
        assertEquals("85 Huacheng Avenue", ((TextView) map.findViewById(R.id.txt_map_addr)).getText().toString());
    }
}
