/*
 * Subscribes to GPS updates on its first start command and, when logging is on, only logs each
 * fix. onDestroy unsubscribes, so updates run from the first start until the service is stopped;
 * onBind returns null, so the service can only be started, never bound.
 */
package com.pelvaria.fenerkolik;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Listens for location updates while started (backgroundlocationon://), and stops when destroyed.
 */
public class BackgroundLocationService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from registering the listener more than
        // once.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // Updates come at most every 10000 ms and only after a move of at least 10 metres.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 10f, this);
            } catch (SecurityException | IllegalArgumentException e) {
                if (DebugConfig.logsEnabled) Log.d(">>>>>>>>>>>", "Location updates unavailable: " + e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (DebugConfig.logsEnabled) {
            Log.d(">>>>>>>>>>>", "Background location: " + location.getLatitude() + "," + location.getLongitude());
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
