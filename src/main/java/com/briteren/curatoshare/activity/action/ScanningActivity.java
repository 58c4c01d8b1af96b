/*
 * Runs a single-barcode scan screen on top of the ZXing Android Embedded library. A CaptureManager
 * drives decoding in the DecoratedBarcodeView and receives this activity's lifecycle, state-save
 * and permission events so it can start, stop and restore the camera, while the barcode view gets
 * first chance at key presses. A light-sensor listener hides the torch control and switches the
 * torch off when the ambient reading is 400 or more, and shows the control otherwise. The torch
 * listener keeps the icon, the label and the torchOn flag in step with the torch, and a tap on the
 * control uses that flag to pick the opposite command.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanningActivity extends BaseActivity {

    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private ImageView torchIcon;
    private TextView torchLabel;
    private LinearLayout torchLayout;
    private ImageView backButton;
    /**
     * Mirrors the torch state as reported through the TorchListener callbacks, not the last
     * command sent; toggleTorch reads it to decide which way to switch.
     */
    private boolean torchOn = false;
    private SensorManager sensorManager;
    /**
     * True from a registerLightSensor call until the next unregisterLightSensor; it is set even
     * when the device has no light sensor, so later register calls skip the lookup.
     */
    private boolean sensorRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = findBarcodeView();
        torchLayout = (LinearLayout) findViewById(R.id.torch_layout);
        torchIcon = (ImageView) findViewById(R.id.torch_icon);
        backButton = (ImageView) findViewById(R.id.title_back);
        torchLabel = (TextView) findViewById(R.id.torch_label);
        // Registering here and again in onResume does no harm: the sensorRegistered guard makes
        // the second call return at once.
        registerLightSensor(this);
        // The capture manager is built only after the barcode view is found, because it works on
        // that view; the intent and any saved state then configure it before decoding starts.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        setupListeners();
    }

    private void setupListeners() {
        // Each callback updates the icon selection, the label text and torchOn together, so the
        // label always offers the opposite of the current state.
        barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                torchIcon.setSelected(true);
                torchLabel.setText(R.string.turn_off);
                torchOn = true;
            }

            @Override
            public void onTorchOff() {
                torchIcon.setSelected(false);
                torchLabel.setText(R.string.turn_on);
                torchOn = false;
            }
        });
        torchLayout.setOnClickListener(this::toggleTorch);

        backButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Example: with torchOn false, a tap calls setTorchOn, and the onTorchOn callback then sets
     * the flag to true so the next tap turns the torch off.
     */
    private void toggleTorch(View view) {
        if (torchOn) {
            barcodeView.setTorchOff();
        } else {
            barcodeView.setTorchOn();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Override to use a different layout.
     *
     * @return the DecoratedBarcodeView
     */
    protected DecoratedBarcodeView findBarcodeView() {
        return (DecoratedBarcodeView) findViewById(R.id.scanner_single_barcode_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_scanner;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The capture manager resumes the camera, and the light sensor is registered again after
        // onPause released it.
        captureManager.onResume();
        registerLightSensor(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
        // Turning the torch off on pause keeps the light from staying on while the screen is
        // hidden; the torch listener also resets the icon, label and flag.
        barcodeView.setTorchOff();
        unregisterLightSensor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
        // After onPause has run, the guard turns this second unregister into a no-op.
        unregisterLightSensor();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Camera permission results go straight to the capture manager, which needs them to open
        // the camera.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view may consume camera-related keys; any key it does not handle falls
        // through to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View rootView) {

    }

    /**
     * Takes the SensorManager from the application context and registers at normal delay; if there
     * is no light sensor, no listener is created or registered.
     */
    public void registerLightSensor(Context context) {
        if (sensorRegistered) {
            return;
        }
        sensorRegistered = true;
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(SENSOR_SERVICE);
        @SuppressWarnings("ConstantConditions") Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            lightListener = new LightSensorListener();
            sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private LightSensorListener lightListener;

    /**
     * Returns early if nothing is registered, and clears the flag so that a later
     * registerLightSensor call registers again.
     */
    public void unregisterLightSensor() {
        if (!sensorRegistered || sensorManager == null) {
            return;
        }
        sensorRegistered = false;
        sensorManager.unregisterListener(lightListener);
    }

    class LightSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 取传感器数组的第一个值
            float values = event.values[0];
            // For a light sensor the first value is the ambient light in lux; for example 350
            // shows the torch control, while 400 hides it and forces the torch off.
            if (values >= 400) {
                torchLayout.setVisibility(View.GONE);
                barcodeView.setTorchOff();
            } else {
                torchLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
