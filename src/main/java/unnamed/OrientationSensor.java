/*
 * Listens to the device orientation sensor and forwards azimuth changes to one listener. start()
 * looks up the sensor and registers at UI rate, stop() unregisters, and onSensorChanged filters
 * out small changes before notifying.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener
{

    private Context            context;
    private SensorManager      sensorManager;

    private Sensor             orientationSensor;
    private OrientationListener orientationListener;

    private float              lastAzimuth;


    public OrientationSensor(Context context)
    {
        this.context = context;
    }

    public void setmOnOrientationListener(OrientationListener orientationListener)
    {
        this.orientationListener = orientationListener;
    }

    public void start()
    {

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
        {
            // 获取方向传感器
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        // If either the sensor service or the orientation sensor is missing, nothing registers and
        // no callbacks arrive.
        if (orientationSensor != null)
        {
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }


    public void stop()
    {
        // Needs start() to have run first, since sensorManager is only assigned there.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent)
    {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION)
        {
            float azimuth = sensorEvent.values[0];
            // Fires only on a jump of more than one degree from the previous reading. Because
            // lastAzimuth updates on every event, 10.0 then 10.5 then 11.0 never fires, while
            // 359.5 to 0.5 does.
            if (Math.abs(azimuth - lastAzimuth) > 1 && orientationListener != null)
            {
                orientationListener.onOrientationChanged(azimuth);
            }
            lastAzimuth = azimuth;
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {

    }

    /**
     * 方向改变监听
     */
    public interface OrientationListener
    {
        void onOrientationChanged(float orientation);
    }

}
