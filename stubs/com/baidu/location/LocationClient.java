// Stand-in for the Baidu location SDK (not served by a registry): fixes come from Android's
// LocationManager (GPS and network providers), converted from WGS-84 to the asked coordinate type.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.scanSpan < 1000) stopUpdates();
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
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (started || locationManager == null) return;
        started = true;
        long interval = Math.max(1000, option.scanSpan);
        try {
            for (String provider : providers()) {
                locationManager.requestLocationUpdates(provider, interval, 0, androidListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            started = false;
            return;
        }
        // The first fix is the newest known one, handed on as soon as the caller's turn ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestLocation();
            }
        });
    }

    public void stop() {
        stopUpdates();
    }

    /** Hands the newest known fix to the listeners at once; 0 when one was handed on. */
    @SuppressLint("MissingPermission")
    public int requestLocation() {
        if (!started) return 1;
        Location best = null;
        try {
            for (String provider : providers()) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            // Here 2 means the location permission is missing and 6 (below) means no provider has
            // a last known fix, unlike the Baidu client, where 2 means no listener is registered
            // and 6 means a request came too soon after the last one.
            return 2;
        }
        if (best == null) return 6;
        deliver(best);
        if (option.scanSpan < 1000) stopUpdates();
        return 0;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if ((option.openGps || !LocationManager.GPS_PROVIDER.equals(p)) && locationManager.getAllProviders().contains(p)) {
                providers.add(p);
            }
        }
        return providers;
    }

    private void stopUpdates() {
        if (started && locationManager != null) locationManager.removeUpdates(androidListener);
        started = false;
    }

    private void deliver(Location location) {
        LatLng wgs = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng converted;
        String type = option.coorType == null ? "gcj02" : option.coorType.toLowerCase(Locale.US);
        if (type.equals("bd09ll")) {
            converted = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
        } else if (type.equals("wgs84")) {
            converted = wgs;
        } else {
            converted = CoordinateConverter.wgsToGcj(wgs);
        }
        BDLocation bd = new BDLocation();
        bd.setLatitude(converted.latitude);
        bd.setLongitude(converted.longitude);
        bd.setAltitude(location.getAltitude());
        if (location.hasAccuracy()) bd.setRadius(location.getAccuracy());
        bd.setSpeed(location.getSpeed() * 3.6f);
        bd.setDirection(location.getBearing());
        bd.setCoorType(type);
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bd);
        }
    }
}
