/*
 * On each connectivity broadcast, stores whether the device is online in the shared Listener field
 * and posts that same object on the default EventBus, so subscribers receive the Listener instance
 * itself.
 */
package app.module.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import app.model.Listener;
import app.util.NetworkUtils;

/**
 * 网络连接变化广播：把当前是否联网交给 Listener，并像 NetworkService 的网络回调一样通过 EventBus 发出
 */
public class NetworkReceiver extends BroadcastReceiver {

    public final Listener monitor = new Listener();

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.onToggle(NetworkUtils.isNetworkConnected(context));
        EventBus.getDefault().post(monitor);
    }
}
