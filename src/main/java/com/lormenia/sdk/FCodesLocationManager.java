/*
 * Wraps the Baidu LocationClient to keep one FCodesLocation current for the SDK. The constructor
 * sets up the client to prefer GPS, use gcj02 coordinates and scan every second. start() pushes
 * GPS on, replaces the location object, starts the client and registers the internal callback;
 * stop() does the reverse in reverse order. Each accepted fix is written into that same location
 * object, timestamped in lastUpdate and handed to the one registered FCLocationListener. Callers
 * holding getLocation()'s result therefore see later fixes until the next start() swaps the
 * object.
 */
package com.lormenia.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class FCodesLocationManager {
    private static final String TAG = "FCodesLocationManager";

    /**
     * Floor for reported accuracy radii in updateLocation; at 0 a non-negative reported radius is
     * kept as is.
     */
    private static final float DEFAULT_EXTRA_RADIUS = 0f;

    private Context mContext = null;

    private LocationManager locMgr = null;

    private LocationClient locationClient = null;
    private LocationClientOption locationOption = null;

    /**
     * Single listener slot: registering replaces the previous listener, and updateLocation skips
     * the call while it is null.
     */
    private FCodesListener.FCLocationListener listener = null;

    private FCodesLocation location = new FCodesLocation();
    /**
     * Null until the first accepted fix arrives.
     */
    private Date lastUpdate = null;
    private float extraRadius = DEFAULT_EXTRA_RADIUS;

    protected FCodesLocationManager(Context context) {
        FCodesLog.d(TAG, "FCodesLocationManager()");
        mContext = context;
        locMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        locationClient = new LocationClient(mContext);
        locationOption = new LocationClientOption();

        // These settings only reach the client through setLocOption below; updateInterval changes
        // this same option object and sends it again.
        locationOption.setOpenGps(true);
        locationOption.setCoorType("gcj02");
        locationOption.setProdName("LormeNia");
        //<=1000，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        locationOption.setScanSpan(1000);
        //设置定位精度优先定位
        locationOption.setPriority(LocationClientOption.GpsFirst);

        locationClient.setLocOption(locationOption);
    }

    protected void start() {
        FCodesLog.d(TAG, "start()");
        turnGPSOn();
        // A fresh object, so a restart does not report the previous session's fix through
        // getLocation(); references taken earlier keep the old object.
        location = new FCodesLocation();
        locationClient.start();
        locationClient.registerLocationListener(baiduLocationListener);
    }

    protected void stop() {
        FCodesLog.d(TAG, "stop()");
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(baiduLocationListener);
            locationClient.stop();
        }
        // turnGPSOff only acts below API 19; on newer devices GPS is left as the user set it.
        turnGPSOff();
    }

    protected void requestLocation() {
        locationClient.requestLocation();
    }

    protected float getExtraRadius() {
        return extraRadius;
    }
    protected void setExtraRadius(float extraRadius) {
        this.extraRadius = extraRadius;
    }

    protected FCodesLocation getLocation() {
        return location;
    }

    protected Date getLastUpdate() {
        return lastUpdate;
    }
    /**
     * Whole seconds since the last accepted fix, truncated: 2,900 ms elapsed gives 2. Needs at
     * least one fix, because lastUpdate stays null until then.
     */
    protected long updateSinceNow() {
        long ret = 0;
        Date dt = new Date();
        ret = TimeUnit.MILLISECONDS.toSeconds(dt.getTime() - lastUpdate.getTime());
        return ret;
    }
    /**
     * Clamps to 1..10 seconds, converts to milliseconds and sends the option to the client again:
     * 0 becomes 1000 ms, 4 becomes 4000 ms, 25 becomes 10000 ms.
     */
    protected void updateInterval(int interval) {
        if (interval < 1) {
            interval = 1;
        }
        else if (interval > 10) {
            interval = 10;
        }
        locationOption.setScanSpan(interval * 1000);
        locationClient.setLocOption(locationOption);
    }

    private BDLocationListener baiduLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS and network fixes update the location; any other type is just logged, so
            // the previous fix stays in place.
            if (bdLocation != null) {
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                    bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    updateLocation(bdLocation);
                }
                else {
                    FCodesLog.e(TAG, "onReceiveLocation() error: " + bdLocation.getLocType());
                }
            }
            else {
                FCodesLog.e(TAG, "onReceiveLocation() error: Location is null!!");
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    };

    /**
     * Writes coordinates, source type and radius into the shared location and stamps lastUpdate
     * before notifying. The listener therefore sees all fields of this fix with the new timestamp.
     */
    private void updateLocation(BDLocation bdLocation) {
        if (location == null) {
            location = new FCodesLocation();
        }

        location.latitude  = bdLocation.getLatitude();
        location.longitude = bdLocation.getLongitude();

        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
            location.type = FCodesLocation.TYPE_GPS;
        }
        else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            location.type = FCodesLocation.TYPE_NETWORK;
        }
        else {
            location.type = FCodesLocation.TYPE_UNKNOWN;
        }

        // The radius is raised to at least extraRadius. With extraRadius 30, a reported 12 becomes
        // 30 and a reported 45 stays 45. A fix without a radius gets -1, whatever extraRadius is.
        if (bdLocation.hasRadius()) {
            if (bdLocation.getRadius() < extraRadius) {
                location.radius = extraRadius;
            }
            else {
                location.radius = bdLocation.getRadius();
            }
        }
        else {
            location.radius = -1f;
        }

        lastUpdate = new Date();

        // Runs on whatever thread the client delivers fixes on; the listener gets the shared
        // object, not a copy.
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Acts only below API 19. API 12 to 18 get the GPS_ENABLED_CHANGE broadcast with enabled
     * false. API 11 and lower read the allowed providers and send the settings-widget broadcast
     * only when gps is listed. On API 19 and later it does nothing.
     */
    protected void turnGPSOff() {
        if (Build.VERSION.SDK_INT < 19) { // before android 4.4
            if (Build.VERSION.SDK_INT > 11) {
                Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
                intent.putExtra("enabled", false);
                mContext.sendBroadcast(intent);
            }
            else {
                String provider = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (provider.contains("gps")) {
                    final Intent poke = new Intent();
                    poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                    poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    poke.setData(Uri.parse("3"));
                    mContext.sendBroadcast(poke);
                }
            }
        }
    }

    /**
     * Mirrors turnGPSOff with enabled true. The same widget broadcast serves both directions, so
     * here it is sent only when gps is missing from the allowed providers. Afterwards, on every
     * API level, a GPS provider that is still off brings up a dialog whose OK opens the system
     * location settings.
     */
    protected void turnGPSOn() {
        if (Build.VERSION.SDK_INT < 19) { // before android 4.4
            if (Build.VERSION.SDK_INT > 11) {
                Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
                intent.putExtra("enabled", true);
                mContext.sendBroadcast(intent);
            }
            else {
                String provider = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!provider.contains("gps")) {
                    final Intent poke = new Intent();
                    poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                    poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    poke.setData(Uri.parse("3"));
                    mContext.sendBroadcast(poke);
                }
            }
        }

        // check for gps
        if (!locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("GPS not activated!").setMessage("Please enable GPS to improve preformance.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(i);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    FCodesLog.i(TAG, "User Cancelled GPS dialog");
                }
            });
            Dialog alertDialog = builder.create();
            // Touches outside the dialog do not dismiss it; Cancel only logs and leaves GPS as it
            // is.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    protected void registerLocationListener(FCodesListener.FCLocationListener listener) {
        this.listener = listener;
    }
    protected void unregisterLocationListener() {
        this.listener = null;
    }
}
