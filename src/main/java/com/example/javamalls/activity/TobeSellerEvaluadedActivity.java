/*
 * Shows a seller's orders that the server returns for the order_evaluate status filter, with
 * pull-down reload and pull-up paging. loadData builds the sellerorders request on a background
 * thread and queues it. The parsed result comes back to mHandler as message 1 and is merged into
 * data, the list TobeSellerRemarkAdapter displays. Rows can open an order's detail screen through
 * lookOrder, or an evaluation screen through jump. onActivityResult applies the returned remark to
 * the local rows, then reloads page 1 through message 2.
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
import com.example.javamalls.adapt.TobeSellerRemarkAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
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

/*
 *
 * 待评价
 */
public class TobeSellerEvaluadedActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	/**返回*/
	private TextView img_tobe_evaluaded_back,toevaluation;
	/**待评价列表*/
	private PullToRefreshListView pull_wait_evaluation;
	/**数据源*/
	private List<OrderBO> data=new ArrayList<OrderBO>();
	/**网络请求队列*/
	private RequestQueue mRequestQueue;
	/**
	 * Source of the shared RequestQueue used by every load.
	 */
	private MallApplication myApplication;
	private PostStringRequest postStringRequest;
	/**无待评价查无记录*/
	private RelativeLayout layout_no_evaluaded,layout_no_net;
	/**
	 * Read from the "userId" preference in initView and sent as the userId parameter.
	 */
	private String userId;
	/**
	 * Loading overlay shown at the start of each load and hidden when it ends.
	 */
	private View layout_loading;
	/**
	 * 1-based page sent as currentPage; it is reset by pull-down, by resume and by a returned
	 * remark.
	 */
	private int page=1;
	private TobeSellerRemarkAdapter adapter;
	private String mContent="???";
	private NetManager netManager;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				layout_loading.setVisibility(View.GONE);
				// Ends the refresh animation begun by setRefreshing in loadData.
				pull_wait_evaluation.onRefreshComplete();
				List<OrderBO> list=new ArrayList<OrderBO>();
				// obj is the parser's result; the empty list created above is dropped.
				list=(List<OrderBO>)msg.obj;
				if(list!=null){
					// Rows of a later page are appended, so earlier pages stay in the list; page 1
					// (a reload) replaces them. A null list keeps the old rows.
					if(page==1){
						data.clear();
					}
					data.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// Recomputed on every response, including a null one, from the current size of
				// data.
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
		setContentView(R.layout.activity_tobe_evaluated);
		initView();
		initListener();
		// Starts the first load through the handler queue instead of calling loadData directly.
		mHandler.sendEmptyMessage(2);
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}
	private void initView(){
		netManager=new NetManager(this);
		myApplication=(MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		layout_loading=findViewById(R.id.layout_loading);
		// The adapter shares the data list and receives this activity.
		adapter=new TobeSellerRemarkAdapter(data, TobeSellerEvaluadedActivity.this);
		img_tobe_evaluaded_back=(TextView) findViewById(R.id.img_tobe_evaluaded_back);
		toevaluation=(TextView) findViewById(R.id.toevaluation);
		pull_wait_evaluation=(PullToRefreshListView) findViewById(R.id.pull_wait_evaluation);
		pull_wait_evaluation.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The second setMode overrides the first. With BOTH, a pull-down reloads the first page.
		pull_wait_evaluation.setMode(PullToRefreshBase.Mode.BOTH);
		pull_wait_evaluation.setAdapter(adapter);
		layout_no_evaluaded=(RelativeLayout) findViewById(R.id.layout_no_evaluaded);
		layout_no_net=(RelativeLayout) findViewById(R.id.layout_no_net);
		// Stored user id, read once and used by each request built afterwards.
		userId=PreferencesUtils.getString(this, "userId");
	}
	/**
	 * 查看订单
	 * @param position
	 * @param orderBO
	 */
	public void lookOrder(int position,OrderBO orderBO) {
		// position is not used; the seller's order screen receives the order plus the orderType
		// and type extras, and its result comes back under Constant.ORDER_REQUEST_CODE.
		Intent intent=new Intent(TobeSellerEvaluadedActivity.this,SellerActivityCancleOrder.class);
		intent.putExtra("orderType", true);
		intent.putExtra("order", orderBO);
		intent.putExtra("type", 50);
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
	}
	private void initListener(){
		img_tobe_evaluaded_back.setOnClickListener(this);
		pull_wait_evaluation.setOnRefreshListener(this);
		layout_no_net.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tobe_evaluaded_back:
			finish();
			break;
		// Retrying from the no-network layout repeats the request for the current page.
		case R.id.layout_no_net:
			loadData();
			break;
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Shows the loading state and hides the no-network layout before the request starts.
		layout_loading.setVisibility(View.VISIBLE);
		pull_wait_evaluation.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// page is read when this thread runs, so a pull that changes page beforehand is
				// reflected in the URL.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+"sellerorders.htm?userName="+userName+"&&time="+time+"&&sign="+sign+"&&userId="+userId+"&&order_status=order_evaluate&&currentPage="+page,new Response.Listener<String>() {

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
						// data and page stay unchanged, so the retry asks for the same page.
						layout_loading.setVisibility(View.GONE);
						layout_no_net.setVisibility(View.VISIBLE);
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	private void hasRecords(){
		if(data.size()>0){
			layout_no_evaluaded.setVisibility(View.GONE);
		}else{
			layout_no_evaluaded.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The flag extra is sent as 0 whatever flag argument is passed, and finish closes this list
	 * once the evaluation screen has been started.
	 */
	public void jump(String orderId,shopBean bean, int position,int flag,boolean bol) {
		Intent intent=new Intent(TobeSellerEvaluadedActivity.this,EvaluationOfSun.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("shopbean", bean);
		intent.putExtra("position", position);
		intent.putExtra("flag", 0);
		intent.putExtra("bol", bol);
		startActivityForResult(intent, Constant.REMARK_REQUEST_CODE);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying both remark codes is handled; any other result is ignored.
		if (Constant.REMARK_REQUEST_CODE == requestCode && Constant.REMARK_RESULT_CODE == resultCode) {
			// position indexes a goods entry within an order and flag indexes an order in data;
			// both default to 0.
			int position=data.getIntExtra("position", 0);
			int flag=data.getIntExtra("flag", 0);
			String isCompleted=data.getStringExtra("isCompleted");
			// A non-null isCompleted removes the order at index flag and closes the adapter's
			// dialog.
			if(isCompleted!=null){
				this.data.remove(flag);
				adapter.dialogDismiss();
			}
			// For example, flag 2 and position 1 mark the second goods entry of the third order as
			// remarked.
			this.data.get(flag).getGoodsCart().get(position).setIsRemarks(true);
			// Resetting page before message 2 makes the reply replace the locally edited rows with
			// the server's first page.
			page=1;
			mHandler.sendEmptyMessage(2);
			// Redraws right away so the local edit is visible before the reload answers.
			adapter.notifyDataSetChanged();
			adapter.adapterupdate();
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page 1, so the response replaces data.
		page=1;
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull-up asks for the next page, and the response is appended.
		page++;
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first page.
		page=1;
		loadData();
	}
}
