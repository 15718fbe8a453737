/*
 * Shows a paged, pull-to-refresh list of the user's orders fetched with order_status 50, and
 * routes item actions to the detail and payment screens. loadData builds a POST request on a
 * worker thread and adds it to the application's shared Volley queue. The parsed OrderBO list
 * comes back to mHandler as message 1, which replaces or extends the list depending on page and
 * toggles the loading, empty and error layouts. Pull-down sets page to 1 and pull-up increments it
 * before reloading, so page must be set before loadData runs. The adapter holds this fragment and
 * calls back lookOrder, toPay and delOrder with a row position.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.ActivityCancleOrder;
import com.example.javamalls.activity.TianpigCashierActivity;
import com.example.javamalls.adapt.TobeCompletedFragmentAdapter;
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
 * 待完成订单列表
 */
@SuppressLint("ValidFragment")
public final class TobeCompletedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	/**
	 * time is captured once, when the fragment is constructed, and sign is derived from it, so
	 * every request from this instance sends the same time and sign pair.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName ="root";
	/**
	 * sign is the MD5 of userName, then time, then a fixed suffix, concatenated in that order; the
	 * request carries userName and time beside it.
	 */
	public String sign=Md5.getMd5String(""+ userName + time + "YOUR_SIGN_SALT");
	public String userId=null;
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static TobeCompletedFragment fragment;
	private String mContent = "???";
	private View tobe_pay_loading;
	private RelativeLayout layout_no_tobepay;
	private RelativeLayout layout_no_condition;
	private int position;
	/**
	 * Being static, this one list is shared by every instance of this fragment and by each adapter
	 * built on it, so the handler only has to notify the adapter after changing it.
	 */
	public static List<OrderBO> data = new ArrayList<OrderBO>();
	/**
	 * 1-based page number sent as currentPage; page 1 replaces the list and any higher page
	 * appends to it.
	 */
	private int page =1;
	private TobeCompletedFragmentAdapter madapter;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示订单数据
			case 1:
				List<OrderBO> list = (List<OrderBO>) msg.obj;
				tobe_pay_loading.setVisibility(View.GONE);
				layout_no_condition.setVisibility(View.GONE);
				// A null list on page 1 empties the list, but on a later page it keeps the rows
				// already shown; for example, a null result for page 3 leaves pages 1 and 2 in
				// place.
				if(list!=null){
					if(page==1){
						data.clear();
					}
					data.addAll(list);
					madapter.notifyDataSetChanged();
				}else if(page==1){
					data.clear();
					madapter.notifyDataSetChanged();
				}
				// The refresh indicator is stopped in every case, then the empty layout is shown
				// only if data is still empty.
				listView.onRefreshComplete();
				hasRecords();

				break;
			case 2:
			    // Message 2 reloads whatever page is currently set.
			    loadData();
				break;
			default:
				break;
			}
		}
	};

	public static TobeCompletedFragment newInstance(String content) {
		fragment = new TobeCompletedFragment();
		StringBuilder builder = new StringBuilder();
		// The loop runs once, so the builder holds content plus one trailing space, which
		// deleteCharAt removes; mContent ends up equal to content, or "null" when content is null.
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
		// The request queue and userId are read once per onCreate and reused by every later
		// loadData call.
		myApplication=(MallApplication)getActivity().getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		userId=PreferencesUtils.getString(getActivity(), "userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter receives the shared data list and this fragment, through which its rows call
		// lookOrder, toPay and delOrder.
		madapter = new TobeCompletedFragmentAdapter(data,getActivity(), this,myApplication,userId);
		View view = View.inflate(getActivity(), R.layout.activity_tobe_payss,
				null);
    layout_no_tobepay = (RelativeLayout) view.findViewById(R.id.layout_no_tobepay);
	// Tapping the empty-state layout retries the load for the current page.
	layout_no_tobepay.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadData();
			LogUtils.zw("ppg");
		}
	});
		tobe_pay_loading = view.findViewById(R.id.tobe_pay_loading);
		layout_no_condition = (RelativeLayout) view.findViewById(R.id.layout_no_condition);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_pay);
		listView.setAdapter(madapter);
		// BOTH turns on pull-down and pull-up, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// Resetting to the first page makes the initial load replace any rows left in the shared
		// list.
		page =1;
		loadData();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@SuppressLint("NewApi")
	protected void loadData() {
		// loadData needs the views from onCreateView, since both this line and the callbacks touch
		// tobe_pay_loading and listView.
		tobe_pay_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			private PostStringRequest postStringRequest;

			@Override
			public void run() {
				// 实例化一个StringRequest的对象,请求类型为post
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "orderrevision.htm?userName="
						+ userName + "&&time=" + time + "&&sign=" + sign
						+"&&userId="+ userId + "&&currentPage=" + page +"&&order_status="+50,
			new Response.Listener<String>() {
							/**
							 * 数据请求成功之后执行此方法
							 */
							@Override
							public void onResponse(String arg0) {
								if(UrlUtil.TOAST_LOG_ON_Off){
									Log.e("results", arg0);
								}
								List<OrderBO> cateList=OrderJsonParser.parserJSON(arg0);
								// The parsed list, possibly null, goes to handler case 1, which
								// applies it against the current page.
								Message msg = mHandler.obtainMessage(1);
								msg.obj = cateList;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {

							/**
							 * 数据请求失败后执行此方法
							 */
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// On failure the list is left unchanged and page keeps its value,
								// so the next pull-up asks for the following page.
								tobe_pay_loading.setVisibility(View.GONE);
								listView.onRefreshComplete();
								layout_no_condition.setVisibility(View.VISIBLE);
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(UrlUtil.TOAST_LOG_ON_Off){
			 Log.e("下拉刷新执行","下拉刷新执行");
			 ToastUtils.show(getActivity(),"下拉刷新执行");
		}
        page = 1;
        loadData();
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadData();
	}

	/**
	 * 查看订单详情
	 * @param pos 当前位置
	 * @param  orderBO 订单信息
	 */
	public void lookOrder(int pos,OrderBO orderBO){
		this.position = pos;
        Intent intent =new Intent(getActivity(),ActivityCancleOrder.class);
        intent.putExtra("orderType", true);//更改按钮点击事件
        intent.putExtra("order", orderBO);
		intent.putExtra("type", 50);
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
	}


	/**
	 * 删除订单
	 * @param pos 当前位置
	 */
	public void delOrder(int pos) {
		// This removes from data only; the list view shows the change after the adapter is
		// notified.
		data.remove(pos);
	}

	private void hasRecords() {
		// The empty layout is shown when no rows are loaded and hidden otherwise.
		if(data.size()>0){
			layout_no_tobepay.setVisibility(View.GONE);
		}else{
			layout_no_tobepay.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 点击提交按钮
	 * @param pos
	 */
	public void toPay(int pos,float allPrice,String orderId) {
		this.position = pos;
		// The order's total and id go to the cashier screen, whose result returns under
		// PAY_REQUEST_CODE.
		Intent intent =new Intent(getActivity(),TianpigCashierActivity.class);
		intent.putExtra("allPrice", allPrice);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, Constant.PAY_REQUEST_CODE);
	}
}
