/*
 * Stand-in for ShareSDK (cn.sharesdk), an outside sharing and sign-in service that can't be had here: only the
 * calls the app makes. There is nothing to initialise; getPlatform gives the sign-in stand-in (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
