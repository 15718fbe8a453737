package com.example.javamalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.javamalls.R;
import com.example.javamalls.application.Constant;
import com.example.javamalls.util.ToastUtils;

/**
 * 意见反馈, opened by ServiceAndFeedbackActivity for result. There is no feedback endpoint: a
 * non-empty text is answered with a result Intent, which the caller takes as submitted.
 */
public class ActivityAccountFeedback extends Activity implements View.OnClickListener {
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
		if (TextUtils.isEmpty(edit_feedback.getText().toString().trim())) {
			ToastUtils.show(this, "请输入反馈内容");
		} else {
			setResult(Constant.ACCOUNT_RESULT_CODE, new Intent());
			finish();
		}
	}
}
