/*
 * Shows a seller's orders as list rows, with each row's status label and action buttons chosen
 * from its orderStatus code. Click handlers either hand off to the owning
 * SellerTobeAllOrderFragment (view, pay, evaluate) or open a confirmation dialog. The dialog then
 * queues a Volley POST whose callbacks refresh the fragment, update the row and send a local
 * broadcast. Requests carry userName, time and sign, computed once when the adapter is built, plus
 * userId. Only the five-argument constructor sets the fragment, userId and request queue that
 * those handlers rely on.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.javamalls.fragment.SellerTobeAllOrderFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class SellerTobeAllOrderFragmentAdapter extends BaseAdapter {

	private List<OrderBO> categories;
	private LayoutInflater inflater;
	private Context mContext;
	private SellerTobeAllOrderFragment TobeAllOrderFragment;
	/**
	 * Stays null unless the five-argument constructor is used; that constructor also reads the
	 * request queue from it.
	 */
	public MallApplication myApplication;// 调用application
	public String userId;
	public RequestQueue mRequestQueue;
	public String userName = "root";
	/**
	 * Set once when the adapter is created, so every request from this adapter carries the same
	 * time value.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	/**
	 * MD5 of userName, time and a constant suffix, sent as the sign parameter next to the same
	 * userName and time.
	 */
	public String sign = Md5.getMd5String(userName + time + "SIGN_SALT_PLACEHOLDER");
	private PostStringRequest postStringRequest;
	/**
	 * Holds the evaluation dialog opened by gotoRemarks, so that dialogDismiss can close it later.
	 */
	Dialog dialog;
	private LinearLayout oklayout, cancellayout;
	private TextView tvtitle, tvok;
	/**
	 * Adapter for the evaluation dialog's goods list, kept so that adapterupdate can refresh it
	 * while the dialog is open.
	 */
	private TobeRemarksItemAdapter adapter;
	private int flag;
	/**
	 * These values match the action strings of the local broadcasts sent after delete, receive and
	 * evaluation.
	 */
	public static String DELETE = "DELETE";// 自定义删除常量;
	public static String RECEIVING = "RECEIVING";// 自定义收货常量;
	public static String EVALUATION = "EVALUATION";// 自定义评价常量;

	public SellerTobeAllOrderFragmentAdapter(List<OrderBO> categories,
			Context mContext) {
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// The inflater from the line above is replaced by one fetched from the context's system
		// service.
		inflater = LayoutInflater.class.cast(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (UrlUtil.TOAST_LOG_ON_Off) {
			ToastUtils.show(mContext, "wori");
			ToastUtils.show(myApplication, sign);// 检查参数
		}
	}

	/**
	 * The only constructor that sets the fragment, userId and request queue. Every click handler
	 * and network call below depends on them.
	 */
	public SellerTobeAllOrderFragmentAdapter(List<OrderBO> categories,
			Context mContext, SellerTobeAllOrderFragment obj,
			MallApplication mApplication, String userId) {
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		TobeAllOrderFragment = obj;
		this.userId = userId;
		myApplication = mApplication;
		mRequestQueue = myApplication.getRequestQueue();
	}

	public SellerTobeAllOrderFragmentAdapter(List<OrderBO> dataList,
			FragmentActivity activity) {
	}


	/**
	 * Needs gotoRemarks to have run first; until then the dialog field is null.
	 */
	public void dialogDismiss() {
		dialog.dismiss();
	}

	/**
	 * Does nothing when no evaluation dialog has been opened yet.
	 */
	public void adapterupdate() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int i) {
		return categories.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	// 获取界面元素
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// 获取数据项
		final OrderBO category = categories.get(position);
		// 获取界面元素
		ViewHolder holder;
		// Inflates and caches the child views only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.selleractivity_tobe_pay_item, null);
			holder = new ViewHolder();
			holder.order_code = (TextView) view.findViewById(R.id.order_code);
			holder.real_payment = (TextView) view
					.findViewById(R.id.real_payment);
			holder.hlv_goods_photo = (HorizontalListView) view
					.findViewById(R.id.hlv_goods_photo);
			holder.tv_look_order = (TextView) view
					.findViewById(R.id.tv_look_order);
			holder.tv_goto_pay = (TextView) view.findViewById(R.id.tv_goto_pay);
			holder.tv_order_status = (TextView) view
					.findViewById(R.id.orderStatus_pay);
			holder.confirm_receive = (TextView) view
					.findViewById(R.id.confirm_receive);
			holder.toevaluation = (TextView) view.findViewById(R.id.toevaluation);
			holder.complete_tv = (TextView) view.findViewById(R.id.complete_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 判断订单的订单状态（orderStatus）
		if (category.getOrderStatus() == 10) {
			// Every status branch sets each button's visibility explicitly, because a recycled row
			// still shows the previous order's state. A code outside 0, 10, 20, 30, 40, 50 and 60
			// leaves that state unchanged.
			holder.tv_order_status.setText("等待付款");
			holder.confirm_receive.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 30) {
			holder.tv_order_status.setText("已发货");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 40) {
			holder.tv_order_status.setText("已收货，买家待评价");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 50) {
			holder.tv_order_status.setText("待评价");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 0) {
			holder.tv_order_status.setText("已取消");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.complete_tv.setVisibility(View.GONE);
		} else if (category.getOrderStatus() == 20) {
			holder.tv_order_status.setText("等待发货");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			// Status 20 is the only case that shows confirm_receive, which opens the shipping
			// confirmation dialog.
			holder.confirm_receive.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		} else if (category.getOrderStatus() == 60) {
			holder.tv_order_status.setText("已完成");
			holder.tv_goto_pay.setVisibility(View.GONE);
			holder.toevaluation.setVisibility(View.GONE);
			holder.complete_tv.setVisibility(View.GONE);
			holder.confirm_receive.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
		}
		// 给组件赋值
		holder.order_code.setText(category.getOrderId());
		// Prefixes the total with a yuan sign, so a total of 12.5 displays as ￥12.5.
		holder.real_payment.setText("￥" + category.getTotalPrice());// 应付金额
		// 设置HorizontalListView 的适配器
		CommodityPictureAdapter adapter = new CommodityPictureAdapter(
				category.getGoodsCart(), mContext);
		// A new picture adapter is attached on every bind, so the horizontal strip always shows
		// this order's own goods cart, not a recycled one.
		holder.hlv_goods_photo.setAdapter(adapter);
		final TextView confirm_receive = holder.confirm_receive;
		final TextView tv_order_status = holder.tv_order_status;
		holder.complete_tv.setOnClickListener(new View.OnClickListener() {// dialog
					@Override
					public void onClick(View v) {
						// Opens the delete dialog with the order's numeric id and the row
						// position; the fragment uses that position to remove the row.
						showDialog(category.getId().longValue(), position);
					}
				});

		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dereferences the fragment field, so this needs the five-argument constructor.
				TobeAllOrderFragment.lookOrder(position, category);
			}

		});

		holder.tv_goto_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Converts the total through its string form, so 12.5 becomes "12.5" and then
				// 12.5f.
				TobeAllOrderFragment.toPay(position,
						Float.parseFloat(category.getTotalPrice() + ""),
						category.getOrderId());
			}
		});

		holder.confirm_receive.setOnClickListener(new View.OnClickListener() {// dialog

					@Override
					public void onClick(View v) {
						// Calls the single-String overload, the shipping dialog, with the id in
						// decimal text form.
						showDialog(String.valueOf(category.getId()));
					}
				});

		holder.toevaluation.setOnClickListener(new View.OnClickListener() {// dialog

					@Override
					public void onClick(View v) {
						// Passes this order's goods cart; gotoRemarks indexes it with the dialog's
						// item positions.
						gotoRemarks(String.valueOf(category.getId()), position,
								category.getGoodsCart());
					}
				});

		return view;
	}

	/**
	 * 删除订单Dialog
	 */
	private void showDialog(final long orderId, final int position) {
		// Each call re-inflates the layout and reassigns the shared view fields, so the listeners
		// below attach to the dialog being shown.
		View layout = inflater.inflate(R.layout.confirmdialog1, null);// 获取自定义布局
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);
		tvtitle.setText("确认删除此订单？");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// This local dialog shadows the dialog field, so dialogDismiss does not close it.
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		oklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes right away; the delete result arrives later as a toast from
				// the request callbacks.
				deleteOrder(orderId, position);
				dialog.dismiss();
			}
		});
		cancellayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 确认发货Dialog
	 */
	private void showDialog(final String orderId) {
		View layout = inflater.inflate(R.layout.confirmdialog1, null);// 获取自定义布局
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);

		tvtitle.setText("确认收货?");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		oklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the shipping request and closes the dialog without waiting for the
				// response.
				confirmDeliver(orderId);
				dialog.dismiss();
			}
		});
		cancellayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 卖家已发货
	 */
	private void confirmDeliver(final String orderId) {
		// The thread only builds and queues the request. Volley delivers the listeners on the main
		// thread, so they can touch views and toasts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query joins userName, time, sign, userId and orderId with "&&"; time and
				// sign are the values fixed when the adapter was created.
				postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL
								+ "seller_deliver_goods.htm?userName="
								+ userName + "&&time=" + time + "&&sign="
								+ sign + "&&userId=" + userId + "&&orderId="
								+ orderId, new Response.Listener<String>() {// 发货成功
									@Override
									public void onResponse(String response) {
										// Reloads the whole list through the fragment's pull-down
										// handler, so the order's new status comes from the
										// server.
										TobeAllOrderFragment.onPullDownToRefresh(null);
										ToastUtils.show(mContext, "发货成功");
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										ToastUtils.show(mContext, "确认发货失败");
									}
								});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(final long orderId, final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "orderDelete.htm?userName=" + userName + "&&time="
						+ time + "&&sign=" + sign + "&&userId=" + userId
						+ "&&orderId=" + orderId,
						new Response.Listener<String>() {// 删除订单成功
					@Override
					public void onResponse(String response) {
						// The fragment removes the row at this position first, then this adapter
						// redraws, then the "DELETE" broadcast tells other listeners.
						TobeAllOrderFragment.delOrder(position);
						notifyDataSetChanged();
						ToastUtils.show(mContext, "删除订单成功");
						Intent intentDelete = new Intent("DELETE");
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(intentDelete);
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
	 * 提示确认收货dialog
	 * 
	 * @param orderId
	 */
	private void showDialog(final String orderId, final TextView confirm_receive,
			final TextView tv_order_status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认收货？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								confirmReceive(orderId, confirm_receive,
										tv_order_status);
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

	/**
	 * 确认收货
	 * 
	 * @param orderId
	 */
	private void confirmReceive(final String orderId,
			final TextView confirm_receive, final TextView tv_order_status) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "order_cofirm_save.htm?userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&userId="
						+ userId + "&&id=" + orderId,
						new Response.Listener<String>() {// 确认收货成功
							@Override
							public void onResponse(String response) {
								// Updates only the two captured views of this row and does not
								// reload the list, then broadcasts "RECEIVING".
								confirm_receive.setVisibility(View.GONE);
								tv_order_status.setText("已收货");
								Intent intentReciving = new Intent("RECEIVING");
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(intentReciving);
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
	 * 跳转到评论界面
	 * 
	 * @param orderId
	 * @param i
	 * @param list
	 */
	@SuppressLint("InflateParams")
	private void gotoRemarks(final String orderId, final int i,
			final List<shopBean> list) {
		// Inflated from the context on each call, so every evaluation dialog gets a new layout and
		// list.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_tobe_evaluation_adapter_item, null);
		ListView lv_roberemarks_item = (ListView) view
				.findViewById(R.id.lv_roberemarks_item);
		Button button = (Button) view.findViewById(R.id.btn_toberemarks_sure);
		// Stored in the field, not a local, so dialogDismiss can close it from outside.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		// The content view is set after show(), so the custom layout replaces the window content
		// of the dialog that is already showing.
		dialog.getWindow().setContentView(view);
		// Uses the same goods cart that getView passes in as list, so a clicked position matches
		// an entry of list.
		adapter = new TobeRemarksItemAdapter(categories.get(i).getGoodsCart(),
				mContext);
		lv_roberemarks_item.setAdapter(adapter);
		lv_roberemarks_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 条目点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// flag is never assigned in this class, so it is passed as its default of
						// 0. The item's isRemarks value goes along so the fragment can tell if it
						// was already reviewed.
						TobeAllOrderFragment.jump(orderId, list.get(position),
								position, flag, list.get(position)
										.getIsRemarks());
						Intent intentEvaluation = new Intent("EVALUATION");
						LocalBroadcastManager.getInstance(mContext)
						.sendBroadcast(intentEvaluation);
					}
				});
		// The button only closes the dialog; reviews are started by clicking list items.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Caches one row's child views so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		public TextView order_code;
		public TextView real_payment;
		public TextView tv_look_order;
		public TextView tv_goto_pay;
		public TextView tv_order_status;
		public HorizontalListView hlv_goods_photo;
		public TextView confirm_receive;
		public TextView toevaluation;
		public TextView complete_tv;
	}
}
