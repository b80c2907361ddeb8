// Stand-in for the Baidu Location SDK's LocationClient: hands on to Android's LocationManager, so a
// location set on this machine reaches the registered listeners as a BDLocation (on the main thread).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<Object> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();
    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locOption.isOpenGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A failure here sends the listeners nothing, while the Baidu SDK still calls them and
        // marks the failure in the location's type code.
        try {
            // The Baidu SDK treats a scan span below 1000 ms as a single fix, but here it becomes
            // Android's minimum update interval, so 0 gives continuous updates.
            manager.requestLocationUpdates(provider, Math.max(locOption.getScanSpan(), 0), 0, androidListener, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission or no such provider: nothing is delivered
        }
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(androidListener);
    }

    private void deliver(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setRadius(location.getAccuracy());
        bd.setAddrStr(address(location));
        for (Object l : new ArrayList<>(listeners)) {
            if (l instanceof BDLocationListener) {
                ((BDLocationListener) l).onReceiveLocation(bd);
            } else {
                ((BDAbstractLocationListener) l).onReceiveLocation(bd);
            }
        }
    }

    private String address(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder service: no address
        }
        return "";
    }
}
