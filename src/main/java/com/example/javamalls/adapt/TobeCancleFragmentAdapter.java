/*
 * Shows orders in a list, one per row, with the order number, the total after a ￥ sign, a
 * horizontal strip of goods pictures and a delete control. Tapping delete opens a confirmation
 * dialog. Confirming builds a signed orderDelete request on a new thread and adds it to the
 * application's Volley request queue. On success the fragment's delOrder receives the row position
 * and the adapter refreshes; on error only a failure toast appears. The order list is kept by
 * reference, so the fragment and adapter share the same list object.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.fragment.TobeCancleFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobeCancleFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderBO> categories;
	private Context mContext;
	private TobeCancleFragment tobeCancleFragment;
	private String userId;

	/**
	 * Reads the stored user id from preferences once, so every delete request built later carries
	 * the id that was stored when this adapter was made.
	 */
	public TobeCancleFragmentAdapter(List<OrderBO> categories,
			Context mContext, TobeCancleFragment tobeCancleFragment) {
		this.categories = categories;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.tobeCancleFragment = tobeCancleFragment;
		userId =PreferencesUtils.getString(mContext, "userId");
	}
	
	/**
	 * Sets only the list, context and inflater; the fragment and userId fields stay null with this
	 * constructor.
	 */
	public TobeCancleFragmentAdapter(List<OrderBO> categories, Context mContext) {
		this.categories = categories;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift down by one for every row after an
		// order that is removed.
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The order is read up front so the click listener below can capture it as a final local.
		final OrderBO category = categories.get(position);
		ViewHolder holder;
		// A new row is inflated and its child views looked up only once; when the row is recycled,
		// the holder kept in its tag hands them back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tobe_cancle_item,
					null);
			holder = new ViewHolder();
			holder.tv_cancle_order_code = (TextView) convertView
					.findViewById(R.id.tv_cancle_order_code);
			holder.tv_cancle_real_payment = (TextView) convertView
					.findViewById(R.id.tv_cancle_real_payment);
			holder.hlv_cancle_gphoto = (HorizontalListView) convertView
					.findViewById(R.id.hlv_cancle_gphoto);
			holder.tv_orde_delete = (TextView) convertView
					.findViewById(R.id.tv_orde_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_cancle_order_code.setText(category.getOrderId());
		holder.tv_cancle_real_payment.setText("￥" + category.getTotalPrice());
		// A new picture adapter is built on every bind because a recycled row may still be showing
		// another order's goods.
		CommodityPictureAdapter adapter = new CommodityPictureAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_cancle_gphoto.setAdapter(adapter);
		
		// The listener is replaced on every bind so a recycled row deletes the order it now shows.
		// It passes the id from getId, not the displayed order number.
		holder.tv_orde_delete.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view) {
		    	showDialog(category.getId(),position);
		    }
		});
		
		return convertView;
	}

	
	/**
	 * The neutral button has an empty handler, so choosing it just closes the dialog and sends
	 * nothing.
	 */
	private void showDialog(final long orderId,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认删除此订单？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteOrder(orderId,position);
							}
						})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.show();
	}

	private void deleteOrder(final long orderId,final int position) {
		new Thread(new Runnable() {
			// These initializers run when deleteOrder creates the Runnable, so each delete gets
			// its own timestamp and a signature computed from that timestamp.
			private RequestQueue mRequestQueue = ((MallApplication) mContext.getApplicationContext()).getRequestQueue();
			private PostStringRequest postStringRequest;
			private String userName = "root";
			private String time = Tools.null2String(System.currentTimeMillis());
			// The signature is the MD5 of the user name, then the timestamp, then a fixed suffix,
			// joined in that order.
			private String sign = Md5.getMd5String(userName + time + "YOUR_SIGN_SECRET");
			@Override
			public void run() {
				// The query carries userName, time, sign, userId and the orderId passed in, each
				// separated by a double ampersand.
				postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL
								+ "orderDelete.htm?"
								+ "userName="
								+ userName
								+ "&&time="
								+ time
								+ "&&sign="
								+ sign + "&&userId=" + userId + "&&orderId=" + orderId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								// The fragment gets the position captured when the row was bound;
								// notifyDataSetChanged then makes the list re-read getCount and
								// rebind its rows.
								tobeCancleFragment.delOrder(position);
								notifyDataSetChanged();
								ToastUtils.show(mContext, "删除订单成功");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtils.show(mContext, "删除订单失败");
							}
						});
				// Adding the request to the queue only schedules it; the thread ends right after,
				// and the listeners fire later.
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		public TextView tv_cancle_order_code;
		public TextView tv_cancle_real_payment;
		public TextView tv_orde_delete;
		public HorizontalListView hlv_cancle_gphoto;
	}
}
