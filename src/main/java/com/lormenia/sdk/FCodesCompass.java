/*
 * Tracks device orientation from the accelerometer and the magnetometer. The constructor checks
 * that both sensors exist, start registers for both streams, and stop unregisters them. Each
 * reading replaces the latest vector of its kind and combines both vectors into a rotation matrix.
 * Azimuth is smoothed by a low-pass filter, while pitch and roll are taken as read. The getters
 * return the latest values in degrees.
 */
package com.lormenia.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

//for: calculating the compass orientation include azimuth pitch roll 
class FCodesCompass implements SensorEventListener {
    private static final String TAG = "FCodesCompass";

    private Context mContext = null;
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * All three angles stay -1 until the first successful reading; getAzimuth maps that initial -1
     * to 359.
     */
    private float azimuth = -1; //方位角
    private float pitch = -1; //俯仰角
    private float roll = -1; //翻滚角

    /**
     * Reports high accuracy until the system sends its first onAccuracyChanged.
     */
    private int mAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH; //当前加速度计指南针精确度状

    /**
     * Latest raw readings, kept so each event pairs with the other sensor's most recent values;
     * until both sensors report, one vector is still all zeros.
     */
    private float mGravity[] = new float[3];
    private float mGeomagnetic[] = new float[3];

    private boolean sensorAvailable = false;

    protected FCodesCompass(Context context) {
        FCodesLog.d(TAG, "FCodesCompass()");

        mContext = context;

        PackageManager PM = mContext.getPackageManager();
        boolean gotCompass = PM
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_COMPASS);
        boolean gotAccelerometer = PM
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_ACCELEROMETER);

        // Both features are required; without either, no sensor manager is fetched, start does
        // nothing and the angles keep their initial values.
        if (gotCompass & gotAccelerometer) {
            sensorAvailable = true;
        }

        if (sensorAvailable) {
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);

            accelerometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    protected void start() {
        FCodesLog.d(TAG, "start()");
        if (sensorAvailable) {
            // 开启加速度计传感器
            mSensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
            // 开启地磁场传感器
            mSensorManager.registerListener(this, magnetometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    protected void stop() {
        FCodesLog.d(TAG, "stop()");
        // mSensorManager is set only when both sensors exist, so this check skips unregistering
        // otherwise.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float kFilteringFactor = 0.1f;

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
        }

        if (mGravity == null || mGeomagnetic == null) return;

        float R[] = new float[9];
        float I[] = new float[9];
        boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                mGeomagnetic);
        if (success) {
            float orientation[] = new float[3];
            SensorManager.getOrientation(R, orientation);
            float newAzimuth = (float) Math.toDegrees(orientation[0]);
            // Degrees from getOrientation lie in -180..180; adding 360 and taking the remainder
            // maps them to 0..360, e.g. -90 becomes 270.
            newAzimuth = (newAzimuth + 360) % 360;

            // A gap above 350 degrees, e.g. 359.5 against 0.2, is taken as a wrap, and the new
            // value is used directly.
            if ((Math.abs(azimuth - newAzimuth) > 350)) {
                // crossing the 0/360 boundary: take the new value unfiltered
                azimuth = newAzimuth;
            } else {
                // Low Pass Filter, along the shorter way round: 350 to 5 passes north
                float change = ((newAzimuth - azimuth + 540) % 360) - 180;
                // Worked example: from 350 to a reading of 5, change = (195 % 360) - 180 = 15, so
                // azimuth becomes (350 + 1.5 + 360) % 360 = 351.5.
                azimuth = (azimuth + change * kFilteringFactor + 360) % 360;

            }

            pitch = (float) Math.toDegrees(orientation[1]);
            roll = (float) Math.toDegrees(orientation[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        mAccuracy = accuracy;
    }

    protected float getAzimuth() {
        float result = (azimuth + 360) % 360;

        return result;
    }

    protected float getPitch() {
        return pitch;
    }

    protected float getRoll() {
        return roll;
    }

    protected int getAccuracy() {
        return mAccuracy;
    }

}
