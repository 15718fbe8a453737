/*
 * Shows a seller's order detail screen and sends order actions to the server, with the status text
 * and buttons chosen from an integer order status passed in the launching Intent. onCreate binds
 * the views and wires the listeners. initIntent then reads the "type" extra and the serialized
 * OrderBO "order" extra to fill in the buyer, address, order code and goods list. onClick routes
 * button taps by status: a confirmation dialog leads to confirmReceive or cancleOrder, and status
 * 50 posts a rating through surecancle using the value the radio group keeps in evaluateBuyerVal.
 * Each request is built on a new thread and queued on the application's shared Volley
 * RequestQueue, and a successful cancel reaches mHandler, which sets the result and closes the
 * screen.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SellerActivityCancleOrder extends BaseActivity implements View.OnClickListener {

	private RequestQueue mRequestQueue;
	private MallApplication mApplication;
	private TextView img_cancle_order_back, tv_addressee_name, tv_order_code, tv_detail_address, tv_count_price;
	private Button btn_cancel_order, btn_goto_pay;
	private RadioGroup gendergroup;
	Dialog dialog;
	private RadioButton rb_good_praise, rb_medium_praise, rb_bad_praise;
	private NoScrollListView lv_cancle_order;
	private List<shopBean> data = new ArrayList<shopBean>();
	private CheckOutAdapter adapter;
	private LinearLayout  oklayout;

	private LinearLayout cancellayout;
	private TextView tvtitle;
	/**
	 * Numeric id from OrderBO.getId(), used as the orderId parameter for the cancel and rating
	 * requests; it stays 0 when no "order" extra is passed.
	 */
	private long orderId;
	private String userId;
	private int otype;
	private TextView tvok;
	/**
	 * surecancle sends this as evaluate_seller_val; it stays 1 if the seller never changes the
	 * radio group.
	 */
	private int evaluateBuyerVal = 1;// 1好评，0中评，-1差评
	/**
	 * Each request method overwrites this shared field, so it only holds the most recently built
	 * request.
	 */
	private PostStringRequest postStringRequest;
	private LinearLayout layout_btn_operation;
	private TextView tv_title;// 頂部標題：交易關閉 /訂單詳情
	private String odid;
	private float allPrice;// 订单的总价
	private TextView get_iphone;// 打电话

	// 好評，中評，差評
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if (checkedId == rb_good_praise.getId()) {
				evaluateBuyerVal = 1;
			} else if (checkedId == rb_medium_praise.getId()) {
				evaluateBuyerVal = 0;
			} else if (checkedId == rb_bad_praise.getId()) {
				evaluateBuyerVal = -1;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_activity_cancle_order);
		ExitApplication.getInstance().addActivity(this);
		initView();
		this.initListener();
		initIntent();
		// Read after the views are set up; only the request builders use it, and those run from
		// later clicks.
		userId = PreferencesUtils.getString(SellerActivityCancleOrder.this, "userId");

	}

	/* 初始化控件 */

	private void initView() {
		mApplication = (MallApplication) getApplication();
		mRequestQueue = mApplication.getRequestQueue();
		img_cancle_order_back = (TextView) findViewById(R.id.img_cancle_order_back);
		tv_order_code = (TextView) findViewById(R.id.tv_order_code);
		tv_count_price = (TextView) findViewById(R.id.tv_count_price);
		tv_addressee_name = (TextView) findViewById(R.id.tv_addressee_name);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
		lv_cancle_order = (NoScrollListView) findViewById(R.id.lv_cancle_order);
		gendergroup = (RadioGroup) findViewById(R.id.gendergroup);
		rb_good_praise = (RadioButton) findViewById(R.id.rb_good_praise);
		rb_medium_praise = (RadioButton) findViewById(R.id.rb_medium_praise);
		rb_bad_praise = (RadioButton) findViewById(R.id.rb_bad_praise);
		btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);
		btn_goto_pay = (Button) findViewById(R.id.btn_goto_pay);
		// Attaches an adapter with an empty time string and an empty list, so the list has an
		// adapter even without an "order" extra; initIntent replaces it when an order arrives.
		adapter = new CheckOutAdapter(SellerActivityCancleOrder.this, "", data, R.layout.checkout_item);
		lv_cancle_order.setAdapter(adapter);
		layout_btn_operation = (LinearLayout) findViewById(R.id.layout_btn_operation);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initListener() {
		img_cancle_order_back.setOnClickListener(this);
		btn_cancel_order.setOnClickListener(this);
		btn_goto_pay.setOnClickListener(this);
		// Must come after initView, because every listener is set on a view field that initView
		// assigns.
		gendergroup.setOnCheckedChangeListener(radiogpchange);
	}

	// 弹出拨打客服电话对话框
	private void showPhoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("     给客服（400-123-4567）打电话").setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Tools.makeCall(SellerActivityCancleOrder.this, "400-1234-567");
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Created on the main thread with the default looper, so messages are handled there; what=1
	 * comes from cancleOrder's success listener and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Hands Constant.ORDER_RESULT_CODE to the launching activity before this screen
				// closes.
				setResult(Constant.ORDER_RESULT_CODE);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/* otype 订单状态：0=已取消,10=待付款,20=待发货,30=已发货,40=买家待评价,50=待评价,60=已完成 */

	private void initIntent() {
		Intent intent = getIntent();
		intent.getBooleanExtra("flag", false);
		intent.getBooleanExtra("orderType", false);
		otype = intent.getIntExtra("type", 0);

		// 交易关闭，取消订单
		if (otype == 0) {
			tv_count_price.setText("已取消");
			layout_btn_operation.setVisibility(View.GONE);
			gendergroup.setVisibility(View.GONE);
			btn_goto_pay.setVisibility(View.GONE);
		} else if (otype == 50) {// 待评价
			tv_count_price.setText("待评价");
			btn_goto_pay.setText("确认评价");
			btn_cancel_order.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.VISIBLE);
			btn_goto_pay.setVisibility(View.VISIBLE);
		} else if (otype == 20) {// 待发货
			tv_count_price.setText("等待发货");
			btn_goto_pay.setText("确认收货");
			btn_goto_pay.setVisibility(View.VISIBLE);
			btn_cancel_order.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.VISIBLE);
			gendergroup.setVisibility(View.GONE);
			LogUtils.zw("zoule");
			
		} else if (otype == 40) {// 交易成功,买家待评价
			tv_count_price.setText("已收货，买家待评价");
			btn_goto_pay.setText("确认评价");
			btn_cancel_order.setVisibility(View.GONE);
			btn_goto_pay.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.GONE);
			gendergroup.setVisibility(View.GONE);

		} else if (otype == 30) {// 已发货
			tv_count_price.setText("已发货");
			btn_goto_pay.setText("确认发货");
			btn_cancel_order.setVisibility(View.GONE);
			btn_goto_pay.setVisibility(View.VISIBLE);
			layout_btn_operation.setVisibility(View.GONE);
			gendergroup.setVisibility(View.GONE);

		} else if (otype == 10) {// 待付款
			tv_count_price.setText("等待付款");
			btn_goto_pay.setText("去支付");
			btn_cancel_order.setText("取消订单");
			btn_goto_pay.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.GONE);
			gendergroup.setVisibility(View.GONE);
		} else if(otype==60){//已完成
			tv_count_price.setText("已完成");
			btn_goto_pay.setText("确认发货");
			btn_cancel_order.setVisibility(View.GONE);
			btn_goto_pay.setVisibility(View.GONE);
			layout_btn_operation.setVisibility(View.GONE);
			gendergroup.setVisibility(View.GONE);
		}

		tv_title.setText("订单详情");// 顶部标题
		
		// The extra may be absent, in which case the buyer, address and goods views keep their
		// layout content and orderId stays 0.
		OrderBO orderBO = (OrderBO) intent.getSerializableExtra("order");
		if(orderBO!=null){
			//买家姓名
			tv_addressee_name.setText(orderBO.getUserName() + "    手机号：" + orderBO.getMobileNo());
			orderId = orderBO.getId();
			odid = orderBO.getOrderId();
			// Goes through the price's string form, so 12.5 becomes "12.5" and then 12.5f; a
			// non-numeric string would throw NumberFormatException.
			allPrice = Float.parseFloat(orderBO.getTotalPrice() + "");
			tv_detail_address.setText(orderBO.getAddrInfo());
			tv_order_code.setText("订单编号：" + orderBO.getOrderId());
			// Replaces the list reference rather than filling the old one, which is why a new
			// adapter is built with the order time instead of refreshing the first adapter.
			data = orderBO.getGoodsCart();
			Log.e("订单时间",orderBO.getOrderTime().toString());
			adapter = new CheckOutAdapter(SellerActivityCancleOrder.this,orderBO.getOrderTime().toString(), data, R.layout.checkout_item);
			lv_cancle_order.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancle_order_back:
			finish();
			break;
		case R.id.btn_cancel_order:// 取消订单
			// 弹出提示框，取消当前订单？
			showDialog();
			break;

		// Dispatches on the status read in initIntent; statuses 10 and 30 do nothing here.
		case R.id.btn_goto_pay:
			if (otype == 10) {// 待付款
			} else if (otype == 50) {// 待评价
				surecancle();
				// Closes straight after queuing the rating, without waiting for the server's
				// reply.
				finish();
			} else if (otype == 20) {// 确认收货
				// The numeric id is passed as text, and the dialog's confirm row forwards it to
				// confirmReceive.
				showDialog(String.valueOf(orderId));
			} else if (otype == 30) {// 确认发货
			}
			break;
		}
	}

	// 弹出确认发货对话框
	private void showDialog(final String orderIdc) {
		// 把布局加载进来
		View layout = getLayoutInflater().inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);
		tvtitle.setText("确认发货？");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		// 把布局文件放进去
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		// 确认发货
		oklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmReceive(orderIdc);// 确认发货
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
	 * Builds the POST to seller_deliver_goods.htm with the user credentials and the given order
	 * id, then queues it. Volley delivers the listeners on the main thread, where the toast runs;
	 * unlike a cancel, success closes the screen without setting a result code.
	 */
	private void confirmReceive(final String orderIdc) {// 确认发货
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "seller_deliver_goods.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId + "&&orderId=" + orderIdc, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						ToastUtils.show(SellerActivityCancleOrder.this, "发货成功");
						finish();

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(SellerActivityCancleOrder.this, "确认发货失败");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	// 取消订单
	private void cancleOrder() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "orderCancel.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId + "&&orderId=" + orderId, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						mHandler.sendEmptyMessage(1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(SellerActivityCancleOrder.this, "网络异常,取消订单失败");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	// 评价买家
	private void surecancle() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// evaluate_info	String	否	评价内容
				// evaluate_seller_val	String	否	评价数 1=好评，0=中评，-1=差评
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "seller_evaluate_save.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId + "&&orderId=" + orderId + "&&evaluate_info=" + "具体评价内容暂未开放" + "&&evaluate_seller_val=" + evaluateBuyerVal, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						ToastUtils.show(SellerActivityCancleOrder.this, "评价成功！");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.show(SellerActivityCancleOrder.this, "网络异常,评价失败");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	// 弹出确认取消订单对话框
	private void showDialog() {
		// 把布局加载进来
		View layout = getLayoutInflater().inflate(R.layout.confirmdialog1, null);
		oklayout = (LinearLayout) layout.findViewById(R.id.oklayout);
		cancellayout = (LinearLayout) layout.findViewById(R.id.cancellayout);
		tvtitle = (TextView) layout.findViewById(R.id.tvtitle);
		tvok = (TextView) layout.findViewById(R.id.tvok);
		tvtitle.setText("确认取消此订单？");
		tvtitle.setTextSize(20);
		tvtitle.setTextColor(Color.rgb(81, 81, 81));
		// 把布局文件放进去 生成dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);
		dialog.show();
		// 确定取消订单
		oklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleOrder();// 点击进行 取消订单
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
}
