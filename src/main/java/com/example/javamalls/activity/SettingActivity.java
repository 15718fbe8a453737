/*
 * Builds the settings screen: initView binds the views and shows the installed version name, and
 * initListener sends taps from the cache, version-check, share, customer-service and cancel rows
 * and the logout button to onClick. Each onResume starts a cacheThread that measures the image
 * directory off the main thread and posts the byte count to mHandler, which updates
 * text_cache_size on the main thread. Clearing the cache is handed to ClearCacheTask along with
 * that same TextView. Logout blanks the stored user fields and opens SkyMainActivity.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.javamalls.R;
import com.example.javamalls.application.Constant;
import com.example.javamalls.util.ClearCacheTask;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.SystemHelper;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 设置
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout layout_cache, layout_check, layout_share,
			layout_register_qs, layout_tianpig_customer_service;
	private TextView text_setting_cancel, text_cache_size, text_version_name,
			tv_update;
	private Button btn_exit;
	private NetManager netManager;
	private OnekeyShare oks, oks1;
	/**
	 * The what-code shared by cacheThread when it posts and by mHandler when it dispatches, so
	 * both sides must keep the same value.
	 */
	private final int CACHETEXT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView has to run first, because initListener calls setOnClickListener on fields that
		// stay null until initView assigns them.
		initView();
		initListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The size is measured again on every resume, so the label reflects changes made while
		// this screen was in the background.
		new cacheThread().start();
	}

	private void initListener() {
		// 缓存
		layout_cache.setOnClickListener(this);
		// 取消
		text_setting_cancel.setOnClickListener(this);
		// 版本检查
		layout_check.setOnClickListener(this);
		// 分享好友
		layout_share.setOnClickListener(this);
		// 退出登录
		btn_exit.setOnClickListener(this);
		// 给客服打电话
		layout_tianpig_customer_service.setOnClickListener(this);
	}

	private void initView() {
		// 分享
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		// 版本检查
		layout_check = (LinearLayout) findViewById(R.id.layout_check);
		layout_cache = (LinearLayout) findViewById(R.id.layout_cache);
		// 缓存大小
		text_cache_size = (TextView) findViewById(R.id.text_cache_size);

		tv_update = (TextView) findViewById(R.id.tv_update);
		// 版本号
		text_version_name = (TextView) findViewById(R.id.text_version_name);
		// getAppVersionName returns an empty string when the lookup fails, so the label then shows
		// only the prefix.
		text_version_name.setText("当前版本" + getAppVersionName(this));
		// 取消
		text_setting_cancel = (TextView) findViewById(R.id.text_setting_cancel);
		// 退出登录
		btn_exit = (Button) findViewById(R.id.btn_exit);
		//给客服打电话
		layout_tianpig_customer_service=(LinearLayout)findViewById(R.id.layout_tianpig_customer_service);

		netManager = new NetManager(this);
	}
	
	
	/**     
	  获取应用程序版本名称信息
	  @param context
	  @return 当前应用的版本名称
	 */
	public static String getAppVersionName(Context context) {
	    // Starting from an empty string means a thrown lookup, a null versionName and an empty one
	    // all yield "" rather than null.
	    String versionName = "";
	    try {
	    	
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        // Flag 0 asks PackageManager for the basic package record only, which is enough to
	        // read versionName.
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	        if (versionName == null || versionName.length() <= 0) {
	        	
	            return "";
	        }
	    } catch (Exception e) {
	    	
	    }
	
	    return versionName;
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.text_setting_cancel:
			finish();
			break;
		case R.id.layout_cache:
			ShowClearDialog();
			break;
		case R.id.layout_share:
			showShare("星果商城", "我在星果商城购物，你也来围观吧！",
					"http://android.myapp.com/myapp/detail.htm?apkName=com.example.javamalls");
			break;
		case R.id.layout_check:
			// With true, only status 0 (an update exists) produces any UI, namely the update
			// dialog, because every toast below is guarded by !isstart.
			getNewVersion(true);
			break;
		case R.id.layout_tianpig_customer_service:
			// 给客服打电话
			showPhoneDialog();
			break;
		case R.id.btn_exit:
			// Each stored user field is overwritten with null before SkyMainActivity is started
			// with the extra clearuserid=clear. finish then removes this screen from the back
			// stack.
			PreferencesUtils.putString(SettingActivity.this, "userId", null);
			PreferencesUtils.putString(SettingActivity.this, "userName", null);
			PreferencesUtils.putString(SettingActivity.this, "password", null);
			PreferencesUtils.putString(SettingActivity.this, "head_url", null);
			PreferencesUtils.putString(SettingActivity.this, "userRole", null);
			PreferencesUtils.putString(SettingActivity.this, "sex", null);
			Intent exit_cont = new Intent(SettingActivity.this,
					SkyMainActivity.class);
			exit_cont.putExtra("clearuserid", "clear");
			startActivity(exit_cont);
			finish();
			break;
		default:
			break;
		}
	}

	private void showPhoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("给客服（400-123-4567）打电话")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tools.makeCall(SettingActivity.this, "400-1234-567");
					}
				})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.show();
	}

	/**
	 * 清除缓存提示
	 * */
	private void ShowClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定清除缓存")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// ClearCacheTask is given this activity and text_cache_size, and the
						// single argument passed to execute is an empty string.
						new ClearCacheTask(SettingActivity.this,
								text_cache_size).execute("");
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	private void getNewVersion(final boolean isstart) {

		// forceUpdate starts a check right away. Automatic popups are turned off, so the outcome
		// arrives only through the listener below, which picks either the dialog or a toast.
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// The check row is made clickable again whatever status comes back.
				layout_check.setClickable(true);
				switch (updateStatus) {
				case 0: // has update
					if (isstart)
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
								updateInfo);
					break;
				case 1: // has no update
					if (!isstart)
						ToastUtils.show(SettingActivity.this, "已经是最新版本，无需更新升级");
					break;
				case 2: // none wifi
					if (!isstart)
						ToastUtils.show(SettingActivity.this, "已经是最新版本，无需升级");
					break;
				case 3: // time out
					if (!isstart)
						ToastUtils.show(SettingActivity.this, "网络请求出现异常，请重新检查网络");
					break;
				}
			}
		});

	}

	@SuppressLint("SdCardPath")
	private void showShare(String title, String content, String orl) {
		// ShareSDK is initialised on every share, and a new OnekeyShare replaces the one held in
		// oks. The same link is used as the title link, the content link and the site link.
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(orl);
		oks.setText(content);
		oks.setImageUrl("http://203.0.113.10/upload/system/logo-for-app-20151229.png");
		oks.setUrl(orl);
		oks.setComment("我在星果网看到一件不错的商品，你也来围观吧!");
		oks.setSite("星果网");
		oks.setSiteUrl(orl);
		oks.show(this);
	}

	public class cacheThread extends Thread {
		@Override
		public void run() {
			try {
				// This runs off the main thread because SystemHelper.getFileSize has to walk the
				// image directory. An exception is only printed, so the label keeps its previous
				// text.
				File destDir = new File(Constant.getAppPathImg());
				long l = SystemHelper.getFileSize(destDir);
				// The size travels boxed as a Long in msg.obj, and mHandler reads it back with
				// Long.parseLong on its string form.
				mHandler.sendMessage(mHandler.obtainMessage(CACHETEXT,
						Long.valueOf(l)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The handler is created in a field initializer while the activity is built on the main
	 * thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CACHETEXT:
				long l = Long.parseLong(msg.obj + "");
				// A size of zero blanks the label. Any positive byte count is formatted by
				// SystemHelper.FormetFileSize, and the view is made visible.
				if (l > 0) {
					text_cache_size.setText(SystemHelper.FormetFileSize(l));
					text_cache_size.setVisibility(View.VISIBLE);
				} else
					text_cache_size.setText("");
				break;
			}
		};
	};

}
