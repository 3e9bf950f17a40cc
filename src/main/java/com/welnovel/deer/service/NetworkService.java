/*
 * Tracks network connectivity inside a JobIntentService. The first handled job registers either a
 * default network callback or a connectivity broadcast receiver. The callback toggles the shared
 * Listener and posts it on EventBus, and a missing connectivity manager posts it as offline at
 * once. onDestroy removes whichever registration exists and drops the Listener.
 */
package com.welnovel.deer.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.model.Listener;
import app.module.core.receiver.NetworkReceiver;

import org.greenrobot.eventbus.EventBus;

public class NetworkService extends JobIntentService {

    public Listener monitor;
    public NetworkReceiver receiver;
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Creates the Listener lazily, so a callback that fires after unregisterNetworkCallback
     * cleared it gets a new one.
     */
    public final Listener getOrCreateMonitor() {
        if (monitor == null) {
            monitor = new Listener();
        }
        return monitor;
    }

    public final void registerNetworkCallback(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity manager nothing is registered, and subscribers are told once that
        // the network is off.
        if (manager != null) {
            // The default network callback needs API 24; older versions listen for the connectivity broadcast
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        getOrCreateMonitor().onToggle(true);
                        // Posts the monitor itself, so subscribers read the state that onToggle
                        // just set.
                        EventBus.getDefault().post(monitor);
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        getOrCreateMonitor().onToggle(false);
                        EventBus.getDefault().post(monitor);
                    }
                });
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                receiver = new NetworkReceiver();
                // Registered on the context: the system connectivity broadcast never reaches a
                // local broadcast manager.
                context.registerReceiver(receiver, intentFilter);
            }
        } else {
            getOrCreateMonitor().onToggle(false);
            EventBus.getDefault().post(monitor);
        }
    }

    /**
     * Registration sets either networkCallback or receiver, so each is checked and cleared on its
     * own; clearing them lets a later job register again.
     */
    public final void unregisterNetworkCallback(Context context) {
        if (monitor != null) {
            monitor = null;
        }
        if (networkCallback != null) {
            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the service as context, the same one onHandleWork registered with.
        unregisterNetworkCallback(this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Only the first handled job registers; later jobs find the callback or receiver in place.
        if (networkCallback == null && receiver == null) {
            registerNetworkCallback(this);
        }
    }
}
