/*
 * Shows unpaid orders, one per row, with the order number, the total after a ￥ sign and a goods
 * picture strip. Each row has two controls that call back into the hosting TobePayActivity: one to
 * view the order and one to pay. The adapter makes no network calls itself; every action goes to
 * the activity with the row position and the order data.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.activity.TobePayActivity;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobePayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderBO> categories;
	private TobePayActivity mContext;

	public TobePayAdapter(List<OrderBO> categories, TobePayActivity mContext) {
		this.categories = categories;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
		final OrderBO category = categories.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tobe_pay_item,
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
		// Rebuilt on each bind so a recycled row shows this order's pictures.
		CommodityPictureAdapter adapter = new CommodityPictureAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_goods_photo.setAdapter(adapter);
		// Listeners are reassigned on each bind so a recycled row acts on the order it currently
		// shows.
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mContext.lookOrder(position,category);
			}
		});

		holder.tv_goto_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The total is turned into text and parsed as a float, so a total of 12.5 arrives
				// as 12.5f. Text that is not a number throws NumberFormatException here.
				mContext.toPay(position,
						Float.parseFloat("" + category.getTotalPrice()),
						category.getOrderId());
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		public TextView order_code;
		public TextView real_payment;
		public TextView tv_look_order;
		public TextView tv_goto_pay;
		public HorizontalListView hlv_goods_photo;
	}
}
