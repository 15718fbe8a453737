/*
 * Checks the typed text, then adds a PostStringRequest to the shared queue from MallApplication.
 * The body is built in getParams, so it is read when Volley prepares the request, not when the
 * button is tapped. The success callback sets the result and finishes; the error callback only
 * toasts and keeps the typed text for another try.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈, opened by ServiceAndFeedbackActivity for result. A non-empty text is sent with the user's
 * id to feedback_save.htm; only the server's answer returns the result Intent, which the caller
 * takes as submitted. On a network error a toast shows and the screen stays.
 */
public class ActivityAccountFeedback extends BaseActivity implements View.OnClickListener {
	private EditText edit_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_feedback);
		edit_feedback = (EditText) findViewById(R.id.edit_feedback);
		findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The trim is used only for this check: input such as "   " is rejected, but accepted text
		// is sent untrimmed.
		if (TextUtils.isEmpty(edit_feedback.getText().toString().trim())) {
			ToastUtils.show(this, "请输入反馈内容");
		} else {
			((MallApplication) getApplication()).getRequestQueue().add(new PostStringRequest(Request.Method.POST,
					UrlUtil.BASIC_URL + "feedback_save.htm", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The Intent carries no extras; only the result code tells the caller that the
					// feedback was sent.
					setResult(Constant.ACCOUNT_RESULT_CODE, new Intent());
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(ActivityAccountFeedback.this, "网络异常，提交失败");
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					// userName, time and sign are inherited from BaseActivity and travel in the
					// body with the stored userId. content is whatever the field holds when Volley
					// calls getParams.
					Map<String, String> params = new HashMap<>();
					params.put("userName", userName);
					params.put("time", time);
					params.put("sign", sign);
					params.put("userId", PreferencesUtils.getString(ActivityAccountFeedback.this, "userId"));
					params.put("content", edit_feedback.getText().toString());
					return params;
				}
			});
		}
	}
}
