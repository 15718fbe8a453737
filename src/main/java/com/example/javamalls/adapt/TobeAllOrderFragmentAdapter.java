/*
 * Binds a list of OrderBO orders to rows showing the order code, the total price, a horizontal
 * strip of goods pictures and a status label, and uses the order status code to pick which action
 * buttons are visible. Taps go either to the owning TobeAllOrderFragment (view order, pay, open a
 * remark item) or to confirmation dialogs. Those dialogs post delete or confirm-receipt requests
 * through the application's Volley RequestQueue. A successful request updates the fragment or the
 * row's views and sends a local broadcast with action DELETE, RECEIVING or EVALUATION. All
 * requests reuse the userName, time and sign fields computed once when the adapter is created.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.fragment.TobeAllOrderFragment;
import com.example.javamalls.fragment.TobeCompletedFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobeAllOrderFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Action names of the local broadcasts sent after a delete, a confirmed receipt and a remark
	 * pick; the senders below build their Intents from the same literal strings.
	 */
	public static String DELETE = "DELETE",RECEIVING = "RECEIVING",EVALUATION = "EVALUATION";
	private Context mContext;
	private List<OrderBO> categories;
	/**
	 * Owning fragment that receives the view, pay, delete and remark callbacks; only the
	 * five-argument constructor sets it.
	 */
	private com.example.javamalls.fragment.TobeAllOrderFragment TobeAllOrderFragment;
	public String userId;
	public MallApplication myApplication;
	public RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private LinearLayout oklayout;
	private LinearLayout cancellayout;
	private TextView tvtitle;
	private TextView tvok;
	/**
	 * Remark list adapter created by gotoRemarks and kept so adapterupdate can refresh the list
	 * inside the open remark dialog.
	 */
	private TobeRemarksItemAdapter adapter;
	private int flag;
	/**
	 * Remark dialog opened by gotoRemarks and closed by dialogDismiss; the delete and receipt
	 * dialogs are held in their own locals and are never stored here.
	 */
	Dialog dialog;
	public String userName = "root";
	/**
	 * Timestamp and signature are computed once per adapter instance, so every request this
	 * adapter sends carries the same time and sign values.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String sign = Md5.getMd5String(userName + time + "SIGN_SALT_PLACEHOLDER");
	public TobeCompletedFragment tobeCompletedFragment;

	/**
	 * Minimal constructor: sets the list and context but leaves the fragment, application, user id
	 * and request queue unset.
	 */
	public TobeAllOrderFragmentAdapter(List<OrderBO> categories,
			Context mContext) {
		super();
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// Replaces the inflater from the line above with the one taken from the context's layout
		// inflater service.
		inflater = LayoutInflater.class.cast(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Debug toasts appear only when UrlUtil.TOAST_LOG_ON_Off is on.
		if (UrlUtil.TOAST_LOG_ON_Off) {
			ToastUtils.show(mContext, "wori");
			ToastUtils.show(myApplication, sign);
		}
	}

	/**
	 * Constructor the row actions depend on: request paths use userId and mRequestQueue, and click
	 * handlers call back into the fragment. myApplication must be non-null because its request
	 * queue is read here.
	 */
	public TobeAllOrderFragmentAdapter(List<OrderBO> categories,
			Context mContext, TobeAllOrderFragment TobeAllOrderFragment,
			MallApplication myApplication, String userId) {
		super();
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.TobeAllOrderFragment = TobeAllOrderFragment;
		this.userId = userId;
		this.myApplication = myApplication;
		mRequestQueue = this.myApplication.getRequestQueue();
	}

	/**
	 * Sets no fields, so categories stays null and getCount reports 0 rows.
	 */
	public TobeAllOrderFragmentAdapter(List<OrderBO> data,
			FragmentActivity activity) {
	}

	/**
	 * Requires gotoRemarks to have run first, since the dialog field is only assigned there.
	 */
	public void dialogDismiss() {
		dialog.dismiss();
	}

	public void adapterupdate() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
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
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
		// when convertView is null; otherwise the cached holder is reused and every field below is
		// rewritten for this order.
		final OrderBO category = categories.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tobe_pay_item2,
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
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.orderStatus_pay);
			holder.confirm_receive = (TextView) convertView
					.findViewById(R.id.confirm_receive);
			holder.toevaluation = (TextView) convertView
					.findViewById(R.id.toevaluation);
			holder.complete_tv = (TextView) convertView
					.findViewById(R.id.complete_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each status branch sets all the action buttons explicitly because a recycled row may
		// still carry another order's visibility; codes other than 0, 10, 20, 30, 40 and 50 match
		// no branch and leave the visibilities as they were.
		if (category.getOrderStatus() == 10) {// 待付款
			holder.tv_order_status.setText("等待付款");
			holder.confirm_receive.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.tv_goto_pay.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 30) {// 待收货
			holder.tv_order_status.setText("等待收货");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 40) {// 待评价
			holder.tv_order_status.setText("待评价");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 50) {// 已完成
			holder.tv_order_status.setText("已完成");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 0) {// 已取消
			holder.tv_order_status.setText("已取消");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.complete_tv.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 20) {// 等待卖家发货
			holder.tv_order_status.setText("等待卖家发货");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		}
		holder.order_code.setText(category.getOrderId());
		holder.real_payment.setText("￥" + category.getTotalPrice());
		// A fresh picture adapter is built on every bind from the order's goods cart; this local
		// shadows the adapter field used by adapterupdate.
		final CommodityPictureAdapter adapter = new CommodityPictureAdapter(
				category.getGoodsCart(), mContext);// 获取商品图片数据
		holder.hlv_goods_photo.setAdapter(adapter);
		// Final copies let the receipt listener change this row's views after the server answers.
		final TextView confirm_receive = holder.confirm_receive;
		final TextView tv_order_status = holder.tv_order_status;
		// Listeners are reassigned on every bind so they capture the current position and order
		// rather than those of the view's previous row.
		holder.complete_tv.setOnClickListener(new View.OnClickListener() {// 删除订单
					@Override
					public void onClick(View v) {
						showDialog(category.getId(), position);
					}

				});
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {// 查看订单

					@Override
					public void onClick(View v) {
						TobeAllOrderFragment.lookOrder(position, category);
					}
				});
		holder.tv_goto_pay.setOnClickListener(new View.OnClickListener() {// 去付款

					@Override
					public void onClick(View v) {
						// The total price is turned into a string and parsed back as a float
						// before it is handed to the fragment's toPay.
						TobeAllOrderFragment.toPay(position,
								Float.parseFloat("" + category.getTotalPrice()),
								category.getOrderId());
					}
				});
		holder.confirm_receive.setOnClickListener(new View.OnClickListener() {// 确定收货

					@Override
					public void onClick(View v) {
						showDialog(String.valueOf(category.getId()),
								confirm_receive, tv_order_status);
					}

				});
		holder.toevaluation.setOnClickListener(new View.OnClickListener() {// 去评价

					@Override
					public void onClick(View v) {
						gotoRemarks(String.valueOf(category.getId()), position,
								category.getGoodsCart());
					}

				});
		return convertView;
	}
	
	
	/**
	 * Delete confirmation built from the confirmdialog1 layout. The dialog is a local, so only its
	 * own OK and cancel handlers can dismiss it, and the oklayout, cancellayout, tvtitle and tvok
	 * fields are overwritten on each call.
	 */
	private void showDialog(final long orderId, final int position) {//删除订单
		View layout = inflater.inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);// 确定键
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);// 取消键

		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);// 提示
		tvok = (TextView) layout.findViewById(R.id.tvok);// 确定符号
		tvtitle.setText("确认删除此订单?");// 改变对话框内容
		tvtitle.setTextSize(20);// 改变提示字体大小
		tvtitle.setTextColor(Color.rgb(81, 81, 81));// 改变提示的字体颜色
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();


		oklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete is only requested here; its result arrives later through the request
				// listeners, after the dialog has closed.
				deleteOrder(orderId, position);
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
	/**
	 * Starts a thread whose only work is to enqueue the request; the path carries userName, time,
	 * sign, userId and the order id as query parameters.
	 */
	private void deleteOrder(final long orderId, final int position) {//删除
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL + "orderDelete.htm?userName=" + userName + "&&time="
								+ time + "&&sign=" + sign + "&&userId="
								+ userId + "&&orderId=" + orderId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The fragment removes the order at the position captured when the
								// row was bound, the list is redrawn, and a DELETE broadcast lets
								// any registered receiver refresh.
								TobeAllOrderFragment.delOrder(position);
								notifyDataSetChanged();
								ToastUtils.show(mContext, "删除订单成功");
								Intent intentDelete=new Intent("DELETE");
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentDelete);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(mContext, "删除订单失败");
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * Same layout as the delete confirmation but with the default theme and a receipt prompt; OK
	 * passes the row's own views on to confirmReceive.
	 */
	private void showDialog(final String orderId, final TextView confirm_receive,
			final TextView tv_order_status) {//确认收货对话框
		View layout = inflater.inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);// 确定键
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);// 取消键

		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);// 提示
		tvok = (TextView) layout.findViewById(R.id.tvok);// 确定符号
		tvtitle.setText("确认收货?");// 改变对话框内容
		tvtitle.setTextSize(20);// 改变提示字体大小
		tvtitle.setTextColor(Color.rgb(81, 81, 81));// 改变提示的字体颜色
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		
		oklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmReceive(orderId, confirm_receive, tv_order_status);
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

	private void confirmReceive(final String orderId, final TextView confirm_receive,
			final TextView tv_order_status) {
		
		new Thread(new Runnable() {//确认收货
			@Override
			public void run() {
				// The order is sent as the id parameter here, not as orderId as in the delete
				// request.
				postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL + "order_cofirm_save.htm?userName=" + userName + "&&time="
								+ time + "&&sign=" + sign + "&&userId="
								+ userId + "&&id=" + orderId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Only the bound views change: the button hides and the label
								// reads received, while the OrderBO status is left as it was, so a
								// later rebind of this row shows the stored status again.
								confirm_receive.setVisibility(View.GONE);
								tv_order_status.setText("已收货");
								Intent intentReciving=new Intent("RECEIVING");
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentReciving);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(mContext, "确认收货失败");
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * Opens a dialog listing the goods of the order at position so each item can be remarked,
	 * keeping the dialog and its list adapter in fields for dialogDismiss and adapterupdate. The
	 * list argument must match that order's goods cart, because clicks index into it with the list
	 * view's row index.
	 */
	@SuppressLint("InflateParams")
	private void gotoRemarks(final String orderId, final int position, final List<shopBean> list) {//去评论
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_tobe_evaluation_adapter_item, null);
		ListView lv_roberemarks_item = (ListView) view
				.findViewById(R.id.lv_roberemarks_item);
		Button button = (Button) view.findViewById(R.id.btn_toberemarks_sure);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		adapter = new TobeRemarksItemAdapter(categories.get(position)
				.getGoodsCart(), mContext);
		lv_roberemarks_item.setAdapter(adapter);
		lv_roberemarks_item
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// Hands the order id, the clicked goods item, its index, the order's row
						// position and the item's isRemarks flag to the fragment, then broadcasts
						// EVALUATION; the dialog stays open until its button or dialogDismiss
						// closes it.
						TobeAllOrderFragment.jump(orderId, list.get(position1),
								position1, position, list.get(position1)
										.getIsRemarks());
						Intent intentEvaluation=new Intent("EVALUATION");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentEvaluation);
					}
				});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		public TextView complete_tv;
		public TextView toevaluation;
		public TextView confirm_receive;
		public TextView tv_order_status;
		public TextView tv_goto_pay;
		public TextView tv_look_order;
		public HorizontalListView hlv_goods_photo;
		public TextView real_payment;
		public TextView order_code;
	}
}
