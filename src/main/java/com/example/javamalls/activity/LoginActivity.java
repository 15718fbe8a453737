package com.example.javamalls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.UserBO;
import com.example.javamalls.json.UserJsonParser;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

/**
 * 登录: mobile and password through login.htm. UID and flaglogin (from LoginUnitActivity) are sent
 * along so the server can link the third-party account.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_login_mobile;
	private EditText edit_login_pwd;
	private Button btn_login;
	private TextView text_login_register;
	private TextView text_login_find_pwd;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private String UID;
	private String flaglogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mRequestQueue = ((MallApplication) getApplication()).getRequestQueue();
		edit_login_mobile = (EditText) findViewById(R.id.edit_login_mobile);
		edit_login_pwd = (EditText) findViewById(R.id.edit_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		text_login_register = (TextView) findViewById(R.id.text_login_register);
		text_login_find_pwd = (TextView) findViewById(R.id.text_login_find_pwd);
		btn_login.setOnClickListener(this);
		text_login_register.setOnClickListener(this);
		text_login_find_pwd.setOnClickListener(this);
		UID = getIntent().getStringExtra("UID");
		flaglogin = getIntent().getStringExtra("flaglogin");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (TextUtils.isEmpty(edit_login_mobile.getText())) {
				ToastUtils.show(this, "请输入手机号");
			} else if (TextUtils.isEmpty(edit_login_pwd.getText())) {
				ToastUtils.show(this, "请输入密码");
			} else {
				login(edit_login_mobile.getText().toString(), edit_login_pwd.getText().toString());
			}
			break;
		case R.id.text_login_register:
			Intent register = new Intent(this, RegisterActivity.class);
			register.putExtra("find_pwd", "other");
			startActivity(register);
			break;
		case R.id.text_login_find_pwd:
			Intent find = new Intent(this, RegisterActivity.class);
			find.putExtra("find_pwd", "find_pwd");
			startActivity(find);
			break;
		default:
			break;
		}
	}

	private void login(final String mobile, final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = UrlUtil.BASIC_URL + "login.htm?userName=" + userName + "&&time=" + time
						+ "&&sign=" + sign + "&&mobile=" + Uri.encode(mobile) + "&&password=" + Uri.encode(pwd);
				if (UID != null) {
					url += "&&UID=" + Uri.encode(UID) + "&&flaglogin=" + Uri.encode(flaglogin);
				}
				postStringRequest = new PostStringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UserBO user = UserJsonParser.parserJSON(response);
						if (user == null) {
							ToastUtils.show(LoginActivity.this, "手机号或密码错误");
						} else {
							loginSuccess(user, Md5.getMd5String(pwd));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(LoginActivity.this, "网络异常");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/** Stores the user as the other screens read it (password as MD5 hex) and opens the main screen. */
	private void loginSuccess(UserBO user, String password) {
		String id = String.valueOf(user.getId());
		PreferencesUtils.putString(this, "userId", id);
		PreferencesUtils.putString(this, "userName", user.getUserName());
		PreferencesUtils.putString(this, "password", password);
		PreferencesUtils.putString(this, "head_url", user.getHead_url());
		PreferencesUtils.putString(this, "userRole", user.getUserRole());
		Intent intent = new Intent(this, SkyMainActivity.class);
		intent.putExtra("userId", id);
		intent.putExtra("userName", user.getUserName());
		intent.putExtra("password", password);
		intent.putExtra("head_url", user.getHead_url());
		intent.putExtra("userRole", user.getUserRole());
		startActivity(intent);
		finish();
	}
}
