package com.dallato.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stores the connection state in Constants.IS_INTERNET on every connectivity broadcast.
 */
public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Constants.IS_INTERNET = new ConnectionDetector(context).isConnectingToInternet();
    }
}
