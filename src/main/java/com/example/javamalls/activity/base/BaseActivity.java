/*
 * Base class for the app's activities. It keeps a static reference to the most recently created
 * activity and gives each instance fixed request credentials (user name, timestamp, signature). It
 * exposes the application's DaoSession and, when UrlUtil.TOAST_LOG_ON_Off is set, toasts the
 * activity's class name as it is created.
 */
package com.example.javamalls.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.javamalls.application.MallApplication;
import com.example.javamalls.dao.DaoSession;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;

public class BaseActivity extends Activity {
	/**
	 * Each onCreate overwrites this, so it always points at the last activity created, not
	 * necessarily the visible one.
	 */
	public static BaseActivity instant;
	/**
	 * Captured once when the instance is constructed, so time and the sign derived from it stay
	 * the same for the activity's whole lifetime.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
    public String userName = "root";
    // Request signature: MD5 of user name, timestamp and shared salt
    public String sign = Md5.getMd5String(userName + time + "SIGN_SALT_PLACEHOLDER");
    public String userId = null;	

	public DaoSession getDaoSession(){
		// The cast assumes the manifest's application class is MallApplication; any other
		// application class throws ClassCastException here.
		MallApplication application = (MallApplication) getApplication();
		return application.getDaoSession();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instant = this;
		String activityName = this.getClass().getSimpleName();
		if(UrlUtil.TOAST_LOG_ON_Off){
			Toast.makeText(this, activityName, Toast.LENGTH_SHORT).show();
		}
	}
}
