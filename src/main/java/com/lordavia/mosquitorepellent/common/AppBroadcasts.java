/*
 * Static helpers that register, unregister and send app-local broadcasts by action name, so
 * callers need no Context of their own. Each call looks the manager up from MyApp's instance, so
 * the application's onCreate must already have run.
 */
package com.lordavia.mosquitorepellent.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app only, through the support LocalBroadcastManager on MyApp's context.
 */
public class AppBroadcasts {
    /** Sent once removing ads was bought. */
    public static final String ACTION_REMOVE_AD = "com.lordavia.mosquitorepellent.ACTION_REMOVE_AD";

    public static void register(BroadcastReceiver receiver, String action) {
        manager().registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * A receiver registered with register() should be unregistered here when its owner goes away,
     * so the manager does not keep holding it.
     */
    public static void unregister(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    public static void send(String action) {
        manager().sendBroadcast(new Intent(action));
    }

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(MyApp.getContext());
    }
}
