/*
 * Lists the orders with order_status=0 from order.htm. loadData enqueues a signed Volley request
 * from a worker thread, and the success listener parses the body and hands the list to mHandler.
 * mHandler then replaces this instance's data and redraws the adapter. Loading starts in onCreate
 * and runs again on every onResume, and a pull-up advances page before reloading.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.adapt.TobeCancleFragmentAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.json.OrderJsonParser;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class TobeCancleFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String KEY_CONTENT = "TestFragment:Content";

	private PullToRefreshListView listView;// 下拉刷新的列表；

	private MallApplication myApplication;
	/**
	 * Overwritten by each newInstance call; onCreateView passes this static reference, not this,
	 * to the adapter, so the adapter gets the most recently created instance.
	 */
	public static TobeCancleFragment fragment;
	public String time = Tools.null2String(System.currentTimeMillis());// 实例化时间

	public String userName = "root";

	/**
	 * Built once per instance from userName, the creation time and a fixed suffix, so every
	 * request from this instance sends the same time and sign.
	 */
	public String sign = Md5.getMd5String(userName + time
			+ "YOUR_SIGN_SECRET");

	public String userId = null;

	private String mContent = "???";
	private TobeCancleFragmentAdapter madapter;
	/**
	 * Owned by this instance and passed by reference to the adapter, which reads it after
	 * notifyDataSetChanged.
	 */
	private List<OrderBO> data = new ArrayList<OrderBO>();
	private int page = 1;// 翻页标志位；

	private RequestQueue mRequestQueue;

	/**
	 * The one-pass loop appends content and a space, then drops the space, so mContent ends up
	 * equal to content.
	 */
	public static TobeCancleFragment newInstance(String content) {
		fragment = new TobeCancleFragment();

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

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		myApplication = (MallApplication) getActivity().getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		userId = PreferencesUtils.getString(getActivity(), "userId");
		// The first request is sent here, before onCreateView creates madapter, and onResume sends
		// another one.
		loadData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		madapter = new TobeCancleFragmentAdapter(data, getActivity(),
				fragment);
		View view = View.inflate(getActivity(),
				R.layout.activity_tobe_payss, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list_pay);
		listView.setAdapter(madapter);

		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<OrderBO> cateList = (List<OrderBO>) msg.obj;
				if (cateList != null) {
					// Every response replaces the list whatever page is, so after a pull-up to
					// page 2 the list shows only page 2's rows, e.g. 10 rather than 20. A null
					// list leaves it unchanged.
					data.clear();
					data.addAll(cateList);
					madapter.notifyDataSetChanged();

				}
				break;
			case 2:
				loadData();

				break;
			}

		}
	};

	// 数据加载
	protected void loadData() {
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("delete",
					UrlUtil.BASIC_URL + "order.htm?userName="
							+ userName + "&&time=" + time + "&&sign="
							+ sign + "&&userId=" + userId + "&&currentPage="
							+ page + "&&order_status=0");

		}

		new Thread(new Runnable() {
			private PostStringRequest postStringRequest;

			@Override
			public void run() {
				// Unlike the query for all orders, this one passes the user as userId and adds
				// order_status=0.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "order.htm?userName="
								+ userName + "&&time=" + time + "&&sign="
								+ sign + "&&userId=" + userId + "&&currentPage="
								+ page + "&&order_status=0",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("tobecancle", response);
								}
								List<OrderBO> cateList = OrderJsonParser
										.parserJSON(response);

								Message msg = mHandler.obtainMessage(1);
								msg.obj = cateList;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});  
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	// 这里是对于adapter的删除功能
	public void delOrder(int position) {
		// Only removes the row from data; it neither redraws the adapter nor reloads.
		data.remove(position);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// page is never reset, so each pull-up moves to the next page for every later load,
		// including the one in onResume.
		page++;
		loadData();
	}

	// 每次回到前台时刷新数据
	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the current page value each time the fragment returns to the foreground.
		loadData();
	}
}
