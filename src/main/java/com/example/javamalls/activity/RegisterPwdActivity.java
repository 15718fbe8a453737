/*
 * Collects the password for a mobile number passed in by the previous screen and registers it with
 * the server. The register button is enabled only while the password field is non-empty. A click
 * validates the text and queues a request on the application's shared Volley queue. The response
 * listener parses a UserBO and hands it to mHandler as message 1, which saves the user and opens
 * the login screen. onCreate must run initView first, because the listener and text-watcher setup
 * use the views it looks up.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.ExitApplication;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.UserBO;
import com.example.javamalls.json.UserJsonParser;
import com.example.javamalls.util.DialogUtil;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.util.ValidateUtil;
import com.example.javamalls.widget.ClearEditText;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_register;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private ClearEditText edit_register_pwd;
	/**
	 * Set on every click and read again later by the handler, so the stored hash always matches
	 * the last submitted text.
	 */
	private String pwd;
	private String flaglogin;
	
	/**
	 * mobile, UID and flaglogin come from intent extras and are forwarded to the request
	 * unchanged.
	 */
	private String mobile;
		private String UID;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		// Only what 1, sent by the response listener, is handled. A null user is reported as an
		// already registered mobile number.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 1:
				UserBO userBOs = (UserBO) msg.obj;
				if (userBOs != null) {
					PreferencesUtils.putString(RegisterPwdActivity.this, "userId", String.valueOf(userBOs.getId()));
					PreferencesUtils.putString(RegisterPwdActivity.this, "userName", userBOs.getUserName());
					// The MD5 of the password is stored, while the request itself carries the
					// plain text.
					PreferencesUtils.putString(RegisterPwdActivity.this, "password", Md5.getMd5String(pwd));
					Intent loginIntent = new Intent(RegisterPwdActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					ToastUtils.show(RegisterPwdActivity.this, "注册完毕请登陆!");
				} else {
					ToastUtils.show(RegisterPwdActivity.this, "手机号已存在");
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pwd);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initListener();
		initIntent();
		addChangedListener();
	}
	
	private void addChangedListener() {
		edit_register_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Every edit first disables the button, and afterTextChanged re-enables it from
				// the final text. Deleting the last character therefore leaves the button
				// disabled.
				btn_register.setBackground(getResources().getDrawable(R.drawable.smssdk_btn_disenable));
				btn_register.setEnabled(false);
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(edit_register_pwd.getText().toString())) {
					btn_register.setBackground(getResources().getDrawable(R.drawable.smssdk_btn_disenable));
					btn_register.setEnabled(false);
				} else {
					btn_register.setBackground(getResources().getDrawable(R.drawable.smssdk_btn_enable));
					btn_register.setEnabled(true);
				}
			}
		});
	}

	/**
	 * A missing extra yields null here, which encodeParam later sends as the text "null".
	 */
	private void initIntent() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		UID = intent.getStringExtra("UID");
		flaglogin = intent.getStringExtra("flaglogin");
	}
	
	private void initListener() {
		btn_register.setOnClickListener(this);
	}

	private void initView() {
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		edit_register_pwd = (ClearEditText) findViewById(R.id.edit_register_pwd);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	@Override
	public void onClick(View v) {
		// The text is read before the id check, so pwd holds the latest input even if validation
		// fails.
		pwd = edit_register_pwd.getText().toString();
		switch (v.getId()) {
		case R.id.btn_register:
			// Failing input only shows a dialog, and no request is queued.
			if(!ValidateUtil.validateUserName(pwd)){
				DialogUtil.showDialog(this, "密码格式不正确", false);
			}else{
				Register();
			}
			break;
		default:
			break;
		}
	}

	private void Register() {
		// The background thread only builds the request and enqueues it. The result comes back
		// through mHandler, never by touching views here.
		new Thread(new Runnable() {
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+"registerFinish.htm?userName="
						+encodeParam(userName)+"&&time="+encodeParam(time)+"&&sign="+encodeParam(sign)+"&&password="+encodeParam(pwd)+"&&mobile="+encodeParam(mobile)+"&&flaglogin=" + encodeParam(flaglogin) + "&&UID=" + encodeParam(UID),
						new Response.Listener<String>() {
							
							public void onResponse(String response) {
								// parse the registered user from the JSON response
								UserBO user = UserJsonParser.parserJSON(response);
								// The code 1 must match the case in handleMessage, or the result
								// is dropped silently.
								Message msg = mHandler.obtainMessage(1);
								msg.obj = user;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * String.valueOf turns null into "null", and Uri.encode percent-escapes reserved characters,
	 * so "a b&c" becomes "a%20b%26c" and cannot break the query string.
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}
	
}
