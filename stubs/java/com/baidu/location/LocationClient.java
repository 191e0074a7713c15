// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager (the newest
// last known location of any provider; GPS only with setOpenGps(true)) and Geocoder (the address, when
// asked for; one Geocoder per client, field `geocoder`). The listeners get the fix on the main thread after
// start(), or null when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stop() {
        handler.removeCallbacks(locate);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location last = option.openGps || !LocationManager.GPS_PROVIDER.equals(provider) ? manager.getLastKnownLocation(provider) : null;
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            return null;
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation
                : LocationManager.NETWORK_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeNetWorkLocation : BDLocation.TypeOffLineLocation;
        android.location.Address found = null;
        if (option.needAddress) {
            try {
                List<android.location.Address> list = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    found = list.get(0);
                }
            } catch (IOException e) {
                // no address service: the fix goes out without an address
            }
        }
        return new BDLocation(type, best.getLatitude(), best.getLongitude(), found, option.needLocationDescribe);
    }
}
