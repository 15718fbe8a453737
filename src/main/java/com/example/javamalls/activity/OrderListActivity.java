/*
 * Order-status menu: six LinearLayout entries each open the activity for one order state, and the
 * back text closes the menu. initView looks the views up, initListener registers this activity as
 * their single click listener, and onClick dispatches on the view id.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.util.IntentUtil;

public class OrderListActivity extends Activity implements View.OnClickListener{
	/**
	 * Each layout is one tappable status row, and its id in onClick picks the target activity.
	 */
	private LinearLayout layout_tobesend,//待发货
	layout_tobepay,//待支付
	layout_tobereceived,//待收货
	layout_tobeevaluation,//待评价
	layout_tobecompleted,//已完成
	layout_tobecancle;//已取消
	private TextView iv_order_list_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		// initView must run before initListener, because the listener step dereferences every view
		// field.
		initView();
		initListener();
		
		
	}
	private void initView() {
		layout_tobesend=(LinearLayout) findViewById(R.id.layout_tobesend);
		iv_order_list_back =(TextView )findViewById(R.id.iv_order_list_back);
		layout_tobepay=(LinearLayout) findViewById(R.id.layout_tobepay);
		layout_tobereceived=(LinearLayout) findViewById(R.id.layout_tobereceived);
		layout_tobeevaluation=(LinearLayout) findViewById(R.id.layout_tobeevaluation);
		layout_tobecompleted=(LinearLayout) findViewById(R.id.layout_tobecompleted);
		layout_tobecancle=(LinearLayout) findViewById(R.id.layout_tobecancle);
		
	}
	private void initListener() {
		layout_tobesend.setOnClickListener(this);
		iv_order_list_back.setOnClickListener(this);
		layout_tobepay.setOnClickListener(this);
		layout_tobereceived.setOnClickListener(this);
		layout_tobeevaluation.setOnClickListener(this);
		layout_tobecompleted.setOnClickListener(this);
		layout_tobecancle.setOnClickListener(this);
				
	}
	
	@Override
	public void onClick(View v) {
		// Each status case hands the target class to IntentUtil.toNextActivity; ids not listed
		// here fall through with no effect.
		switch (v.getId()) {
		case R.id.iv_order_list_back:
			finish();
			break;
		case R.id.layout_tobepay:
			IntentUtil.toNextActivity(this,TobePayActivity.class);
			break;
		case R.id.layout_tobesend:
			IntentUtil.toNextActivity(this,TobeSendActivity.class);
			break;
		case R.id.layout_tobereceived:
			IntentUtil.toNextActivity(this,TobeReceivedActivity.class);
			break;
		case R.id.layout_tobeevaluation:
			IntentUtil.toNextActivity(this,TobeEvaluadedActivity.class);
			break;
		case R.id.layout_tobecompleted:
			IntentUtil.toNextActivity(this,TobeCompletedActivity.class);
			break;
		case R.id.layout_tobecancle:
			IntentUtil.toNextActivity(this,TobeCancleActivity.class);
			break;
		}
	}
}
