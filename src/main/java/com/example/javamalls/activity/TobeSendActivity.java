/*
 * Shows a seller's orders that the server returns for the order_pay status filter, with pull-down
 * reload and pull-up paging. loadData queues a sellerorders request from a background thread. The
 * parsed reply reaches mHandler as message 1, which replaces or extends data depending on page;
 * hasRecords then toggles the no-record layout. lookOrder opens a tapped order without expecting a
 * result, and the next onResume reloads page 1.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.TobeSendAdapter;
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
 * 待发货列表
 *
 */
public class TobeSendActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	/** 待发货返回*/
	private TextView img_tobe_send_back;
	/** 待发货列表*/
	private PullToRefreshListView pull_refresh_list_send;
	/** 待发货查询不到记录*/
	private RelativeLayout layout_no_tobesend,layout_no_net;
	/** 全局Application*/
	private MallApplication myApplication;
	/** 请求队列*/
	private RequestQueue mRequestQueue;
	/** 数据源*/
	private List<OrderBO> data=new ArrayList<OrderBO>();
	/**
	 * Shares the data list, so each change to data is followed by notifyDataSetChanged.
	 */
	private TobeSendAdapter adapter;
	/**
	 * The last request built; each load replaces it.
	 */
	private PostStringRequest postStringRequest;
	/**
	 * Stored user id from the "userId" preference, sent as userId.
	 */
	private String userId;
	/** 页数*/
	private int page=1;
	/**
	 * Loading overlay toggled around each request.
	 */
	private View tobe_send_loading;
	private NetManager netManager;
	/**
	 * what 1 carries the parsed list (possibly null); what 2 calls loadData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tobe_send_loading.setVisibility(View.GONE);
				// Stops the indicator started by setRefreshing in loadData.
				pull_refresh_list_send.onRefreshComplete();
				List<OrderBO> list=new ArrayList<OrderBO>();
				// obj is the parser's output; the freshly created list above is replaced.
				list=(List<OrderBO>)msg.obj;
				if(list!=null){
					// Rows of a later page are appended, so earlier pages stay in the list; page 1
					// (a reload) replaces them.
					if(page==1){
						data.clear();
					}
					data.addAll(list);
					adapter.notifyDataSetChanged();
				}else if(page==1){
					// A null first page empties the list, so hasRecords shows the no-record
					// layout; a null later page is past the end and keeps the rows.
					data.clear();
					adapter.notifyDataSetChanged();
				}
				// Decides the no-record layout from data after every response.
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
		setContentView(R.layout.activity_tobe_send);
		initView();
		initListener();
		// The first load is posted as message 2.
		mHandler.sendEmptyMessage(2);
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}
	private void initView(){
		netManager=new NetManager(this);
		myApplication=(MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		img_tobe_send_back=(TextView) findViewById(R.id.img_tobe_send_back);
		layout_no_tobesend=(RelativeLayout) findViewById(R.id.layout_no_tobesend);
		tobe_send_loading=findViewById(R.id.tobe_send_loading);
		pull_refresh_list_send=(PullToRefreshListView) findViewById(R.id.pull_refresh_list_send);
		pull_refresh_list_send.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The second setMode overrides the first. With BOTH, a pull-down reloads the first page.
		pull_refresh_list_send.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter receives the shared data list and this activity.
		adapter=new TobeSendAdapter(data, myApplication, TobeSendActivity.this);
		pull_refresh_list_send.setAdapter(adapter);
		userId=PreferencesUtils.getString(this, "userId");
		// Found after the adapter is set up; it must be assigned before initListener attaches the
		// click listener.
		layout_no_net=(RelativeLayout) findViewById(R.id.layout_no_net);
	}
	private void initListener(){
		img_tobe_send_back.setOnClickListener(this);
		pull_refresh_list_send.setOnRefreshListener(this);
		layout_no_net.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.img_tobe_send_back:
			finish();
			break;
		case R.id.layout_no_net:
			// Retries with the current page value.
			loadData();
			break;
		default:
			break;
		}
	}
	/**
	 * 加载数据
	 */
	 public void loadData() {
		// Loading state is set before the request and cleared in either callback.
		tobe_send_loading.setVisibility(View.VISIBLE);
		pull_refresh_list_send.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		// page and userId are read when this thread runs.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Same endpoint as the pending-evaluation list, but with order_status=order_pay,
				// and here currentPage comes before the status parameter.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+"sellerorders.htm?userName="+userName+"&&time="+time+"&&sign="+sign+"&&userId="+userId+"&&currentPage="+page+"&&order_status=order_pay", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						List<OrderBO> cateList=new ArrayList<OrderBO>();
						// The parser may return null, which the handler treats differently on page
						// 1 and on later pages.
						cateList=OrderJsonParser.parserJSON(arg0);
						Message msg=mHandler.obtainMessage(1);
						msg.obj=cateList;
						mHandler.sendMessage(msg);
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Leaves data and page untouched, so a retry asks for the same page.
						tobe_send_loading.setVisibility(View.GONE);
						pull_refresh_list_send.onRefreshComplete();
						layout_no_net.setVisibility(View.VISIBLE);
					}
				});
				// The request runs on the application's queue, which calls back into the listeners
				// above.
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	/**
	 * 查看订单
	 * @param position
	 * @param orderBO
	 */
	public void lookOrder(int position,OrderBO orderBO) {
		// position is not used. The screen is opened with startActivity, so no result returns;
		// onResume reloads page 1 when the user comes back.
		Intent intent=new Intent(TobeSendActivity.this,SellerActivityCancleOrder.class);
		intent.putExtra("order", orderBO);
		intent.putExtra("flag", true);
		intent.putExtra("type", 20);
		startActivity(intent);
	}
	private void hasRecords(){
		// For example, a null or empty first page leaves size 0, and the no-record layout appears.
		if(data.size()>0){
			layout_no_tobesend.setVisibility(View.GONE);
		}else{
			layout_no_tobesend.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down resets to page 1 so the reply replaces all rows.
		page=1;
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page goes back to 1 only on resume and on a pull-down, so each pull-up asks the server for
		// the following page.
		page++;
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads from the first page.
		page=1;
		loadData();
	}
}
