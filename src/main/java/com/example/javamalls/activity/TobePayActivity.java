/*
 * Hosts TobePaymentFragment under the 待付款 title and forwards the adapter's view and pay callbacks
 * to it. The findFragmentById check reuses a fragment restored after re-creation, so no second one
 * is added.
 */
package com.example.javamalls.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.fragment.TobePaymentFragment;

/**
 * 待付款订单列表：承载 TobePaymentFragment；TobePayAdapter 的回调交给该 fragment。
 */
public class TobePayActivity extends FragmentActivity {
	private TobePaymentFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobe_order);
		((TextView) findViewById(R.id.tv_tobe_order_title)).setText("待付款");
		findViewById(R.id.img_tobe_order_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fragment = (TobePaymentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_tobe_order);
		if (fragment == null) {
			fragment = TobePaymentFragment.newInstance("待付款");
			getSupportFragmentManager().beginTransaction().add(R.id.layout_tobe_order, fragment).commit();
		}
	}

	public void lookOrder(int position, OrderBO orderBO) {
		fragment.lookOrder(position, orderBO);
	}

	/**
	 * The row's total and order id pass unchanged to the fragment's toPay, which relies on
	 * onCreate having set fragment.
	 */
	public void toPay(int position, float allPrice, String orderId) {
		fragment.toPay(position, allPrice, orderId);
	}
}
