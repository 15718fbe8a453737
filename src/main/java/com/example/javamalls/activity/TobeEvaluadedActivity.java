/*
 * Hosts TobeEvaluadedFragment under the 待评价 title and passes the adapter's two callbacks straight
 * to it, so all list logic stays in the fragment. The findFragmentById check reuses a fragment
 * restored after re-creation, so no duplicate is added on top of it.
 */
package com.example.javamalls.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.fragment.TobeEvaluadedFragment;

/**
 * 待评价订单列表：承载 TobeEvaluadedFragment；TobeRemarkAdapter 的回调交给该 fragment。
 */
public class TobeEvaluadedActivity extends FragmentActivity {
	private TobeEvaluadedFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobe_order);
		((TextView) findViewById(R.id.tv_tobe_order_title)).setText("待评价");
		findViewById(R.id.img_tobe_order_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fragment = (TobeEvaluadedFragment) getSupportFragmentManager().findFragmentById(R.id.layout_tobe_order);
		if (fragment == null) {
			fragment = TobeEvaluadedFragment.newInstance("待评价");
			getSupportFragmentManager().beginTransaction().add(R.id.layout_tobe_order, fragment).commit();
		}
	}

	/**
	 * Only forwards the call; fragment is non-null once onCreate has run.
	 */
	public void lookOrder(int position, OrderBO orderBO) {
		fragment.lookOrder(position, orderBO);
	}

	/**
	 * Every argument passes through unchanged, and the fragment's jump gives them their meaning.
	 */
	public void jump(String orderId, shopBean bean, int position, int flag, boolean isRemarks) {
		fragment.jump(orderId, bean, position, flag, isRemarks);
	}
}
