/*
 * Loads the full store list from the server and shows it in a list indexed by a side letter bar.
 * initData shows the spinner and, from a worker thread, queues a Volley POST for store.htm with
 * the page and the signing fields. The reply is parsed by BrandJsonParser and posted to mHandler
 * as message 1, which puts the rows in and rebuilds the adapter. Touching the letter bar scrolls
 * that list, and tapping the no-network layer runs initData again as a retry.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.StoreAllAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.json.BrandJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.SideLetterListBar;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView list_bound_screening;
	/**
	 * Backing list for the adapter; it is changed only inside the handler's message 1 branch.
	 */
	private List<Bound> data = new ArrayList<Bound>();
	private TextView dialog;
	private SideLetterListBar letterBar;
	private StoreAllAdapter adapter;
	private TextView img_brand_select_cancel;
	private RelativeLayout layout_no_net; // 网络图层
	private View bound_screening_loading; // 进度条
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private MallApplication mapplication;
	private NetManager netManager;
	private List<Bound> selectedData;
	/**
	 * Stays 0 in this class, so every load asks for the same page.
	 */
	private int page = 0;
	private FrameLayout flayout_bound_screeing;
	private TextView sure;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bound_screening_loading.setVisibility(View.GONE);
				flayout_bound_screeing.setVisibility(View.VISIBLE);
				List<Bound> bounds = (List<Bound>) msg.obj;
				// Clearing first makes a reload replace the list instead of appending to it. A
				// reply the parser makes nothing of keeps the rows there are.
				if (bounds != null) {
					data.clear();
					data.addAll(bounds);
				}
				// A new adapter is built for each reply, so getGroupFirstPosition works on the
				// current rows; adapter stays null until the first reply, which is why the letter
				// listener checks it.
				adapter = new StoreAllAdapter(data, StoreActivity.this);
				list_bound_screening.setAdapter(adapter);
				break;
			case 2:
				initData();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_screening);
		initView();
		initListener();
		initData();
		letterBar.setDialog(dialog);
		letterBar
				.setOnTouchingLetterChangedListener(new SideLetterListBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Jumps the list to the first row of the touched letter's group, once there is a list.
						if (adapter != null) {
							int i = adapter.getGroupFirstPosition(s);
							list_bound_screening.setSelection(i);
						}
					}
				});
		// onCreate has already called initData above; this message runs it once more after
		// onCreate returns, so two requests are queued at startup.
		mHandler.sendEmptyMessage(2);
		NetManager();
	}

	/**
	 * Sets the layers from connectivity alone: offline shows the no-network layer and hides the
	 * list frame, online does the reverse. Because it runs after initData, offline it overrides
	 * the GONE that initData gave the no-network layer.
	 */
	private void NetManager() {
		if (!netManager.isOpenNetwork()) {
			layout_no_net.setVisibility(View.VISIBLE);
			flayout_bound_screeing.setVisibility(View.GONE);
		} else {
			layout_no_net.setVisibility(View.GONE);
			flayout_bound_screeing.setVisibility(View.VISIBLE);
		}

	}


	private void initData() {
		bound_screening_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL + "store.htm?type=all&&page=" + page
								+ "&&userName=" + userName + "&&time=" + time
								+ "&&sign=" + sign, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The parse runs in the listener, and the result is handed to
								// mHandler so the list and adapter are touched only from the
								// handler's looper.
								List<Bound> lbrand = BrandJsonParser.parserJSON(response);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = lbrand;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed request shows the no-network layer, and a tap on that
								// layer calls initData again.
								layout_no_net.setVisibility(View.VISIBLE);
								bound_screening_loading.setVisibility(View.GONE);
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	private void initView() {
		netManager = new NetManager(this);
		mapplication = (MallApplication) getApplication();
		mRequestQueue = mapplication.getRequestQueue();
		selectedData = new ArrayList<Bound>();
		list_bound_screening = (ListView) findViewById(R.id.list_bound_screening);
		dialog = (TextView) findViewById(R.id.selected);
		letterBar = (SideLetterListBar) findViewById(R.id.sidrbar);
		img_brand_select_cancel = (TextView) findViewById(R.id.img_brand_select_cancel);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		flayout_bound_screeing = (FrameLayout) findViewById(R.id.flayout_bound_screeing);
		bound_screening_loading = findViewById(R.id.bound_screening_loading);
	}


	private void initListener() {
		img_brand_select_cancel.setOnClickListener(this);
		layout_no_net.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_brand_select_cancel:
			finish();
			break;
		case R.id.layout_no_net:
			initData();
			break;
		default:
			break;
		}
	}

}
