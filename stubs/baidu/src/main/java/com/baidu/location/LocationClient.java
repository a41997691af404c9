// Stand-in for the Baidu Location SDK's LocationClient: the phone's position is the one set in the shared
// preferences "baidu_location_standin" (keys "latitude" and "longitude"; Tianfu Square, Chengdu, when unset).
// start() reports a fix at once on the main thread, then every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    public static final String PREFS = "baidu_location_standin";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = fix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    /**
     * Does nothing in this stub; the real SDK starts location as a foreground service that shows
     * this notification.
     */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    private BDLocation fix() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        double lat = Double.parseDouble(sp.getString("latitude", "30.657420"));
        double lng = Double.parseDouble(sp.getString("longitude", "104.065840"));
        BDLocation l = new BDLocation();
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Radius, location type and network type are fixed values here, whereas the real SDK
        // reports those of the actual fix.
        l.setRadius(30);
        l.setLocType(BDLocation.TypeNetWorkLocation);
        l.setNetworkLocationType("wf");
        l.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        if (option.needAddress) {
            Gazetteer.Place p = Gazetteer.nearest(new LatLng(lat, lng));
            if (p != null) {
                l.setAddress(p.province, p.city, p.district, p.street);
                l.setLocationDescribe("在" + p.name + "附近");
                l.setPoiList(Collections.singletonList(new Poi(p.uid, p.name, 1.0)));
            }
        }
        return l;
    }
}
