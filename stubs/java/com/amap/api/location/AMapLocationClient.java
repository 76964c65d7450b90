// Stand-in for AMap's AMapLocationClient: takes the device's last known fix and names its place with Geocoder; results arrive on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    // Errors are reported late so a caller that restarts on every error does not spin.
    private static final long ERROR_DELAY_MS = 2000;
    // A fix takes a moment on a device too.
    private static final long FIX_DELAY_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Works on the main loop a moment later, so a listener set right after this call still gets the result. */
    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                }, result.getErrorCode() == 0 ? FIX_DELAY_MS : ERROR_DELAY_MS);
            }
        });
    }

    /** Ends locating: a result still on its way is dropped and the listener let go. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void deliver(AMapLocation result) {
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : PROVIDERS) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (option.isMockEnable() || !last.isFromMockProvider())) {
                    fix = last;
                    break;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (fix == null) {
            return new AMapLocation(13, "定位失败，没有可用的位置");
        }
        if (!option.isNeedAddress()) {
            return new AMapLocation(fix.getLatitude(), fix.getLongitude(), null, null, null, null);
        }
        List<Address> found;
        try {
            found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            return new AMapLocation(4, "网络异常，地址解析失败");
        }
        if (found == null || found.isEmpty()) {
            return new AMapLocation(4, "网络异常，地址解析失败");
        }
        Address a = found.get(0);
        String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        return new AMapLocation(fix.getLatitude(), fix.getLongitude(), a.getAddressLine(0),
                a.getAdminArea(), city, a.getSubLocality());
    }
}
