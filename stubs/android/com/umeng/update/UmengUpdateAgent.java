/*
 * Stand-in for Umeng's update service (com.umeng.update), an outside service that can't be had here. It always
 * answers that there is no update: forceUpdate reports status 1 to the listener on the main thread, and the
 * automatic check at start-up has nothing to show.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Opens no dialog here, unlike Umeng's agent, which shows one describing the given update.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
