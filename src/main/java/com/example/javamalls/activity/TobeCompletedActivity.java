/*
 * Hosts TobeCompletedFragment under a fixed title and forwards the adapter's delete callback to
 * it. The findFragmentById check reuses a fragment restored by the FragmentManager after
 * re-creation, so no second copy is added.
 */
package com.example.javamalls.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.fragment.TobeCompletedFragment;

/**
 * 已完成订单列表：承载 TobeCompletedFragment；TobeCompletedAdapter 的回调交给该 fragment。
 */
public class TobeCompletedActivity extends FragmentActivity {
	private TobeCompletedFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobe_order);
		((TextView) findViewById(R.id.tv_tobe_order_title)).setText("已完成");
		findViewById(R.id.img_tobe_order_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fragment = (TobeCompletedFragment) getSupportFragmentManager().findFragmentById(R.id.layout_tobe_order);
		if (fragment == null) {
			fragment = TobeCompletedFragment.newInstance("已完成");
			getSupportFragmentManager().beginTransaction().add(R.id.layout_tobe_order, fragment).commit();
		}
	}

	/**
	 * Only forwards the call, and relies on onCreate having set fragment, either restored or newly
	 * added.
	 */
	public void delOrder(int position) {
		fragment.delOrder(position);
	}
}
