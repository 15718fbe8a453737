/*
 * Shows the signed-in user's browsed-goods records in a pull-to-refresh list, fetched from the
 * server page by page. A single record can be deleted from a long-press context menu, and all
 * records can be cleared after a confirm dialog. Volley reply listeners post numbered messages to
 * mHandler, and only the handler changes the data list and refreshes the adapter and empty-state
 * views. onCreate must run initView before initListener and initAdapter, because both use the
 * views and queue that initView looks up. A long press stores flag and goods_id, and the later
 * context-menu delete reads them.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.SearchConditionAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecordsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private TextView text_records_cancel;
	
	private TextView text_records_clear;
	
	private PullToRefreshListView lv_records;
	
	/**
	 * Backing list shared with the adapter; it is changed only inside mHandler, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<Goods> data = new ArrayList<Goods>();
	
	private SearchConditionAdapter adapter;
	
	private RelativeLayout layout_no_records;
	
	private RelativeLayout layout_no_net;
	
	private RequestQueue mRequestQueue;
	
	private MallApplication mapplication;
	
	/**
	 * Server page number for the next fetch; it starts at 1 and only pull-up increments it, so
	 * each pull asks for the following page.
	 */
	private int page = 1;
	
	private String userId;
	
	private PostStringRequest postStringRequest;
	
	private View goods_records_loading;
	
	/**
	 * List position of the last long-pressed row; the data index is flag - 1, because list
	 * positions here run one ahead of data indexes.
	 */
	private int flag;
	
	/**
	 * Server id of the long-pressed record, sent as the id parameter by delItem.
	 */
	private long goods_id;
	
	private NetManager netManager;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				lv_records.onRefreshComplete();
				goods_records_loading.setVisibility(View.GONE);
				List<Goods> goods = new ArrayList<Goods>();
				goods = (List<Goods>) msg.obj;
				// A null page is skipped, but the refresh state and spinner above are still reset.
				if (goods != null) {
					data.addAll(goods);
					adapter.notifyDataSetChanged();
				}
				hasRecords();
				break;
			case 2:
				loadData();
				break;
			case 3:
				goods_records_loading.setVisibility(View.GONE);
				// Removes index flag - 1; for example, a long press at position 3 removes data
				// index 2, the same element whose id delItem sent.
				data.remove(flag-1);
				adapter.notifyDataSetChanged();
				hasRecords();
				break;
			case 4:
				data.clear();
				adapter.notifyDataSetChanged();
				hasRecords();
				break;
			}
		}
	};
	
	public int MID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_records);
		initView();
		initListener();
		initAdapter();
		initItemClick();
		// The first load goes through the handler as code 2 instead of a direct call, so it runs
		// after onCreate returns.
		mHandler.sendEmptyMessage(2);		
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}
	
	private void initItemClick() {
		lv_records.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved for onContextItemSelected, which receives no position of its own.
				flag = position;
				goods_id = data.get(position-1).getId();
				lv_records.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0, "删除此条浏览记录");
					}
				});
				// Returning false leaves the long press unconsumed, so the context menu opens and
				// offers one entry with id 0.
				return false;
			}
		});
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			delItem();
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void delItem() {
		// The thread only builds and enqueues the request; Volley delivers the listeners on the
		// main thread, and the handler message then updates the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "track_goods_delete.htm?user=" + userId + "&&id=" + goods_id
						+ "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Any reply counts as success: code 3 removes the row locally
								// without reading the response body.
								mHandler.sendEmptyMessage(3);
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

	private void delAll() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same endpoint as delItem but with no id; a reply is handled by clearing the
				// whole list through code 4.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "track_goods_delete.htm?user=" + userId + "&&userName=" + userName
						 + "&&time=" + time + "&&sign=" + sign, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mHandler.sendEmptyMessage(4);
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

	private void initAdapter() {
		adapter = new SearchConditionAdapter(data, this);
		lv_records.setAdapter(adapter);
	}
	
	private void initView() {
		netManager = new NetManager(this);
		mapplication = (MallApplication)this.getApplication();
		mRequestQueue = mapplication.getRequestQueue();
		text_records_cancel = (TextView) findViewById(R.id.text_records_cancel);
		text_records_clear = (TextView) findViewById(R.id.text_records_clear);
		lv_records = (PullToRefreshListView) findViewById(R.id.lv_records);
		// Only pulling from the end triggers a refresh, so onPullUpToRefresh is the sole paging
		// path.
		lv_records.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		layout_no_records = (RelativeLayout) findViewById(R.id.layout_no_records);
		goods_records_loading = findViewById(R.id.goods_records_loading);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		// Read once here and sent with every request.
		userId = PreferencesUtils.getString(this, "userId");
	}
	
	private void initListener() {
		text_records_cancel.setOnClickListener(this);
		text_records_clear.setOnClickListener(this);
		lv_records.setOnRefreshListener(this);
		layout_no_net.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_records_cancel:
			finish();
			break;
		case R.id.text_records_clear:
			// Asks for confirmation only when there is something to clear; otherwise it shows a
			// toast.
			if (data.size() > 0) {
				showDialog();					
			} else {
				ToastUtils.show(this, "暂无浏览记录");
			}
			break;
		case R.id.layout_no_net:
			// Tapping the no-network layout retries the current page.
			loadData();
			break;
		}
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认清空所有浏览记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delAll();
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	private void loadData() {
		// The refresh state set here is cleared by onRefreshComplete in message 1; on error the
		// spinner is hidden and the no-network layout is shown instead, so a tap can retry.
		lv_records.setRefreshing();
		goods_records_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "track_goods.htm?page=" + page + "&&user=" + userId
						+ "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing runs in the Volley callback, and the list is handed to the
						// handler in message 1 to be appended.
						List<Goods> lbrand = GoodsJsonParser.parserJSON(response);
						Message msg = mHandler.obtainMessage(1);
						msg.obj = lbrand;
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						goods_records_loading.setVisibility(View.GONE);
						layout_no_net.setVisibility(View.VISIBLE);
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();	
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter advances before loading, so the first pull-up fetches page 2 and appends it
		// after page 1.
		page++;
		loadData();
	}
	
	private void hasRecords() {
		// Shows the list when data has entries and the no-records layout when it is empty.
		if (data.size() > 0) {
			layout_no_records.setVisibility(View.GONE);
			lv_records.setVisibility(View.VISIBLE);
		} else {
			layout_no_records.setVisibility(View.VISIBLE);
			lv_records.setVisibility(View.GONE);
		}
	}
}
