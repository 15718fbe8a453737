/*
 * Stand-in for ShareSDK's Platform (a third-party sign-in platform such as QQ), an outside service that can't be
 * had here. showUser signs in at once as one fixed third-party account, with no page to confirm, and answers the
 * listener from a background thread as the SDK does; getDb gives that account's id, nickname and icon.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb("qq_openid_10001", "QQ网友", null);
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", db.getUserName());
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}).start();
	}
}
