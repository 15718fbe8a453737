/*
 * Hosts the phone-verification step of registration or password recovery. onCreate syncs the SMS
 * app key and secret with SharedPreferences, reads UID, flaglogin and find_pwd from the launching
 * intent, and shows a RegisterPage. registerUser then moves on with the verified phone number,
 * either to password setup for a new account or to password reset, depending on find_pwd.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.javamalls.R;

import java.util.Random;

public class RegisterActivity extends Activity implements Handler.Callback{
	// 填写从短信SDK应用后台注册得到的APPKEY
	private static String APPKEY = "YOUR_APP_KEY";
	// 填写从短信SDK应用后台注册得到的APPSECRET
	private static String APPSECRET = "YOUR_APP_SECRET";

	private boolean ready;
	/**
	 * Holds the most recently created instance for code that needs to reach it statically.
	 */
	public static RegisterActivity instance=null;
	private String UID;//用户id
	private String flaglogin;
	private String find_pwd;//找密码的标识
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line);
		instance=this;
		// Reading before writing keeps any values already stored under SMSSDK_SAMPLE; the current
		// static values serve only as defaults when a key is absent.
		loadSharePrefrence();
		setSharePrefrence();
			initIntent();//接受从loginunit传来的判断标识和id
			OpenRegister();
	}

	private void initIntent() {
		Intent intent= getIntent();//接受从loginunit传来的判断标识和id
		flaglogin=intent.getStringExtra("flaglogin");
		UID=intent.getStringExtra("UID");
		find_pwd=intent.getStringExtra("find_pwd");
	}

	/**
	 * A missing find_pwd extra is passed to RegisterPage as "other". UID and flaglogin are
	 * forwarded as received.
	 */
	private void OpenRegister(){
			//直接唤起注册页面
			RegisterPage registerPage = new RegisterPage();
			if (find_pwd!=null) {
				registerPage.setFind_pwd(find_pwd);
			}else {
				registerPage.setFind_pwd("other");
			}
				registerPage.show(this,UID,flaglogin);
			
			
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}


	private void loadSharePrefrence()
	{
		SharedPreferences preferences = getSharedPreferences("SMSSDK_SAMPLE", Context.MODE_PRIVATE);
		APPKEY = preferences.getString("APPKEY", APPKEY);
		APPSECRET = preferences.getString("APPSECRET", APPSECRET);
	}

	private void setSharePrefrence()
	{
		SharedPreferences preferences = getSharedPreferences("SMSSDK_SAMPLE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("APPKEY", APPKEY);
		editor.putString("APPSECRET", APPSECRET);
		editor.commit();
	}

	
	
	@Override
	public boolean handleMessage(Message msg) {
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		return false;
	}

	@Override
	protected void onDestroy() {
		if (ready) {
		}
		super.onDestroy();
	}

	/**
	 * @param country
	 *            国家名称
	 * @param phone
	 *            电话号码
	 */
	void registerUser(String country, String phone) {
		Random rnd = new Random();
		// Math.abs leaves Integer.MIN_VALUE unchanged, so in that one case uid is "-2147483648".
		int id = Math.abs(rnd.nextInt());
		String uid = String.valueOf(id);
		String nickName = "SmsSDK_User_" + uid;
		// Only the exact value "find_pwd" selects the reset path to EditPasswordActivity. Any
		// other value, such as "other" from LoginUnitActivity, goes to RegisterPwdActivity with
		// the phone, UID and flaglogin. Both paths finish this activity.
		if (!find_pwd.equals("find_pwd")) {
			Intent intent = new Intent(this,RegisterPwdActivity.class);
			intent.putExtra("mobile", phone);
			intent.putExtra("UID", UID);
			intent.putExtra("flaglogin", flaglogin);
			startActivity(intent);
			finish();
		}else {
			Intent intent = new Intent(this,EditPasswordActivity.class);
			intent.putExtra("find_pwd", "find_pwd");
			intent.putExtra("mobile", phone);
			startActivity(intent);
			finish();
		}

	}

}
