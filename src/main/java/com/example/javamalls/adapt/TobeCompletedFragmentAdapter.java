/*
 * Binds orders into rows that show the order number and a goods strip. Each row has a view control
 * that calls the fragment's lookOrder and a delete area that opens a custom confirmation dialog.
 * Confirming starts a thread that queues a signed orderDelete request; on success the fragment
 * drops the row through delOrder and the adapter refreshes, and on error only a toast appears. The
 * user id and request queue come from the caller through the five-argument constructor, and the
 * timestamp and signature are fixed once per adapter at construction. The dialog's views are
 * inflated fresh on each showDialog call and stay in fields until the next call replaces them.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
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
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.fragment.TobeCompletedFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobeCompletedFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderBO> categories;
	private Context mContext;
	private TobeCompletedFragment tobeCompletedFragment;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	// request signature: MD5 of user name, timestamp and shared secret
	public String sign = Md5.getMd5String(userName + time
			+ "YOUR_SIGN_SECRET");
	/**
	 * Overwritten on each showDialog call, so they always refer to the most recently inflated
	 * dialog.
	 */
	private LinearLayout oklayout, cancellayout;
	private TextView tvok, tvtitle;
	private String userId;
	
	/**
	 * Unlike the other order adapters, this one takes the user id from the caller instead of
	 * reading it from preferences.
	 */
	public TobeCompletedFragmentAdapter(List<OrderBO> categories,
			Context mContext, TobeCompletedFragment tobeCompletedFragment,
			MallApplication application, String userId) {
		this.categories = categories;
		this.mContext = mContext;
		this.userId = userId;
		this.inflater = LayoutInflater.from(mContext);
		this.tobeCompletedFragment = tobeCompletedFragment;
		this.myApplication = application;
		this.mRequestQueue = myApplication.getRequestQueue();
	}

	/**
	 * Sets nothing, so categories stays null and getCount reports 0: an instance made this way
	 * shows an empty list.
	 */
	public TobeCompletedFragmentAdapter(List<OrderBO> data, FragmentActivity activity) {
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
					R.layout.activity_tobe_completed_item, null);
			holder = new ViewHolder();
			holder.tv_completed_order_code = (TextView) convertView
					.findViewById(R.id.tv_completed_order_code);
			holder.hlv_tobe_completed = (HorizontalListView) convertView
					.findViewById(R.id.hlv_tobe_completed);
			holder.layout_to_completed = (LinearLayout) convertView
					.findViewById(R.id.layout_to_completed);
			holder.tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_look_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row opens the order it now shows; the fragment gets both
		// the position and the order object.
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view) {
		    	tobeCompletedFragment.lookOrder(position,category);
		    }
		});
		holder.tv_completed_order_code.setText(category.getOrderId());
		CommodityDetailAdapter adapter = new CommodityDetailAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_tobe_completed.setAdapter(adapter);
		// Tapping this area starts the delete flow with the order's id from getId, not the
		// displayed order number.
		holder.layout_to_completed.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view) {
		    	showDialog(category.getId(),position);
		    }
		});
		
		return convertView;
	}

	/**
	 * The dialog is built with create and setView instead of the builder's buttons, so each click
	 * handler below has to dismiss it by hand.
	 */
	public void showDialog(final long orderId,final int position) {
		final View layout = inflater.inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);
		tvtitle.setText("确认删除此订单？");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		// The listeners are attached right after show, within the same call, so they are in place
		// before any tap on the dialog can be handled.
		dialog.show();

		oklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete is started before the dialog closes; the request runs on its own
				// thread, so dismissing does not stop it.
				deleteOrder(orderId,position);
				dialog.dismiss();
			}
		});

		cancellayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void deleteOrder(final long id,final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query holds userName, time, sign, userId and the order id, each separated by
				// a double ampersand. time and sign are the values fixed when the adapter was
				// built.
				postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL
								+ "orderDelete.htm?"
								+ "userName="
								+ userName
								+ "&&time="
								+ time
								+ "&&sign="
								+ sign + "&&userId=" + userId + "&&orderId=" + id,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								// position is the one captured when the row was bound;
								// notifyDataSetChanged then makes the list re-read the shared
								// data.
								tobeCompletedFragment.delOrder(position);
								notifyDataSetChanged();
								ToastUtils.show(mContext, "删除订单成功");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtils.show(mContext, "删除订单失败");
							}
						});
				// Only schedules the request; this thread ends right afterward.
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * Caches the child views found once per inflated row.
	 */
	private static class ViewHolder {
		public TextView tv_completed_order_code;
		public TextView tv_look_order;
		public HorizontalListView hlv_tobe_completed;
		public LinearLayout layout_to_completed;
	}
}
