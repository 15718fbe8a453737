/*
 * Shows the signed-in user's orders awaiting receipt as a list that pages on pull-up. loadData
 * shows the loading state, then queues a PostStringRequest on the application's RequestQueue from
 * a background thread. The URL carries the stored user id, the page number and the inherited
 * userName, time and sign fields. OrderJsonParser parses the response, and the result reaches
 * mHandler as message 1, which merges it into the data list the adapter shows; message 2 only
 * starts a load. page is shared state: onResume resets it to 1, each pull-up raises it, and the
 * handler reads it to choose between replacing and appending rows.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.TobeReceiveAdapter;
import com.example.javamalls.application.Constant;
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

/**
 * 待收货列表
 *
 */
public class TobeReceivedActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/** 待收货返回*/
	private TextView img_tobe_received_back;
	/** 查无记录*/
	private RelativeLayout layout_no_received,layout_no_net;
	/** 待收货列表*/
	private PullToRefreshListView pull_refresh_list_received;
	/** 全局Application*/
	private MallApplication myApplication;
	/** 请求队列*/
	private RequestQueue mRequestQueue;
	/**
	 * Read once in initView from the "userId" preference and sent as the user parameter on every
	 * request.
	 */
	private String userId;
	/**
	 * Holds the most recent request; each load overwrites it.
	 */
	private PostStringRequest postStringRequest;
	/** 数据源*/
	private List<OrderBO> data=new ArrayList<OrderBO>();
	/**
	 * 1-based page sent as currentPage; the handler treats 1 as a reload.
	 */
	private int page=1;
	/**
	 * Wraps the same data list, so every change to data needs notifyDataSetChanged before the rows
	 * update.
	 */
	private TobeReceiveAdapter madapter;
	/**
	 * Shown when each load starts and hidden on both response and error.
	 */
	private View tobe_received_loading;
	private NetManager netManager;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tobe_received_loading.setVisibility(View.GONE);
				// Stops the refresh indicator that loadData started with setRefreshing.
				pull_refresh_list_received.onRefreshComplete();
				List<OrderBO> list=new ArrayList<OrderBO>();
				// The empty list above is discarded; obj is whatever OrderJsonParser returned.
				list=(List<OrderBO>)msg.obj;
				if(list!=null){
					// Rows of a later page are appended, so earlier pages stay in the list; page 1
					// (a reload) replaces them. A null list leaves data unchanged but still hides
					// the loading view.
					if(page==1){
						data.clear();
					}
					data.addAll(list);
					madapter.notifyDataSetChanged();
				}
				// Runs even when the list is null, so the no-record layout follows whatever data
				// now holds.
				hasRecords();
				break;
			case 2:
				loadData();
				break;

			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobe_received);
		initView();
		initListener();
		// The first load goes through message 2 rather than a direct call.
		mHandler.sendEmptyMessage(2);
		NetUtil.setNoNetLayout(netManager, layout_no_net);
		
		
	}
	private void initView(){
		netManager=new NetManager(this);
		layout_no_net=(RelativeLayout) findViewById(R.id.layout_no_net);
		pull_refresh_list_received=(PullToRefreshListView) findViewById(R.id.pull_refresh_list_received);
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		madapter=new TobeReceiveAdapter(data, myApplication,TobeReceivedActivity.this);
		img_tobe_received_back=(TextView) findViewById(R.id.img_tobe_received_back);
		tobe_received_loading=findViewById(R.id.tobe_received_loading);
		// Only pull-from-end is enabled, so only onPullUpToRefresh is driven by the user.
		pull_refresh_list_received.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull_refresh_list_received.setAdapter(madapter);
		layout_no_received=(RelativeLayout) findViewById(R.id.layout_no_received);
		userId=PreferencesUtils.getString(this, "userId");
	}
	private void initListener(){
		img_tobe_received_back.setOnClickListener(this);
		pull_refresh_list_received.setOnRefreshListener(this);
		layout_no_net.setOnClickListener(this);
	
	}
	
	/**
	 * 查看订单
	 * @param position
	 * @param orderBO
	 */
	public void lookOrder(int position,OrderBO orderBO) {
		// position is not used; the detail screen receives the order plus the orderType and type
		// extras, and its result comes back under Constant.ORDER_REQUEST_CODE.
		Intent intent=new Intent(TobeReceivedActivity.this,ActivityCancleOrder.class);
		intent.putExtra("orderType", true);
		intent.putExtra("order", orderBO);
		intent.putExtra("type", 30);
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tobe_received_back:
			finish();
			break;
		// A retry keeps the current page, so after a failed pull-up the same page is requested
		// again.
		case R.id.layout_no_net:
			loadData();
			break;
		}
	}
	/**
	 * 加载列表数据
	 */
	protected void loadData() {
		// Resets the screen to the loading state before any request is made.
		tobe_received_loading.setVisibility(View.VISIBLE);
		pull_refresh_list_received.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		
		// This URL is only logged; the request below builds its own URL with sign added.
		final String shouhuo=UrlUtil.BASIC_URL+"waitreceiveorderrevision.htm?userName="+userName+"&&time="+time+"&&user="+userId+"&&currentPage="+page;
		Log.e("shouhuo", shouhuo);
		// page and userId are read when this thread runs, not when loadData is called.
		new Thread(new Runnable() {

			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+"waitreceiveorderrevision.htm?userName="+userName+"&&time="+time+"&&sign="+sign+"&&user="+userId+"&&currentPage="+page, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						List<OrderBO> cateList=new ArrayList<OrderBO>();
						cateList=OrderJsonParser.parserJSON(arg0);
						
						Message msg=mHandler.obtainMessage(1);
						msg.obj=cateList;
						mHandler.sendMessage(msg);
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// data and page are left as they were. For example, a failed request for
						// page 3 leaves page at 3 for the retry.
						tobe_received_loading.setVisibility(View.GONE);
						pull_refresh_list_received.onRefreshComplete();
						layout_no_net.setVisibility(View.VISIBLE);
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	private void hasRecords(){
		// If page 1 returns an empty list, data ends empty and the no-record layout is shown.
		if(data.size()>0){
			layout_no_received.setVisibility(View.GONE);
		}else{
			layout_no_received.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // page goes back to 1 only on resume, so each pull-up asks the server for the following
		 // page.
		 page++;
		 loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// With page at 1, the response clears and replaces data, so returning to this screen
		// reloads the list from the first page.
		page=1;
		loadData();
	}
	
	
}
