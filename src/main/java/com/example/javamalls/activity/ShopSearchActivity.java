/*
 * Searches goods within one store. The store name, user name, time and sign arrive as intent
 * extras, and the search button posts them with the typed keyword to search2.htm through the
 * application's Volley queue. The response listener parses the reply into Goods and passes the
 * list to mHandler as message 1, which replaces the rows shown and toggles the no-result layout.
 * Tapping a row opens Good_DetailsMain with that Goods as a Serializable extra.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.SearchConditionAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopSearchActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private SearchConditionAdapter SearchConditionAdapter;
	private PullToRefreshListView search_condition_list;
	private EditText et_pupular_search;
	private ImageView img_search_back, search_btn;
	private PostStringRequest PostStringRequest;
	private String request_url;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private RelativeLayout layout_no_condition;
	private List<Goods> comprehensive;
	/**
	 * orderBy stays createtime. The other four values are copied from intent extras and sent
	 * unchanged with every search.
	 */
	private String orderBy = "createtime",username,time,sign,storename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchshop);
		initview();

	}

	/**
	 * 初始化控件
	 */
	public void initview() {
		// An extra missing from the intent leaves its field null, and that null is put into the
		// request parameters as is.
		storename= getIntent().getStringExtra("storename");
		time = getIntent().getStringExtra("time");
		sign = getIntent().getStringExtra("sign");
		username=getIntent().getStringExtra("userName");
		et_pupular_search = (EditText) findViewById(R.id.et_pupular_search);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		search_condition_list = (PullToRefreshListView) findViewById(R.id.search_condition_list);
		layout_no_condition = (RelativeLayout) findViewById(R.id.layout_no_condition);
		img_search_back = (ImageView) findViewById(R.id.img_search_back);
		// This list backs the adapter. mHandler clears and refills it in place rather than
		// reassigning it, then calls notifyDataSetChanged.
		comprehensive = new ArrayList<Goods>();
		SearchConditionAdapter = new SearchConditionAdapter(comprehensive, this);
		// Only pulling from the end of the list is enabled.
		search_condition_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		search_condition_list.setAdapter(SearchConditionAdapter);
		search_condition_list.setOnRefreshListener(this);
		search_condition_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ShopSearchActivity.this,
								Good_DetailsMain.class);
						// 列表带有下拉头，位置需减一
						intent.putExtra("goods",
								(Serializable) comprehensive.get(position - 1));
						startActivity(intent);

					}
				});
		initclick();
	}

	/**
	 * 设置点击事件
	 */
	public void initclick() {
		img_search_back.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_search_back:
			onBackPressed();
			break;
		case R.id.search_btn:
			SearchMetho();
			break;
		default:
			break;
		}

	}

	/**
	 * 搜索方法
	 */
	public void SearchMetho() {
		// The check and the request setup run on a new thread, so the Toast has to go through
		// runOnUiThread. Volley callbacks and mHandler already run on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty keyword shows a prompt and returns before anything is queued, so a
				// PostStringRequest left from an earlier search is not added again.
				if (et_pupular_search.getText().toString().length() > 0) {

					request_url = UrlUtil.BASIC_URL + "search2.htm";

					Log.e("我的内容1", request_url);

					PostStringRequest = new PostStringRequest(
							Request.Method.POST, request_url,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {

									Log.e("我的内容2", response.toString());
									List<Goods> good = new ArrayList<Goods>();

									// The empty list created just above is replaced. Whatever
									// parserJSON returns, null included, becomes the message
									// object.
									good = GoodsJsonParser.parserJSON(response);

									Message msg = mHandler.obtainMessage(1);

									msg.obj = good;
									mHandler.sendMessage(msg);

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Errors are only logged. No message reaches mHandler, so the
									// rows and the refresh indicator stay as they were.
									Log.e("response", error.getMessage(), error);

								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							// Volley calls getParams when it builds the POST body, so the keyword
							// is read from the EditText at that moment rather than when the
							// request was created.
							Map<String, String> params = new HashMap<String, String>();

							params.put("userName", username);
							params.put("time", time);
							params.put("sign",sign);
							params.put("keyword", et_pupular_search.getText()
									.toString());
							params.put("orderBy", orderBy);
							// Every search asks for page 1, with a price range of 1 to 1000000.
							params.put("currentPage", "1");

							params.put("store_price_begin", "1");
							params.put("store_price_end", "1000000");
							params.put("store_name", storename);
							return params;
						}

					};
				} else {
					// 提示需在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ShopSearchActivity.this, "请输入关键词！",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				mRequestQueue.add(PostStringRequest);
				// The request URL is logged a second time only when the UrlUtil switch is on.
				if (UrlUtil.TOAST_LOG_ON_Off == true) {
					Log.e("我的内容3", request_url);
				}
			}
		}).start();
	}

	@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// The refresh indicator is stopped before the null check, so it stops even when
				// parsing returned null.
				search_condition_list.onRefreshComplete();
				List<Goods> queryCells_params = new ArrayList<Goods>();
				queryCells_params = (List<Goods>) msg.obj;
				if (queryCells_params != null) {
					// Each search's results replace the rows shown. A null result changes nothing.
					comprehensive.clear();
					comprehensive.addAll(queryCells_params);
					SearchConditionAdapter.notifyDataSetChanged();
				}
				// The no-result layout follows the list size after the update. After a null result
				// it still reflects the rows from the previous search.
				if (comprehensive.size() > 0) {
					layout_no_condition.setVisibility(View.GONE);
				} else {
					layout_no_condition.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};
}
