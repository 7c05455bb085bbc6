/*
 * Keeps one app-wide receiver for the sign-in-elsewhere action, registered on the application
 * instance. registerAppReceiver creates and registers it only when none is held, and
 * unregisterAppReceiver unregisters it and clears the static field. Calls should come in pairs,
 * and repeated calls to either method do nothing.
 */
package com.mivitra.yimiba.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivitra.yimiba.common.YiMiBaApliction;

public class AppReceiver extends BroadcastReceiver {

    /** 账号在其他地方登录 */
    public static final String ACTION_SIGN_IN_ELSEWHERE = "ACTION_SIGN_IN_ELSEWHERE";

    /**
     * The single registered instance. Null means nothing is registered.
     */
    private static BroadcastReceiver mReceive = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(ACTION_SIGN_IN_ELSEWHERE.equals(action)){
        }
    }

    public static void registerAppReceiver() {
        if (mReceive == null) {
            try {

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_SIGN_IN_ELSEWHERE);
                mReceive = new AppReceiver();
                YiMiBaApliction.getInstance().registerReceiver(mReceive, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void unregisterAppReceiver() {
        if (mReceive != null) {
            try {
                YiMiBaApliction.getInstance().unregisterReceiver(mReceive);
                // Cleared only after unregistering succeeds. If unregisterReceiver throws, the
                // field keeps the receiver and the exception is only printed.
                mReceive = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
