/*
 * Listens for connectivity broadcasts once registered on the application. On each broadcast it
 * checks the current network state, sends it to the listener manager, and shows a toast when no
 * network is available.
 */
package com.mivitra.yimiba.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.framework.common.utils.INetworkUtils;
import com.mivitra.yimiba.common.YiMiBaApliction;
import com.mivitra.yimiba.logic.YiMiBaController;

/**
 * Tells the network listeners of each connectivity change, and shows the no-network toast when
 * the network is gone.
 */
public class NetworkChangedReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network state is read again here, not taken from the intent's extras.
        boolean hasNetwork = INetworkUtils.getInstance().isNetworkAvailable();
        // Listeners hear of both changes, lost and regained; only the toast is limited to the lost
        // case.
        YiMiBaController.getInstance().getListenerManager().postNetworkListener(hasNetwork);
        if (!hasNetwork) {
            YiMiBaApliction.getInstance().showNotNetworkToast();
        }
    }

    public static void beginListenNetworkChange() {
        // Each call registers a new receiver with the application, so calling this twice delivers
        // every change twice.
        YiMiBaApliction.getInstance().registerReceiver(new NetworkChangedReceive(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
