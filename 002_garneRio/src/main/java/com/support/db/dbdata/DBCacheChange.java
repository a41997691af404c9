package com.support.db.dbdata;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that cached data changed: the type of change (1 a kind loaded, 2 3 4 the
 * class, circle and group lists, 5 6 7 their members, 8 friends, 9 devices, 10 11 schools and their
 * members), and the class id and uid it concerns. Listeners run on the main thread.
 */
public class DBCacheChange {

    public interface onDBCacheChangeListener {
        void change(int type, int modifier, long uid);
    }

    private static final List<onDBCacheChangeListener> listeners = new ArrayList<onDBCacheChangeListener>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void addDBCacheChangeListener(onDBCacheChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeDBCacheChangeListener(onDBCacheChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void dataChange(int type) {
        dataChange(type, 0, 0L);
    }

    public static void dataChange(final int type, final int modifier, final long uid) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                List<onDBCacheChangeListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<onDBCacheChangeListener>(listeners);
                }
                for (onDBCacheChangeListener l : copy) {
                    l.change(type, modifier, uid);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            MAIN.post(notify);
        }
    }
}
