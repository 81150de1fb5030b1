// Stand-in for the AMap location SDK, written for this project: locates through Android's
// LocationManager (the newest last known location of the enabled providers, then, unless once,
// their updates, until stopLocation) and reports each fix, or an error when there is none, to the
// listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private LocationListener mUpdates;

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        Location last = null;
        try {
            List<String> providers = mLocationManager.getProviders(true);
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (usable(location) && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (!mOption.isOnceLocation() && mUpdates == null) {
                mUpdates = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (usable(location)) {
                            report(new AMapLocation(location));
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                for (String provider : providers) {
                    // the passive provider only repeats the fixes of the others
                    if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        continue;
                    }
                    mLocationManager.requestLocationUpdates(provider, AMapLocationClientOption.INTERVAL, 0,
                            mUpdates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            report(new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "缺少定位权限"));
            return;
        }
        report(last != null ? new AMapLocation(last)
                : new AMapLocation(AMapLocation.ERROR_NO_LOCATION, "暂时无法获取位置"));
    }

    public void stopLocation() {
        if (mUpdates != null) {
            mLocationManager.removeUpdates(mUpdates);
            mUpdates = null;
        }
    }

    /**
     * Only drops the listener, so fixes already posted are no longer delivered; updates requested
     * by startLocation keep running until stopLocation is called, unlike the AMap client, whose
     * onDestroy also stops locating.
     */
    public void onDestroy() {
        mListener = null;
    }

    private boolean usable(Location location) {
        return location != null && (mOption.isMockEnable() || !location.isFromMockProvider());
    }

    private void report(final AMapLocation location) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }
}
