/*
 * Stand-in for ShareSDK (cn.sharesdk), an outside sharing and sign-in service that can't be had here: only the
 * call the app makes. There is nothing to initialise.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
