/*
 * Shows the user's orders that are waiting to be received, in a pull-to-refresh list fetched one
 * page at a time from the waitreceiveorderrevision endpoint. loadData queues a Volley request on
 * the application's queue, and the success callback parses the orders and hands them to mHandler.
 * On the UI thread, mHandler replaces the list for page 1 or appends to it for later pages, then
 * switches the empty and error layouts. Reloads from page 1 come from a pull-down, a "RECEIVING"
 * local broadcast and every onResume, and a pull-up fetches the next page. The shared page counter
 * and the data list link all these paths.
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
import com.example.javamalls.adapt.TobeReceivedFragmentAdapter;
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

public final class TobeReceivedFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * A public static field that holds the instance most recently made by newInstance.
	 */
	public static TobeReceivedFragment fragment;
	private RelativeLayout layout_no_tobepay;
	private RelativeLayout layout_no_condition;
	private PullToRefreshListView listView;
	private TobeReceivedFragmentAdapter madapter;
	/**
	 * time and sign are fixed when the instance is built, so every request from it sends the same
	 * pair.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	public String sign = Md5.getMd5String(userName + time
			+ "SIGN_SECRET_PLACEHOLDER");
	public String userId = null;
	private String mContent = "???";
	private List<OrderBO> data = new ArrayList<OrderBO>();
	private int page = 1;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	/**
	 * Kept as a field, so each loadData call overwrites the previous request reference.
	 */
	private PostStringRequest postStringRequest;
	private View tobe_pay_loading;

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}

	/**
	 * Appends content once with a space and then deletes that space, so mContent ends up equal to
	 * content; for example "xy" becomes "xy " and then "xy".
	 */
	public static TobeReceivedFragment newInstance(String content) {
		fragment = new TobeReceivedFragment();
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
		// The receiver field is already assigned here, because field initializers run when the
		// instance is built, before onCreate.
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

	/**
	 * A public way to reload that keeps the current page value.
	 */
	public void getDataFromNet() {
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter gets the application object and this fragment, which lets its rows call
		// lookOrder.
		madapter = new TobeReceivedFragmentAdapter(data, getActivity(),
				myApplication, this);
		View rootView = View.inflate(getActivity(),
				R.layout.activity_tobe_payss, null);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list_pay);
		// 设置adapter
		listView.setAdapter(madapter);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// These lookups must come before loadData near the end of this method, because loadData
		// shows tobe_pay_loading straight away.
		tobe_pay_loading = rootView.findViewById(R.id.tobe_pay_loading);
		layout_no_tobepay = (RelativeLayout) rootView
				.findViewById(R.id.layout_no_tobepay);
		layout_no_condition = (RelativeLayout) rootView
				.findViewById(R.id.layout_no_condition);
		layout_no_tobepay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
				LogUtils.zw("ppb");
			}
		});
		page = 1;
		loadData();
		return rootView;
	}

	/**
	 * Shows the empty-state layout only when data is empty; it runs after each successful
	 * response.
	 */
	private void hasRecords() {
		if (data.size() > 0) {
			layout_no_tobepay.setVisibility(View.GONE);
		} else {
			layout_no_tobepay.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	/**
	 * Opens the order screen with type 30 under ORDER_REQUEST_CODE.
	 */
	public void lookOrder(int position, OrderBO orderBO) {
		Intent intent = new Intent(getActivity(), ActivityCancleOrder.class);
		intent.putExtra("orderType", true);
		intent.putExtra("order", orderBO);
		intent.putExtra("type", 30);
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
	}

	/**
	 * Shows the spinner, then builds the URL on a new thread using the page value at that moment,
	 * with parameters joined by "&&".
	 */
	protected void loadData() {
		tobe_pay_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "waitreceiveorderrevision.htm?" + "userName="
						+ userName + "&&time=" + time + "&&sign=" + sign
						+ "&&user=" + userId + "&&currentPage=" + page,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								List<OrderBO> cateList = OrderJsonParser
										.parserJSON(arg0);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = cateList;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// On failure the spinner and the pull indicator stop and the error
								// layout appears, while the rows already loaded are kept.
								tobe_pay_loading.setVisibility(View.GONE);
								listView.onRefreshComplete();
								layout_no_condition.setVisibility(View.VISIBLE);
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<OrderBO> list = (List<OrderBO>) msg.obj;
				tobe_pay_loading.setVisibility(View.GONE);
				layout_no_condition.setVisibility(View.GONE);
				// A null result leaves the rows unchanged on any page, even page 1. A page-1 list
				// replaces the rows, and a later page is appended.
				if (list != null) {
					if (page == 1) {
						data.clear();
					}
					data.addAll(list);
					madapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				hasRecords();
				break;
			case 2:
				loadData();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("下拉刷新执行", "下拉刷新执行");
			ToastUtils.show(getActivity(), "下拉刷新执行");
		}
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page goes up before the request and stays raised if the request fails.
		page++;
		loadData();
	}

	/**
	 * Unregistered in onDestroy; each "RECEIVING" broadcast reloads from page 1.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 1;
			TobeReceivedFragment.this.loadData();
			if (UrlUtil.TOAST_LOG_ON_Off) {
				Toast.makeText(context, "待收货发送的广播在这里收到了",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reloads page 1 on every resume, so the list is fetched again after returning from the order
	 * screen. On the first display this comes after the load that onCreateView starts.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		loadData();
	}
}
