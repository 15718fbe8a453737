/*
 * Shows a paged, pull-to-refresh list of orders from noevaluateorder.htm and sends the user to a
 * review screen for their goods. Loading works the same way: a worker thread enqueues a POST on
 * the application's Volley queue, and message 1 on mHandler replaces or appends to data by page.
 * Here data belongs to each instance. When a review returns, onActivityResult either removes the
 * whole order or marks one item as reviewed, and then asks for a first-page reload. onResume also
 * reloads page 1, so each return to this screen refetches the list.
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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.ActivityCancleOrder;
import com.example.javamalls.activity.EvaluationOfSun;
import com.example.javamalls.adapt.TobeRemarkFragmentAdapter;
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

/**
 * 待评价订单列表
 */
@SuppressLint("ValidFragment")
public final class TobeEvaluadedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName ="root";
	/**
	 * sign is the MD5 of userName, then time, then a fixed suffix, all captured when the fragment
	 * is built and sent unchanged with every request.
	 */
	public String sign=Md5.getMd5String(""+ userName + time + "YOUR_SIGN_SALT");
	public String userId=null;
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static TobeEvaluadedFragment fragment;
	private String mContent = "???";
	private View tobe_pay_loading;
	private RelativeLayout layout_no_tobepay;
	private RelativeLayout layout_no_condition;
	/**
	 * This list is held by this instance and handed to the adapter, so changes made here show up
	 * after notifyDataSetChanged.
	 */
	private List<OrderBO> data = new ArrayList<OrderBO>();
	private int page =1;
	private TobeRemarkFragmentAdapter madapter;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	/**
	 * Each loadData call's worker thread overwrites this one field before adding the request to
	 * the queue.
	 */
	private PostStringRequest postStringRequest;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//JSON解析
			case 1:
				List<OrderBO> list = (List<OrderBO>) msg.obj;
				tobe_pay_loading.setVisibility(View.GONE);
				layout_no_condition.setVisibility(View.GONE);
				// A null list clears the rows only on page 1; on later pages the loaded rows stay.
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
				listView.onRefreshComplete();
				hasRecords();

				break;
			case 2:
				// Message 2 reloads the current page; onActivityResult sends it after setting page
				// to 1.
				loadData();
				break;
			default:
				break;
			}
		}
	};

	public static TobeEvaluadedFragment newInstance(String content) {
		fragment = new TobeEvaluadedFragment();
		StringBuilder builder = new StringBuilder();
		// The loop runs once, so after the trailing space is removed mContent equals content.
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
		myApplication=(MallApplication)getActivity().getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		userId=PreferencesUtils.getString(getActivity(), "userId");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter holds this fragment so that its rows can call lookOrder and jump.
		madapter = new TobeRemarkFragmentAdapter(data,getActivity(),this);
		View view = View.inflate(getActivity(), R.layout.activity_tobe_payss, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_pay);
		listView.setAdapter(madapter);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		layout_no_tobepay = (RelativeLayout) view.findViewById(R.id.layout_no_tobepay);
		// Tapping the empty-state layout retries loading the current page.
		layout_no_tobepay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
				LogUtils.zw("ppg");
			}
		});
		tobe_pay_loading = view.findViewById(R.id.tobe_pay_loading);
		layout_no_condition = (RelativeLayout) view.findViewById(R.id.layout_no_condition);
		// Starting at page 1 makes the first response replace rather than append.
		page =1;
		loadData();
		return view;
	}

	private void hasRecords() {
		if(data.size()>0){
			layout_no_tobepay.setVisibility(View.GONE);
		}else{
			layout_no_tobepay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查看订单详情
	 * @param pos 当前位置
	 * @param  orderBO 订单信息
	 */
	public void lookOrder(int pos, OrderBO orderBO){
        Intent intent =new Intent(getActivity(),ActivityCancleOrder.class);
        intent.putExtra("orderType", true);//更改按钮点击事件
        intent.putExtra("order", orderBO);
		intent.putExtra("type", 40);
		startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
	@SuppressLint("NewApi")
	protected void loadData() {
		// The views set up in onCreateView must exist before this runs, since both this line and
		// the callbacks use them.
		tobe_pay_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 实例化一个StringRequest的对象,请求类型为post
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "noevaluateorder.htm?userName="
						+ userName + "&&time=" + time + "&&sign=" + sign
						+"&&user=" + userId + "&&currentPage=" + page,
				           new Response.Listener<String>() {
							/**
							 * 数据请求成功之后执行此方法
							 */
							@Override
							public void onResponse(String arg0) {
								if(UrlUtil.TOAST_LOG_ON_Off){
									Log.e("arg0", arg0);
								}
								// The parsed result goes to handler case 1 on mHandler, where page
								// decides whether it replaces or appends.
								List<OrderBO> cateList=OrderJsonParser.parserJSON(arg0);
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
								// On failure the rows stay, the refresh indicator stops and the
								// error layout appears; page is not changed.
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
		// Pull-down restarts at page 1, so the response replaces the list.
		page = 1;
		loadData();
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page, whose rows are appended.
		page++;
		loadData();
	}

	/**
	 * 点击评价
	 * @param orderId
	 */
	public void jump(String orderId, shopBean bean, int position, int flag, boolean bol){
		// position and flag travel to the review screen and come back in its result, where flag
		// picks the order in data and position picks the goods item in that order.
		Intent intent = new Intent(getActivity(), EvaluationOfSun.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("shopbean", bean);
		intent.putExtra("position", position);
		intent.putExtra("flag", flag);
		intent.putExtra("bol", bol);
		startActivityForResult(intent,Constant.REMARK_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Constant.REMARK_REQUEST_CODE == requestCode && Constant.REMARK_RESULT_CODE == resultCode){
			// The Intent parameter named data hides the list field, so the list is reached as
			// this.data; both extras default to 0 when missing.
			int position = data.getIntExtra("position",0);
			int flag = data.getIntExtra("flag",0);
			String isCompleted = data.getStringExtra("isCompleted");
			if(UrlUtil.TOAST_LOG_ON_Off){
				Toast.makeText(getActivity(), isCompleted, Toast.LENGTH_SHORT).show();
			}
			// A non-null isCompleted removes the whole order at index flag. Otherwise only one
			// item is marked as reviewed: with flag 2 and position 0, the first goods item of the
			// third order is marked.
			if(isCompleted != null){
				this.data.remove(flag);
				madapter.dialogDismiss();
			}else{
				this.data.get(flag).getGoodsCart().get(position).setIsRemarks(true);
			}
			// The local change is shown at once by the notify calls below; message 2 is handled
			// later on the handler's queue and reloads page 1 from the server.
			page =1;
			mHandler.sendEmptyMessage(2);
			madapter.notifyDataSetChanged();
			madapter.adapterupdate();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// A fragment receives onActivityResult before onResume, so returning from a review leads
		// to two first-page loads: this one and the one queued there.
		page =1;
		loadData();
	}
}
