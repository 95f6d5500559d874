package com.lormenia.sdk;

/**
 * Encapsulates latitude and longitude coordinates.
 */

public class FCodesLocation {
    private static final String TAG = "FCodesLocation";

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_GPS = 1;
    public static final int TYPE_NETWORK = 2;

    protected double latitude = -1;
    protected double longitude = -1;
    protected int type = TYPE_UNKNOWN;
    protected float radius = -1;

    /**
     * Gets the latitude of this FCodesLocation.
     *
     * @return Latitude in degrees.
     */
    protected double getLatitude() {

        return latitude;
    }

    /**
     * Gets the longitude of this FCodesLocation.
     *
     * @return Longitude in degrees.
     */
    protected double getLongitude() {

        return longitude;
    }

    /**
     * Gets the type of this FCodesLocation.
     *
     * @return Type: TYPE_UNKNOWN, TYPE_GPS or TYPE_NETWORK.
     */
    protected int getType() {

        return type;
    }

    /**
     * Gets the radius of this FCodesLocation.
     *
     * @return Radius in meters.
     */
    protected float getRadius() {

        return radius;
    }

    /**
     * Returns the distance between two FCodesLocations in meters.
     *
     * @param point FCodesLocation used to calculate distance from this one.
     * @return Distance in meters.
     */
    protected float distanceTo(FCodesLocation point) {

        return distanceBetween(this, point);
    }

    /**
     * Returns the distance with error between two FCodesLocations in meters.
     *
     * @param point FCodesLocation used to calculate distance with error from this one.
     * @return Distance with error in meters.
     */
    protected float distanceToWithError(FCodesLocation point) {
        float distance = distanceBetween(this, point);
        float errors = radius + point.radius;

        return distance + errors;
    }

    public Object getData(String dataName) {
        if (dataName.equals("Latitude")) {
            return latitude;
        } else if (dataName.equals("Longitude")) {
            return longitude;
        } else if (dataName.equals("Type")) {
            return type;
        } else if (dataName.equals("Radius")) {
            return radius;
        } else if (dataName.equals("BaiduLocation")) {
            return baiduLocation();
        }

        return null;
    }

    public boolean setData(String dataName, Object data1, Object data2) {
        boolean result = true;

        if (dataName.equals("BaiduLocation")) {
            double bdlatitude = Double.parseDouble(data1.toString());
            double bdlongitude = Double.parseDouble(data2.toString());

            updateLocationWithBaidu(bdlatitude, bdlongitude);
        } else if (dataName.equals("Location")) {
            double latitude = Double.parseDouble(data1.toString());
            double longitude = Double.parseDouble(data2.toString());

            updateLocation(latitude, longitude);
        } else if (dataName.equals("Radius")) {
            this.radius = Float.parseFloat(data1.toString());
        } else if (dataName.equals("Type")) {
            this.type = Integer.parseInt(data1.toString());
        } else {
            result = false;
        }

        return result;
    }

    private float distanceBetween(FCodesLocation loc1, FCodesLocation loc2) {
        int R = 6371; // km
        float dLat = (float) Math.toRadians(loc2.getLatitude()
                - loc1.getLatitude());
        float dLon = (float) Math.toRadians(loc2.getLongitude()
                - loc1.getLongitude());
        float a = (float) (Math.sin(dLat / 2.0f) * Math.sin(dLat / 2.0f) +
                        Math.cos(Math.toRadians(loc1.getLatitude())) *
                                Math.cos(Math.toRadians(loc2.getLatitude())) *
                                Math.sin(dLon / 2.0f) * Math.sin(dLon / 2.0f)
        );
        float c = (float) (2.0f * Math.atan2(Math.sqrt(a),
                Math.sqrt(1.0f - a)));

        float d = R * c;

        return d * 1000; // meters
    }

    private FCodesLocation baiduLocation() {
        FCodesLocation bdLocation = new FCodesLocation();

        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = longitude, y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);

        bdLocation.longitude = z * Math.cos(theta) + 0.0065;
        bdLocation.latitude = z * Math.sin(theta) + 0.006;

        return bdLocation;
    }

    private void updateLocationWithBaidu(double latitude, double longitude) {
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = longitude - 0.0065, y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        this.longitude = z * Math.cos(theta);
        this.latitude = z * Math.sin(theta);
    }

    private void updateLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        FCodesLog.i(TAG, "updateLocation(" + latitude + "," + longitude + ")");
    }

}
