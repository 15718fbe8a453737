/*
 * Shows the seller's order list in a pull-to-refresh list, loaded page by page from the server's
 * sellerorders endpoint. loadData sends a request from a background thread through the
 * application's shared Volley queue. The parsed OrderBO list goes to mHandler, which either
 * replaces or appends to data depending on page, and then toggles the empty view. page is the
 * shared state that drives all of this: pull-down, onResume and the "RECEIVING" local broadcast
 * reset it to 1, pull-up advances it, and a failed request steps it back. The adapter is handed
 * this fragment, and lookOrder opens a single order's detail screen.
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
import com.example.javamalls.activity.SellerActivityCancleOrder;
import com.example.javamalls.adapt.SellerTobeReceivedFragmentAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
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

/**
 * Implementing OnRefreshListener2 routes pulls at the top and bottom of the list to the two
 * separate callbacks further down.
 */
public final class SellerTobeReceivedFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Bundle key under which mContent is saved in onSaveInstanceState and restored in onCreate.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private RequestQueue mRequestQueue;
	private SellerTobeReceivedFragmentAdapter madapter;
	private PostStringRequest postStringRequest;
	private MallApplication myApplication;
	/**
	 * Each newInstance call overwrites this with the newest instance.
	 */
	public static SellerTobeReceivedFragment fragment = null;

	/**
	 * Captured once when the instance is built, so every request this instance sends carries the
	 * same time and the same sign derived from it.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	/**
	 * 用户名
	 */
	public String userName = "root";
	/**
	 * 加密后的验证码
	 */
	public String sign = Md5.getMd5String(userName + time + "SIGN_KEY_PLACEHOLDER");
	/**
	 * Filled in onCreate from the stored "userId" preference and sent with every request.
	 */
	public String userId = null;

	/**
	 * The loop runs exactly once, so the builder holds content plus one space, and deleteCharAt
	 * then removes that space again; for example "abc" becomes "abc " and then "abc".
	 */
	public static SellerTobeReceivedFragment newInstance(String content) {
		fragment = new SellerTobeReceivedFragment();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 1; i++) {
			builder.append(content).append(" ");
		}
		builder.deleteCharAt(builder.length() - 1);
		fragment.mContent = builder.toString();

		return fragment;

	}

	private PullToRefreshListView listView;
	private View tobe_pay_loading;
	private RelativeLayout layout_no_tobepay;
	private String mContent = "???";

	/**
	 * This is the same list the adapter renders, so it must only be changed on the handler's
	 * thread and followed by notifyDataSetChanged.
	 */
	private List<OrderBO> data = new ArrayList<OrderBO>();
	/**
	 * 1-based page number sent as currentPage.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; any "RECEIVING" local broadcast reloads page 1.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, new IntentFilter("RECEIVING"));
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}

		myApplication = (MallApplication) getActivity().getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		userId = PreferencesUtils.getString(getActivity(), "userId");
	}

	public void getDataFromNet() {
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter wraps data itself rather than a copy, and receives this fragment so it can
		// call lookOrder.
		madapter = new SellerTobeReceivedFragmentAdapter(data, getActivity(),
				myApplication, this);
		View view = View.inflate(getActivity(), R.layout.activity_tobe_payss,
				null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list_pay);
		listView.setAdapter(madapter);
		// 刷新的监听
		listView.setOnRefreshListener(this);
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		tobe_pay_loading = view.findViewById(R.id.tobe_pay_loading);
		layout_no_tobepay = (RelativeLayout) view
				.findViewById(R.id.layout_no_tobepay);// 没有待收货商品
		// The empty-state layout doubles as a retry button.
		layout_no_tobepay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
				LogUtils.zw("ppb");

			}
		});

		// onResume, which runs after this, also resets page to 1 and loads again.
		loadData();

		return view;
	}

	/**
	 * The empty-state layout is visible only while data holds no rows.
	 */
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
	 * Opens SellerActivityCancleOrder for a result, passing the order, orderType true and type 20.
	 */
	public void lookOrder(int position, OrderBO orderBO) {
		Intent intent = new Intent(getActivity(),
				SellerActivityCancleOrder.class);
		intent.putExtra("orderType", true);
		intent.putExtra("order", orderBO);
		intent.putExtra("type", 20);
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);

	}

	/**
	 * Shows the spinner and then builds and queues the request on a new thread; the reply comes
	 * back as message 1 to mHandler.
	 */
	public void loadData() {
		tobe_pay_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "sellerorders.htm?" + "userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&userId="
						+ userId + "&&currentPage=" + page
						+ "&&order_status=order_pay",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								List<OrderBO> cateList = OrderJsonParser
										.parserJSON(response);
								// Message 1 moves the list update onto the handler's thread
								// instead of touching data from the callback.
								Message msg = mHandler.obtainMessage(1);
								msg.obj = cateList;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// Hides the spinner and ends the refresh animation so the list
								// does not stay stuck in its loading state.
								tobe_pay_loading.setVisibility(View.GONE);
								listView.onRefreshComplete();
								// a failed pull-up asks for the same page again next time
								if (page > 1) {
									page--;
								}
								ToastUtils.show(listView.getContext(), "网络不给力");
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
			case 2:
				loadData();
				break;
			case 1:
				List<OrderBO> cateList1 = (List<OrderBO>) msg.obj;
				tobe_pay_loading.setVisibility(View.GONE);
				// A null parse result leaves the rows untouched, but the refresh still ends and
				// the empty view is still updated.
				if (cateList1 != null) {
					// a pulled-up page goes under the rows shown; page 1 (a reload) replaces them
					if (page == 1) {
						data.clear();
					}
					// For example, with 10 rows already shown, a page 2 reply of 10 rows gives 20
					// rows, while a page 1 reply of 10 rows gives 10.
					data.addAll(cateList1);
					madapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				hasRecords();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UrlUtil.TOAST_LOG_ON_Off) {
			// 下拉刷新执行的代码被执行
			Log.e("下拉刷新执行", "下拉刷新执行");
			ToastUtils.show(getActivity(), "下拉刷新执行");
		}
		// Resetting to 1 makes the handler clear the old rows before adding the reply.
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before loading, for example from 2 to 3; if the request fails, the error
		// listener sets it back to 2.
		page = page + 1;
		loadData();
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 1;
			loadData();
			if (UrlUtil.TOAST_LOG_ON_Off == true) {
				Toast.makeText(context, "待发货发送的广播在这里收到了", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this fragment, for example from the order screen opened by lookOrder,
		// reloads the first page.
		page = 1;
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
}
