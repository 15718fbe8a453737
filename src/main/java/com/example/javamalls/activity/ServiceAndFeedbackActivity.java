/*
 * Shows a customer service and feedback menu. The back image closes the screen, the service row
 * opens a dialog that can place a call through Tools.makeCall, and the feedback row starts
 * ActivityAccountFeedback for a result. When that activity returns under
 * Constant.ACCOUNT_REQUEST_CODE with a non-null result Intent, a toast reports the feedback as
 * submitted.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.javamalls.R;
import com.example.javamalls.application.Constant;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;

/**
 * 客服与反馈
 */

public class ServiceAndFeedbackActivity extends Activity implements View.OnClickListener {
	private ImageView iv_service_and_feedback;
	private LinearLayout layout_tianpig_customer_service, layout_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_and_feedback);
		initView();
		// Listeners are attached after initView, because they are set on the view fields that
		// initView assigns.
		initListener();
	}

	/** 初始化控件 */
	private void initView() {
		iv_service_and_feedback = (ImageView) findViewById(R.id.iv_service_and_feedback);
		layout_tianpig_customer_service = (LinearLayout) findViewById(R.id.layout_tianpig_customer_service);
		layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
	}

	/** 初始化监听器 */
	private void initListener() {
		iv_service_and_feedback.setOnClickListener(this);
		layout_tianpig_customer_service.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_tianpig_customer_service:
			//弹出拨打客服电话对话框
			showDialog();
			break;
		case R.id.iv_service_and_feedback:
			finish();
			break;
		case R.id.layout_feedback:
			//跳转到意见反馈
			Intent intent = new Intent(ServiceAndFeedbackActivity.this,ActivityAccountFeedback.class);
			// The request code lets onActivityResult tell this result apart from any other.
			startActivityForResult(intent,Constant.ACCOUNT_REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	/**
	 * 6：//普通用户反馈
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only checks that an Intent came back, not resultCode, so any returned Intent counts as a
		// submission; returning with no Intent shows nothing.
		if (requestCode == Constant.ACCOUNT_REQUEST_CODE && data != null) {
			ToastUtils.show(ServiceAndFeedbackActivity.this, "意见反馈已成功提交");
		}
	}

	/**弹出拨打客服电话对话框*/
	private void showDialog() {
		// The neutral button's empty listener still closes the dialog, since an AlertDialog
		// dismisses itself on a button click; only the positive button dials.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("给客服（400-123-4567）打电话")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tools.makeCall(ServiceAndFeedbackActivity.this, "400-1234-567");
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
}
