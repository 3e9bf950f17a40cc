package com.welnovel.deer.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.Listener;
import app.module.core.receiver.NetworkReceiver;

import org.greenrobot.eventbus.EventBus;

public class NetworkService extends JobIntentService {

    public Listener monitor;
    public NetworkReceiver receiver;

    /**
     * Created lazily, because unregistering sets the field back to null and a later callback must
     * still have one to post.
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
        if (manager != null) {
            // The default network callback needs API 24; older versions listen for the connectivity broadcast
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        getOrCreateMonitor().onToggle(true);
                        // Each change posts the same Listener object, so subscribers read its
                        // current toggled state.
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
                // A local broadcast manager only delivers broadcasts sent within the app, not
                // system connectivity broadcasts.
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
            }
        } else {
            // With no connectivity manager, the service reports offline once instead of listening.
            getOrCreateMonitor().onToggle(false);
            EventBus.getDefault().post(monitor);
        }
    }

    public final void unregisterNetworkCallback(Context context) {
        // Only the monitor is dropped; the default network callback registered here is not
        // unregistered.
        if (monitor != null) {
            monitor = null;
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkCallback(this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Each handled job registers again; a callback from an earlier job stays registered too.
        registerNetworkCallback(this);
    }
}
