/*
 * Shows a paged list of reviews for one goods item and loads more pages as the user pulls up.
 * onCreate reads the goods id and posts message 2, whose handler calls loadData. loadData requests
 * the current page and parses the response, which comes back to the handler as message 1. Message
 * 1 appends the page to the shared data list, refreshes the adapter and switches between the list
 * and the empty view.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.EvaluatedAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.EvaluationBO;
import com.example.javamalls.json.EvaluatedJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//商品评价列表
public class EvaluationActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView pl_goods_evaluated;
	/**
	 * The adapter holds this same list instance. It is only ever appended to, so pages accumulate:
	 * pages 1 and 2 of ten items each leave twenty rows.
	 */
	private List<EvaluationBO> data = new ArrayList<EvaluationBO>();
	// 评论适配器
	private EvaluatedAdapter adapter;
	private RelativeLayout layout_no_evaluated;
	private View evaluated_loading;
	// 获取每个商品的id
	private long key;
	// 当前请求的页码
	private int page = 1;
	// 用来支持多线程请求网络
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	// 获取应用程序
	private MallApplication mapplication;

	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 carries one parsed page and message 2 starts a load.
			case 1:
				if (page == 1) {
					evaluated_loading.setVisibility(View.GONE);
				}
				pl_goods_evaluated.onRefreshComplete();
				List<EvaluationBO> datas = new ArrayList<EvaluationBO>();
				datas = (List<EvaluationBO>) msg.obj;
				// A null parse result appends nothing, but hasRecords still runs, so the empty
				// layout appears if nothing has loaded yet.
				if (datas != null) {
					for (EvaluationBO evaluationBO : datas) {
						data.add(evaluationBO);
					}
					adapter.notifyDataSetChanged();
				}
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
		setContentView(R.layout.goods_evaluation);
		initView();
		initListener();
		getIntentData();
		// Posting to the handler runs the first load after onCreate returns, rather than inside
		// it.
		mHandler.sendEmptyMessage(2);
	}
	private void getIntentData() {
		// If the extra is missing, goods_id=0 is requested.
		key = getIntent().getLongExtra("key", 0);
	}
	private void initView() {
		mapplication = (MallApplication) getApplication();
		mRequestQueue = mapplication.getRequestQueue();
		pl_goods_evaluated = (PullToRefreshListView) findViewById(R.id.pl_goods_evaluated);
		// Only pull-up is enabled, which is why onPullDownToRefresh does nothing.
		pl_goods_evaluated.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new EvaluatedAdapter(data, this);
		pl_goods_evaluated.setAdapter(adapter);
		evaluated_loading = findViewById(R.id.evaluated_loading);
		layout_no_evaluated = (RelativeLayout) findViewById(R.id.layout_no_evaluated);
		}
	private void initListener() {
		pl_goods_evaluated.setOnRefreshListener(this);
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	private void loadData() {
		// The full-screen loading view is only for the first page, and later pages show just the
		// pull footer.
		if (page == 1) {
			evaluated_loading.setVisibility(View.VISIBLE);
		}
		pl_goods_evaluated.setRefreshing();
		// 开启子线程
		new Thread(new Runnable() {
					@Override
					public void run() {
						// 创建url对象
						String url = UrlUtil.BASIC_URL
								+ "goods_evaluation_details.htm?" + "goods_id="
								+ key + "&&userName=" + userName + "&&time="
								+ time + "&&sign=" + sign + "&&page=" + page;
						// 创建并发送请求
						postStringRequest = new PostStringRequest(url,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										List<EvaluationBO> datas = EvaluatedJsonParser.parserJSON(response);
										Message msg = mHandler.obtainMessage(1);
										msg.obj = datas;
										mHandler.sendMessage(msg);
										adapter.notifyDataSetChanged();
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										// Ends the loading and refreshing started above and says why.
										evaluated_loading.setVisibility(View.GONE);
										pl_goods_evaluated.onRefreshComplete();
										ToastUtils.show(EvaluationActivity.this, "网络异常");
									}
								});
						mRequestQueue.add(postStringRequest);
					}
				}).start();
	}
	private void hasRecords() {
		// Once any row exists, the list is shown and both placeholders are hidden.
		if (data.size() > 0) {
			layout_no_evaluated.setVisibility(View.GONE);
			evaluated_loading.setVisibility(View.GONE);
			pl_goods_evaluated.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			layout_no_evaluated.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment happens before loading, so the first pull-up requests page 2.
		page++;
		loadData();
	}	
}
