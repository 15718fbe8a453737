/*
 * Shows the user's orders with order_status=0 as a list that grows page by page. loadData queues a
 * Volley POST to order.htm for the current page from a worker thread. The parsed reply goes to
 * mHandler as message 1, which appends it to data, refreshes the adapter and toggles the
 * empty-state layer. Pulling up at the list end raises page and loads again, and tapping the
 * no-network layer repeats the request for the current page.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.TobeCancleAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.json.OrderJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TobeCancleActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pull_refresh_list_cancle;
	private ImageView img_tobe_cancle_back;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;

	/**
	 * Shared with TobeCancleAdapter, which reads this same list; here rows are appended by the
	 * handler and removed only by delOrder.
	 */
	private List<OrderBO> data = new ArrayList<OrderBO>();
	/**
	 * 1-based page number sent as currentPage; it is only ever incremented.
	 */
	private int page = 1;
	private RelativeLayout layout_no_tobecancle;
	private TobeCancleAdapter madapter;
	private String userId;
	private RelativeLayout layout_no_net; // 网络图层
	private View tobe_cancle_loading; // 进度条
	private NetManager netManager;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tobe_cancle_loading.setVisibility(View.GONE);
				pull_refresh_list_cancle.onRefreshComplete();
				// Replies are appended, never replacing, so each page adds to what is shown; a
				// null parse result adds nothing but still ends the refresh and rechecks
				// emptiness.
				List<OrderBO> newdata = new ArrayList<OrderBO>();
				newdata = (List<OrderBO>) msg.obj;
				if (newdata != null) {
					data.addAll(newdata);
					madapter.notifyDataSetChanged();
				}
				hasRecored();
				break;
			case 2:
				loadData();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobe_cancle);

		initView();

		initListener();

		// The first load is posted rather than called, so it runs after onCreate returns, on the
		// main looper.
		mHandler.sendEmptyMessage(2);

		// Sets the no-network layer from the current connectivity.
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}

	private void initView() {
		netManager = new NetManager(this);
		tobe_cancle_loading = findViewById(R.id.tobe_cancle_loading);
		layout_no_tobecancle = (RelativeLayout) findViewById(R.id.layout_no_tobecancle);
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		img_tobe_cancle_back = (ImageView) findViewById(R.id.img_tobe_cancle_back);
		pull_refresh_list_cancle = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_cancle);
		// Only pull-from-end is enabled, so onPullUpToRefresh is the callback that fires and
		// onPullDownToRefresh stays empty.
		pull_refresh_list_cancle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		madapter = new TobeCancleAdapter(data, this, myApplication);
		pull_refresh_list_cancle.setAdapter(madapter);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		// Read once at start; the same userId is sent with every page request.
		userId = PreferencesUtils.getString(this, "userId");
	}

	private void initListener() {
		img_tobe_cancle_back.setOnClickListener(this);
		pull_refresh_list_cancle.setOnRefreshListener(this);
		layout_no_net.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tobe_cancle_back:
			finish();
			break;
		case R.id.layout_no_net:
			loadData();
			break;
		default:
			break;
		}
	}

	protected void loadData() {
		tobe_cancle_loading.setVisibility(View.VISIBLE);
		// Shows the list's refresh indicator; the handler or the error listener calls
		// onRefreshComplete to clear it.
		pull_refresh_list_cancle.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "order.htm?userName="+userName+"&&time="+time+"&&sign="+sign+"&&userId=" + userId
						+ "&&currentPage=" + page + "&&order_status=0",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								List<OrderBO> cateList = OrderJsonParser
										.parserJSON(response);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = cateList;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// page is not rolled back on failure. For example, page 1 is
								// loaded, a pull-up makes page 2 and that request fails; tapping
								// the no-network layer then calls loadData with page still 2, so
								// the failed page is asked for again.
								tobe_cancle_loading.setVisibility(View.GONE);
								pull_refresh_list_cancle.onRefreshComplete();
								layout_no_net.setVisibility(View.VISIBLE);
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * The empty-state layer shows only while no orders have been loaded.
	 */
	private void hasRecored() {
		if (data.size() > 0) {
			layout_no_tobecancle.setVisibility(View.GONE);
		} else {
			layout_no_tobecancle.setVisibility(View.VISIBLE);
		}
	}

	// 删除item
	public void delOrder(int i) {
		// i must be between 0 and size-1, or List.remove throws IndexOutOfBoundsException; this
		// method does not call notifyDataSetChanged.
		data.remove(i);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page++;
		loadData();
	}

}
