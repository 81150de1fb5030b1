// Stand-in for the AMap location SDK, written for this project: how the client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** How to locate; the client always uses every enabled provider of the device. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** Time between fixes in continuous mode, in ms. */
    static final long INTERVAL = 2000;

    private boolean mOnceLocation = false;
    private boolean mMockEnable = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /**
     * This stand-in looks up no address (that needs an online geocoding service), so the address
     * parts of a fix are empty either way.
     */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    /** true: one fix; false: a fix now and then every INTERVAL ms as the device reports them. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    /** false: locations from a mock provider are ignored. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }

    boolean isMockEnable() {
        return mMockEnable;
    }
}
