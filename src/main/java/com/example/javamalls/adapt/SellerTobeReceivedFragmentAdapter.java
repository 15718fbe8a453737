/*
 * Renders each order waiting for shipment as a list row with its order code, total price and a
 * horizontal strip of its goods, and lets the seller confirm shipment. Tapping a row's action
 * layout opens a custom confirm dialog. Confirming posts to the server on the application's shared
 * request queue, using the cached userName, time, sign and userId. On success the fragment is told
 * to pull-to-refresh so the list reloads. A second receipt-confirmation path works the same way
 * and also hides the row's action layout once the request succeeds.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.example.javamalls.fragment.SellerTobeReceivedFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class SellerTobeReceivedFragmentAdapter extends BaseAdapter {

	// 接单中
	public static String RECEIVING = "RECEIVING";
	private List<OrderBO> categories;
	private Context mContext;
	private LayoutInflater inflater;
	private MallApplication myApplication;
	private String userId;
	private LinearLayout oklayout;
	private LinearLayout cancellayout;
	private TextView tvtitle, tvok;
	/**
	 * RequestQueue
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Static, so each new adapter overwrites it for every instance; all look-order, refresh and
	 * success callbacks reach whichever fragment was passed in last.
	 */
	public static SellerTobeReceivedFragment fragment;
	private SellerTobeReceivedFragment tobeReceivedFragmnet;
	private PostStringRequest postStringRequest;
	
	// sign验证
	public String time = Tools.null2String(System.currentTimeMillis()); 
	public String userName = "root";
	/**
	 * MD5 of userName, then time, then a fixed suffix; field initializers run before the
	 * constructor body, so time is already set when this is computed.
	 */
	public String sign = Md5.getMd5String(userName + time + "SIGN_SALT_PLACEHOLDER");
			
	public SellerTobeReceivedFragmentAdapter(List<OrderBO> categories,
			Context context, MallApplication myapplication,SellerTobeReceivedFragment tobeReceivedFragmnet) {
		this.categories = categories;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.myApplication = myapplication;
		mRequestQueue = myApplication.getRequestQueue();
		fragment = tobeReceivedFragmnet;
		// Read once at construction; a userId saved to preferences later is not seen by this
		// adapter.
		userId = PreferencesUtils.getString(mContext, "userId");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int arg0) {
		return categories.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final OrderBO category = categories.get(position);

		ViewHolder holder = null;

		// Only a fresh inflate looks up the child views; recycled rows reuse the ViewHolder stored
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tobe_received_item,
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

		holder.tv_receive_order_code.setText(category.getOrderId());
		// Listeners are set again on every bind so a recycled row captures its current position
		// and order, not the ones it was first built for.
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.lookOrder(position,category);
			}
		});
		holder.confirm_to_receive.setText("￥" + String.valueOf(category.getTotalPrice()));

		// A new goods adapter is built on each bind, because a recycled row may now show a
		// different order's goods.
		CommodityDetailAdapter commodityDetailAdapter = new CommodityDetailAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_goods_detail.setAdapter(commodityDetailAdapter);

		final LinearLayout layout_to_receive = holder.layout_to_receive;
		final TextView tv_wait_to_receive = holder.tv_wait_to_receive;
		holder.layout_to_receive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the order's numeric id, not the order code shown in tv_receive_order_code.
				showDialog(String.valueOf(category.getId()));
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_receive_order_code, confirm_to_receive,
				tv_wait_to_receive,tv_look_order;
		public HorizontalListView hlv_goods_detail;
		public LinearLayout layout_to_receive;
	}
	/**
	 * Each call inflates a new dialog view and stores its parts in the shared fields, replacing
	 * any earlier dialog's references; the click listeners are attached after show().
	 */
	private void showDialog(final String orderId) {
		View view = inflater.inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) view.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) view
				.findViewById(R.id.cancellayout);
		tvtitle = (TextView) view.findViewById(R.id.tvtitle);
		tvok = (TextView) view.findViewById(R.id.tvok);
		tvtitle.setText("确认发货？");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		final AlertDialog dialog = builder.create();
		dialog.setView(view);
		dialog.show();
		oklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is handed off before the dialog closes, and closing the dialog does
				// not cancel it.
				confirmDeliver(orderId);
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
	private void confirmDeliver(final String orderId) {
		// The worker thread only builds the request and adds it to the queue; the queue does the
		// network call and runs the listeners.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "seller_deliver_goods.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId
						+ "&&orderId=" + orderId, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// A successful response reloads the list through the fragment, which drops
						// the shipped order from this tab.
						fragment.onPullDownToRefresh(null);
						ToastUtils.show(mContext, "发货成功");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(mContext, "确认发货失败");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	/**
	 * Uses the stock dialog with text buttons; the neutral button has an empty handler because
	 * stock dialog buttons close the dialog themselves.
	 */
	private void showDialog(final String orderId,
			final LinearLayout layout_to_receive,
			final TextView tv_wait_to_receive) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认收货？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmReceive(orderId, layout_to_receive,
								tv_wait_to_receive);
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {					
					}
				});
		builder.show();
	}

	private void confirmReceive(final String orderId,
			final LinearLayout layout_to_receive,
			final TextView tv_wait_to_receive) {
		// 开启线程去调取网络参数
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This endpoint takes the order as id, while the shipment endpoint takes
						// it as orderId.
						postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
								+ "order_cofirm_save.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId
								+ "&&id=" + orderId, new Response.Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								// Hides the row's action layout at once, before the refresh
								// replaces the list data.
								layout_to_receive.setVisibility(View.GONE);
								fragment.onPullDownToRefresh(null);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtils.show(mContext, "确认收货失败");
							}
						});
						mRequestQueue.add(postStringRequest);
					}
				}).start();
	}
}
