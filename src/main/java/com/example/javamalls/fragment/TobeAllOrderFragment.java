/*
 * Shows the user's orders in a pull-to-refresh list, fetched one page at a time from
 * getOrderAll.htm. loadData enqueues a signed Volley request from a worker thread, and the success
 * listener parses the body and passes the list to mHandler. mHandler replaces the shared static
 * data on page 1 or appends later pages, then sets the loading and empty views. Pulls reset or
 * advance page, and the local broadcasts DELETE, RECEIVING and EVALUATION reset to page 1 and
 * reload. The adapter calls lookOrder, toPay and jump, and results from the screens they start
 * remove the saved row and reload.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.ActivityCancleOrder;
import com.example.javamalls.activity.EvaluationOfSun;
import com.example.javamalls.activity.TianpigCashierActivity;
import com.example.javamalls.adapt.TobeAllOrderFragmentAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.OrderJsonParser;
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class TobeAllOrderFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Bundle key under which mContent is saved in onSaveInstanceState and restored in onCreate.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	/**
	 * Static, so every instance and its adapter share this one list; mHandler clears and fills it,
	 * and both delOrder methods remove from it.
	 */
	public static List<OrderBO> data = new ArrayList<OrderBO>();

	private TobeAllOrderFragmentAdapter madapter;

	private PullToRefreshListView listView;// 下拉刷新的列表；

	private MallApplication myApplication;

	private RequestQueue mRequestQueue;
	private RelativeLayout layout_no_tobepay;// 没数据的布局；
	private RelativeLayout layout_no_condition;// 没有网络的布局；

	private View tobe_pay_loading;// 加载数据界面
	public String time = Tools.null2String(System.currentTimeMillis());// 实例化时间

	public String userName = "root";

	/**
	 * Built once per instance from userName, the creation time and a fixed suffix, so every
	 * request from one instance sends the same time and sign pair.
	 */
	public String sign = Md5.getMd5String(userName + time
			+ "YOUR_SIGN_SECRET");

	/**
	 * Stays null until onCreate reads it, and a null would be sent as the text "null" in the
	 * query.
	 */
	public String userId = null;

	String mContent = "???";

	/**
	 * 1-based page sent as currentPage; it is reset to 1 on pull-down, on a broadcast and after a
	 * deletion, and advanced on pull-up.
	 */
	private int page = 1;// 翻页；
	/**
	 * Row index saved by lookOrder and toPay before starting a screen for result, so delOrder()
	 * knows which row to drop when that screen returns.
	 */
	private int position;// 当前位置；
	private static TobeAllOrderFragment fragment;
	public String DELDATA="DELDATA";
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<OrderBO> cateList = (List<OrderBO>) msg.obj;
				tobe_pay_loading.setVisibility(View.GONE);
				layout_no_condition.setVisibility(View.GONE);
				if (cateList != null) {
					// Page 1 replaces the list and later pages are appended, e.g. 10 rows from
					// page 1 plus 10 from page 2 give 20. A null list leaves data unchanged but
					// still ends the refresh and rechecks emptiness.
					if (page == 1) {
						data.clear();
					}
					data.addAll(cateList);
					madapter.notifyDataSetChanged();

				}
				listView.onRefreshComplete();
				hasRecords();

				break;
			case 2:
				loadData();

				break;
			}

		}
	};
	// 收到删除、收货、评价的广播后刷新
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Resetting to page 1 makes the reload replace the list instead of appending to it.
			page = 1;
			loadData();
			if (UrlUtil.TOAST_LOG_ON_Off) {
				Toast.makeText(context, "收到广播", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The loop runs once, appending content and a space, and the trailing space is then deleted,
	 * so "All" becomes "All " and then "All" again; a null content becomes "null".
	 */
	public static TobeAllOrderFragment newInstance(String content) {
		fragment = new TobeAllOrderFragment();

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 1; i++) {
			builder.append(content).append(" ");
		}
		builder.deleteCharAt(builder.length() - 1);
		fragment.mContent = builder.toString();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One receiver is registered for three actions, and the single unregisterReceiver in
		// onDestroy removes it for all of them.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("DELETE"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("RECEIVING"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("EVALUATION"));
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}

		myApplication = (MallApplication) getActivity().getApplication();
		// The queue and userId must be set here, because onCreateView calls loadData, whose
		// request uses both.
		mRequestQueue = myApplication.getRequestQueue();
		userId = PreferencesUtils.getString(getActivity(), "userId");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter holds the static list itself, so notifyDataSetChanged after changing data is
		// enough to redraw.
		madapter = new TobeAllOrderFragmentAdapter(data, getActivity(),
				this, myApplication, userId);
		View view = View.inflate(getActivity(),
				R.layout.activity_tobe_payss, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list_pay);
		listView.setAdapter(madapter);
		layout_no_tobepay = (RelativeLayout) view.findViewById(R.id.layout_no_tobepay);
		layout_no_condition = (RelativeLayout) view.findViewById(R.id.layout_no_condition);
		tobe_pay_loading = view.findViewById(R.id.tobe_pay_loading);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		page = 1;
		loadData();
		
		// Tapping the empty view reloads without resetting page, so after pull-ups it fetches that
		// later page and appends it.
		layout_no_tobepay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
				LogUtils.zw("ppg");
			
			}
		});

		return view;

	}
	
	
	private void hasRecords() {
		if (data.size() > 0) {
			layout_no_tobepay.setVisibility(View.GONE);
		} else {
			layout_no_tobepay.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	/**
	 * Shows the loading view, then enqueues the request from a new thread; page is read when run
	 * builds the URL, so a change to page made before then decides which page is fetched.
	 */
	protected void loadData() {
		tobe_pay_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			private PostStringRequest postStringRequest;

			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "getOrderAll.htm?userName="
								+ userName + "&&time=" + time + "&&sign="
								+ sign + "&&user=" + userId + "&&currentPage="
								+ page,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								List<OrderBO> cateList = OrderJsonParser
										.parserJSON(response);

								// what 1 sends the parsed list to the list-update branch of
								// mHandler.
								Message msg = mHandler.obtainMessage(1);
								msg.obj = cateList;
								mHandler.sendMessage(msg);
								LogUtils.zw("PXZZYY"+UrlUtil.BASIC_URL + "getOrderAll.htm?userName="
										+ userName + "&&time=" + time + "&&sign="
										+ sign + "&&user=" + userId + "&&currentPage="
										+ page
										);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// 隐藏加载界面
								tobe_pay_loading.setVisibility(View.GONE);
								listView.onRefreshComplete();
								layout_no_condition.setVisibility(View.VISIBLE);
							}
						}); 
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("下拉刷新执行", "下拉刷新执行");
			ToastUtils.show(getActivity(), "下拉刷新执行");

		}

		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {

		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("上拉刷新执行", "下拉刷新执行");
			ToastUtils.show(getActivity(), "上拉刷新执行");

		}
		// Advancing first makes the request ask for the next page, which mHandler appends because
		// page is no longer 1.
		page++;
		loadData();
	}
	//删除订单；
	private void delOrder(){
		// Drops the row saved in position, then reloads page 1; the broadcast count is taken after
		// the removal but before the reload answers, so 5 rows give 4.
		data.remove(position);
		madapter.notifyDataSetChanged();
		page = 1;
		loadData();
		Intent intent = new Intent();
		intent.setAction(DELDATA);
		intent.putExtra("data", data.size());
		// Sent with Context.sendBroadcast, not LocalBroadcastManager, so it does not reach the
		// receiver registered in onCreate.
		getActivity().sendBroadcast(intent);
	}
	// 查看退货;
	public void lookOrder(int position,OrderBO orderBO){
		this.position=position;
		Intent intent = new Intent(getActivity(),
				ActivityCancleOrder.class);
		intent.putExtra("orderType", true);
		intent.putExtra("order", orderBO);
		intent.putExtra("type", orderBO.getOrderStatus());
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
		
	}
	//取消订单，删除订单回调； 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from either the order screen or the cashier removes the row saved in position
		// and reloads.
		if (Constant.ORDER_REQUEST_CODE == requestCode&& resultCode == Constant.ORDER_RESULT_CODE) {
			delOrder();
		}
		if (Constant.PAY_REQUEST_CODE == requestCode&& resultCode == Constant.PAY_RESULT_CODE) {
			delOrder();
		}

	}

	// 这里是对于adapter的删除功能
	public void delOrder(int position) {
		// Only removes the row from the shared list; it neither redraws the adapter nor reloads.
		data.remove(position);
	}

	// 跳转到评价页面进行评论
	public void jump(String orderId, shopBean shopbean, int position,
			int flag, boolean bol) {
		Intent intent = new Intent(getActivity(),
				EvaluationOfSun.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("shopbean", shopbean);
		intent.putExtra("position", position);
		intent.putExtra("flag", 0);
		intent.putExtra("bol", bol);
		// The result returns with REMARK_REQUEST_CODE, which onActivityResult here does not act
		// on.
		startActivityForResult(intent, Constant.REMARK_REQUEST_CODE);

	}
	//支付；
	public void toPay(int position, float allPrice, String orderId) {
		// Saved so that a successful payment result lets delOrder() remove this row.
		this.position = position;
		Intent intent = new Intent(getActivity(),
				TianpigCashierActivity.class);
		intent.putExtra("allPrice", allPrice);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, Constant.PAY_REQUEST_CODE);

	}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// 销毁的时候解除注册广播
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		}
}
