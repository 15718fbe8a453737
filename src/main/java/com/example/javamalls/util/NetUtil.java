/*
 * Switches a screen's offline placeholder from the current connectivity; it reads the state once
 * per call, so callers run it again to refresh.
 */
package com.example.javamalls.util;

import android.view.View;
import android.widget.RelativeLayout;

public class NetUtil {

    /** Shows the "no network" layout when offline and hides it when online. */
    public static void setNoNetLayout(NetManager netManager, RelativeLayout layoutNoNet) {
        layoutNoNet.setVisibility(netManager.isOpenNetwork() ? View.GONE : View.VISIBLE);
    }
}
