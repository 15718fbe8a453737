/*
 * Lets the user either change their password or set a new one during recovery, switching on
 * whether the "find_pwd" intent extra is present. onCreate finds the views, wires the back text
 * and the submit button, and then reads the extras. onClick validates the inputs for the current
 * mode, and only when every check passes does savePassword build a POST request on a worker thread
 * and add it to the application's shared Volley queue. The passwords travel in the request body,
 * and the success callback closes the screen.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.ExitApplication;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

//修改密码界面
public class EditPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ClearEditText edit_opwd;
	private ClearEditText edit_npwd;
	private ClearEditText edit_again_npwd;
	private TextView img_edit_pwd;
	/**
	 * Only whether this is null matters, since its value is never read: non-null means recovery
	 * mode, which has no old-password row and uses a different endpoint.
	 */
	private String find_pwd;
	/**
	 * Sent only in recovery mode, in place of userId.
	 */
	private String mobile;
	private Button btn_edit_pwd;
	private LinearLayout layout_opwd;
	private MallApplication myApplication;
	// 用来支持多线程请求网络
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_password);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initListener();
		// This must run after initView, because it hides layout_opwd, which initView looks up.
		initIntent();
	}
	private void initIntent() {
		Intent intent = getIntent();
		find_pwd = intent.getStringExtra("find_pwd");
		mobile = intent.getStringExtra("mobile");
		if (find_pwd != null) {
			layout_opwd.setVisibility(View.GONE);
		}
	}
	private void initListener() {
		img_edit_pwd.setOnClickListener(this);
		btn_edit_pwd.setOnClickListener(this);
	}

	private void initView() {
		// 获取全局请求队列
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		edit_opwd = (ClearEditText) findViewById(R.id.edit_opwd);
		edit_npwd = (ClearEditText) findViewById(R.id.edit_npwd);
		edit_again_npwd = (ClearEditText) findViewById(R.id.edit_again_npwd);
		img_edit_pwd = (TextView) findViewById(R.id.img_edit_pwd);
		btn_edit_pwd = (Button) findViewById(R.id.btn_edit_pwd);
		userId = PreferencesUtils.getString(this, "userId");
		layout_opwd = (LinearLayout) findViewById(R.id.layout_opwd);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_edit_pwd:
			finish();
			break;
		case R.id.btn_edit_pwd:
			// Checks run in order and the first failure shows its toast and stops. In change mode
			// the typed old password is checked locally against the MD5 stored under "password"
			// before any request is sent.
			if (find_pwd == null) {
				if (TextUtils.isEmpty(edit_opwd.getText())) {
					ToastUtils.show(this, "请输入旧密码");
				} else if (TextUtils.isEmpty(edit_npwd.getText())) {
					ToastUtils.show(this, "请输入新密码");
				} else if (TextUtils.isEmpty(edit_again_npwd.getText())) {
					ToastUtils.show(this, "请重新输入新密码");
				} else if (!edit_npwd.getText().toString().equals(edit_again_npwd.getText().toString())) {
					ToastUtils.show(this, "两次输入的新密码不一致");
				} else if (!PreferencesUtils.getString(this, "password")
						.equals(Md5.getMd5String(edit_opwd.getText().toString()))) {
					ToastUtils.show(this, "旧密码错误");
				} else {
					savePassword();
				}
			} else {
				// Recovery mode skips the old-password checks because that row is hidden.
				if (TextUtils.isEmpty(edit_npwd.getText())) {
					ToastUtils.show(this, "请输入新密码");
				} else if (TextUtils.isEmpty(edit_again_npwd.getText())) {
					ToastUtils.show(this, "请重新输入新密码");
				} else if (!edit_npwd.getText().toString().equals(edit_again_npwd.getText().toString())) {
					ToastUtils.show(this, "两次输入的新密码不一致");
				} else {
					savePassword();
				}
			}
			break;
		default:
			break;
		}
	}

	protected void savePassword() {
		// The worker thread only builds and queues the request, and Volley then delivers the
		// callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 创建网络请求url对象
				String url;
				if (find_pwd == null) {
					// Query parameters are joined with "&&". Change mode identifies the account by
					// userId and recovery mode by mobile.
					url = UrlUtil.BASIC_URL
							+ "account_password_save.htm?"
							+ "userName="
							+ userName
							+ "&&time="
							+ time
							+ "&&sign="
							+ sign
							+ "&&userId="
							+ userId;
				} else {
					url = UrlUtil.BASIC_URL
							+ "forgotpassword.htm?"
							+ "userName="
							+ userName
							+ "&&time="
							+ time
							+ "&&sign="
							+ sign
							+ "&&mobile="
							+ mobile;
				}
				// 创建并发送请求，密码放在请求体中而不是url里
				postStringRequest = new PostStringRequest(url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// Only change mode refreshes the stored hash, so a later
								// old-password check compares against the new password. The hash
								// is taken from the field's text at response time.
								if (find_pwd == null) {
									PreferencesUtils.putString(EditPasswordActivity.this, "password", Md5.getMd5String(edit_npwd.getText().toString()));
								}
								ToastUtils.show(EditPasswordActivity.this, "修改成功");
								finish();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(EditPasswordActivity.this,
										"网络异常");
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						if (find_pwd == null) {
							params.put("old_password", edit_opwd.getText().toString());
							params.put("new_password", edit_npwd.getText().toString());
						} else {
							params.put("password", edit_npwd.getText().toString());
						}
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
}
