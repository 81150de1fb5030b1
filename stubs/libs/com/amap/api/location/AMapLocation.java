// Stand-in for the AMap location SDK, written for this project: one fix, or an error (error code
// other than 0, see the constants).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation {
    /** The app has no location permission. */
    static final int ERROR_NO_PERMISSION = 12;
    /** No provider of the device knows a location. */
    static final int ERROR_NO_LOCATION = 13;

    private final int mErrorCode;
    private final String mErrorInfo;
    private final double mLatitude;
    private final double mLongitude;

    AMapLocation(Location location) {
        mErrorCode = 0;
        mErrorInfo = "success";
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    AMapLocation(int errorCode, String errorInfo) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mLatitude = 0;
        mLongitude = 0;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    @Override
    public String toString() {
        return mErrorCode == 0 ? "latitude=" + mLatitude + " longitude=" + mLongitude
                : "errorCode=" + mErrorCode + " errorInfo=" + mErrorInfo;
    }
}
