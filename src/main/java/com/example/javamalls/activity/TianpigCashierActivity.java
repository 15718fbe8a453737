/*
 * Shows the amount and order id passed in and opens QiShangPayActivity for payment. When that
 * screen returns, whatever its result, the order is looked up page by page in getOrderAll.htm.
 * checkPaid calls itself from its response callback, so pages are requested one at a time on the
 * shared Volley queue. The search ends on an empty or null page, on finding the order, or silently
 * on a network error.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.json.OrderJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

import java.util.List;

/**
 * 收银台：显示应付金额和订单号，经企商银行页面（QiShangPayActivity）支付，或开通银行电子账户。
 * 支付页不回传结果，所以从支付页返回后向服务器查询本订单的状态：已过待付款（20 及以后）即为已支付，
 * 此时返回 Constant.PAY_RESULT_CODE。
 */
public class TianpigCashierActivity extends BaseActivity implements View.OnClickListener {
	private String orderId;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianpig_cashier);
		orderId = getIntent().getStringExtra("orderId");
		mRequestQueue = ((MallApplication) getApplication()).getRequestQueue();
		((TextView) findViewById(R.id.tv_cashier_price)).setText("￥" + getIntent().getFloatExtra("allPrice", 0));
		((TextView) findViewById(R.id.tv_cashier_order_code)).setText(orderId);
		findViewById(R.id.img_cashier_back).setOnClickListener(this);
		findViewById(R.id.btn_cashier_pay).setOnClickListener(this);
		findViewById(R.id.tv_cashier_register_bank).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cashier_back:
			finish();
			break;
		case R.id.btn_cashier_pay:
			Intent intent = new Intent(this, QiShangPayActivity.class);
			intent.putExtra("orderId", orderId);
			startActivityForResult(intent, Constant.PAY_REQUEST_CODE);
			break;
		case R.id.tv_cashier_register_bank:
			startActivity(new Intent(this, RegisterQSBankActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored, so backing out of the payment page starts the same
		// check.
		if (requestCode == Constant.PAY_REQUEST_CODE) {
			checkPaid(1);
		}
	}

	/**
	 * 逐页在全部订单（getOrderAll.htm，最后一页之后返回 null）中查找本订单，看它的状态。
	 */
	private void checkPaid(final int page) {
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "getOrderAll.htm?userName=" + userName
				+ "&&time=" + time + "&&sign=" + sign + "&&user=" + PreferencesUtils.getString(this, "userId")
				+ "&&currentPage=" + page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<OrderBO> orders = OrderJsonParser.parserJSON(response);
						// Stops the walk once past the last page or when the page cannot be
						// parsed; nothing is shown to the user.
						if (orders == null || orders.isEmpty()) {
							return;
						}
						for (OrderBO order : orders) {
							if (orderId.equals(order.getOrderId())) {
								// An order found with status below 20 ends the search with no
								// result set, and the cashier stays open for another try.
								if (order.getOrderStatus() >= 20) {
									ToastUtils.show(TianpigCashierActivity.this, "支付成功");
									setResult(Constant.PAY_RESULT_CODE);
									finish();
								}
								return;
							}
						}
						// Not on this page, so the next one is requested. For example, an order on
						// page 3 costs three requests: pages 1, 2 and 3.
						checkPaid(page + 1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}
}
