/*
 * Shows one order, passed in through the launching intent, and offers the action that fits its
 * status code. onCreate builds the views and wires every click to onClick. initIntent then reads
 * the status code and the serialized order. It sets the status label and the visible buttons, and
 * fills in the address, order number and item list. onClick sends each button to a confirmation
 * dialog; confirming starts a thread that queues a Volley POST to cancel, delete or confirm
 * receipt, and success closes the screen.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.CheckOutAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.ExitApplication;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityCancleOrder extends BaseActivity implements View.OnClickListener {
	private TextView img_cancle_order_back;
	private Button btn_cancel_order;
	private TextView tv_addressee_name;
	private TextView tv_detail_address;
	private TextView tv_order_code;
	private TextView tv_count_price;
	private NoScrollListView lv_cancle_order;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private CheckOutAdapter adapter;

	private PostStringRequest postStringRequest;
	private List<shopBean> data = new ArrayList<shopBean>();
	/**
	 * Shared by showPhoneDialog and the no-argument showDialog; each call points them at its own
	 * newly inflated layout.
	 */
	private LinearLayout oklayout, cancellayout;
	private TextView tvtitle, tvok;

	Dialog dialog;
	/**
	 * Numeric order id sent by the cancel, delete and confirm-receipt requests; it stays 0 when
	 * the intent carries no order.
	 */
	private long orderId;
	private Button call_kef;
	private Button btn_goto_pay;
	private TextView get_iphone;

	/**
	 * Status code from the intent extra "type"; it sets the labels in initIntent and picks the
	 * branch in onClick, so the two chains must use the same codes.
	 */
	private int otype;
	private float allPrice;
	private LinearLayout layout_btn_operation;
	private TextView tv_title;
	/**
	 * Order-number text, shown on screen and handed to the cashier screen, unlike orderId, which
	 * the server requests use.
	 */
	private String odid;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_order);
		ExitApplication.getInstance().addActivity(this);
		// initView must run before initIntent, which writes into these views and replaces the
		// adapter that initView installs.
		initView();
		initListener();
		initIntent();
		userId = PreferencesUtils.getString(this, "userId");
	}

	private void initView() {
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		img_cancle_order_back = (TextView) findViewById(R.id.img_cancle_order_back);
		tv_order_code = (TextView) findViewById(R.id.tv_order_code);
		tv_count_price = (TextView) findViewById(R.id.tv_count_price);
		tv_addressee_name = (TextView) findViewById(R.id.tv_addressee_name);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
		lv_cancle_order = (NoScrollListView) findViewById(R.id.lv_cancle_order);

		call_kef = (Button) findViewById(R.id.call_kef);
		btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);
		btn_goto_pay = (Button) findViewById(R.id.btn_goto_pay);
		// Placeholder adapter over the empty list with no order time, so the list works even when
		// the intent has no order; initIntent swaps it out.
		adapter = new CheckOutAdapter(ActivityCancleOrder.this, "", data, R.layout.checkout_item);
		lv_cancle_order.setAdapter(adapter);
		layout_btn_operation = (LinearLayout) findViewById(R.id.layout_btn_operation);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	private void initListener() {
		img_cancle_order_back.setOnClickListener(this);
		btn_cancel_order.setOnClickListener(this);
		btn_goto_pay.setOnClickListener(this);
		call_kef.setOnClickListener(this);

	}

	private void showPhoneDialog() {
		View layout = getLayoutInflater().inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);
		tvtitle.setText("拨打客服电话 (400-555-0100)");
		tvtitle.setTextSize(18);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		// Confirming dials the hotline and closes the dialog; the cancel area only closes it.
		oklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Tools.makeCall(ActivityCancleOrder.this, "400-5550-100");
				dialog.dismiss();
			}
		});

		cancellayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	private void initIntent() {
		Intent intent = getIntent();
		// When flag is true the whole button row is hidden after the status branches, overriding
		// whatever they set.
		boolean flag = intent.getBooleanExtra("flag", false);
		intent.getBooleanExtra("orderType", false);
		otype = intent.getIntExtra("type", 0);
		// Each status code sets the status label, the main button's text and which buttons show; a
		// code outside 0, 10, 20, 30, 40 and 50 leaves the layout's defaults. Code 10 (awaiting
		// payment) is the only branch that leaves the cancel button showing in a visible row.
		if (otype == 0) {
			tv_count_price.setText("已取消");
			layout_btn_operation.setVisibility(View.GONE);
		} else if (otype == 50) {
			tv_count_price.setText("已完成");
			btn_goto_pay.setText("删除订单");
			btn_goto_pay.setVisibility(View.VISIBLE);
			btn_cancel_order.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.VISIBLE);
		} else if (otype == 20) {
			tv_count_price.setText("已付款");
			btn_goto_pay.setText("确认收货");
			btn_cancel_order.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.GONE);
		} else if (otype == 40) {
			tv_count_price.setText("待评价");
			btn_goto_pay.setText("去评价");
			btn_cancel_order.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.GONE);
		} else if (otype == 30) {
			tv_count_price.setText("待收货");
			btn_goto_pay.setText("确认收货");
			btn_goto_pay.setVisibility(View.VISIBLE);
			btn_cancel_order.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.VISIBLE);
		} else if (otype == 10) {
			tv_count_price.setText("等待付款");
			btn_goto_pay.setText("去支付");
			btn_cancel_order.setText("取消订单");
			layout_btn_operation.setVisibility(View.VISIBLE);
		}
		tv_title.setText("订单详情");
		if (flag) {
			layout_btn_operation.setVisibility(View.GONE);
		}
		OrderBO orderBO = (OrderBO) intent.getSerializableExtra("order");
		if (orderBO != null) {
			// Keeps the first two digits and everything from index 6 on, e.g. 12345678901 becomes
			// 12****78901; a number shorter than six characters throws
			// StringIndexOutOfBoundsException.
			String getmobileno = orderBO.getMobileNo().subSequence(0, 2) + "****"
					+ orderBO.getMobileNo().subSequence(6, orderBO.getMobileNo().length());
			tv_addressee_name.setText(orderBO.getUserName() + "    手机号：" + getmobileno);
			orderId = orderBO.getId();
			odid = orderBO.getOrderId();
			// The total is turned into text and parsed back, e.g. 12.5 becomes "12.5" and then
			// 12.5f, which is what the cashier screen receives.
			allPrice = Float.parseFloat(orderBO.getTotalPrice() + "");
			tv_detail_address.setText(orderBO.getAddrInfo());
			tv_order_code.setText("订单编号：" + orderBO.getOrderId());
			// The order's goods list replaces the empty list, and a new adapter carrying the order
			// time is installed because the one from initView still holds the old list.
			data = orderBO.getGoodsCart();
			Log.e("订单时间", orderBO.getOrderTime().toString());
			adapter = new CheckOutAdapter(ActivityCancleOrder.this, orderBO.getOrderTime().toString(), data, R.layout.checkout_item);
			lv_cancle_order.setAdapter(adapter);

		}

	}

	/**
	 * Asks before deleting a completed order; only the positive button calls deleteOrder, and the
	 * neutral one just lets the dialog close.
	 */
	private void showDialog(final long orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除此订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteOrder(orderId);
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Posts to orderDelete. showDialog(long) reaches it.
	 */
	private void deleteOrder(final long orderId) {
		// The thread only builds and queues the request; Volley performs the network call itself
		// and delivers both listeners on the main thread, so they can touch the UI.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// All parameters travel in the URL query, with the numeric order id from the
				// dialog as orderId.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "orderDelete.htm?" + "userName=" + userName + "&&time=" + time
						+ "&&sign=" + sign + "&&userId=" + userId + "&&orderId=" + orderId, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The activity closes before the toast is shown. The toast uses the
						// activity as its context even though the activity is finishing. Result 3
						// tells the list the order is gone.
						setResult(Constant.ORDER_RESULT_CODE);
						finish();
						ToastUtils.show(ActivityCancleOrder.this, "删除订单成功");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure the screen stays open, so the user can try again.
						ToastUtils.show(ActivityCancleOrder.this, "删除订单失败");
					}
				});

				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	// UI事件相应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancle_order_back:
			finish();
			break;
		case R.id.call_kef:
			showPhoneDialog();
			break;
		case R.id.btn_cancel_order:
			// The no-argument showDialog is the cancel confirmation; the long overload is the
			// delete confirmation, reached from btn_goto_pay.
			showDialog();
			break;

		case R.id.btn_goto_pay:
			// The main button's action follows the label initIntent gave it: 10 opens the cashier
			// with the total and order number, 30 asks to confirm receipt, 50 asks to delete, and
			// 20 and 40 do nothing here.
			if (otype == 10) {
				Intent intent = new Intent(ActivityCancleOrder.this, TianpigCashierActivity.class);
				intent.putExtra("allPrice", allPrice);
				intent.putExtra("orderId", odid);
				startActivity(intent);
			} else if (otype == 40 || otype == 20) {

			} else if (otype == 30) {
				// The numeric id is turned into text, e.g. 1024 becomes "1024", and is sent as the
				// id parameter.
				showDialogb(String.valueOf(orderId));
			} else if (otype == 50) {
				showDialog(orderId);
			}
			break;
		default:
			break;
		}
	}

	private void showDialogb(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认收货？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmReceive(orderId);
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Posts to order_cofirm_save to confirm receipt. showDialogb reaches it by passing the numeric
	 * id as text.
	 */
	private void confirmReceive(final String orderId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike the other two requests, this one names the order parameter id rather than
				// orderId.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "order_cofirm_save.htm?" + "userName=" + userName + "&&time="
						+ time + "&&sign=" + sign + "&&userId=" + userId + "&&id=" + orderId, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// Success closes the screen without setting a result, unlike cancel and
						// delete.
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(ActivityCancleOrder.this, "确认收货失败");
					}
				});

				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setResult(Constant.ORDER_RESULT_CODE);
				finish();
				break;

			default:
				break;
			}
		}
	};

	private void cancleOrder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends the numeric orderId field as it stands when the request is built, not the
				// order-number text.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "orderCancel.htm?" + "userName=" + userName + "&&time=" + time
						+ "&&sign=" + sign + "&&userId=" + userId + "&&orderId=" + orderId, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// Success reaches setResult and finish through mHandler instead of calling
						// them directly.
						mHandler.sendEmptyMessage(1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure the screen stays open with the order unchanged.
						ToastUtils.show(ActivityCancleOrder.this, "网络异常,取消订单失败");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	private void showDialog() {
		View layout = getLayoutInflater().inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);
		tvtitle.setText("确认取消此订单?");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		// Uses the dark device theme, unlike the phone dialog, which uses the builder's default
		// theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		oklayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The request starts before the dialog closes, and closing does not wait for the
				// result.
				cancleOrder();
				dialog.dismiss();
			}
		});

		cancellayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
}
