// Stand-in for the location library's LocationClient (a device): plain stand-in, rebuilds no
// service; start() reports, on the main thread, the platform LocationManager's last known fix
// (GPS, else network) with the city that Geocoder gives for it; nothing when there is no fix,
// nor after stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (RuntimeException e) {
            // no permission or no such provider: no fix
        }
        if (fix == null) {
            return;
        }
        final Location location = fix;
        new Thread(() -> {
            String city = null;
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                // no geocoder service: the fix goes without a city
            }
            int locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
            BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), option.coorType, locType, city);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(result);
                }
            });
        }).start();
    }

    public void stop() {
        started = false;
    }
}
