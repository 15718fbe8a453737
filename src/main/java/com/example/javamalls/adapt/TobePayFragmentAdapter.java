/*
 * Binds a list of unpaid orders to rows that show the order code, the total price after a ￥ sign
 * and a horizontal strip of goods pictures fed by a CommodityPictureAdapter. The two row buttons
 * call back into the TobePaymentFragment given to the three-argument constructor: one views the
 * order, the other starts payment and then sends a local broadcast with action "PAYMENT". The
 * two-argument constructor leaves that fragment unset, so only the three-argument form supports
 * the button handlers.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.fragment.TobePaymentFragment;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobePayFragmentAdapter extends BaseAdapter {
	private List<OrderBO> categories;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Holds the same text as the action literal broadcast by the pay button.
	 */
	public static String PAYMENT="PAYMENT";

	private TobePaymentFragment tobePaymentFragment;

	public TobePayFragmentAdapter(List<OrderBO> categories, Context context,
			TobePaymentFragment tobePaymentFragment) {
		this.categories = categories;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.tobePaymentFragment = tobePaymentFragment;
	}

	public TobePayFragmentAdapter(List<OrderBO> categories, Context context) {
		this.categories = categories;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so ListView never asks getView or getItem for a position,
		// and their direct indexing is not reached.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so this bind's click listeners refer to this row's order; they are set
		// again on every bind because rows are recycled.
		final OrderBO category = categories.get(position);
		ViewHolder holder;
		// A new row is inflated without a parent, which is why InflateParams is suppressed. Its
		// child views are looked up once and cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_tobe_pay_item,
					null);
			holder = new ViewHolder();
			holder.order_code = (TextView) convertView
					.findViewById(R.id.order_code);
			holder.real_payment = (TextView) convertView
					.findViewById(R.id.real_payment);
			holder.hlv_goods_photo = (HorizontalListView) convertView
					.findViewById(R.id.hlv_goods_photo);
			holder.tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_look_order);
			holder.tv_goto_pay = (TextView) convertView
					.findViewById(R.id.tv_goto_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_code.setText(category.getOrderId());
		holder.real_payment.setText("￥" + category.getTotalPrice());
		// A fresh picture adapter on every bind, so a recycled row's strip shows this order's
		// goods and not the previous order's.
		CommodityPictureAdapter adapter = new CommodityPictureAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_goods_photo.setAdapter(adapter);
		// 查看订单
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tobePaymentFragment.lookOrder(position, category);
			}
		});
		// 去支付
		holder.tv_goto_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The total is turned into text and parsed back to float, e.g. 12.5 becomes "12.5"
				// and then 12.5f. Text that is not a number throws NumberFormatException here,
				// before the broadcast is sent.
				tobePaymentFragment.toPay(position, Float
						.parseFloat(category.getTotalPrice() + ""), category
						.getOrderId());
				// Sent only after toPay returns, through the in-process LocalBroadcastManager, so
				// it reaches only receivers registered in this app for that action.
				Intent intentPayment=new Intent("PAYMENT");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentPayment);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row.
	 */
	private static class ViewHolder {
		public TextView real_payment;
		public TextView tv_look_order;
		public TextView tv_goto_pay;
		public TextView order_code;
		public HorizontalListView hlv_goods_photo;
	}
}
