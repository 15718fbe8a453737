/*
 * Signs the user in either with mobile and password or through the QQ platform of ShareSDK. The
 * password path builds a login.htm URL with URI-encoded fields and adds it to the shared Volley
 * queue. When a user is parsed from the answer, the profile is stored in PreferencesUtils before
 * SkyMainActivity opens. The QQ path never calls login.htm here: its callback is passed to the
 * main thread through a Handler, and handleMessage sends the platform identity on to
 * LoginUnitActivity.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * 登录: mobile and password through login.htm. UID and flaglogin (from LoginUnitActivity) are sent
 * along so the server can link the third-party account. QQ登录 signs in through ShareSDK, whose answer
 * comes on its own thread and is handed to the main thread as a ThirdLoginMsg; the account then goes
 * to LoginUnitActivity to be registered or linked.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	private EditText edit_login_mobile;
	private EditText edit_login_pwd;
	private Button btn_login;
	private TextView text_login_register;
	private TextView text_login_find_pwd;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private String UID;
	private String flaglogin;
	/**
	 * Created while the activity is constructed on the main thread, so the Handler uses the main
	 * looper. handleMessage therefore runs there even though onComplete is called on another
	 * thread.
	 */
	private Handler handler = new Handler(this);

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
		findViewById(R.id.text_login_qq).setOnClickListener(this);
		// Both are null on ordinary entries; the login URL gets them only when UID is set.
		UID = getIntent().getStringExtra("UID");
		flaglogin = getIntent().getStringExtra("flaglogin");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// TextUtils.isEmpty does not trim, so a mobile number or password made only of spaces
			// passes this check.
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
			// Registration and password recovery share RegisterActivity; the "find_pwd" extra
			// selects the mode.
			register.putExtra("find_pwd", "other");
			startActivity(register);
			break;
		case R.id.text_login_find_pwd:
			Intent find = new Intent(this, RegisterActivity.class);
			find.putExtra("find_pwd", "find_pwd");
			startActivity(find);
			break;
		case R.id.text_login_qq:
			// initSDK runs on every QQ tap, before getPlatform. The outcome of showUser comes back
			// through onComplete, onError or onCancel.
			ShareSDK.initSDK(this);
			Platform qq = ShareSDK.getPlatform(this, "QQ");
			qq.setPlatformActionListener(this);
			qq.showUser(null);
			break;
		default:
			break;
		}
	}

	private void login(final String mobile, final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uri.encode keeps typed characters such as & or spaces in a password from
				// splitting the query string.
				String url = UrlUtil.BASIC_URL + "login.htm?userName=" + userName + "&&time=" + time
						+ "&&sign=" + sign + "&&mobile=" + Uri.encode(mobile) + "&&password=" + Uri.encode(pwd);
				// flaglogin is added only together with UID, so it is expected whenever UID is
				// present.
				if (UID != null) {
					url += "&&UID=" + Uri.encode(UID) + "&&flaglogin=" + Uri.encode(flaglogin);
				}
				postStringRequest = new PostStringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A null parse means the server returned no user, which is shown as wrong
						// credentials. Volley delivers this callback on the main thread, so the
						// toast and the activity start can run here.
						UserBO user = UserJsonParser.parserJSON(response);
						if (user == null) {
							ToastUtils.show(LoginActivity.this, "手机号或密码错误");
						} else {
							// Only the MD5 hex of the password is kept, never the typed text.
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
		// The same values go out as extras as well as into preferences. finish removes the login
		// screen so that Back does not return to it.
		Intent intent = new Intent(this, SkyMainActivity.class);
		intent.putExtra("userId", id);
		intent.putExtra("userName", user.getUserName());
		intent.putExtra("password", password);
		intent.putExtra("head_url", user.getHead_url());
		intent.putExtra("userRole", user.getUserRole());
		startActivity(intent);
		finish();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The platform, action and result are bundled so all three cross threads in one Message
		// with what code 1.
		ThirdLoginMsg msg = new ThirdLoginMsg();
		msg.platform = platform;
		msg.action = action;
		msg.arg2 = res;
		handler.sendMessage(handler.obtainMessage(1, msg));
	}

	/**
	 * Errors and cancels are dropped: the user stays on this screen and sees no message.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what-1 messages carrying a ThirdLoginMsg are sent, so this cast holds. The identity
		// is read from the platform's PlatformDb, and the platform name becomes flaglogin.
		Platform platform = ((ThirdLoginMsg) msg.obj).platform;
		PlatformDb db = platform.getDb();
		Intent unit = new Intent(this, LoginUnitActivity.class);
		unit.putExtra("userName", db.getUserName());
		unit.putExtra("userIcon", db.getUserIcon());
		unit.putExtra("UID", db.getUserId());
		unit.putExtra("flaglogin", platform.getName());
		startActivity(unit);
		finish();
		return true;
	}
}
