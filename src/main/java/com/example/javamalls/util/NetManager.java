/*
 * Holds a Context so a screen can ask about connectivity repeatedly without passing it each time;
 * NetworkUtils does the check.
 */
package com.example.javamalls.util;

import android.content.Context;

/**
 * Tells a screen whether the device is online.
 */
public class NetManager {
    private Context context;

    public NetManager(Context context) {
        this.context = context;
    }

    public boolean isOpenNetwork() {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
