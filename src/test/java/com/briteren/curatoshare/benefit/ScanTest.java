/*
 * Covers the scanner reached from the coffee coupon. A URL whose host and path differ from the
 * machine link sends the app back to the benefit centre, while the machine link opens order
 * confirmation carrying its trade number and the coupon id. A second test feeds light-sensor
 * readings to show and hide the torch button.
 */
package com.briteren.curatoshare.benefit;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.ScanningActivity;
import com.briteren.curatoshare.activity.coffee.OrderConfirmActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.shop.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import host.Device;

import static com.briteren.curatoshare.shop.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScanTest {
    @Test
    public void aCoffeeMachineCodeOpensItsOrderWithTheCouponAndAnyOtherCodeIsIgnored() throws Exception {
        SignedIn.server();
        Device device = SignedIn.open(BenefitManagerActivity.class, "type", 11);
        tap(device, "Use now");
        tap(device, "Settings");
        assertEquals(ScanningActivity.class, device.current().getClass());
        // The scan is accepted, yet no order opens: the test expects the benefit centre again even
        // though this URL carries an outsideTradeNo.
        assertTrue(device.scan("https://example.com/coffee?outsideTradeNo=X1"));
        assertEquals(BenefitManagerActivity.class, device.current().getClass());
        // The scanner has closed, so it is opened again from the coupon before the machine code is
        // scanned.
        tap(device, "Use now");
        assertTrue(device.scan("https://m.cpass.com/coffee/order?outsideTradeNo=CM20261216001"));
        Intent order = device.current().getIntent();
        assertEquals(OrderConfirmActivity.class, device.current().getClass());
        assertEquals("CM20261216001", order.getStringExtra("order_no"));
        // The coupon id chosen in the centre is carried through the scan into the order screen's
        // id extra.
        assertEquals("16580", order.getStringExtra("id"));
    }

    @Test
    public void theTorchButtonShowsInTheDarkAndHidesInBrightLight() throws Exception {
        SignedIn.server();
        // The sensor manager shadow lets the test register a light sensor and push readings
        // straight to the screen's listeners.
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The sensor is added before the screen opens, so it is already registered when the
        // activity looks up sensors.
        sensors.addSensor(light);
        Device device = new Device().open(new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class));
        View torch = device.current().findViewById(R.id.torch_layout);
        // A reading of 20 lux is expected to show the torch button, and 5000 lux to hide it again.
        // The threshold itself is not pinned, only that these two values fall on opposite sides.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {20}).build());
        assertEquals(View.VISIBLE, torch.getVisibility());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {5000}).build());
        assertEquals(View.GONE, torch.getVisibility());
    }
}
