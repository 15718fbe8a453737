/*
 * Lists orders awaiting receipt inside TobeReceivedActivity, showing the order code, the total
 * price and a strip of goods details. Tapping the receive area opens a confirm dialog; confirming
 * enqueues an order_cofirm_save.htm request on the application's shared Volley queue. On success,
 * the order id is stored in a set and the row is switched to the received state; getView reads
 * that set so the state follows the order when rows are recycled. Every request reuses the
 * userName, time and sign fixed when the adapter was built, and the userId read in the
 * constructor.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.TobeReceivedActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TobeReceiveAdapter extends BaseAdapter {
	private List<OrderBO> categories;
	private LayoutInflater inflater;
	private TobeReceivedActivity tobeReceivedActivity;
	private PostStringRequest postStringRequest;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	/**
	 * Captured once, when the adapter is built; every confirm request from this instance sends
	 * this same time.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	/**
	 * Derived from the Md5 helper over userName, time and a fixed suffix. It is computed only
	 * once, so it always matches the stored time.
	 */
	public String sign = Md5.getMd5String(userName + time
			+ "YOUR_SIGN_SALT");
	private String userId;
	/**
	 * Ids are stored as String.valueOf(getId()), the same form getView looks up. The set lives
	 * only as long as this adapter.
	 */
	private Set<String> received = new HashSet<String>();// 已确认收货的订单id

	public TobeReceiveAdapter(List<OrderBO> categories, MallApplication application, TobeReceivedActivity tobeReceivedActivity) {
		this.categories = categories;
		this.tobeReceivedActivity = tobeReceivedActivity;
		inflater = LayoutInflater.from(tobeReceivedActivity);
		this.myApplication = application;
		mRequestQueue = myApplication.getRequestQueue();
		// Read once; a userId saved to preferences later is not seen by this adapter.
		userId = PreferencesUtils.getString(tobeReceivedActivity, "userId");
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(
					R.layout.activity_tobe_received_item,
					null);
			holder = new ViewHolder();
			holder.tv_receive_order_code = (TextView) convertView
					.findViewById(R.id.tv_receive_order_code);
			holder.confirm_to_receive = (TextView) convertView
					.findViewById(R.id.confirm_to_receive);
			holder.hlv_goods_detail = (HorizontalListView) convertView
					.findViewById(R.id.hlv_goods_detail);
			holder.layout_to_receive = (LinearLayout) convertView
					.findViewById(R.id.layout_to_receive);
			holder.tv_wait_to_receive = (TextView) convertView
					.findViewById(R.id.tv_wait_to_receive);
			holder.tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_look_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tobeReceivedActivity.lookOrder(position, category);
			}
		});
		holder.tv_receive_order_code.setText(category.getOrderId());
		// Shows the order total after a ￥ sign.
		holder.confirm_to_receive.setText("￥"
				+ String.valueOf(category.getTotalPrice()));
		CommodityDetailAdapter adapter = new CommodityDetailAdapter(
				category.getGoodsCart(), tobeReceivedActivity);
		holder.hlv_goods_detail.setAdapter(adapter);
		// The state comes from the set and not from the view, because a recycled row may still
		// hold another order's state. E.g. order 7 is confirmed, then its row is reused for order
		// 9: 9 is not in the set, so the area shows again with 等待收货.
		boolean isReceived = received.contains(String.valueOf(category.getId()));
		holder.layout_to_receive.setVisibility(isReceived ? View.GONE : View.VISIBLE);
		holder.tv_wait_to_receive.setText(isReceived ? "已收货" : "等待收货");
		// Final copies so the click listener can hand this row's views to the dialog.
		final LinearLayout layout_to_receive = holder.layout_to_receive;
		final TextView tv_wait_to_receive = holder.tv_wait_to_receive;
		holder.layout_to_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(String.valueOf(category.getId()),
						layout_to_receive, tv_wait_to_receive);
			}
		});
		return convertView;
	}

	private void showDialog(final String orderId,
			final LinearLayout layout_to_receive,
			final TextView tv_wait_to_receive) {
		// Only the positive button calls confirmReceive. The neutral button has an empty handler,
		// so clicking it just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(tobeReceivedActivity);
		builder.setMessage("确认收货？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmReceive(orderId, layout_to_receive,
								tv_wait_to_receive);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	private void confirmReceive(final String orderId,
			final LinearLayout layout_to_receive,
			final TextView tv_wait_to_receive) {
		// The thread only builds and enqueues the request; the network work runs in the Volley
		// queue. With Volley's default delivery, the listeners run on the main thread, where the
		// view updates need to happen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Parameters are joined with "&&". The id sent is the order's getId value, not the
				// getOrderId text shown in the row.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "order_cofirm_save.htm?userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&userId="
						+ userId + "&&id=" + orderId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The id is recorded before the views change, so any later bind of
								// this order keeps the received state.
								received.add(orderId);// 行视图重用时按订单显示
								layout_to_receive.setVisibility(View.GONE);
								tv_wait_to_receive.setText("已收货");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the set and views stay unchanged, so the user can tap
								// again to retry.
								ToastUtils.show(tobeReceivedActivity, "确认收货失败");
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	private static class ViewHolder {
		public TextView tv_receive_order_code;
		public TextView confirm_to_receive;
		public HorizontalListView hlv_goods_detail;
		public LinearLayout layout_to_receive;
		public TextView tv_wait_to_receive;
		private TextView tv_look_order;
	}
}
